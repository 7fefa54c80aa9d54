package com.zalvino.student.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.zalvino.student.camera.view.CameraSurfaceView;
import com.zalvino.student.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * The camera of the face-photo screens (FaceRecognitionActivity, JobTrainFaceRecognitionActivity,
 * TakePictureActivity), on android.hardware.Camera: opens the front camera (else the first one),
 * previews on the screen's surface, takes a JPEG picture into the preview image and saves it as a
 * file. {@link #flag} is 1 once a picture was taken (preview stopped) and 0 while the screen may
 * (re)open the camera; {@link #isNoCamera} is true when the camera could not be opened.
 */
public class CameraInterface {

    private static final String TAG = "CameraInterface";

    /** 0: no picture held, the camera may be (re)opened; 1: a picture was taken. */
    public static int flag = 0;
    /** True when the camera could not be opened. */
    public static boolean isNoCamera = false;

    private static CameraInterface sInstance;

    private Camera mCamera;
    private boolean mPreviewing;
    private Bitmap mPicture;

    /** Called once the camera is open, to start the preview. */
    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    /** Called once a picture was taken and can be saved with {@link #savePicture()}. */
    public interface TakePictureCallback {
        void onPictureTaken();
    }

    public static synchronized CameraInterface getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CameraInterface();
        }
        return sInstance;
    }

    /** Opens the front camera (the first camera when there is none); tells the callback once it is open. */
    public void doOpenCamera(CamOpenOverCallback callback) {
        try {
            if (mCamera == null) {
                int id = 0;
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) id = i;
                }
                mCamera = Camera.open(id);
            }
            isNoCamera = false;
        } catch (RuntimeException e) {
            Log.e(TAG, "camera not opened", e);
            isNoCamera = true;
            return;
        }
        callback.cameraHasOpened();
    }

    /** Starts the preview on the holder, upright in portrait. */
    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        if (mCamera == null) return;
        try {
            if (mPreviewing) mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            mPreviewing = true;
        } catch (IOException e) {
            Log.e(TAG, "no preview", e);
        }
    }

    /** Takes a picture: it replaces the preview in photoPreview, and the callback may then save it. */
    public void doTakePicture(CameraSurfaceView surfaceView, ImageView photoPreview, TakePictureCallback callback) {
        if (mCamera == null || !mPreviewing) return;
        mCamera.takePicture(null, null, (data, camera) -> {
            camera.stopPreview();
            mPreviewing = false;
            mPicture = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            flag = 1;
            if (mPicture != null) {
                photoPreview.setImageBitmap(mPicture);
                photoPreview.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.GONE);
            }
            callback.onPictureTaken();
        });
    }

    /** Saves the last picture taken as a JPEG file in the app's pictures folder; null when there is none. */
    public File savePicture() {
        return mPicture == null ? null : ImageUtil.savePhotoToSDCard(mPicture);
    }

    /** Drops the last picture so that a new one can be taken. */
    public void cleanMemory() {
        mPicture = null;
        flag = 0;
    }

    /** Releases the camera when the screen goes away. */
    public void onDestroy() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mPreviewing = false;
        mPicture = null;
        flag = 0;
    }
}
