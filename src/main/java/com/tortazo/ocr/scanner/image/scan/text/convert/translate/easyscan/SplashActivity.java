/*
 * Writes two address settings to the default shared preferences, starts the selection screen, and
 * finishes itself so that pressing back does not return to it.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.activities.Selection_Activity;

/**
 * Launcher. Stores the store link and the privacy policy address that OptionsActivity reads, then
 * opens the selection screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apply() updates the in-memory preferences at once and writes to disk later, so the next
        // screen can read both values right away. The store link ends with the running package
        // name.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("app_url", "https://play.google.com/store/apps/details?id=" + getPackageName())
                .putString("privacy_policy", "https://easyscan.example/privacy_policy.html")
                .apply();
        startActivity(new Intent(getApplicationContext(), Selection_Activity.class));
        finish();
    }
}
