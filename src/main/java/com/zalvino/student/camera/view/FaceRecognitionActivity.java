/*
 * Captures a face photo with the camera, optionally has the server verify it, and then either
 * returns the result to the caller or records it as an in-study check photo. onCreate reads the
 * launch extras, asks for permissions and opens the camera on a background thread. The take button
 * saves the picture after a short delay, and the flow then ends in one of two ways: it succeeds at
 * once, or it uploads the file to OSS, asks the server for face recognition and polls for the
 * score. Every outcome leads either to onFaceRecognitionSuccess, which finishes automatically, or
 * to the manual-confirm layout. The static flags isStart and training_check can be read from
 * outside, and in training mode a countdown ends the study session if no photo is confirmed in
 * time.
 */
package com.zalvino.student.camera.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ViewUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.CameraInterface;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.new_ui.bean.FaceImageResult;
import com.zalvino.student.new_ui.bean.FaceScoreResult;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.utils.OSSUtil;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.UserGuideHelper;
import com.zalvino.student.utils.clip.ClipImageActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 人脸采集
 */
public class FaceRecognitionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FaceRecognitionActivity";

    // 请求打开摄像头权限
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Checked and requested as a single batch by checkPermissions; onRequestPermissionsResult
     * turns each denied entry into a toast.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Extra keys shared by the actionView builders, onCreate and the result intents built in
     * onUploadPictureSuccess and onUploadPictureFailed.
     */
    public static final String INTENT_EXTRA_KEEP_FILE = "intent_extra_keep_file";
    public static final String INTENT_EXTRA_DATA = "intent_extra_data";
    public static final String INTENT_EXTRA_PICTURE_URL = "intent_extra_result_picture_url";
    public static final String INTENT_EXTRA_PICTURE_LOCAL_PATH = "intent_extra_picture_local_path";
    public static final String INTENT_EXTRA_IS_ENDING_STUDY = "intent_extra_is_ending_study";
    public static final String TRAINING_CHECK = "training_check";
    //标识Activity是否在運行
    public static boolean isStart = false;
    /**
     * Static so other code can see that the process-check mode is active; onCreate resets it from
     * the launch intent and onDestroy clears it.
     */
    public static boolean training_check = false;
    private CameraSurfaceView mCameraSurfaceView = null;
    private CameraInterface mCameraInterface;
    private ImageView iv_photo_preview;
    private ImageView btn_take;
    private View pb_handling;
    private TextView tv_info;
    private TextView tv_label_take;
    private View lay_take_picture;
    private View lay_manual_confirm;
    private TextView btn_manual_confirm;

    private TextView tv_face_result_info;

    /**
     * When false, deleteImageFile removes the photo in onDestroy and the local path is left out of
     * the result intent.
     */
    private boolean mKeepFile = false;              //是否保存照片
    private Serializable mSerializableData;         //保存activity中不能使用intent传递的数据

    /**
     * Written by the camera-opening thread once doOpenCamera returns and read on the UI thread;
     * onResume and resetCamera reopen the camera only when it is true, so an open already in
     * progress is not started twice.
     */
    private Boolean isFinish = false;
    /**
     * Stays null unless the OSS upload reports a URL, and it is returned as
     * INTENT_EXTRA_PICTURE_URL even when null.
     */
    private String mUploadedPicUrl;
    /**
     * Passed unchanged to doStartPreview.
     */
    private float previewRate = -1f;

    /**
     * Time of the last accepted take-button press, used for the 1000 ms debounce.
     */
    private long lastClickTime = 0;
    ImageView tv_back;

    private String mLocalSavePicturePath = null;
    /**
     * onCreate leaves this at 1, so the first onResume raises it to 2 and skips reopening because
     * onCreate already opened the camera; from the second onResume onward it exceeds 2.
     */
    private int isFirst = 1;
    /**
     * Start of the 10 second polling window, set when the recognition request is accepted.
     */
    private long mStartFaceRecognitionTime;
    private boolean mIsEndingStudy = false;

    /**
     * Timeout in minutes; countTime compares it in seconds, so 5 gives 300 ticks.
     */
    private int training_min=5;//单位分钟

    /**
     * Sets isStart before the activity exists; always keeps the file, and since the training extra
     * is absent, onCreate reads training_check as false.
     */
    public static Intent actionView(Context context, boolean isEndingStudy) {

        isStart = true;
        Intent result = new Intent(context, FaceRecognitionActivity.class);
        result.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        result.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);


        return result;
    }
    /**
     * Launch for the in-study process check; training_check=true switches the screen to countdown
     * mode and a stored process photo instead of a result.
     */
    public static Intent actionView(Context context, boolean isEndingStudy,boolean training_check) {

        isStart = true;
        Intent result = new Intent(context, FaceRecognitionActivity.class);
        result.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        result.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        result.putExtra(TRAINING_CHECK, training_check);

        return result;
    }

    /**
     * Variant that lets the caller choose keepFile and pass data that is handed back unchanged in
     * INTENT_EXTRA_DATA.
     */
    public static Intent actionView(Context context, Serializable data, boolean keepFile, boolean isEndingStudy) {
        isStart = true;

        Intent result = new Intent(context, FaceRecognitionActivity.class);
        if (data != null) {
            result.putExtra(INTENT_EXTRA_DATA, data);
        }
        result.putExtra(INTENT_EXTRA_KEEP_FILE, keepFile);
        result.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_recognition);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        EventManager.register(this);
        Intent intent = getIntent();
        // Cleared before reading the intent so that a value left by an earlier instance does not
        // carry over when the extra is missing.
        training_check=false;
        if (intent != null) {
            mSerializableData = intent.getSerializableExtra(INTENT_EXTRA_DATA);
            mKeepFile = intent.getBooleanExtra(INTENT_EXTRA_KEEP_FILE, false);
            mIsEndingStudy = intent.getBooleanExtra(INTENT_EXTRA_IS_ENDING_STUDY, false);
            training_check = intent.getBooleanExtra(TRAINING_CHECK, false);
        }
        // Runtime permissions exist only from API 23; the request is asynchronous, so the camera
        // opening below goes ahead while the dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
        mCameraInterface = CameraInterface.getInstance(this);
        initViews();
        // Must follow initViews, because openCameraInThread writes to tv_info, tv_label_take and
        // btn_take right away.
        openCameraInThread();
    }

    private void initViews() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        mCameraSurfaceView = findViewById(R.id.camera_surfaceview);
        pb_handling = findViewById(R.id.pb_handling);
        btn_take = findViewById(R.id.btn_take);
        iv_photo_preview = findViewById(R.id.iv_photo_preview);
        tv_info = findViewById(R.id.tv_info);
        tv_label_take = findViewById(R.id.tv_label_take);
        btn_take.setOnClickListener(this);
        btn_take.setVisibility(View.GONE);

        lay_take_picture = findViewById(R.id.lay_take_picture);
        lay_manual_confirm = findViewById(R.id.lay_manual_confirm);
        findViewById(R.id.btn_retake).setOnClickListener(this);
        btn_manual_confirm = findViewById(R.id.btn_manual_confirm);
        tv_face_result_info = findViewById(R.id.tv_face_result_info);
        btn_manual_confirm.setOnClickListener(this);

        // The training and end-study modes hide the back arrow and set isback so that back presses
        // are ignored; only training mode starts the countdown.
        if(training_check){
            isback=true;
            tv_back.setVisibility(View.GONE);
            btn_manual_confirm.setText("确认是本人正脸，继续学习");
            countTime();
        } else if(mIsEndingStudy){
            isback=true;
            tv_back.setVisibility(View.GONE);
            btn_manual_confirm.setText("确认是本人正脸，结束学习");
        }else {
            isback=false;
            btn_manual_confirm.setText("确认是本人正脸，开始学习");
        }

    }

    /**
     * While true, onBackPressed does nothing; most exit paths reset it to false before calling
     * finish.
     */
    boolean isback=false;
    @Override
    public void onBackPressed() {
        if(isback){

        }else{
            // isStartTimeing becomes true only in onUploadPictureSuccess for non-ending flows, so
            // this hint appears when leaving before a confirmed photo.
            if(!isStartTimeing){
                //首次需要拍照
                ToastUtil.showToast(this, "需要拍照才能开始培训计时");
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        isFirst++;
        // Reopens only after a later resume, only once the previous open has finished, and only
        // when the camera flag shows it is not in use.
        if (isFirst > 2 && isFinish && CameraInterface.flag == 0) {
            openCameraInThread();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown tick and any scheduled result poll posted on the field
        // handler.
        handler.removeCallbacksAndMessages(null);
        try {
            // The statics are reset so that the next launch starts in normal mode.
            isStart = false;
            training_check = false;
            if (mCameraSurfaceView != null) {
                mCameraSurfaceView = null;
            }
            if (iv_photo_preview != null) {
                ViewUtil.recycleImageView(iv_photo_preview);
            }
            mCameraInterface.onDestroy();
            deleteImageFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventManager.unregister(this);
    }

    private void deleteImageFile() {
        // Removes the photo only for callers that did not ask to keep it and only when a path was
        // recorded.
        if (!mKeepFile && !TextUtils.isEmpty(mLocalSavePicturePath) && new File(mLocalSavePicturePath).exists()) {
            new File(mLocalSavePicturePath).delete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;

            case R.id.btn_manual_confirm://确认按钮
                // Manual confirmation skips verification and goes straight to the result;
                // mUploadedPicUrl may still be null if the upload failed.
                onUploadPictureSuccess();
                break;

            case R.id.btn_retake:
                resetCamera();
                break;

            case R.id.btn_take:
                // Debounce: presses at 5000 ms and 5600 ms differ by 600, so the second is
                // rejected; a gap of exactly 1000 is also rejected.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                } else {
                    ToastUtil.showToast(this, "亲，别点击太快哦，摄像头正在捕捉图像");
                    return;
                }
                if (CameraInterface.isNoCamera) {
                    ToastUtil.showToast(this, "未打开摄像头");
                    UserGuideHelper.onNoCameraPermission(this);
                    return;
                }
                btn_take.setVisibility(View.GONE);
                try {
                    // doTakePicture is given a callback that schedules savePicture 500 ms later;
                    // the button is hidden first so that it cannot be pressed again meanwhile.
                    mCameraInterface.doTakePicture(mCameraSurfaceView, iv_photo_preview, () -> new Handler().postDelayed(() -> {
                        File file = mCameraInterface.savePicture();
                        if (file != null && file.exists()) {
                            mLocalSavePicturePath = file.getAbsolutePath();
                            String picPath = mLocalSavePicturePath;
                            if (picPath == null || "".equals(picPath)) {
                                ToastUtil.showToast(FaceRecognitionActivity.this, "照片获取失败，请重新尝试！");
                                isback=false;
                                FaceRecognitionActivity.this.finish();
                                return;
                            }
                            Log.i(TAG, "图片路径：" + mLocalSavePicturePath);
                            if(!training_check){
                                // Outside training mode, a saved photo first calls
                                // ClassHourUtil.onStudyEnd, for both the start-study and end-study
                                // flows.
                                ClassHourUtil.onStudyEnd();
                            }
                            btn_take.setClickable(false);

                            if (TextUtils.isEmpty(mLocalSavePicturePath)) {
                                ToastUtil.showToast(FaceRecognitionActivity.this, "照片路径异常,保存失败，请重新尝试！");
                                isback=false;
                                FaceRecognitionActivity.this.finish();
                                return;
                            }

                            //非（人脸识别或旧方一致性）不用识别照片，直接完成脸部采集
                            if (!UserInfoPrefs.getInstance().getIsFaceVerify() && !UserInfoPrefs.getInstance().getIsFaceMatch()) {
                                onFaceRecognitionSuccess();
                            } else {//其它情况还是要进行人脸识别
                                onUploadPictureFile();
                            }
                        } else {
                            ToastUtil.showToast(FaceRecognitionActivity.this, "照片保存失败，请重新尝试！");
                            isback=false;
                            this.finish();
                            if (!this.isFinishing() && this.isDestroyed()) {
                            }
                        }
                    }, 500));
                    // Runs as soon as doTakePicture returns, before the delayed save, so the
                    // progress state shows during capture.
                    updateUiFaceRecognizing();
                } catch (Exception e) {
                    // Any exception thrown synchronously by doTakePicture closes the screen.
                    ToastUtil.showToast(this, "拍照失败，请重新尝试");
                    isback=false;
                    this.finish();
                }
                break;

            default:
                break;
        }
    }


    // 裁剪照片界面的请求码
    final int REQUEST_CLIP_IMAGE = 30;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == REQUEST_CLIP_IMAGE) {
            // With no data the previous mLocalSavePicturePath is kept; only an empty path aborts.
            if (data != null) {
                ClipImageActivity.ClipOptions options = ClipImageActivity.ClipOptions.createFromBundle(data);
                mLocalSavePicturePath = options.getOutputPath();
            }
            if (TextUtils.isEmpty(mLocalSavePicturePath)) {
                ToastUtil.showToast(this, "照片保存失败，请重新尝试！");
                isback=false;
                this.finish();
                return;
            }

            Bitmap clipedBitmap = BitmapFactory.decodeFile(mLocalSavePicturePath);

            iv_photo_preview.setImageBitmap(clipedBitmap);

            // This path checks only getIsFaceVerify, while the take-button path also uploads when
            // getIsFaceMatch is set.
            if (UserInfoPrefs.getInstance().getIsFaceVerify()) {
                onUploadPictureFile();
            } else {
                onFaceRecognitionSuccess();
            }
        }
    }

    /**
     * Called by the retake button; it restores the waiting UI, resets the camera flag and frees
     * image memory before reopening.
     */
    private void resetCamera() {
        updateUiWaitForTakePicture();
        if (mCameraSurfaceView == null) {
            return;
        }
        mCameraSurfaceView.setVisibility(View.VISIBLE);
        iv_photo_preview.setVisibility(View.GONE);
        btn_take.setClickable(true);
        btn_take.setImageResource(R.drawable.ic_circle_btn_white);
        CameraInterface.flag = 0;
        mCameraInterface.cleanMemory();
        // Reopens only if the previous open finished; otherwise the running thread will restore
        // the preview itself.
        if (isFinish) {
            openCameraInThread();
        }
    }

    /**
     * 打开相机
     */
    private void openCameraInThread() {
        // Cleared first so that onResume and resetCamera do not start a second open while this
        // thread is running.
        isFinish = false;
        tv_info.setText("正在打开摄像头，请稍候...");
        tv_label_take.setVisibility(View.INVISIBLE);
        btn_take.setVisibility(View.INVISIBLE);
        new Thread(() -> {
            try {
                // Waits one second on the worker thread before opening the camera.
                Thread.sleep(1000);
                // The preview starts inside the open callback, using the surface holder of the
                // view.
                mCameraInterface.doOpenCamera(() -> {
                    try {
                        SurfaceHolder mSurfaceHolder = mCameraSurfaceView.getSurfaceHolder();
                        mCameraInterface.doStartPreview(mSurfaceHolder, previewRate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                isFinish = true;
                Log.i(TAG, "线程打开摄像头完毕" + Thread.activeCount());

                // The view updates must run on the main thread, so they are posted back from the
                // worker.
                runOnUiThread(this::updateUiWaitForTakePicture);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void updateUiWaitForTakePicture() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        pb_handling.setVisibility(View.GONE);
        tv_info.setText("请根据指定区域拍摄完整正脸");
        tv_label_take.setVisibility(View.VISIBLE);
    }

    /**
     * Step 1. 人脸验证处于识别中
     */
    private void updateUiFaceRecognizing() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        btn_take.setVisibility(View.GONE);
        pb_handling.setVisibility(View.VISIBLE);
        tv_info.setText("正在验证照片，请稍候……");
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    /**
     * Step 2. 人脸验证失败
     */
    private void updateUiFaceRecognitionFailed() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        tv_info.setText("人脸验证不通过！");
        pb_handling.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        // Failure keeps the take button visible with the red icon, so another press retakes
        // immediately.
        btn_take.setImageResource(R.drawable.ic_fail_circle_red);
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    /**
     * Step 2. 人脸验证通过
     */
    private void updateUiFaceRecognitionSuccess() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        // The wording depends only on getIsFaceVerify, so a flow that skipped verification reports
        // a plain capture success.
        if (UserInfoPrefs.getInstance().getIsFaceVerify()) {
            tv_info.setText("人脸识别成功！");
        } else {
            tv_info.setText("拍照成功！");
        }
        pb_handling.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        btn_take.setImageResource(R.drawable.ic_success_circle_green);
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    /**
     * 进行人工确认人脸，确认按钮仅在验证类型为2时显示
     */
    private void updateUiManualConfirm() {
        lay_take_picture.setVisibility(View.GONE);
        lay_manual_confirm.setVisibility(View.VISIBLE);
        // With any verify type other than 2 the confirm button is hidden, and only retake remains
        // on the manual layout.
        btn_manual_confirm.setVisibility(UserInfoPrefs.getInstance().getFaceVerifyType() == 2 ? View.VISIBLE : View.GONE);
    }

    //一次性请求打开摄像头权限
    private void checkPermissions() {
        // One missing permission is enough to request the whole array again, granted ones
        // included.
        boolean staus = true;
        for (String permission : permissionManifest) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                staus = false;
            }
        }
        if (!staus) {
            ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
        }
    }

    // 接口的结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                // Each denied entry shows its own toast, so two denied storage permissions show
                // the same message twice.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String toast = null;
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        toast = "尚未打开摄像头权限";
                    }
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                            || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        toast = "尚未打开手机读写权限";
                    }
                    if (toast != null) {
                        ToastUtil.showToast(this, toast);
                    }
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void onUploadPictureFile() {
        // A successful upload stores the URL and moves on to faceRecognition; an error leads to
        // the manual-confirm layout instead of closing the screen.
        OSSUtil.uploadFileToOSS(this, mLocalSavePicturePath, new ApiExceptionSubscriber<String>() {

            @Override
            protected void onError(ApiException apiException) {
                String str = apiException.message_;
                uploadFileToOssFailed(str);
            }

            @Override
            public void onNext(String image_url) {
                mUploadedPicUrl = image_url;
                faceRecognition();
            }
        });
    }

    //上传失败
    private void uploadFileToOssFailed(String message) {
        // Any upload failure moves to the manual-confirm layout rather than finishing.
        ToastUtil.showToast(FaceRecognitionActivity.this, "人脸采集完成，请继续！");
        updateUiManualConfirm();
    }

    /**
     * 人脸识别
     */
    private void faceRecognition() {
        New_ServerApi.faceRecognition(mUploadedPicUrl, new OnResult<FaceImageResult>() {
            @Override
            public void onError(@NotNull ApiException e) {
                // Verify types 2 and 1 both fall back to manual confirmation with different
                // toasts; any other type treats the failed request as success.
                switch (UserInfoPrefs.getInstance().getFaceVerifyType()) {
                    case 2:
                        //验证失败时采用人工确认
                        ToastUtil.showToast(FaceRecognitionActivity.this, "人脸采集完成，请继续！");
                        updateUiManualConfirm();
                        break;
                    case 1:
                        ToastUtil.showToast(FaceRecognitionActivity.this, "人脸验证失败！");
                        updateUiManualConfirm();
                        break;
                    default:
                        onFaceRecognitionSuccess();
                }
            }

            @Override
            public void onSuccess(FaceImageResult result) {

                // The polling window starts here, before the first query, so the 10 s limit also
                // covers the network time of each request.
                mStartFaceRecognitionTime = System.currentTimeMillis();
                queryFaceRecognitionResult(result.getEventId());
            }
        });
    }

    /**
     * 查询人脸核查结果，结果未出时轮询。
     * status 人脸核查结果状态：1: 核查完成 2: 核查异常 0: 等待核查（结果未出）
     * score 本人照与底照人脸比对分数
     */
    private void queryFaceRecognitionResult(String eventId) {
        // The failure label is preset with the generic text, and specific result codes overwrite
        // it below.
        tv_face_result_info.setText("人脸验证不通过");
        New_ServerApi.queryFaceRecognitionResult(eventId, new OnResult<ArrayList<FaceScoreResult>>() {
            @Override
            public void onError(@NotNull ApiException e) {
                ToastUtil.showToast(FaceRecognitionActivity.this, UserInfoPrefs.getInstance().getIsFaceMatch() ? "活体验证失败" : "人脸采集完成，请继续！");
                onfailCheck();
            }

            @Override
            public void onSuccess(ArrayList<FaceScoreResult> data) {

                //图片不含人脸
                if (data.isEmpty() || data.size() == 0) {
                    ToastUtil.showToast(FaceRecognitionActivity.this, UserInfoPrefs.getInstance().getIsFaceMatch() ? "活体验证失败" : "人脸采集完成，请继续！");
                    onfailCheck();
                    return;
                }

                FaceScoreResult result = data.get(0);
                // A non-zero code or status 2 counts as failure; two specific codes choose their
                // own messages, and every other code gets the generic one.
                if (result.getCode() != 0 || result.getStatus() == 2) {//2核查异常
                    ToastUtil.showToast(FaceRecognitionActivity.this,
                            result.getCode() == 80012200 ? "活体验证失败" : (result.getCode() == 80011100 ? "照片缺少人脸" : "人脸采集完成，请继续！"));
                    tv_face_result_info.setText(result.getCode() == 80012200 ? "活体验证失败" : (result.getCode() == 80011100 ? "照片缺少人脸" : "人脸验证不通过"));
                    onfailCheck();
                    return;
                }

                if (result.getStatus() == 1) {//核查完成  1
                    // Pass threshold: a score of 65 goes to onfailCheck, while 70 or more counts
                    // as success.
                    if (result.getScore() < 70) {
                        ToastUtil.showToast(FaceRecognitionActivity.this, "人脸验证不通过！");
                        onfailCheck();
                        return;
                    }
                    onFaceRecognitionSuccess();
                    return;
                }

                // A status of 0 keeps polling: responses at about 0, 3, 6 and 9 s are still under
                // 10000 ms, so a query goes out at about 12 s, and that one switches to manual
                // confirmation. A code of 0 with any status other than 0, 1 or 2 matches no branch
                // and changes nothing.
                if (result.getStatus() == 0) {
                    //等待核查（结果未出），3秒后再次查询
                    if (System.currentTimeMillis() - mStartFaceRecognitionTime < 10000)
                        handler.postDelayed(() -> queryFaceRecognitionResult(eventId), 3000);
                        //超时10秒，不再等待比对结果，转人工确认
                    else {
                        ToastUtil.showToast(FaceRecognitionActivity.this, "人脸采集完成，请继续！");
                        updateUiManualConfirm();
                    }
                    return;
                }
            }
        });


    }

    /**
     * 人脸验证失败
     */
    private void onfailCheck() {
        // Uses the same verify-type mapping as the recognition request error: types 2 and 1 need
        // manual confirmation, and any other type lets the photo through.
        switch (UserInfoPrefs.getInstance().getFaceVerifyType()) {
            case 2:
                //验证失败时采用人工确认
                updateUiManualConfirm();
                break;
            case 1:
                updateUiManualConfirm();
                break;
            default:
                onFaceRecognitionSuccess();
        }
    }

    /**
     * 人脸验证成功或不需要人脸验证的回调操作。 仅仅是人脸验证的成功或者不需要人脸验证的成功，无论是否上传照片成功
     */
    private void onFaceRecognitionSuccess() {
        // Shows the success state for one second and then finishes through onUploadPictureSuccess.
        updateUiFaceRecognitionSuccess();
        new Handler().postDelayed(this::onUploadPictureSuccess, 1000);
    }

    /**
     * Keeps the countdown running while true; it is cleared when a training photo is confirmed or
     * the timeout fires.
     */
    boolean isCountTime = true;


    private void onUploadPictureSuccess() {

        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, mSerializableData);
        intent.putExtra(INTENT_EXTRA_PICTURE_URL, mUploadedPicUrl);

        if (mKeepFile) {
            intent.putExtra(INTENT_EXTRA_PICTURE_LOCAL_PATH, mLocalSavePicturePath);
        }
        // isStartTimeing is read only by onBackPressed to decide whether to show the hint.
        if(!mIsEndingStudy){//非结束学习
            isStartTimeing=true;
        }
        if(training_check){
            ToastUtil.showToast(this, "过程验证完成");
            //保存拍照数据
            ClassHour classHour = ClassHourUtil.getLatestUnfinishedClassHour();
            List<ProcessPhotoAndTime> list = AppPrefs.getInstance().getClassHourStudy(classHour._id);
            if(list ==null){
                list = new ArrayList<>();
            }
            ProcessPhotoAndTime processPhotoAndTime = new ProcessPhotoAndTime();
            processPhotoAndTime.setPhoto(mLocalSavePicturePath);
            // heartBeatTime is treated as minutes: with heartBeatTime 30 the photo time is
            // studyBeginTime + 1,800,000 - 1000 = studyBeginTime + 1,799,000 ms.
            processPhotoAndTime.setPhotoTime(classHour.studyBeginTime+ classHour.heartBeatTime*60L*1000L - 1000L);
            list.add(processPhotoAndTime);
            AppPrefs.getInstance().setClassHourStudy(classHour._id,list);

            isCountTime=false;
        }else {
            // Only flows other than training send a result to the caller.
            setResult(Activity.RESULT_OK, intent);
        }
        isback=false;
        uploadState();
        finish();
    }


    /**
     * Counts the seconds during which the heartbeat loop was running, not wall time.
     */
    int current_time = 0;
    Handler handler = new Handler();
    boolean isStartTimeing=false;
    /**
     * Reposts itself every second through the field handler; onDestroy removes the pending tick. A
     * tick counts only while App.isHeartbeatLooping is true, so heartbeat pauses stretch the
     * 300-tick limit beyond five minutes of wall time.
     */
    public void countTime() {

        //每隔1秒循环执行
        if(!isCountTime){
            return;
        }
        handler.postDelayed(() -> {
            if(current_time >=training_min*60){
                ToastUtil.showToast(this, "过程验证超时！即将结束培训");
                // On timeout the unfinished study hour is ended and removed before the screen
                // closes.
                ClassHourUtil.endStudyHourAndRemove();
                isCountTime=false;
                this.finish();
            }else {
                //心跳在跳动，计时+1s  服务断开 停止加计时
                if(App.isHeartbeatLooping) {
                    current_time++;
                }
                countTime();
            }
        }, 1000);
    }

    /**
     * 上传培训状态
     */
    private void uploadState() {

        // Reports state 5 with the current class hour's subject when ending study, or state 4 with
        // the last selected subject when starting; training mode reports nothing.
        if(training_check){
            //学习过程中的拍照
            return;
        }
        if (mIsEndingStudy) {
            ClassHour classHour = ClassHourUtil.getLatestUnfinishedClassHour();
            if (classHour != null) {
                New_ServerApi.uploadTrainState(5, classHour.subject);
            }

        } else {
            New_ServerApi.uploadTrainState(4, UserInfoPrefs.getInstance().getLastSelectedSubject());
        }
    }


    /**
     * Event code 22 closes the screen from any flow; it runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction action) {
        switch (action.code) {
            case 22:
                finish();
                break;
        }
    }

    /**
     * 文件上传失败
     */
    private void onUploadPictureFailed() {
        // Returns RESULT_OK with an empty URL, so callers can tell a failed upload from a
        // successful one only by the URL.
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, mSerializableData);
        intent.putExtra(INTENT_EXTRA_PICTURE_URL, "");
        if (mKeepFile) {
            intent.putExtra(INTENT_EXTRA_PICTURE_LOCAL_PATH, mLocalSavePicturePath);
        }
        setResult(Activity.RESULT_OK, intent);
        isback=false;
        FaceRecognitionActivity.this.finish();
    }

}
