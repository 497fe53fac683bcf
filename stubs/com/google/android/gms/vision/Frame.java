/*
 * Stand-in for Google Play services' vision Frame (the real detectors run inside the Play
 * services app, which is not here): an image for the stand-in detectors, either a bitmap or
 * NV21 image data whose first width * height bytes are the luminance.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private Bitmap bitmap;
    private ByteBuffer imageData;
    private int width;
    private int height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ByteBuffer getGrayscaleImageData() {
        return imageData;
    }

    /** Size of the image data; a bitmap frame keeps its size in the bitmap. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        /** The format is taken as NV21, the camera preview's format. */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
