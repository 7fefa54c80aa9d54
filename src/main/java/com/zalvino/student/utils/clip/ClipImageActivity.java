package com.zalvino.student.utils.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a photo to its centred square and saves it as JPEG. Started with {@link ClipOptions} in
 * the intent (input and output paths); it answers RESULT_OK with the same options, from which the
 * caller reads {@link ClipOptions#getOutputPath()}, or RESULT_CANCELED when the picture could not
 * be read or written.
 */
public class ClipImageActivity extends Activity {

    private static final String TAG = "ClipImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClipOptions options = ClipOptions.createFromBundle(getIntent());
        Intent result = new Intent();
        options.toIntent(result);
        if (clip(options.getInputPath(), options.getOutputPath())) {
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    private static boolean clip(String inputPath, String outputPath) {
        if (TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outputPath)) return false;
        Bitmap source = BitmapFactory.decodeFile(inputPath);
        if (source == null) return false;
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        File out = new File(outputPath);
        if (out.getParentFile() != null && !out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            return square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            Log.e(TAG, "clip: " + e.getMessage());
            return false;
        }
    }

    /**
     * The crop's input and output file paths, carried as intent extras.
     */
    public static class ClipOptions {
        private static final String EXTRA_INPUT_PATH = "clip_input_path";
        private static final String EXTRA_OUTPUT_PATH = "clip_output_path";

        private String inputPath;
        private String outputPath;

        public static ClipOptions createFromBundle(Intent intent) {
            ClipOptions options = new ClipOptions();
            if (intent != null) {
                options.inputPath = intent.getStringExtra(EXTRA_INPUT_PATH);
                options.outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH);
            }
            return options;
        }

        public ClipOptions inputPath(String path) {
            this.inputPath = path;
            return this;
        }

        public ClipOptions outputPath(String path) {
            this.outputPath = path;
            return this;
        }

        public String getInputPath() {
            return inputPath;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public void toIntent(Intent intent) {
            intent.putExtra(EXTRA_INPUT_PATH, inputPath);
            intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        }
    }
}
