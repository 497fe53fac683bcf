/*
 * Runs a live camera preview and feeds each preview frame to a barcode detector until a frame
 * yields a code, then returns that code and closes. The camera starts only when two events have
 * both happened: the surface is created and the camera permission is granted. These can arrive in
 * either order, so both paths call the same guarded start. The camera field is the shared state:
 * startCamera opens it only while it is null, and stopCamera releases it and sets it back to null.
 * This lets the surface, frame and destroy callbacks all call stop without releasing twice.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan.R;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Shows the camera preview and hands each preview frame (NV21) to the barcode detector. The first
 * code found is returned in the "Barcode" extra with CommonStatusCodes.SUCCESS; backing out returns
 * no data.
 */
public class BarcodeCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String BarcodeObject = "Barcode";
    private static final String TAG = BarcodeCaptureActivity.class.getSimpleName();
    /**
     * Sent with the permission request. The result handler does not read it and simply re-runs the
     * guarded start, which checks the permission again.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    private BarcodeDetector barcodeDetector;
    /**
     * Package-private rather than private. It is null whenever no camera is held.
     */
    Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        barcodeDetector = new BarcodeDetector.Builder(this).build();
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
        // Without the permission, this only makes the request. The preview starts later from the
        // permission result or from surfaceCreated, whichever finds both conditions met.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        startCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder is cleared before stopping, so a later permission result cannot open the
        // camera on a surface that is gone.
        this.holder = null;
        stopCamera();
    }

    /**
     * Needs both the surface and the permission, whichever comes last starts the preview.
     */
    private void startCamera() {
        if (camera != null || holder == null || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // With no argument, Camera.open() opens the first back-facing camera. The preview
            // callback is set before startPreview so that the first frame is delivered.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Could not start the camera preview", e);
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is detached first so that no frame arrives while the camera is being
            // released or afterwards.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The detector reads the buffer with the camera's current preview size, so the two must
        // match. An NV21 frame of 640x480 is 307200 luma bytes plus 153600 chroma bytes, 460800 in
        // all.
        Camera.Size size = camera.getParameters().getPreviewSize();
        SparseArray<Barcode> barcodes = barcodeDetector.detect(new Frame.Builder().setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21).build());
        if (barcodes.size() > 0) {
            stopCamera();
            Intent intent = new Intent();
            // When a frame holds several codes, only the first entry is returned. The camera was
            // stopped just before, so no later frame can produce a second result.
            intent.putExtra(BarcodeObject, barcodes.valueAt(0));
            setResult(CommonStatusCodes.SUCCESS, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The camera is stopped before the detector is released, so no frame can reach a released
        // detector.
        stopCamera();
        barcodeDetector.release();
        super.onDestroy();
    }
}
