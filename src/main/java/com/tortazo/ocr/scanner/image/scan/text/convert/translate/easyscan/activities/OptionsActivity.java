/*
 * Shows the app's options screen, whose rows open sharing, store, privacy, feedback and rating
 * actions, and can also show a how-to panel with a skip button. onCreate first binds views and
 * reads stored settings, then attaches click handlers, then applies launch extras, then collects
 * device and app details. The feedback and rating dialogs validate the entered email and text and
 * post them, with those device details, as a form to a feedback endpoint through Retrofit. The
 * network callback updates layout fields that the most recently opened dialog assigned, so the
 * dialogs and the submit path share that view state.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.R;
import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.SplashActivity;

import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class OptionsActivity extends AppCompatActivity {


  LinearLayout ll_langslctn, ll_how, ll_share, ll_musttry, ll_help, ll_privacy, ll_settings, ll_rcylr_playlist, ll_lang_slctn;
  LinearLayout ll_howto;
  TextView tv_eng, tv_hindi, tv_version, tv_lyrics;
  /**
   * Set from the "tut_setup" launch extra. When it is true the how-to panel and skip button are
   * shown in place of the settings block.
   */
  boolean tut_setup = false;
  Button btn_skip;
  Context ctx = this;
  /**
   * The feeling sent with feedback. It keeps its last value across dialogs, because both dialogs
   * write to this one field and nothing resets it.
   */
  String user_feeling = "Nothing";
  TextView tv_gobackagain, tv_rate;
  /**
   * Reassigned each time either dialog opens, so the submit callback always acts on the views of
   * the last dialog shown.
   */
  LinearLayout ll_top, ll_success, ll_entries, ll_succ_entries;
  /**
   * Filled by get_user_info during onCreate and passed unchanged into every feedback submission.
   */
  String user_country = "", user_phone_manufacturer = "", user_phone_model = "", android_api_level = "", android_version = "", app_version_during_hit = "";
  String feed_datetime = "";
  /**
   * Read from default shared preferences in inits. app_url is used both for sharing and for the
   * rate link.
   */
  String privacy_policy, ad_enabled, app_url;
  RelativeLayout rl_options;
  ProgressDialog progressDialog;
  ScrollView scrollview;
  ImageView img_cross;

  private SharedPreferences sharedPref;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_options);
    // inits must run before getExtras, because getExtras changes the visibility of views that
    // inits looks up.
    inits();
    onclicks();
    getExtras();
    // The device and app details gathered here are what submitfeed later sends with each feedback.
    get_user_info();
  }

  private void getExtras() {
    final Bundle extras = getIntent().getExtras();

    if (extras != null) {
      if (extras.containsKey("tut_setup")) {
        // The extra is read only when its key is present, and only a true value changes the
        // layout.
        tut_setup = extras.getBoolean("tut_setup", false);
        if (tut_setup) {
          ll_howto.setVisibility(View.VISIBLE);
          ll_settings.setVisibility(View.GONE);
          btn_skip.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  private void inits() {
    scrollview = (ScrollView) findViewById(R.id.scrollview);
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    privacy_policy = sharedPref.getString("privacy_policy", "");
    app_url = sharedPref.getString("app_url", "");
    ad_enabled = sharedPref.getString("ad_enabled", "");
    ll_langslctn = (LinearLayout) this.findViewById(R.id.ll_langslctn);
    tv_version = (TextView) this.findViewById(R.id.tv_version);
    ll_how = (LinearLayout) this.findViewById(R.id.ll_how);
    ll_share = (LinearLayout) this.findViewById(R.id.ll_share);
    ll_musttry = (LinearLayout) this.findViewById(R.id.ll_musttry);
    ll_help = (LinearLayout) this.findViewById(R.id.ll_help);
    ll_settings = (LinearLayout) this.findViewById(R.id.ll_settings);
    ll_privacy = (LinearLayout) this.findViewById(R.id.ll_privacy);
    ll_howto = (LinearLayout) this.findViewById(R.id.ll_howto);
    rl_options = (RelativeLayout) this.findViewById(R.id.rl_options);
    btn_skip = (Button) this.findViewById(R.id.btn_skip);

    try {
      // The version label is built as versionCode, a dot, then versionName. For example, code 12
      // and name "1.4" display "12.1.4".
      PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
      String version = pInfo.versionName;
      int verCode = pInfo.versionCode;
      tv_version.setText(verCode + "." + version);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    if (ad_enabled.toString().equals("true")) {

    } else {

    }

  }

  public void onclicks() {

    ll_how.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens a fresh copy of this screen with tut_setup set, which getExtras turns into the
        // how-to view.
        Intent i = new Intent(getApplicationContext(), OptionsActivity.class);
        i.putExtra("tut_setup", true);
        startActivity(i);
      }
    });

    findViewById(R.id.ll_rate).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialogue_rate();
      }
    });

    ll_share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Records the package name in the static field before building the share text.
        OptionsActivity.PACKAGE_NAME = getApplicationContext().getPackageName();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // Whatever app_url holds in preferences is appended after the message.
        String sharebody = "Hey ,Did you know you can Convert Images,Bar & QR Codes to Text. Try it in *Easy Scan*. It's really an amazing tool. Just give a try from:\n" + app_url;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharebody);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
      }
    });

    ll_musttry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=sampledev"));
        startActivity(intent);
      }
    });

    ll_help.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialogue_feed();
      }
    });

    ll_privacy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String url = privacy_policy;
        // The Intent is started from the application context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is needed for the launch to be allowed.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage("com.android.chrome");
        try {
          getApplicationContext().startActivity(i);
        } catch (ActivityNotFoundException ex) {
          // Chrome browser presumably not installed so allow user to choose instead
          i.setPackage(null);
          getApplicationContext().startActivity(i);
        }
      }
    });

    btn_skip.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Skipping the tutorial goes to the splash screen, and finish removes this options screen
        // from the back stack.
        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
        startActivity(i);
        finish();
      }
    });

  }

  public void get_user_info() {
    final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    // The network country code, when not null, is turned into a Locale with only a country part,
    // and its toString gives "_" plus the upper-cased code. For example, "in" is stored as "_IN".
    final String countryCode = tm.getNetworkCountryIso();
    if (countryCode != null) {
      final Locale user_loc = new Locale("", countryCode);
      user_country = "" + user_loc;
    }

    user_phone_manufacturer = Build.MANUFACTURER;
    user_phone_model = Build.MODEL;
    android_api_level = String.valueOf(Build.VERSION.SDK_INT);
    android_version = String.valueOf(Build.VERSION.RELEASE);

    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
      String version = pInfo.versionName;
      int verCode = pInfo.versionCode;
      // Uses the same versionCode-dot-versionName format as the on-screen label.
      app_version_during_hit = verCode + "." + version;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

  }

  public void dialogue_feed() {
    // A non-cancelable feedback dialog. It can be closed only through its cross or go-back
    // controls.
    final Dialog dialog = new Dialog(ctx);
    dialog.setContentView(R.layout.dialogue_feed);
    dialog.show();
    dialog.setCancelable(false);

    LinearLayout ll_lovedit, ll_issue;
    ImageView img_happy, img_cross, img_sad;
    EditText et_user_email, et_feed_desc;
    TextView tv_goback, tv_submit, tv_loved, tv_issue;
    RadioGroup rgrp;

    ll_lovedit = (LinearLayout) dialog.findViewById(R.id.ll_lovedit);
    // These assignments overwrite the activity fields, so a later submit result updates this
    // dialog's panels.
    ll_success = (LinearLayout) dialog.findViewById(R.id.ll_success);
    ll_top = (LinearLayout) dialog.findViewById(R.id.ll_top);
    ll_entries = (LinearLayout) dialog.findViewById(R.id.ll_entries);
    ll_succ_entries = (LinearLayout) dialog.findViewById(R.id.ll_succ_entries);
    ll_issue = (LinearLayout) dialog.findViewById(R.id.ll_issue);
    img_happy = (ImageView) dialog.findViewById(R.id.img_happy);
    img_cross = (ImageView) dialog.findViewById(R.id.img_cross);
    img_sad = (ImageView) dialog.findViewById(R.id.img_sad);
    et_user_email = (EditText) dialog.findViewById(R.id.et_user_email);
    et_feed_desc = (EditText) dialog.findViewById(R.id.et_feed_desc);
    tv_goback = (TextView) dialog.findViewById(R.id.tv_goback);
    tv_submit = (TextView) dialog.findViewById(R.id.tv_submit);
    tv_gobackagain = (TextView) dialog.findViewById(R.id.tv_gobackagain);
    tv_rate = (TextView) dialog.findViewById(R.id.tv_rate);
    tv_loved = (TextView) dialog.findViewById(R.id.tv_loved);
    tv_issue = (TextView) dialog.findViewById(R.id.tv_issue);
    rgrp = (RadioGroup) dialog.findViewById(R.id.rgrp);

    // The dialog starts on the input area, with the success panel hidden until a submission
    // succeeds.
    ll_top.setVisibility(View.VISIBLE);
    ll_success.setVisibility(View.GONE);
    // The radio group and the two clickable rows below both set user_feeling, so whichever was
    // used last decides the value sent.
    rgrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.rb_loved) {
          user_feeling = "Loved it";
        } else if (checkedId == R.id.rb_issue) {
          user_feeling = "Have an Issue";
        }

      }

    });

    ll_lovedit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        user_feeling = "Loved it";
        // The chosen option is highlighted in the dark primary color and the other is greyed, with
        // the circle background moved to the chosen face.
        tv_loved.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        tv_issue.setTextColor(getResources().getColor(R.color.grey));
        img_happy.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.back_circle));
        img_sad.setBackgroundColor(Color.parseColor("#FFFFFF"));
      }
    });

    ll_issue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        user_feeling = "Have an Issue";
        tv_loved.setTextColor(getResources().getColor(R.color.grey));
        tv_issue.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        img_sad.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.back_circle));
        img_happy.setBackgroundColor(Color.parseColor("#FFFFFF"));
      }
    });

    tv_gobackagain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    tv_rate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        rateApp();
      }
    });

    tv_goback.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    img_cross.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    tv_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checks run in order and stop at the first failure, each one shaking the field, vibrating
        // for 500 ms and showing a snackbar.
        if (et_user_email.getText().toString().equals("")) {
          shake_error(et_user_email);
          vibrate_alert(500);
          Snackbar.make(et_user_email, "Enter your Email", Snackbar.LENGTH_SHORT).show();
          return;

        }

        // The first check compares the untrimmed text with an empty string, so whitespace-only
        // input such as "  " passes it and is rejected here as invalid after trimming.
        if (!isValidEmail(et_user_email.getText().toString().trim())) {
          shake_error(et_user_email);
          vibrate_alert(500);
          Snackbar.make(et_user_email, "Email must be Valid !", Snackbar.LENGTH_SHORT).show();
          return;
        }

        if (et_feed_desc.getText().toString().equals("")) {
          shake_error(et_feed_desc);
          vibrate_alert(500);
          Snackbar.make(et_feed_desc, "Enter your Feedback", Snackbar.LENGTH_SHORT).show();
          return;
        }

        //submit feed
        submitfeed(et_user_email.getText().toString(), et_feed_desc.getText().toString(), user_feeling, user_country, user_phone_manufacturer, user_phone_model, android_api_level, android_version, app_version_during_hit, feed_datetime);
      }
    });

  }

  public void dialogue_rate() {
    // Uses the same layout as the feedback dialog, but retitles it and hides the entry form until
    // the user picks a feeling.
    final Dialog dialog = new Dialog(ctx);
    dialog.setContentView(R.layout.dialogue_feed);
    dialog.show();
    dialog.setCancelable(false);

    LinearLayout ll_lovedit, ll_issue;
    ImageView img_happy, img_cross, img_sad;
    EditText et_user_email, et_feed_desc;
    TextView tv_goback, tv_submit, tv_dial_title, tv_loved, tv_issue;

    ll_lovedit = (LinearLayout) dialog.findViewById(R.id.ll_lovedit);
    ll_success = (LinearLayout) dialog.findViewById(R.id.ll_success);
    ll_top = (LinearLayout) dialog.findViewById(R.id.ll_top);
    ll_issue = (LinearLayout) dialog.findViewById(R.id.ll_issue);
    img_happy = (ImageView) dialog.findViewById(R.id.img_happy);
    img_cross = (ImageView) dialog.findViewById(R.id.img_cross);
    ll_entries = (LinearLayout) dialog.findViewById(R.id.ll_entries);
    img_sad = (ImageView) dialog.findViewById(R.id.img_sad);
    et_user_email = (EditText) dialog.findViewById(R.id.et_user_email);
    et_feed_desc = (EditText) dialog.findViewById(R.id.et_feed_desc);
    tv_goback = (TextView) dialog.findViewById(R.id.tv_goback);
    tv_submit = (TextView) dialog.findViewById(R.id.tv_submit);
    tv_dial_title = (TextView) dialog.findViewById(R.id.tv_dial_title);
    tv_gobackagain = (TextView) dialog.findViewById(R.id.tv_gobackagain);
    ll_succ_entries = (LinearLayout) dialog.findViewById(R.id.ll_succ_entries);
    tv_rate = (TextView) dialog.findViewById(R.id.tv_rate);
    tv_loved = (TextView) dialog.findViewById(R.id.tv_loved);
    tv_issue = (TextView) dialog.findViewById(R.id.tv_issue);

    ll_top.setVisibility(View.VISIBLE);
    ll_success.setVisibility(View.GONE);
    // Only the feeling choice is visible at first. Picking an option then decides whether the rate
    // link or the entry form appears.
    ll_entries.setVisibility(View.GONE);

    tv_dial_title.setText("Rate Us");

    ll_lovedit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        user_feeling = "Loved it";
        tv_loved.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        tv_issue.setTextColor(getResources().getColor(R.color.grey));
        img_happy.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.back_circle));
        img_sad.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // "Loved it" goes straight to the success panel with the rate link, and hides both the
        // entry form and the after-submit entries.
        ll_success.setVisibility(View.VISIBLE);
        tv_rate.setVisibility(View.VISIBLE);
        ll_entries.setVisibility(View.GONE);
        ll_succ_entries.setVisibility(View.GONE);
      }
    });

    ll_issue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        user_feeling = "Have an Issue";
        tv_loved.setTextColor(getResources().getColor(R.color.grey));
        tv_issue.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        img_sad.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.back_circle));
        img_happy.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // "Have an Issue" opens the entry form and hides the rate link, so this path continues
        // through the same validated submit as the feedback dialog.
        ll_success.setVisibility(View.GONE);
        ll_entries.setVisibility(View.VISIBLE);
        tv_rate.setVisibility(View.GONE);
      }
    });

    tv_gobackagain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    tv_rate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        rateApp();
      }
    });

    tv_goback.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    img_cross.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    tv_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same validation order and feedback as the feedback dialog: empty email, then invalid
        // trimmed email, then empty feedback.
        if (et_user_email.getText().toString().equals("")) {
          shake_error(et_user_email);
          vibrate_alert(500);
          Snackbar.make(et_user_email, "Enter your Email", Snackbar.LENGTH_SHORT).show();
          return;

        }

        if (!isValidEmail(et_user_email.getText().toString().trim())) {
          shake_error(et_user_email);
          vibrate_alert(500);
          Snackbar.make(et_user_email, "Email must be Valid !", Snackbar.LENGTH_SHORT).show();
          return;
        }

        if (et_feed_desc.getText().toString().equals("")) {
          shake_error(et_feed_desc);
          vibrate_alert(500);
          Snackbar.make(et_feed_desc, "Enter your Feedback", Snackbar.LENGTH_SHORT).show();
          return;
        }

        //submit feed
        submitfeed(et_user_email.getText().toString(), et_feed_desc.getText().toString(), user_feeling, user_country, user_phone_manufacturer, user_phone_model, android_api_level, android_version, app_version_during_hit, feed_datetime);
      }
    });

  }

  private void shake_error(EditText editText)

  {
    // Marks the field with an error, plays the shake animation, and clears focus from the field.
    editText.setError("Error");
    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.error_shake);
    editText.startAnimation(shake);
    editText.clearFocus();
  }

  /**
   * The time is in milliseconds, and every caller here passes 500.
   */
  public void vibrate_alert(int time) {
    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    v.vibrate(time);
  }

  public static final boolean isValidEmail(CharSequence target) {
    // TextUtils.isEmpty rejects null or empty input before the platform email pattern must match
    // the whole sequence.
    return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  /**
   * user_feeling is final and shadows the field, so the callback below reads the value that was
   * passed for this request.
   */
  public void submitfeed(String user_email, String user_feedback, final String user_feeling, String user_country, String user_phone_manufacturer, String user_phone_model, String android_api_level, String android_version, String app_version_during_hit, String feed_datetime) {
    // The progress dialog cannot be canceled, so it stays up until one of the callback branches
    // dismisses it.
    progressDialog = new ProgressDialog(ctx);
    progressDialog.setMessage("Processing your Request...");
    progressDialog.setCancelable(false);
    progressDialog.show();

    //retrofit
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(sharedPref.getString("feed_url", "https://easyscan.example/Android/Easyscan/easyscan.php/"))
        .build();

    // Retrofit turns the annotated interface into a client. The request path is resolved against
    // the base URL read above, so a stored "feed_url" needs a trailing "/" for Retrofit to accept
    // it.
    Service service = retrofit.create(Service.class);

    Call<ResponseBody> call = service.submitfeed(user_email, user_feedback, user_feeling, user_country, user_phone_manufacturer, user_phone_model, android_api_level, android_version, app_version_during_hit, feed_datetime);

    // enqueue runs the request off the main thread and delivers both callbacks on the main thread,
    // which lets them touch views directly.
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        // Only a 2xx response swaps the input area for the success panel. Any other status just
        // dismisses the progress dialog without a message.
        if (response.isSuccessful()) {
          {
            //response from server is ok ... proceed further.
            progressDialog.dismiss();
            ll_top.setVisibility(View.GONE);
            ll_success.setVisibility(View.VISIBLE);
            ll_entries.setVisibility(View.GONE);
            ll_succ_entries.setVisibility(View.VISIBLE);

            // The rate link is offered after submission only when the feeling, compared ignoring
            // case, is "Loved it".
            if (user_feeling.equalsIgnoreCase("Loved it")) {
              tv_rate.setVisibility(View.VISIBLE);
            }
          }
        } else {
          progressDialog.dismiss();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Network or conversion failures dismiss the progress dialog and show a short toast, and
        // leave the dialog's inputs as they were.
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Something went wrong at server!", Toast.LENGTH_SHORT).show();
      }
    });

  }

  public void rateApp() {
    // Opens whatever app_url holds from preferences with a generic view intent.
    Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_url));
    startActivity(localIntent);
  }

  private Intent rateIntentForUrl(String url) {
    // Adds the package name as an id query. For example, a url "X" and a package "p" give
    // "X?id=p".
    Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
    // NO_HISTORY keeps the opened page out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
    // opens it as a separate task.
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    return localIntent;
  }


  public interface Service {

    /**
     * The relative path "submit_user_feed" is resolved against the base URL given to the Retrofit
     * builder.
     */
    @FormUrlEncoded
    @POST("submit_user_feed")
    Call<ResponseBody> submitfeed(@Field("user_email") String user_email, @Field("user_feedback") String user_feedback, @Field("user_feeling") String user_feeling, @Field("user_country") String user_country, @Field("user_phone_manufacturer") String user_phone_manufacturer, @Field("user_phone_model") String user_phone_model, @Field("android_api_level") String android_api_level, @Field("android_version") String android_version, @Field("app_version_during_hit") String app_version_during_hit, @Field("feed_datetime") String feed_datetime);

  }

  /**
   * Static holder for the app's package name. It is assigned when the share row is tapped.
   */
  public static String PACKAGE_NAME;
}
