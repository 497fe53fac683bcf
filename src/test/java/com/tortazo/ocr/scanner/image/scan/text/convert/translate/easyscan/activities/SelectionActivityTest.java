package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Text from a gallery picture or a camera photo, and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {
    private final Selection_Activity activity = Robolectric.buildActivity(Selection_Activity.class).setup().get();

    @Before
    public void slowFrames() {
        // the beam sweeps without end: frames come with the clock, as on a phone, not as soon as asked
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
    }

    /** The gallery app hands back a content uri of the picture. */
    private void pickFromGallery(String picture) {
        activity.findViewById(R.id.ll_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://gallery.test/" + picture);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, getClass().getResourceAsStream("/" + picture));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private String resultTextAfterScan() {
        Dialog scanning = ShadowDialog.getLatestDialog();
        assertTrue(scanning.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(Scan_Result_Activity.class.getName(), result.getComponent().getClassName());
        assertFalse(scanning.isShowing());
        return result.getStringExtra("detected_Text");
    }

    // two_lines.png holds its text in the top left quarter: there the host's decoder crops to
    // inSampleSize where a phone scales, and either way the text is in the decoded picture.
    @Test
    public void galleryPictureOpensResultWithItsText() {
        pickFromGallery("two_lines.png");
        assertEquals("HELLO WORLD\nSCAN ME TOO\n", resultTextAfterScan());
    }

    @Test
    public void cameraPhotoOpensResultWithItsText() {
        activity.findViewById(R.id.ll_capture).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // the camera app writes the photo to the MediaStore row that it was handed
        Uri row = capture.getParcelableExtra("output");
        shadowOf(activity.getContentResolver()).registerInputStream(row, getClass().getResourceAsStream("/two_lines.png"));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("HELLO WORLD\nSCAN ME TOO\n", resultTextAfterScan());
    }

    @Test
    public void blankPictureShowsUnrecognizableDialog() {
        pickFromGallery("blank.png");
        Dialog scanning = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(scanning.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Image Unrecognizable!", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_one).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void undecodablePictureOpensNoDialog() {
        // as on a phone, bytes that are no picture decode to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickFromGallery("robolectric.properties");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareIconSharesTheStoreLink() {
        activity.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }
}
