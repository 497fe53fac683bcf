/*
 * Shows recognized text that arrives in the "detected_Text" extra and offers actions on it.
 * onCreate wires every view. The back and retry icons return to Selection_Activity. Copy and share
 * send detected_Text out. Speak reads it through a TextToSpeech engine that onInit sets to US
 * English. The search button highlights matches inside tv_result. A pinch on tv_result goes to a
 * ScaleGestureDetector whose listener resizes the text in small steps. The engine created in
 * onCreate is stopped and shut down in onDestroy.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.R;

import java.util.Locale;
import java.util.regex.Pattern;

public class Scan_Result_Activity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    Button button;
    EditText editText;
    String detected_Text;
    ImageView img_retry, img_copy, img_share, img_speak, img_back;
    /**
     * Pixel difference between the proposed and the current text size from the latest pinch step;
     * a step is applied only while this is under 3.
     */
    private float safe;
    ScaleGestureDetector scaleGestureDetector;
    private TextToSpeech tts;
    TextView tv_result;
    /**
     * Rounded pixel text size recorded at each pinch step; 20 is only its starting value.
     */
    int textsize = 20;
    String app_url = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scan_result);
        img_retry = (ImageView) findViewById(R.id.img_retry);
        img_copy = (ImageView) findViewById(R.id.img_copy);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_back = (ImageView) findViewById(R.id.img_back);
        // The engine starts asynchronously and calls onInit on this activity once it is ready or
        // has failed.
        tts = new TextToSpeech(this, this);
        img_speak = (ImageView) findViewById(R.id.img_speak);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result.setMovementMethod(new ScrollingMovementMethod());
        Bundle extras = getIntent().getExtras();
        // Without the extra, detected_Text stays null and tv_result keeps whatever text the layout
        // gives it.
        if (extras != null && extras.containsKey("detected_Text")) {
            this.detected_Text = extras.getString("detected_Text", "");
            tv_result.setText("" + this.detected_Text);
        }
        // The detector reports each scale step to the inner listener below, which is the only
        // place tv_result's size changes.
        this.scaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), new simpleOnScaleGestureListener());
        tv_result.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only multi-finger events reach the scale detector. During a pinch the parent is
                // told not to intercept, so the gesture is not taken as a scroll. Actions other
                // than down, up and move are ignored.
                // Multi-finger events are reported as consumed; one finger's events go on to the
                // scrolling movement method.
                if (motionEvent.getPointerCount() != 1) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            Scan_Result_Activity.this.scaleGestureDetector.onTouchEvent(motionEvent);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            Scan_Result_Activity.this.scaleGestureDetector.onTouchEvent(motionEvent);
                            break;
                    }
                }
                return motionEvent.getPointerCount() != 1;
            }
        });
        // Back and retry both open a new Selection_Activity and finish this one, so this screen
        // does not stay on the back stack.
        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Scan_Result_Activity.this.startActivity(new Intent(Scan_Result_Activity.this.getApplicationContext(), Selection_Activity.class));
                Scan_Result_Activity.this.finish();
            }
        });
        img_retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Scan_Result_Activity.this.startActivity(new Intent(Scan_Result_Activity.this.getApplicationContext(), Selection_Activity.class));
                Scan_Result_Activity.this.finish();
            }
        });
        // Copies detected_Text, the text received in the extra, rather than tv_result's current
        // content; the clip label is that same text.
        img_copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ClipboardManager) Scan_Result_Activity.this.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(Scan_Result_Activity.this.detected_Text, "" + Scan_Result_Activity.this.detected_Text));
                Toast.makeText(Scan_Result_Activity.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });
        // Sends detected_Text as plain text, followed by a store link built from this app's
        // package name.
        img_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = Scan_Result_Activity.this.getPackageName();
                try {
                    Scan_Result_Activity.this.app_url = "https://play.google.com/store/apps/details?id=" + packageName;
                } catch (ActivityNotFoundException e) {
                    Scan_Result_Activity.this.app_url = "https://play.google.com/store/apps/details?id=" + packageName;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, Scan_Result_Activity.this.detected_Text + "\n\nI got this converted from *Easy Scan*. Just give a try from:\n" + Scan_Result_Activity.this.app_url);
                intent.setType("text/plain");
                Scan_Result_Activity.this.startActivity(intent);
            }
        });
        img_speak.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Scan_Result_Activity.this.speakOut();
            }
        });
        editText = findViewById(R.id.editText);
        button = findViewById(R.id.button);
        // Matching uses contains and indexOf, so it is case-sensitive; every occurrence is
        // highlighted, but the view scrolls only to the first.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = Scan_Result_Activity.this.editText.getText().toString();
                String resultText = Scan_Result_Activity.this.tv_result.getText().toString();
                if (query.length() > 0 && resultText.contains(query)) {
                    int indexOf = resultText.indexOf(query);
                    // The line is looked up in the current layout, before setText below replaces
                    // the text.
                    int line = Scan_Result_Activity.this.tv_result.getLayout().getLineForOffset(indexOf);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("<font color='red'>");
                    // The query is escaped as well, so characters such as angle brackets in it
                    // show literally inside the highlight.
                    stringBuilder.append(TextUtils.htmlEncode(query));
                    stringBuilder.append("</font>");
                    // The text is plain, so the pieces between the matches are escaped, and line
                    // breaks become <br>, as HTML would fold them into spaces.
                    String[] pieces = resultText.split(Pattern.quote(query), -1);
                    for (int i = 0; i < pieces.length; i++) {
                        pieces[i] = TextUtils.htmlEncode(pieces[i]).replace("\n", "<br>");
                    }
                    // Example: query "cat" in "a cat\nthe cat" splits into "a ", "\nthe " and a
                    // trailing empty piece that the -1 limit keeps. Joining with the red wrapper
                    // then puts one highlighted cat between each pair of pieces, two in all.
                    String html = TextUtils.join(stringBuilder.toString(), pieces);
                    Scan_Result_Activity.this.tv_result.setText(Html.fromHtml(html));
                    // Scrolls so the line holding the first match sits at the top of the view.
                    Scan_Result_Activity.this.tv_result.scrollTo(0, Scan_Result_Activity.this.tv_result.getLayout().getLineTop(line));
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Clearing the search box sets tv_result back to a plain string, which drops the
                // red spans left by an earlier search.
                if (charSequence.length() == 0) {
                    String replace = Scan_Result_Activity.this.tv_result.getText().toString();
                    String str = "<font color='red'>";
                    replace = replace.replace(str, "");
                    str = "</font>";
                    replace = replace.replace(str, "");
                    Scan_Result_Activity.this.tv_result.setText(replace);
                }
            }
        });
    }

    /**
     * Stops any speech in progress and frees the engine before the activity is destroyed.
     */
    public void onDestroy() {
        if (this.tts != null) {
            this.tts.stop();
            this.tts.shutdown();
        }
        super.onDestroy();
    }

    public void onInit(int i) {
        // img_speak is enabled only when US English is accepted.
        if (i == TextToSpeech.SUCCESS) {
            // setLanguage returns a status code, stored back into i, that tells whether data for
            // the locale is present and supported.
            i = this.tts.setLanguage(Locale.US);
            if (i == TextToSpeech.LANG_MISSING_DATA || i == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
                return;
            } else {
                this.img_speak.setEnabled(true);
                return;
            }
        }
        // Reached only when the engine reported a status other than SUCCESS.
        Log.e("TTS", "Initilization Failed!");
    }

    /**
     * Reads detected_Text rather than tv_result, so a search highlight does not change what is
     * spoken.
     */
    private void speakOut() {
        Toast.makeText(this, "Please Turn the Volume Up to Listen Clearly", Toast.LENGTH_LONG).show();
        String str = this.detected_Text;
        // A new tap cuts off anything still being spoken.
        this.tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Acts like the back icon: it opens Selection_Activity and finishes, instead of leaving
     * through the default back handling.
     */
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Selection_Activity.class));
        finish();
    }

    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public simpleOnScaleGestureListener() {
        }

        /**
         * Returning true makes the detector treat each step as handled, so getScaleFactor is
         * measured from the previous event rather than from the start of the pinch.
         */
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float textSize = Scan_Result_Activity.this.tv_result.getTextSize();
            Log.d("TextSizeStart", String.valueOf(textSize));
            Scan_Result_Activity.this.textsize = Math.round(textSize);
            // Clamps one step's factor to between half and double.
            float adjustedScaleFactor = Math.max(0.5f, Math.min(scaleGestureDetector.getScaleFactor(), 2.0f));
            Log.d("Factor", String.valueOf(adjustedScaleFactor));
            float f = adjustedScaleFactor * textSize;
            Log.d("TextSize", String.valueOf(f));
            Scan_Result_Activity.this.safe = Math.abs(f - textSize);
            // Example: at 40 px a factor of 1.05 gives 42, a change of 2, which is applied. A
            // factor of 1.1 gives 44, a change of 4, which is skipped. Any result below 20 px or
            // above 100 px is also skipped.
            if (f <= 100.0f && f >= 20.0f && Scan_Result_Activity.this.safe < 3.0f) {
                // Set in pixels, matching the value getTextSize returns.
                Scan_Result_Activity.this.tv_result.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
            }
            Log.d("TextSizeEnd", String.valueOf(Scan_Result_Activity.this.tv_result.getTextSize()));
            return true;
        }
    }
}
