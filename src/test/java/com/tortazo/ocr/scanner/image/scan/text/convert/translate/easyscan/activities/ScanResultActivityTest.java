/*
 * Tests the scan result screen, started with text in the detected_Text extra. It covers the copy,
 * share and speak buttons and the find box, which colours matches red and scrolls to the first
 * one. It also checks that all three exits return to the selection screen. For touch, one finger
 * scrolls the text and two fingers resize it in small, clamped steps.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.widget.EditText;
import android.widget.TextView;

import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** The result screen: copy, share, speak, find, pinch, and the ways back. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {
    /**
     * Holds markup-like characters and the word searched for on two lines. The find test can then
     * check that the text is shown literally and that both matches are coloured.
     */
    private static final String TEXT = "first line\nthe word <b>\nthird & line\nfourth line\nword again\n";

    private static Scan_Result_Activity open() {
        return open(TEXT);
    }

    private static Scan_Result_Activity open(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scan_Result_Activity.class).putExtra("detected_Text", text);
        return Robolectric.buildActivity(Scan_Result_Activity.class, intent).setup().get();
    }

    @Test
    public void copyShareSpeakAndFind() {
        Scan_Result_Activity activity = open();
        activity.findViewById(R.id.img_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.img_share).performClick();
        String shared = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith(TEXT + "\n\nI got this converted"));
        assertTrue(shared.endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));

        // the phone's engine starts and accepts US English
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The engine's init callback is fired by hand with success. The speak icon is checked as
        // enabled after this.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(activity.findViewById(R.id.img_speak).isEnabled());
        activity.findViewById(R.id.img_speak).performClick();
        assertEquals(TEXT, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        TextView result = activity.findViewById(R.id.tv_result);
        EditText find = activity.findViewById(R.id.editText);
        find.setText("word");
        activity.findViewById(R.id.button).performClick();
        Spanned found = (Spanned) result.getText();
        assertEquals(TEXT, found.toString());
        ForegroundColorSpan[] red = found.getSpans(0, found.length(), ForegroundColorSpan.class);
        // Two matches: one on the second line and one on the fifth.
        assertEquals(2, red.length);
        assertEquals(Color.RED, red[0].getForegroundColor());
        // The first match is on the second line, so the view should scroll exactly to the top of
        // line index 1.
        assertEquals(TEXT.indexOf("word"), found.getSpanStart(red[0]));
        assertEquals(result.getLayout().getLineTop(1), result.getScrollY());
        // Clearing the box removes the colouring. The text may come back as a plain string or as a
        // Spanned with no colour spans, and both pass.
        find.setText("");
        assertEquals(TEXT, result.getText().toString());
        assertTrue(!(result.getText() instanceof Spanned) || ((Spanned) result.getText()).getSpans(0, TEXT.length(), ForegroundColorSpan.class).length == 0);
    }

    @Test
    public void everyWayOutOpensSelection() {
        // 0 stands for the system back key rather than a view id.
        for (int way : new int[]{R.id.img_back, R.id.img_retry, 0}) {
            Scan_Result_Activity activity = open();
            if (way == 0) {
                activity.onBackPressed();
            } else {
                activity.findViewById(way).performClick();
            }
            assertEquals(Selection_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    /** Two fingers at this distance apart, as the screen reports them while they move. */
    private static void fingersApart(TextView view, float span) {
        PointerProperties[] properties = {new PointerProperties(), new PointerProperties()};
        properties[1].id = 1;
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        coords[0].x = 10;
        coords[1].x = 10 + span;
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void oneFingerDragScrollsTheText() {
        // Each newline becomes six, so the text is taller than the view and can scroll.
        TextView result = open(TEXT.replace("\n", "\n\n\n\n\n\n")).findViewById(R.id.tv_result);
        long down = SystemClock.uptimeMillis();
        // A down at y 200 followed by a move to y 100 is an upward drag of 100 px, after which
        // scrollY must be positive.
        result.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 200, 0));
        result.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        assertTrue(result.getScrollY() > 0);
    }

    @Test
    public void pinchResizesOnlyBySmallStepsWithin20To100Px() {
        TextView result = open().findViewById(R.id.tv_result);
        assertEquals(20f, result.getTextSize(), 0.01f);
        fingersApart(result, 400);
        // The numbers fit scaling the size by the ratio of the new span to the previous one: 20 ×
        // 420/400 gives 21.
        fingersApart(result, 420);
        assertEquals(21f, result.getTextSize(), 0.01f);
        // a jump of 3 px or more is refused
        fingersApart(result, 504);
        assertEquals(21f, result.getTextSize(), 0.01f);
        // below 20 px is refused
        fingersApart(result, 475);
        assertEquals(21f, result.getTextSize(), 0.01f);
    }
}
