/*
 * Tests the options screen after first running the launcher activity, so the preferences it writes
 * are in place. A local HTTP server records feedback into a temporary file, and the feed_url
 * preference points at it. Each test clicks a row and checks either the intent that was started or
 * the dialog that opened. The feedback tests read the recorded file to see what reached the
 * server. The answer comes back asynchronously, so they poll for it.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.R;
import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import feedback.FeedbackServer;

/** The options screen, the how-to guide, feedback and Rate Us. */
@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {
    /**
     * The store link the launcher writes for this package name, so share and rate results can be
     * compared exactly.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private File submissions;
    private OptionsActivity activity;

    @Before
    public void startFromLauncher() throws Exception {
        // Runs first so that app_url and privacy_policy exist before OptionsActivity is built.
        Robolectric.buildActivity(SplashActivity.class).setup();
        submissions = new File(folder.getRoot(), "feedback.tsv");
        // Port 0 lets the system pick a free port. The real port is read back from the server
        // address to build the URL.
        server = FeedbackServer.start(0, submissions.toPath());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("feed_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/Android/Easyscan/easyscan.php/").apply();
        activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting, and each test starts its own server and file.
        server.stop(0);
    }

    private Intent clicked(int row) {
        // Activity starts are recorded rather than performed, so the started intent is read back
        // from the shadow queue. The result is null if the click started nothing.
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void versionShareMoreAppsAndPrivacy() {
        assertEquals("1.1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(clicked(R.id.ll_share).getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + STORE));
        assertEquals("https://play.google.com/store/search?q=sampledev", clicked(R.id.ll_musttry).getDataString());

        activity.findViewById(R.id.ll_privacy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals("https://easyscan.example/privacy_policy.html", privacy.getDataString());
        // On the first click, the privacy intent names one browser package explicitly.
        assertEquals("com.android.chrome", privacy.getPackage());
        // without Chrome, any browser
        shadowOf(app).checkActivities(true);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        activity.findViewById(R.id.ll_privacy).performClick();
        // A null package means the second click sent an intent the system resolves to any matching
        // browser.
        assertEquals(null, shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void howToShowsGuideAndSkipGoesToSplash() {
        Intent guide = clicked(R.id.ll_how);
        // This extra puts the same activity into guide mode, so OptionsActivity is rebuilt with
        // the intent to check that.
        assertTrue(guide.getBooleanExtra("tut_setup", false));
        OptionsActivity tutorial = Robolectric.buildActivity(OptionsActivity.class, guide).setup().get();
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.ll_howto).getVisibility());
        assertEquals(View.GONE, tutorial.findViewById(R.id.ll_settings).getVisibility());
        tutorial.findViewById(R.id.btn_skip).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    private static void fill(Dialog dialog, String email, String feedback) {
        ((EditText) dialog.findViewById(R.id.et_user_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.et_feed_desc)).setText(feedback);
    }

    /** Submits, then waits for the stand-in server's line and the app's answer to it. */
    private List<String> submit(Dialog dialog) throws Exception {
        dialog.findViewById(R.id.tv_submit).performClick();
        // Polls for up to 200 rounds of 50 ms, about 10 seconds, idling the main looper each round
        // so the answer posted back is handled. The loop ends early once the success panel is
        // visible.
        for (int i = 0; i < 200 && dialog.findViewById(R.id.ll_success).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the server never wrote anything, the file is missing and readAllLines throws, which
        // fails the test.
        return Files.readAllLines(submissions.toPath());
    }

    @Test
    public void feedbackFormRefusesEachMissingOrWrongField() {
        activity.findViewById(R.id.ll_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Each row holds an email, a feedback text and the expected snackbar text. The third row
        // has a valid email and empty feedback, so it reaches the feedback check.
        String[][] cases = {{"", "Nice", "Enter your Email"}, {"not-an-email", "Nice", "Email must be Valid !"}, {"user@example.com", "", "Enter your Feedback"}};
        for (String[] c : cases) {
            fill(dialog, c[0], c[1]);
            shadowOf(vibrator).reset();
            dialog.findViewById(R.id.tv_submit).performClick();
            // The field expected to shake is the feedback field when the row's feedback is empty,
            // and the email field otherwise.
            EditText field = dialog.findViewById(c[1].isEmpty() ? R.id.et_feed_desc : R.id.et_user_email);
            assertNotNull(field.getAnimation());
            shadowOf(Looper.getMainLooper()).idle();
            // Each refused submit vibrates for 500 ms. The reset before each click keeps an
            // earlier row's reading out of this one.
            assertEquals(500, shadowOf(vibrator).getMilliseconds());
            TextView snackbar = dialog.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            assertEquals(c[2], snackbar.getText().toString());
        }
        // No refused case may reach the server, so the file is never created.
        assertFalse(submissions.exists());
    }

    @Test
    public void goodFeedbackReachesServerThenRateLinkOpensStore() throws Exception {
        activity.findViewById(R.id.ll_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing this option sets the rating label that shows up as the third tab-separated
        // field of the stored line.
        dialog.findViewById(R.id.ll_lovedit).performClick();
        fill(dialog, "user@example.com", "Reads my notes well");
        List<String> lines = submit(dialog);
        assertEquals(1, lines.size());
        // Only the prefix is compared because more fields follow the rating.
        assertTrue(lines.get(0).startsWith("user@example.com\tReads my notes well\tLoved it\t"));
        // After a successful loved rating, the top part of the form is hidden and the rate link is
        // shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_top).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_rate).getVisibility());
        dialog.findViewById(R.id.tv_rate).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateUsLovedShowsRateLinkAndIssueSubmitsForm() throws Exception {
        activity.findViewById(R.id.ll_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rate Us", ((TextView) dialog.findViewById(R.id.tv_dial_title)).getText().toString());
        // When opened as Rate Us, the entry fields start hidden and only appear after the issue
        // choice.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_entries).getVisibility());
        dialog.findViewById(R.id.ll_lovedit).performClick();
        dialog.findViewById(R.id.tv_rate).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.ll_issue).performClick();
        // Picking the issue choice hides the rate link again and reveals the entry fields.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_rate).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_entries).getVisibility());
        fill(dialog, "user@example.com", "The camera is slow");
        assertTrue(submit(dialog).get(0).startsWith("user@example.com\tThe camera is slow\tHave an Issue\t"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_succ_entries).getVisibility());
    }
}
