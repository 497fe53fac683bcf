/*
 * Starts the app the way the home screen would, by resolving the package's launch intent through
 * Robolectric. It then checks that the launcher activity has finished, has asked for the selection
 * screen, and has stored the two address preferences. Finally it starts that next screen from the
 * recorded intent and prints its visible view tree. The result is a text dump of whatever screen
 * ends up in front.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.activities.Selection_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, as the launcher does it; it prints the screen that ends in front. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStoresSettingsAndOpensSelection() throws Exception {
        // Because the activity comes from the manifest's launcher entry, this also checks which
        // activity is declared as the entry point.
        Activity splash = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(Selection_Activity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        assertEquals("https://play.google.com/store/apps/details?id=" + splash.getPackageName(), prefs.getString("app_url", ""));
        assertEquals("https://easyscan.example/privacy_policy.html", prefs.getString("privacy_policy", ""));

        Activity front = start(next);
        System.out.println("In front: " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView(), "");
    }

    /** Starts the activity that the intent names, as the system does. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // setup() runs create, start, resume and makes the window visible, so the returned
        // activity is laid out. The class is loaded from the name in the intent, so the intent
        // must name an explicit component.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(View view, String indent) {
        // A hidden or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id has NO_ID, which is -1, so only positive ids are looked up as
        // resource names.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Children are printed depth-first, each level indented by two more spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
