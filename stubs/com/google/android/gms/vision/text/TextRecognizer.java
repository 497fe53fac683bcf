/*
 * Stand-in for Google Play services' TextRecognizer, whose detector runs inside the Play services
 * app, which is not here. It hands the frame's bitmap to Debian's tesseract-ocr and groups the
 * words of its TSV output into blocks, lines and bounding boxes. It is not operational where the
 * tesseract command can't run.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Writes the bitmap to a temporary PNG in the cache directory and parses tesseract's TSV output.
 * Words on the same block, paragraph and line join with spaces, and a new line starts with a
 * newline. Each block takes its level-2 box. A tesseract failure throws IllegalStateException.
 */
public class TextRecognizer {
    private final File cacheDir;

    private TextRecognizer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public boolean isOperational() {
        try {
            return new ProcessBuilder("tesseract", "--version").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<StringBuilder> texts = new SparseArray<>();
        SparseArray<Rect> boxes = new SparseArray<>();
        File image = null;
        try {
            image = File.createTempFile("frame", ".png", cacheDir);
            try (FileOutputStream out = new FileOutputStream(image)) {
                // Only the bitmap is read, so a frame that carries only NV21 image data throws
                // here, although Play services accepts such frames.
                frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                // Columns: level, page, block, paragraph, line, word, left, top, width, height,
                // confidence, text. Level 2 rows are blocks, level 5 rows are words.
                String lastLine = null;
                String row;
                while ((row = reader.readLine()) != null) {
                    String[] f = row.split("\t", -1);
                    if (f.length < 12 || !f[0].matches("\\d+")) {
                        continue;
                    }
                    int block = Integer.parseInt(f[2]);
                    if (f[0].equals("2")) {
                        int left = Integer.parseInt(f[6]);
                        int top = Integer.parseInt(f[7]);
                        boxes.put(block, new Rect(left, top, left + Integer.parseInt(f[8]), top + Integer.parseInt(f[9])));
                    } else if (f[0].equals("5") && !f[11].trim().isEmpty()) {
                        String line = f[2] + "." + f[3] + "." + f[4];
                        StringBuilder text = texts.get(block);
                        if (text == null) {
                            texts.put(block, new StringBuilder(f[11]));
                        } else {
                            text.append(line.equals(lastLine) ? " " : "\n").append(f[11]);
                        }
                        lastLine = line;
                    }
                }
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("tesseract failed", e);
        } finally {
            if (image != null) {
                image.delete();
            }
        }
        SparseArray<TextBlock> blocks = new SparseArray<>();
        for (int i = 0; i < texts.size(); i++) {
            blocks.put(texts.keyAt(i), new TextBlock(texts.valueAt(i).toString(), boxes.get(texts.keyAt(i))));
        }
        return blocks;
    }

    public void release() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public TextRecognizer build() {
            return new TextRecognizer(context.getCacheDir());
        }
    }
}
