/*
 * Runs a full-screen camera screen that opens the camera off the main thread, lets the user shoot,
 * retake or confirm a photo, and hands the outcome back to the caller through setResult.
 * openThread shows a blocking loading dialog, then opens the camera and starts preview on a
 * background thread. When that thread is done it signals the main-thread handler, which reveals
 * the shutter button. The shutter shows a confirmation layout; retake reopens the camera, while
 * confirm saves the picture on a worker thread and finishes with the caller's Serializable data.
 * Unless the caller asked to keep the file, the saved image is deleted on destroy or on the
 * failure message.
 */
package com.zalvino.student.camera.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.ViewUtil;
import com.zalvino.student.R;
import com.zalvino.student.camera.CameraInterface;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.misc.view.LoadingDialog;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.UserGuideHelper;

import java.io.File;
import java.io.Serializable;

public class TakePictureActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TakePictureActivity";

    /**
     * Data and keep-file are read from the launching intent and data is echoed back; the picture
     * URL and local path are only ever written into the result intent.
     */
    public static final String INTENT_EXTRA_PICTURE_URL = "intent_extra_result_picture_url";
    public static final String INTENT_EXTRA_PICTURE_LOCAL_PATH = "intent_extra_picture_local_path";
    public static final String INTENT_EXTRA_DATA = "intent_extra_data";
    public static final String INTENT_EXTRA_KEEP_FILE = "intent_extra_keep_file";

    /**
     * Message codes for the handler; MSG_PIC_UPLOAD_FAIL is also the only code onDestroy removes
     * from the queue.
     */
    private static final int MSG_CAMERA_OPENED = 0x3f3;
    private static final int MSG_PIC_UPLOAD_FAIL = 0x3f4;
    private static final int PERMISSION_REQUEST_CODE = 0x1;

    private LoadingDialog loadingDialog;
    private ImageButton takeBtn;
    private ImageView img;
    private ImageView imgDiss;
    private ImageView imgTake;
    private RelativeLayout relativeLayout;

    private Serializable mSerializableData;

    private CameraSurfaceView surfaceView = null;
    private boolean mKeepFile = false;

    private CameraInterface cameraInterface;
    /**
     * Set false at the start of each openThread and true once doOpenCamera returns on the opener
     * thread. onResume and the retake button start a new open only when it is true, so a tap
     * during an open in progress starts no second thread.
     */
    private Boolean isFinish = false;
    /**
     * Filled by initViewParams from the screen and passed to doStartPreview; it stays -1 until
     * initViewParams runs.
     */
    private float previewRate = -1f;
    /**
     * Time of the last accepted shutter tap in milliseconds; rejected taps leave it unchanged.
     */
    private long lastClickTime = 0;
    private String imgPath = null;
    /**
     * Incremented by every onResume. Starting at 1 means the first resume, which follows the open
     * begun in onCreate, only reaches 2 and reopens nothing.
     */
    private int isFirst = 1;

    /**
     * Created by the activity, so it is bound to the main looper and the opener thread can hand UI
     * work to it. Every message re-enables the confirm button that the takePhoto branch disables.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            imgTake.setClickable(true);
            switch (msg.what) {
                case MSG_CAMERA_OPENED:
                    takeBtn.setVisibility(View.VISIBLE);

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_PIC_UPLOAD_FAIL:
                    Log.d(TAG, "照片上传失败");

                    // 1.删除本地图片文件
                    uploadPhotoFinish();
                    Toast.makeText(TakePictureActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();

                    onUploadPictureFailed();
                    break;
                default:
                    break;
            }
        }
    };

    public static Intent actionView(Context context) {
        return new Intent(context, TakePictureActivity.class);
    }

    /**
     * The data extra is omitted when null, so getSerializableExtra later yields null and the
     * result echoes null; keep-file is always written.
     */
    public static Intent actionView(Context context, Serializable serializable, boolean keepFile) {
        Intent inten = new Intent(context, TakePictureActivity.class);
        if(serializable != null) {
            inten.putExtra(INTENT_EXTRA_DATA, serializable);
        }

        inten.putExtra(INTENT_EXTRA_KEEP_FILE, keepFile);

        return inten;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_take_picture);
        Intent intent = getIntent();
        if(null != intent) {
            mSerializableData = intent.getSerializableExtra(INTENT_EXTRA_DATA);
            mKeepFile = intent.getBooleanExtra(INTENT_EXTRA_KEEP_FILE, false);
        }

        // Runtime permissions exist only from API 23; the camera open below starts without waiting
        // for the user's answer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck();
        }

        cameraInterface = CameraInterface.getInstance(this);
        initUI();

        openThread(); // 初始化 surfaceview

        // Runs after openThread has started, but the opener thread sleeps a second before it reads
        // previewRate and the surface holder.
        initViewParams();
    }

    private void initUI() {
        loadingDialog = new LoadingDialog(this);

        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);

        takeBtn = (ImageButton) findViewById(R.id.btn_take);
        img = (ImageView) findViewById(R.id.myPhoto);
        imgDiss = (ImageView) findViewById(R.id.dismiss);
        imgTake = (ImageView) findViewById(R.id.takePhoto);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout);

        imgTake.setOnClickListener(this);
        imgDiss.setOnClickListener(this);
        takeBtn.setOnClickListener(this);

        takeBtn.setVisibility(View.GONE);
    }

    /**
     * Stretches the preview surface to the full screen size reported by AppUtil and records the
     * screen rate for the preview.
     */
    private void initViewParams() {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = AppUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        previewRate = AppUtil.getScreenRate(this);
        surfaceView.setLayoutParams(params);
    }

    /**
     * The dialog is shown only if it is not already up, so repeated calls don't stack, and it is
     * made non-cancelable while the camera opens.
     */
    private void openThread() {
        isFinish = false;

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            // 用户不能去取消对话框的显示
            loadingDialog.setCancelable(false);
        }

        // Sleeps one second, opens the camera with a callback that starts preview on the surface
        // holder, then posts MSG_CAMERA_OPENED. Preview exceptions are only printed. An interrupt
        // during the sleep skips both the open and the message, so the dialog stays up.
        new Thread() {

            public void run() {
                try {
                    sleep(1 * 1000);

                    cameraInterface.doOpenCamera(() -> {
                        try {
                            SurfaceHolder holder = surfaceView.getSurfaceHolder();
                            cameraInterface.doStartPreview(holder, previewRate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                    isFinish = true;
                    handler.sendMessage(handler.obtainMessage(MSG_CAMERA_OPENED));

                    Log.i("messon", "线程打开摄像头完毕" + activeCount());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /** 删除本地图片文件 */
    private void uploadPhotoFinish() {
        deleteImageFile();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns at once when the caller asked to keep the file; a null or empty path, or a file
     * already gone, does nothing.
     */
    private void deleteImageFile() {
        if(mKeepFile) {
            return;
        }

        // 1.删除本地图片文件
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
            new File(imgPath).delete();
        }
    }

    private String getUploadedFileUrl(String baseUrl, String subDomain, String fileName) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://");
        stringBuffer.append(subDomain);
        stringBuffer.append(".");
        stringBuffer.append(baseUrl.replace("http://", ""));
        if (!baseUrl.endsWith("/")) {
            stringBuffer.append("/");
        }
        stringBuffer.append(fileName);
        return stringBuffer.toString();
    }

    @Override
    protected void onResume() {
        // Example: the launch resume gives 2, so nothing happens. Returning from the background
        // gives 3, and if the last open finished and CameraInterface.flag is 0, the camera is
        // opened again.
        isFirst++;
        Log.i("xxxxxxxxxx", isFirst + "");
        Log.i("flag", CameraInterface.flag + "");
        if (isFirst > 2 && isFinish && CameraInterface.flag == 0) {
            openThread();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(null != surfaceView) {
            surfaceView = null;
        }

        if(null != img) {
            ViewUtil.recycleImageView(img);
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (handler != null) {
            handler.removeMessages(MSG_PIC_UPLOAD_FAIL);
        }

        // Releases the camera and then deletes the saved image unless mKeepFile is set. That
        // matches onUploadPictureFailed, which puts the local path in the result only when the
        // file is kept.
        cameraInterface.onDestroy();

        deleteImageFile();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_take:
                // 判断是否是快速点击
                long currentTimeMillis = System.currentTimeMillis();
                // Example: with lastClickTime 0, a tap at 5000 passes and records 5000. A tap at
                // 5600 is 600 ms later and is rejected. A tap at 6100 is 1100 ms after the
                // recorded 5000 and passes.
                if (currentTimeMillis - lastClickTime > 1000) {
                    lastClickTime = currentTimeMillis;
                } else {
                    Toast.makeText(this, "亲，别点击太快哦，摄像头正在捕捉图像", Toast.LENGTH_SHORT).show();
                    return;
                }

                // When CameraInterface reports no camera, the user is sent to the permission guide
                // instead of capturing.
                if (CameraInterface.isNoCamera) {
                    Toast.makeText(this, "未打开摄像头", Toast.LENGTH_SHORT).show();

                    UserGuideHelper.onNoCameraPermission(this);

                    return;
                }

                // 显示布局，隐藏takebtn
                relativeLayout.setVisibility(View.VISIBLE);
                takeBtn.setVisibility(View.GONE);

                try {
                    cameraInterface.doTakePicture(surfaceView, img, () -> {});
                } catch (Exception e) {
                    // A capture exception ends the activity through onUploadPictureFailed, with an
                    // empty URL.
                    Toast.makeText(TakePictureActivity.this, "拍照失败，请重新尝试", Toast.LENGTH_LONG).show();

                    onUploadPictureFailed();
                }
                break;

            case R.id.dismiss:
                // Retake restores the live preview view. It resets CameraInterface.flag to 0 and
                // calls cleanMemory before reopening, and reopens only if the last open completed.
                relativeLayout.setVisibility(View.GONE);

                surfaceView.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);

                CameraInterface.flag = 0;
                cameraInterface.cleanMemory();
                if (isFinish) {
                    openThread();
                }

                break;
            case R.id.takePhoto:
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                    // 用户可以去取消对话框的显示
                    loadingDialog.setCancelable(true);
                }

                // Blocks a second save while one runs; each failure branch below re-enables it,
                // and so does any handler message.
                imgTake.setClickable(false);

                // savePicture runs on a ThreadManager worker; its File is captured by the
                // UI-thread lambda.
                ThreadManager.getInstance().execute(() -> {
                    File file = cameraInterface.savePicture();
                    // The rest touches views, the dialog and toasts, so it runs on the main thread.
                    runOnUiThread(() -> {
                        // A null or missing file means nothing usable was written, so the user is
                        // pointed at the storage-permission guide and may confirm again.
                        if (file == null || !file.exists()) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(TakePictureActivity.this, "照片保存失败，请重新拍照！", Toast.LENGTH_SHORT).show();
                            UserGuideHelper.onNoWritePermission(this);
                            imgTake.setClickable(true);
                            return;
                        }

                        imgPath = file.getAbsolutePath();
                        if (imgPath == null || "".equals(imgPath)) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(TakePictureActivity.this, "照片获取失败，请重新拍照！", Toast.LENGTH_SHORT).show();
                            UserGuideHelper.onNoWritePermission(this);
                            imgTake.setClickable(true);
                            return;
                        }

                        relativeLayout.setVisibility(View.GONE);

                        Log.i(TAG, "图片路径：" + imgPath);

                        // On a saved picture the activity finishes via onUploadPictureFailed. It
                        // returns RESULT_OK with an empty URL, the caller's data, and the local
                        // path only when mKeepFile is true.
                        onUploadPictureFailed();
                    });
                });

                break;
        }
    }

    /** 6.0权限检查 */
    private void permissionCheck() {
        // Granted is 0 and denied is -1, so OR-ing 0, 0, -1 gives -1 and all three permissions are
        // requested again together. ret stays 0 only if every check returns granted.
        int ret = 0;
        for(String permission : permissionManifest) {
            ret |= PermissionChecker.checkSelfPermission(this, permission);
        }

        // 不都是有权限的，都请求一下
        if(ret != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_CODE) {
            // Each denied camera or storage permission gets its own toast; other permissions get
            // none. Nothing here reopens the camera or closes the activity.
            for (int i=0; i<permissions.length; ++i) {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String tip = null;

                    if(Manifest.permission.CAMERA.equals(permissions[i])) {
                        tip = "尚未打开摄像头权限";
                    }

                    if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        tip = "尚未打开手机读写权限";
                    }

                    if(null != tip) {
                        Toast.makeText(this, tip,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path, including both result methods, passes here, so the dialog is dismissed
        // before the activity finishes.
        if(null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        super.finish();
    }

    private void onUploadPictureSuccess(String imgPath) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, mSerializableData);
        intent.putExtra(INTENT_EXTRA_PICTURE_URL, imgPath);

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Reports RESULT_OK even here, with the picture URL always an empty string; the caller's data
     * always rides along.
     */
    private void onUploadPictureFailed() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, mSerializableData);
        intent.putExtra(INTENT_EXTRA_PICTURE_URL, "");

        if(mKeepFile) {
            intent.putExtra(INTENT_EXTRA_PICTURE_LOCAL_PATH, imgPath);
        }

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * The three permissions that permissionCheck checks and requests as one batch.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

}
