/*
 * Drives barcode capture end to end. A button on the selection screen starts the capture activity,
 * and the test grants the camera and fires surfaceCreated. It then pushes NV21 frames through the
 * shadow camera. A frame with a code drawn by ZXing should end the activity. Its result is handed
 * back to the selection screen, whose next started intent carries the decoded value. Backing out
 * returns no data, and the selection screen shows a toast.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.R;
import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.activities.Selection_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;

/** QR and bar codes read from the camera's preview frames. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureActivityTest {
    private final Selection_Activity selection = Robolectric.buildActivity(Selection_Activity.class).setup().get();
    /**
     * The intent that the selection screen started, kept so the result can be delivered back to
     * the same request.
     */
    private Intent request;

    /** The user taps the button, grants the camera, and the window system makes the preview surface. */
    private BarcodeCaptureActivity open(int button) {
        selection.findViewById(button).performClick();
        request = shadowOf(selection).getNextStartedActivity();
        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, request).setup().get();
        PermissionsRequest asked = shadowOf(capture).getLastRequestedPermission();
        // The grant must happen before the callback, because the activity checks the permission
        // itself and does not read grantResults.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview)).getFakeSurfaceHolder();
        // The activity registered itself as a callback in onCreate. The permission is granted by
        // now, so this call opens the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    /** An NV21 preview frame of the camera's size showing the code, or nothing, on white. */
    private static byte[] frame(Camera camera, BitMatrix code) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 needs width*height luma bytes plus half as many chroma bytes. For 320x240 that is
        // 76800 + 38400 = 115200 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma 255 is white and chroma 128 is the neutral midpoint, so the frame has no colour.
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules are written as luma 0, shifted 40 px right and down to leave a
                    // white margin. The code plus this offset must fit inside the preview size.
                    nv21[(y + 40) * size.width + x + 40] = 0;
                }
            }
        }
        return nv21;
    }

    private String scan(int button, BarcodeFormat format, String value, int width, int height) throws Exception {
        BarcodeCaptureActivity capture = open(button);
        // A blank frame first shows that the activity keeps running when nothing is found.
        shadowOf(capture.camera).invokePreviewCallback(frame(capture.camera, null));
        assertFalse(capture.isFinishing());
        shadowOf(capture.camera).invokePreviewCallback(frame(capture.camera, new MultiFormatWriter().encode(value, format, width, height)));
        assertTrue(capture.isFinishing());
        // The capture activity's result code and intent are delivered by hand to the selection
        // screen's original request.
        shadowOf(selection).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return shadowOf(selection).getNextStartedActivity().getStringExtra("detected_Text");
    }

    @Test
    public void qrCodeOpensResultWithItsValue() throws Exception {
        assertEquals("https://easyscan.example/qr", scan(R.id.ll_qr, BarcodeFormat.QR_CODE, "https://easyscan.example/qr", 300, 300));
    }

    @Test
    public void barCodeOpensResultWithItsValue() throws Exception {
        // CODE_128 is one-dimensional, so a wide, short image is encoded.
        assertEquals("EASY-128", scan(R.id.ll_bar, BarcodeFormat.CODE_128, "EASY-128", 400, 100));
    }

    @Test
    public void backingOutGivesNoBarcodeToast() {
        BarcodeCaptureActivity capture = open(R.id.ll_qr);
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
        shadowOf(selection).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // With no result data, the selection screen shows its no-barcode string as a toast.
        assertEquals(selection.getString(R.string.no_barcode_captured), ShadowToast.getTextOfLatestToast());
    }
}
