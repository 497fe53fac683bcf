/*
 * Runs the start screen and turns an image or a code scan into text for Scan_Result_Activity.
 * Camera and gallery picks return through onActivityResult to inspect. inspect decodes the image
 * at half size and opens a non-cancelable scanning dialog whose beam loops between Scan_toup and
 * Scan_todown. It then schedules one step after four seconds and runs recognition in
 * inspectFromBitmap. scan_step_done counts both steps and, at the second, either shows a no-text
 * dialog or opens the result screen. A barcode result skips the dialog and sends its display value
 * straight to Scan_Result_Activity.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.DialogueCustom;
import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.R;
import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.barcode.BarcodeCaptureActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Selection_Activity extends AppCompatActivity {
    /**
     * Request codes 0, 1 and 2 are distinct, so onActivityResult can tell gallery, camera and
     * barcode results apart.
     */
    private static final int BARCODE_READER_REQUEST_CODE = 2;
    private static final String LOG_TAG = Selection_Activity.class.getSimpleName();
    public static String PACKAGE_NAME = null;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 0;
    private static final String TAG = Selection_Activity.class.getSimpleName();
    View bar;
    Context ctx = this;
    Dialog dialog;
    /**
     * MediaStore row the camera writes into. Each capture tap sets it, and it is read back when
     * REQUEST_CAMERA returns.
     */
    private Uri imageUri;
    RelativeLayout rl_image;
    ImageView img_options;
    ImageView img_scanning;
    ImageView img_share;
    LinearLayout ll_bar, ll_scan, ll_qr, ll_gallery, ll_capture, ll_scannr;
    String app_url = "";
    /**
     * Text from the last recognition; it is empty when no block produced a value.
     */
    String detected_Text = "";
    /**
     * Number of finished steps in the current scan; the outcome is shown when it reaches 2.
     */
    int scan_steps_done = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        inits();
        onclicks();
    }

    /**
     * Both the QR and the bar tiles start the same capture activity; its answer arrives under
     * BARCODE_READER_REQUEST_CODE.
     */
    public void qr_bar_Scan() {
        startActivityForResult(new Intent(getApplicationContext(), BarcodeCaptureActivity.class), BARCODE_READER_REQUEST_CODE);
    }

    /**
     * Has to run after setContentView, because it looks views up in that layout; onclicks relies
     * on these fields being set.
     */
    private void inits() {
        ll_qr = findViewById(R.id.ll_qr);
        ll_bar = findViewById(R.id.ll_bar);
        ll_scan = findViewById(R.id.ll_scan);
        ll_gallery = findViewById(R.id.ll_gallery);
        ll_capture = findViewById(R.id.ll_capture);
        img_share = findViewById(R.id.img_share);
        img_options = findViewById(R.id.img_options);
    }

    private void onclicks() {
        // Shares a plain-text invitation ending with a store link built from this app's package
        // name.
        img_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = Selection_Activity.this.getPackageName();
                try {
                    Selection_Activity.this.app_url = "https://play.google.com/store/apps/details?id=" + packageName;
                } catch (ActivityNotFoundException e) {
                    Selection_Activity.this.app_url = "https://play.google.com/store/apps/details?id=" + packageName;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Hey ,Did you know you can Convert Image Characters to Text\nTry it in *Easy Scan*. It's really an amazing tool. Just give a try from:\n" + Selection_Activity.this.app_url);
                intent.setType("text/plain");
                Selection_Activity.this.startActivity(intent);
            }
        });
        img_options.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Selection_Activity.this.startActivity(new Intent(Selection_Activity.this.getApplicationContext(), OptionsActivity.class));
            }
        });
        ll_qr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Selection_Activity.this.qr_bar_Scan();
            }
        });
        ll_bar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Selection_Activity.this.qr_bar_Scan();
            }
        });
        ll_capture.setOnClickListener(new OnClickListener() {

            // An empty MediaStore row is inserted first so the camera writes into imageUri, named
            // after the current millis. imageUri is kept for REQUEST_CAMERA.
            public void onClick(View v) {
                Toast.makeText(Selection_Activity.this, "Please Align Camera in Bright Light, facing the Text", Toast.LENGTH_LONG).show();
                ContentValues contentValues = new ContentValues();
                // The title is the current time in milliseconds plus ".jpg", so each capture gets
                // its own name.
                contentValues.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".jpg");
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Selection_Activity.this.imageUri = Selection_Activity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Selection_Activity.this.imageUri);
                Selection_Activity.this.startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
        ll_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Selection_Activity.this, "Please Choose a Bright Image with Visible Texts", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                Selection_Activity.this.startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
    }

    /**
     * Runs synchronously on the calling thread. The recognizer is released in finally even if
     * detection throws. Only a successful detection calls scan_step_done.
     */
    private void inspectFromBitmap(Bitmap bitmap) {
        // A new recognizer is built for each image and released in the finally block below.
        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        try {
            // If the recognizer is not operational, the dialog closes, an alert appears and no
            // step is counted. The delayed step from inspect then leaves the count at one, so no
            // result screen opens.
            if (textRecognizer.isOperational()) {
                SparseArray<TextBlock> detect = textRecognizer.detect(new Frame.Builder().setBitmap(bitmap).build());
                // The SparseArray's values are copied into a list so they can be sorted.
                List<TextBlock> arrayList = new ArrayList<>();
                for (int i = 0; i < detect.size(); i++) {
                    arrayList.add(detect.valueAt(i));
                }
                // Orders blocks top to bottom and, on an equal top, left to right. Example: a
                // block at top 10, left 5 comes before one at top 10, left 50. A block at top 12,
                // left 0 comes after both, even if it sits on the same visual line.
                Collections.sort(arrayList, new Comparator<TextBlock>() {
                    public int compare(TextBlock textBlock, TextBlock textBlock2) {
                        int i = textBlock.getBoundingBox().top - textBlock2.getBoundingBox().top;
                        int i2 = textBlock.getBoundingBox().left - textBlock2.getBoundingBox().left;
                        if (i != 0) {
                            return i;
                        }
                        return i2;
                    }
                });
                StringBuilder stringBuilder = new StringBuilder();
                // Each block's value is followed by a newline. Blocks "Title" and "Body" give
                // "Title\nBody\n"; with no blocks the text is empty, which scan_step_done treats
                // as unrecognizable.
                for (TextBlock textBlock : arrayList) {
                    if (!(textBlock == null || textBlock.getValue() == null)) {
                        stringBuilder.append(textBlock.getValue());
                        stringBuilder.append("\n");
                    }
                }
                this.detected_Text = stringBuilder.toString();
                scan_step_done();
            } else {
                this.dialog.dismiss();
                new AlertDialog.Builder(this).setMessage("Text recognizer could not be set up on your device").show();
            }
        } finally {
            textRecognizer.release();
        }
    }

    /**
     * Called once by the delayed runnable in inspect and once by a successful recognition. Only
     * the call that brings the count to exactly 2 acts, so any later call does nothing.
     */
    public void scan_step_done() {
        this.scan_steps_done++;
        if (this.scan_steps_done == 2) {
            // With no text, the scanning dialog is replaced by an explanatory dialog and the user
            // stays on this screen.
            if (this.detected_Text.equals("")) {
                this.dialog.dismiss();
                DialogueCustom.dialogue_custom(this, "Image Unrecognizable!", "Uh-oh!", "Any Text/Character could not be recognised. Please make sure if Image was correct. You may try Rescanning.", " Got It ", "", false, R.drawable.nointernet, "dismiss", "", Color.parseColor("#1EBEA5"), Color.parseColor("#FFA1A1A1"));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), Scan_Result_Activity.class);
            intent.putExtra("detected_Text", this.detected_Text);
            this.dialog.dismiss();
            startActivity(intent);
        }
    }

    /**
     * Opens the uri through the content resolver, so both MediaStore uris from the camera and
     * picker uris from the gallery work.
     */
    private void inspect(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decodes every second pixel in each direction: a 4000 by 3000 photo becomes 2000 by
            // 1500, a quarter of the memory at the 4 bytes per pixel of ARGB_8888.
            options.inSampleSize = 2;
            options.inScreenDensity = DisplayMetrics.DENSITY_LOW;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap == null) {
                // An image that can't be decoded, like a missing file, opens no dialog.
                Log.w(TAG, "Failed to decode the image: " + uri);
                return;
            }
            init_scanningdialogue(bitmap);
            // The handler posts to this thread's looper, and inspectFromBitmap below runs on the
            // same thread. The delayed step therefore runs only after recognition returns, and the
            // dialog stays up for at least four seconds.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Selection_Activity.this.scan_step_done();
                }
            }, 4000);
            inspectFromBitmap(bitmap);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Failed to find the file: " + uri, e);
        } finally {
            // The stream is closed whether decoding worked, failed or threw, and a failure to
            // close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, "Failed to close InputStream", e);
                }
            }
        }
    }

    /**
     * Receives the results of the three activities started with the request codes above.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GALLERY:
                // The gallery returns the picked image in data.getData().
                if (resultCode == RESULT_OK) {
                    inspect(data.getData());
                    return;
                }
                return;
            case REQUEST_CAMERA:
                // The camera writes to the EXTRA_OUTPUT uri, so the stored imageUri is read
                // instead of data. Without a photo the empty row is removed.
                if (resultCode == RESULT_OK && this.imageUri != null) {
                    inspect(this.imageUri);
                    return;
                }
                if (this.imageUri != null) {
                    getContentResolver().delete(this.imageUri, null, null);
                }
                return;
            case BARCODE_READER_REQUEST_CODE:
                // The barcode activity reports CommonStatusCodes.SUCCESS with the
                // result in the "Barcode" extra. Any other code is only logged.
                if (resultCode == CommonStatusCodes.SUCCESS) {
                    if (data != null) {
                        // The display value of the scanned code becomes the result text, with no
                        // recognition step or scanning dialog.
                        Barcode barcode = data.getParcelableExtra(BarcodeCaptureActivity.BarcodeObject);
                        Intent intent2 = new Intent(getApplicationContext(), Scan_Result_Activity.class);
                        intent2.putExtra("detected_Text", barcode.displayValue);
                        startActivity(intent2);
                        return;
                    }
                    // A success code without result data only shows a short message.
                    Toast.makeText(this, R.string.no_barcode_captured, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Log.e(LOG_TAG, String.format(getString(R.string.barcode_error_format), CommonStatusCodes.getStatusCodeString(resultCode)));
                    return;
                }
            default:
                // Any other request code goes to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    public void init_scanningdialogue(Bitmap bitmap) {
        // a new scan waits again for both the delay and the recognition
        this.scan_steps_done = 0;
        this.dialog = new Dialog(this.ctx);
        this.dialog.setContentView(R.layout.dialogue_scanning);
        this.dialog.show();
        // Once the dialog is non-cancelable, the back key cannot close it; only scan_step_done or
        // a failed recognizer setup dismisses it.
        this.dialog.setCancelable(false);
        TextView textView = (TextView) this.dialog.findViewById(R.id.tv_dial_title);
        this.ll_scannr = (LinearLayout) this.dialog.findViewById(R.id.ll_scannr);
        this.rl_image = (RelativeLayout) this.dialog.findViewById(R.id.image);
        this.img_scanning = (ImageView) this.dialog.findViewById(R.id.img_scanning);
        this.bar = this.dialog.findViewById(R.id.bar);
        // Shows the decoded bitmap under the moving beam.
        this.img_scanning.setImageBitmap(bitmap);
        Scan_toup();
    }

    /**
     * Together with Scan_todown this forms a loop: the end of each animation starts the other, so
     * the beam keeps sweeping up and down.
     */
    public void Scan_toup() {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_toup);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                Selection_Activity.this.vibrate();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                Selection_Activity.this.ll_scannr.setVisibility(View.GONE);
                // After the upward sweep the bar shows the red beam drawable.
                Selection_Activity.this.bar.setBackgroundDrawable(ContextCompat.getDrawable(Selection_Activity.this.getApplicationContext(), R.drawable.gradient_redbeam));
                Selection_Activity.this.Scan_todown();
            }
        });
        this.ll_scannr.setVisibility(View.VISIBLE);
        this.ll_scannr.startAnimation(loadAnimation);
    }

    public void Scan_todown() {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_todown);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                Selection_Activity.this.ll_scannr.setVisibility(View.GONE);
                // After the downward sweep the bar turns transparent, so the beam appears on
                // alternate sweeps.
                Selection_Activity.this.bar.setBackgroundColor(ContextCompat.getColor(Selection_Activity.this.getApplicationContext(), R.color.transprnt));
                Selection_Activity.this.vibrate();
                Selection_Activity.this.Scan_toup();
            }
        });
        this.ll_scannr.setVisibility(View.VISIBLE);
        this.ll_scannr.startAnimation(loadAnimation);
    }

    /**
     * Vibrates for 500 ms through VibrationEffect on API 26 and up, and for 200 ms through the
     * older call below that. It fires at the start of each upward sweep and at the end of each
     * downward one.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(200);
        }
    }
}
