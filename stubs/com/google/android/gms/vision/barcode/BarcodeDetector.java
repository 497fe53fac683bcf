/*
 * Stand-in for Google Play services' BarcodeDetector, whose detector runs inside the Play services
 * app, which is not here. It decodes the luminance of an NV21 frame with ZXing.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * Decodes at most one code per frame, under key 0, and reads only the NV21 luminance bytes. Play
 * services accepts bitmap frames, but a frame built from a bitmap alone throws here at the
 * duplicate call, because its image data is null.
 */
public class BarcodeDetector {
    private final MultiFormatReader reader = new MultiFormatReader();

    private BarcodeDetector() {
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        ByteBuffer data = frame.getGrayscaleImageData().duplicate();
        byte[] yuv = new byte[data.remaining()];
        data.get(yuv);
        int width = frame.getWidth();
        int height = frame.getHeight();
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false))));
            ResultPoint[] points = result.getResultPoints();
            Point[] corners = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                corners[i] = new Point(Math.round(points[i].getX()), Math.round(points[i].getY()));
            }
            barcodes.put(0, new Barcode(result.getText(), corners));
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        return barcodes;
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
