/*
 * Scans QR codes either live through a camera preview view or from an image the user picks from
 * the gallery. The camera runs between onStart and onStop, and the view reports decodes, ambient
 * brightness and camera errors through the delegate methods at the end. A picked image is resolved
 * to a file path, then downsampled and decoded with ZXing on a worker thread. A hit is handed to
 * onScanQRCodeSuccess on the main thread, the same method a live scan reaches. Each success
 * vibrates and restarts spotting, so scanning continues.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ImageUtil;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.MediaUriUtil;
import com.zalvino.student.utils.RGBLuminanceSource;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.Hashtable;

/**
 * Registers itself as the scanner view's delegate in initView, so the three overrides at the end
 * receive that view's callbacks.
 */
public class QRCodeScanActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Request code that lets onActivityResult tell the gallery pick apart from other results.
     */
    protected static final int REQUEST_CODE_PICK_IMAGE = 101;
    protected static final float BEEP_VOLUME = 0.5f;

    protected View lay_title_bar;
    protected View lay_light;
    protected CheckBox cb_light;
    protected TextView tv_light;

    protected MediaPlayer mMediaPlayer;

    protected ZXingView mZXingView;

    /**
     * Path of the last picked image, written on the main thread in onActivityResult and read by
     * the worker thread started there.
     */
    protected String mImagePath;

    /**
     * Only starts the screen; no result is returned to the caller.
     */
    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, QRCodeScanActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scan);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));
        initView();
    }

    protected void initView() {
        lay_title_bar = findViewById(R.id.lay_title_bar);

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.btn_scan_image).setOnClickListener(v -> scanFromImage());
        mZXingView = findViewById(R.id.zxingview);
        // Set before onStart opens the camera, so decode and brightness callbacks reach this
        // activity from the first frame.
        mZXingView.setDelegate(this);
        // Replaces the scan box's moving line with a bitmap rendered from a drawable resource.
        Bitmap bitmap = ImageUtil.getBitmapFromRes(this, R.drawable.layer_list_scan_line_gradient_purple);
        mZXingView.getScanBoxView().setScanLineBitmap(bitmap);

        initLightViews();
    }

    protected void initLightViews() {
        lay_light = findViewById(R.id.lay_light);
        cb_light = findViewById(R.id.cb_light);
        tv_light = findViewById(R.id.tv_light);
        // Checking or unchecking drives the flashlight and swaps the hint text between
        // tap-to-close and tap-to-open.
        cb_light.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toggleLight(isChecked);
            tv_light.setText(isChecked ? "轻触关闭" : "轻触打开");
        });
        // Tapping anywhere on the panel toggles the checkbox through performClick, which fires the
        // listener above, so the flashlight and the label stay in step.
        lay_light.setOnClickListener(v -> cb_light.performClick());
    }

    /**
     * 切换闪光灯
     */
    protected void toggleLight(boolean flag) {
        if (flag) {
            mZXingView.openFlashlight();
        } else {
            mZXingView.closeFlashlight();
        }
    }

    protected void showLightLay() {
        // The null check guards against the panel not yet being bound, and the visibility check
        // skips redundant updates.
        if (lay_light != null && lay_light.getVisibility() != View.VISIBLE) {
            lay_light.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLightLay() {
        if (lay_light != null && lay_light.getVisibility() == View.VISIBLE) {
            // Uses INVISIBLE rather than GONE, so the panel keeps its space in the layout.
            lay_light.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 扫描成功，震动
     */
    protected void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    protected void restartScan() {
        // Asks the view to look for codes again, so scanning continues after each success.
        mZXingView.startSpot();
    }

    protected void scanFromImage() {
        // Lists images from external storage, and the chooser lets the user pick which app
        // supplies one.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with this request code is handled, and a cancelled pick leaves
        // mImagePath unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            // Asks the content resolver for the file path column of the picked item.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                mImagePath = cursor.getString(idx);
                // When the provider returns no path in that column, MediaUriUtil derives one from
                // the URI instead.
                if (mImagePath == null) {
                    mImagePath = MediaUriUtil.getPath(this, data.getData());
                }
            }
            cursor.close();

            // Decoding runs off the main thread. Its outcome goes back to the main thread before
            // touching the UI: the toast through runOnUiThread, the success through a main-looper
            // handler.
            new Thread(() -> {
                try {
                    Result result = scanningImage(mImagePath);
                    // A null result covers an empty path, an undecodable file and an image without
                    // a QR code, and all three show the same not-detected toast.
                    if (result == null) {
                        runOnUiThread(() -> ToastUtil.showToast(this, "未检测到二维码"));
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> onScanQRCodeSuccess(result.toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Returns the decoded result or null, and decode exceptions are logged and swallowed rather
     * than thrown.
     */
    protected Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Aims at roughly 200 pixels of height. A 1000-pixel-tall image gives 5, while anything
        // under 200 pixels tall gives 0, which is raised to 1 so the image decodes at full size.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;

        // The second pass decodes the downscaled pixels, and null means the file could not be
        // decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;

        // Converts the bitmap to luminance data, which HybridBinarizer thresholds into the
        // black-and-white matrix the reader works on.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        // Only the QR format is tried.
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        try {
            result = reader.decode(bitmap1, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens each time the activity becomes visible and is released in onStop, so it
        // is not held while the screen is hidden.
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view's resources together with the activity.
        mZXingView.onDestroy();
        super.onDestroy();
    }

    /**
     * Shared by live scans and picked images. The decoded text is not used here, only vibration
     * and a restart.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        restartScan();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Darkness shows the flashlight panel, but brightness hides it only while the flashlight
        // is off, so a lit torch can still be switched off.
        if (isDark) {
            showLightLay();
        } else if (cb_light != null && !cb_light.isChecked()) {
            hideLightLay();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }
}
