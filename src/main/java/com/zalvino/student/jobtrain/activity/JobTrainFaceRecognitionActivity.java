/*
 * Runs a face-photo check for a job-training session: it asks for camera and storage permissions,
 * opens the camera preview, takes and saves a photo, and then, if face verification or face
 * matching is enabled, uploads it with OSSUtil and polls the server for a recognition score. Once
 * a photo is accepted, the flow splits three ways. A training check adds the photo to the stored
 * process-photo list. Starting study opens the video list. Ending study uploads the finished
 * training record. The flags training_check, isback and isStartTimeing, plus the picture path and
 * URL fields, carry state between the camera callbacks, the network callbacks and the back
 * handling.
 */
package com.zalvino.student.jobtrain.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ViewUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.camera.CameraInterface;
import com.zalvino.student.camera.view.CameraSurfaceView;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.jobtrain.util.JobTrainHelper;
import com.zalvino.student.new_ui.bean.FaceImageResult;
import com.zalvino.student.new_ui.bean.FaceScoreResult;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.OSSUtil;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.UserGuideHelper;
import com.zalvino.student.utils.clip.ClipImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Discription: <br/>
 * 人脸识别
 * 拍照上传
 * 人脸识别(开启)
 * 人脸识别(关闭)
 */
public class JobTrainFaceRecognitionActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "FaceRecognitionActivity";
    public static final String INTENT_EXTRA_KEEP_FILE = "intent_extra_keep_file";
    public static final String INTENT_EXTRA_IS_ENDING_STUDY = "intent_extra_is_ending_study";

    public static final String TRAINING_CHECK = "training_check";
    /**
     * Static, so every instance sees it. onCreate sets it from the intent, and initViews,
     * onKeyDown and onUploadPictureSuccess read it. onDestroy resets it to false.
     */
    public static boolean training_check = false;

    public static final String INTENT_EXTRA_PICTURE_URL = "intent_extra_result_picture_url";
    public static final String INTENT_EXTRA_PICTURE_LOCAL_PATH = "intent_extra_picture_local_path";
    private TextView tv_title;
    ImageView tv_back;
    //拍照界面
    private CameraSurfaceView mCameraSurfaceView = null;
    private View lay_take_picture;
    private ImageView btn_take;
    private ImageView iv_photo_preview;
    private TextView tv_info;
    private TextView tv_label_take;
    private View pb_handling;

    //手动成功界面
    private View lay_manual_confirm;
    private TextView btn_manual_confirm;
    private TextView tv_face_result_info;
    /**
     * Each start helper below passes true. When the activity is launched through them, onDestroy
     * keeps the photo and its local path is returned with the result.
     */
    private boolean mKeepFile = false;

    private CameraInterface mCameraInterface;
    /**
     * Set to true by the background thread once doOpenCamera returns. resetCamera and onResume
     * reopen the camera only when it is true, so a second open is not started while one is still
     * running.
     */
    private Boolean isFinish = false;
    /**
     * Passed unchanged to doStartPreview; nothing here changes it.
     */
    private float previewRate = -1f;

    /**
     * Set when the recognition request is accepted. queryFaceRecognitionResult measures its
     * 10-second polling window from this time.
     */
    private long mStartFaceRecognitionTime;
    private long jobTrain_id;
    private long lastClickTime = 0L;

    private String mLocalSavePicturePath = null;
    /**
     * Starts at 1 and onResume increments it before checking. The first resume gives 2 and does
     * not reopen the camera, because checkPermissions opens it. Later resumes give 3 or more and
     * may reopen it.
     */
    private int isFirst = 1;
    /**
     * Stays empty when no upload happens, for example when neither face verification nor face
     * matching is on. Then an empty URL is passed on.
     */
    private String mUploadedPicUrl = "";
    private boolean mIsEndingStudy = false;

    /**
     * Keeps the local file and opens the capture screen without a jobTrain_id, so jobTrain_id
     * reads as 0 in onCreate.
     */
    public static void start(Context context, boolean isEndingStudy) {
        Intent intent = new Intent(context, JobTrainFaceRecognitionActivity.class);
        intent.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        intent.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean isEndingStudy, long jobTrain_id) {
        Intent intent = new Intent(context, JobTrainFaceRecognitionActivity.class);
        intent.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        intent.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        intent.putExtra("jobTrain_id", jobTrain_id);
        context.startActivity(intent);
    }

    /**
     * Also posts an EventAction with value 30 right after starting the activity; onDestroy posts
     * the same value when the screen closes.
     */
    public static void start(Context context, boolean isEndingStudy, long jobTrain_id, boolean training_check) {
        Intent intent = new Intent(context, JobTrainFaceRecognitionActivity.class);
        intent.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        intent.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        intent.putExtra("jobTrain_id", jobTrain_id);
        intent.putExtra(TRAINING_CHECK, training_check);
        context.startActivity(intent);
        EventBus.getDefault().post(new EventAction<>(30));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_recognition);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        EventManager.register(this);
        Intent intent = getIntent();
        if (intent != null) {
            mKeepFile = intent.getBooleanExtra(INTENT_EXTRA_KEEP_FILE, false);
            mIsEndingStudy = intent.getBooleanExtra(INTENT_EXTRA_IS_ENDING_STUDY, false);
            // A missing extra gives 0. exitUpload and the process-photo list then look up record
            // 0.
            jobTrain_id = intent.getLongExtra("jobTrain_id", 0);
            training_check = intent.getBooleanExtra(TRAINING_CHECK, false);
            // This marks a training check, which must not be left with the back key.
            if (training_check)
                isback = true;
        }
        // Views and the camera interface are created only after permission is granted. Until then,
        // those fields are null.
        checkPermissions();
    }


    private void initViews() {
        tv_title = findViewById(R.id.tv_title);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        pb_handling = findViewById(R.id.pb_handling);
        btn_take = (ImageView) findViewById(R.id.btn_take);
        iv_photo_preview = (ImageView) findViewById(R.id.iv_photo_preview);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_label_take = (TextView) findViewById(R.id.tv_label_take);
        btn_take.setOnClickListener(this);
        btn_take.setVisibility(View.GONE);

        lay_take_picture = findViewById(R.id.lay_take_picture);
        lay_manual_confirm = findViewById(R.id.lay_manual_confirm);
        View btn_retake = findViewById(R.id.btn_retake);
        btn_retake.setOnClickListener(this);
        btn_manual_confirm = findViewById(R.id.btn_manual_confirm);
        tv_face_result_info = findViewById(R.id.tv_face_result_info);
        btn_manual_confirm.setOnClickListener(this);
        // Overrides the value set in onCreate: from here on, back is blocked only while ending a
        // study.
        isback = mIsEndingStudy;
        // The back arrow is hidden in both locked modes, and the title and confirm text follow the
        // same mode checks.
        tv_back.setVisibility(mIsEndingStudy || training_check ? View.GONE : View.VISIBLE);
        btn_manual_confirm.setText(mIsEndingStudy ? "确认是本人正脸，结束练习" : (training_check ?
                "确认是本人正脸，继续学习" : "确认是本人正脸，开始练习"));
        tv_title.setText(training_check ? "过程抓拍" : "培训拍照");
    }

    /**
     * When true, onBackPressed ignores the press. Every path that finishes the activity on purpose
     * clears it first.
     */
    boolean isback = false;

    @Override
    public void onBackPressed() {
        if (isback) {
            return;
        }
        // The toast only warns; the activity still goes back when training has not started.
        if (!isStartTimeing) {
            ToastUtil.showToast(this, "需要拍照才能开始练习");
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a training check, the default back-key handling is skipped unless isback is set.
        if (keyCode == event.KEYCODE_BACK && training_check) {
            if (isback)
                return super.onKeyDown(keyCode, event);

            else
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        isFirst++;
        // Reopens the camera on returning to the screen, but only if the last open finished and
        // CameraInterface.flag is 0.
        if (isFirst > 2) {
            if (isFinish) {
                if (CameraInterface.flag == 0) {
                    openCameraInThread();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending poll from queryFaceRecognitionResult, so it cannot run on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // Wrapped in try because mCameraInterface is still null if permission was never granted.
        try {
            training_check = false;
            if (null != mCameraSurfaceView) {
                mCameraSurfaceView = null;
            }
            if (null != iv_photo_preview) {
                ViewUtil.recycleImageView(iv_photo_preview);
            }
            mCameraInterface.onDestroy();
            deleteImageFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EventAction<>(30));
        EventManager.unregister(this);
    }

    private void deleteImageFile() {
        // Nothing is deleted when the caller asked to keep the file or no photo was saved.
        if (mKeepFile || TextUtils.isEmpty(mLocalSavePicturePath)) {
            return;
        }
        File file = new File(mLocalSavePicturePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.btn_take:
                long currentTimeMillis = System.currentTimeMillis();
                // Debounces taps to one per second. Example: lastClickTime 5000 and a tap at 5600
                // gives 600, which is not over 1000, so it only shows a toast and lastClickTime
                // stays 5000. A tap at 6100 gives 1100 and is accepted.
                if (currentTimeMillis - lastClickTime > 1000) {
                    lastClickTime = currentTimeMillis;
                } else {
                    ToastUtil.showToast(this, "亲，别点击太快哦，摄像头正在捕捉图像");
                    break;
                }
                if (CameraInterface.isNoCamera) {
                    ToastUtil.showToast(this, "未打开摄像头");
                    UserGuideHelper.onNoCameraPermission(this);
                    return;
                }
                btn_take.setVisibility(View.GONE);
                try {
                    // The capture callback waits 500 ms before savePicture, then checks the file
                    // and its path. Any failure shows a toast, clears isback and closes the
                    // screen.
                    mCameraInterface.doTakePicture(mCameraSurfaceView, iv_photo_preview,
                            () -> {
                                new Handler().postDelayed(() -> {
                                    File file = mCameraInterface.savePicture();
                                    if (file == null || !file.exists()) {
                                        ToastUtil.showToast(this, "照片保存失败，请重新尝试！");
                                        isback = false;
                                        finish();
                                        return;
                                    }
                                    mLocalSavePicturePath = file.getAbsolutePath();
                                    if (mLocalSavePicturePath == null || "".equals(mLocalSavePicturePath)) {
                                        ToastUtil.showToast(this, "照片获取失败，请重新尝试！");
                                        isback = false;
                                        finish();
                                        return;
                                    }
                                    Log.i(TAG, "图片路径：" + mLocalSavePicturePath);
                                    btn_take.setClickable(false);
                                    if (TextUtils.isEmpty(mLocalSavePicturePath)) {
                                        ToastUtil.showToast(this, "照片路径异常,保存失败，请重新尝试！");
                                        isback = false;
                                        finish();
                                        return;
                                    }
                                    // The photo is uploaded and recognized only when verification
                                    // or matching is on. Otherwise it is accepted at once with an
                                    // empty URL.
                                    if (UserInfoPrefs.getInstance().getIsFaceVerify() || UserInfoPrefs.getInstance().getIsFaceMatch()) {
                                        onUploadPictureFile();
                                    } else {
                                        onFaceRecognitionSuccess();
                                    }
                                }, 500);
                            });
                    // Runs as soon as capture starts, before the delayed save, so the progress
                    // state shows while the photo is saved.
                    updateUiFaceRecognizing();
                } catch (Exception e) {
                    ToastUtil.showToast(this, "拍照失败，请重新尝试");
                    isback = false;
                    finish();
                }
                break;
            case R.id.btn_retake:
                resetCamera();
                break;
            case R.id.btn_manual_confirm:
                onUploadPictureSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Request code checked in onActivityResult for the clip screen's result.
     */
    final int REQUEST_CLIP_IMAGE = 30;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLIP_IMAGE) {
            // The clip result's output path replaces the saved path. If there is no data, the
            // earlier path is checked as it is.
            if (data != null) {
                ClipImageActivity.ClipOptions clipoptions = ClipImageActivity.ClipOptions.createFromBundle(data);
                mLocalSavePicturePath = clipoptions.getOutputPath();
            }
            if (TextUtils.isEmpty(mLocalSavePicturePath)) {
                ToastUtil.showToast(this, "照片保存失败，请重新尝试！");
                isback = false;
                finish();
                return;
            }
            iv_photo_preview.setImageBitmap(BitmapFactory.decodeFile(mLocalSavePicturePath));
            // Only the face-verify setting decides upload here; the face-match setting is not
            // checked on this path.
            if (UserInfoPrefs.getInstance().getIsFaceVerify()) {
                onUploadPictureFile();
            } else {
                onFaceRecognitionSuccess();
            }
        }
    }

    /**
     * Shows the capture UI again, clears the camera state and reopens the camera only if no open
     * is still running. If the views were never created, only the layout state is reset.
     */
    private void resetCamera() {
        updateUiWaitForTakePicture();
        if (null == mCameraSurfaceView) {
            return;
        }
        mCameraSurfaceView.setVisibility(View.VISIBLE);
        iv_photo_preview.setVisibility(View.GONE);
        btn_take.setClickable(true);
        btn_take.setImageResource(R.drawable.ic_circle_btn_white);
        CameraInterface.flag = 0;
        mCameraInterface.cleanMemory();
        if (isFinish) {
            openCameraInThread();
        }
    }

    /**
     * Opens the camera off the main thread after a one-second sleep. The preview starts from the
     * doOpenCamera callback on the surface view's holder. The UI switches back to capture mode on
     * the main thread afterwards.
     */
    private void openCameraInThread() {
        isFinish = false;
        tv_info.setText("正在打开摄像头，请稍候...");
        tv_label_take.setVisibility(View.INVISIBLE);
        btn_take.setVisibility(View.INVISIBLE);
        ThreadManager.getInstance().execute(() -> {
            try {
                Thread.sleep(1000);
                mCameraInterface.doOpenCamera(() -> {
                    try {
                        SurfaceHolder holder = mCameraSurfaceView.getSurfaceHolder();
                        mCameraInterface.doStartPreview(holder, previewRate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                isFinish = true;
                Log.i(TAG, "线程打开摄像头完毕" + Thread.activeCount());
                // View changes must run on the main thread, so the capture-ready UI is posted back
                // from the worker.
                runOnUiThread(() -> updateUiWaitForTakePicture());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * This and the next four methods each show one screen state: waiting to capture, recognizing,
     * failed, succeeded, and manual confirmation.
     */
    private void updateUiWaitForTakePicture() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        pb_handling.setVisibility(View.GONE);
        tv_info.setText("请根据指定区域拍摄完整正脸");
        tv_label_take.setVisibility(View.VISIBLE);
    }

    private void updateUiFaceRecognizing() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        btn_take.setVisibility(View.GONE);
        pb_handling.setVisibility(View.VISIBLE);
        tv_info.setText("正在验证照片，请稍候……");
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    private void updateUiFaceRecognitionFailed() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        tv_info.setText("人脸验证不通过！");
        pb_handling.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        btn_take.setImageResource(R.drawable.ic_fail_circle_red);
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    private void updateUiFaceRecognitionSuccess() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        tv_info.setText(UserInfoPrefs.getInstance().getIsFaceVerify() ? "人脸识别成功！" : "拍照成功！");
        pb_handling.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        btn_take.setImageResource(R.drawable.ic_success_circle_green);
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    /**
     * The confirm button appears only when the face verify type is 2. For other types, this screen
     * offers only a retake.
     */
    private void updateUiManualConfirm() {
        lay_take_picture.setVisibility(View.GONE);
        lay_manual_confirm.setVisibility(View.VISIBLE);
        btn_manual_confirm.setVisibility(UserInfoPrefs.getInstance().getFaceVerifyType() == 2 ? View.VISIBLE : View.GONE);
    }

    private void checkPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The request emits one boolean for all three permissions together, so denying any one of
        // them leads to the dialog that closes the screen.
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        mCameraInterface = CameraInterface.getInstance(this);
                        initViews();
                        openCameraInThread();
                    } else {
                        CommonDialog dialog = new CommonDialog(this);
                        dialog.builder().setTitle("温馨提示")
                                .setTitle("您已经拒绝授予应用拍照、读写权限，这会导致不能拍照，请退出重新进入授权")
                                .setPositiveBtn("确定", view -> {
                                    finish();
                                }).show();
                    }
                });
    }

    /**
     * On success, the upload result string is kept as the picture URL and recognition starts. On
     * failure, the flow falls back to manual confirmation.
     */
    private void onUploadPictureFile() {
        OSSUtil.uploadFileToOSS(this, mLocalSavePicturePath, new ApiExceptionSubscriber<String>() {
            @Override
            protected void onError(ApiException apiException) {
                uploadFileToOssFailed(apiException.message_);
            }

            @Override
            public void onNext(String uploadOSSModel) {
                mUploadedPicUrl = uploadOSSModel;
                faceRecognition();
            }
        });
    }

    private void uploadFileToOssFailed(final String msg) {
        ToastUtil.showToast(this, "人脸采集完成，请继续！");
        updateUiManualConfirm();
    }

    private void faceRecognition() {
        OnResult<FaceImageResult> onResult = new OnResult<FaceImageResult>() {
            @Override
            public void onError(@NotNull ApiException e) {

                // What happens on failure depends on the face verify type. Types 1 and 2 go to
                // manual confirmation with different toasts. Any other type treats the photo as
                // accepted.
                switch (UserInfoPrefs.getInstance().getFaceVerifyType()) {
                    case 1:
                        ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "人脸验证失败！");
                        updateUiManualConfirm();
                        break;
                    case 2:
                        ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "人脸采集完成，请继续！");
                        updateUiManualConfirm();
                        break;
                    default:
                        onFaceRecognitionSuccess();
                        break;
                }
            }

            @Override
            public void onSuccess(FaceImageResult t) {
                // Recognition is asynchronous: the reply carries only an event id, and the result
                // is fetched by polling from this start time.
                mStartFaceRecognitionTime = System.currentTimeMillis();
                queryFaceRecognitionResult(t.getEventId());
            }
        };
        New_ServerApi.faceRecognition(mUploadedPicUrl, onResult);

    }

    /**
     * Same routing as the error branch in faceRecognition, but with no toast, because callers show
     * their own message.
     */
    private void onfailCheck() {
        switch (UserInfoPrefs.getInstance().getFaceVerifyType()) {
            case 1:
                updateUiManualConfirm();
                break;
            case 2:
                updateUiManualConfirm();
                break;
            default:
                onFaceRecognitionSuccess();
                break;
        }
    }

    private void queryFaceRecognitionResult(final String eventId) {
        // Sets the default failure text on the manual-confirm screen first; the error-code branch
        // below may replace it.
        tv_face_result_info.setText("人脸验证不通过");
        New_ServerApi.queryFaceRecognitionResult(eventId, new OnResult<ArrayList<FaceScoreResult>>() {
            @Override
            public void onError(@NotNull ApiException e) {
                ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, UserInfoPrefs.getInstance().getIsFaceMatch() ?
                        "活体验证失败" : "人脸采集完成，请继续！");
                onfailCheck();
            }

            @Override
            public void onSuccess(ArrayList<FaceScoreResult> result) {
                if (result.isEmpty() || result.size() == 0) {
                    ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, !UserInfoPrefs.getInstance().getIsFaceMatch() ? "人脸采集完成，请继续！" : "活体验证失败");
                    onfailCheck();
                    return;
                }
                // Only the first score entry is checked.
                final FaceScoreResult faceImageResult = result.get(0);
                // A non-zero code or status 2 means failure. Code 80012200 selects the
                // liveness-failure text and 80011100 the no-face text; any other code gets the
                // generic message.
                if (faceImageResult.getCode() != 0 || faceImageResult.getStatus() == 2) {
                    ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, faceImageResult.getCode() == 80012200 ? "活体验证失败" : faceImageResult.getCode() == 80011100 ? "照片缺少人脸" : "人脸采集完成，请继续！");
                    tv_face_result_info.setText(faceImageResult.getCode() == 80012200 ? "活体验证失败" : faceImageResult.getCode() == 80011100 ? "照片缺少人脸" : "人脸验证不通过");
                    onfailCheck();
                    return;
                }

                if (faceImageResult.getStatus() == 1) {
                    // A finished result passes only with a score of 70 or more. Example: 69 fails,
                    // 70 is accepted.
                    if (faceImageResult.getScore() < 70) {
                        ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "人脸验证不通过！");
                        onfailCheck();
                    } else {
                        onFaceRecognitionSuccess();
                    }
                } else if (faceImageResult.getStatus() == 0) {
                    // keep polling for up to 10 seconds, then fall back to manual confirmation
                    if (System.currentTimeMillis() - mStartFaceRecognitionTime < 10 * 1000) {
                        handler.postDelayed(() -> queryFaceRecognitionResult(eventId), 3000);
                    } else {
                        ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "人脸采集完成，请继续！");
                        updateUiManualConfirm();
                    }
                }
            }
        });
    }

    /**
     * Shows the success state for one second before continuing, so the user sees the result.
     */
    private void onFaceRecognitionSuccess() {
        updateUiFaceRecognitionSuccess();
        new Handler().postDelayed(this::onUploadPictureSuccess, 1000);
    }

    /**
     * Reached from automatic success or the manual confirm button. It hands the photo on according
     * to the mode set at launch.
     */
    private void onUploadPictureSuccess() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_PICTURE_URL, mUploadedPicUrl);
        if (mKeepFile) {
            intent.putExtra(INTENT_EXTRA_PICTURE_LOCAL_PATH, mLocalSavePicturePath);
        }
        Log.e(TAG, "mUploadedPicUrl=" + mUploadedPicUrl + " \r\n mLocalSavePicturePath= " + mLocalSavePicturePath);
        // A training check adds the local photo and the current time to the list stored for this
        // jobTrain_id, creating the list if none exists, and closes.
        if (training_check) {
            ToastUtil.showToast(this, "过程验证完成");
            List<ProcessPhotoAndTime> studyList = AppPrefs.getInstance().getClassHourStudy(jobTrain_id);
            if (studyList == null)
                studyList = new ArrayList<>();
            ProcessPhotoAndTime processPhotoAndTime = new ProcessPhotoAndTime();
            processPhotoAndTime.setPhoto(mLocalSavePicturePath);
            processPhotoAndTime.setPhotoTime(System.currentTimeMillis());
            studyList.add(processPhotoAndTime);
            AppPrefs.getInstance().setClassHourStudy(jobTrain_id, studyList);
            finish();
            return;
        }
        // Starting study reports step 4 with the last selected subject, marks training as started
        // and opens the video list with the URL and local path.
        if (!mIsEndingStudy) {
            uploadState(4, UserInfoPrefs.getInstance().getLastSelectedSubject());
            isStartTimeing = true;
            JobTrainVideoListActivity.Companion.start(this, mUploadedPicUrl, mLocalSavePicturePath);
            isback = false;
            finish();
        } else {
            // Ending study reports step 5 only if a last training record exists, then uploads the
            // finished record.
            JobTrainDB jobTrainDB = DaoManager.getInstance().lastJobTrainDB();
            if (jobTrainDB != null)
                uploadState(5, (int) jobTrainDB.subject);
            exitUpload();
        }

    }

    /**
     * Set when study starts from this screen; onBackPressed uses it to warn that a photo is needed
     * first.
     */
    boolean isStartTimeing = false;

    /**
     * Created with the activity on the main thread and used for the result polling, so onDestroy
     * can cancel all pending polls at once.
     */
    final Handler handler = new Handler();

    //上传状态
    private void uploadState(final int step, int subject) {
        New_ServerApi.uploadTrainState(step, subject);
    }

    private void exitUpload() {
        // With no stored record for this id, there is nothing to upload and the screen just
        // closes.
        JobTrainDB jobTrainData = DaoManager.getInstance().getJobTrainData(jobTrain_id);
        if (null == jobTrainData) {
            isback = false;
            finish();
            return;
        }
        // An existing end time is kept, so only the first exit sets one.
        if (jobTrainData.end_time == 0) {
            jobTrainData.end_time = System.currentTimeMillis();
        }
        jobTrainData.end_localPath = mLocalSavePicturePath;
        // Saved before the upload, so if the upload fails the record keeps its end time and photo,
        // ready for a later upload, as the failure toast says.
        DaoManager.getInstance().saveJobTrainData(jobTrainData);
        showProgressDialog("正在上传记录...");
        JobTrainHelper.Companion.uploadRecord(jobTrainData, new ApiExceptionSubscriber<ResponseEmptyValue>() {

            @Override
            protected void onError(ApiException apiException) {
                dismissProgressDialog();
                ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "学时上传失败(" + apiException.message_ + "),等待补传");
                isback = false;
                finish();
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                dismissProgressDialog();
                ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "学时上传成功!");
                isback = false;
                // Re-reads the record by its _id and deletes the local copy only after a
                // successful upload.
                JobTrainDB data = DaoManager.getInstance().getJobTrainData(jobTrainData._id);
                if (data != null)
                    DaoManager.getInstance().deleteJobTrainData(data);

                finish();
            }
        });
    }

}
