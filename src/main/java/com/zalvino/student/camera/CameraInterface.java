package com.zalvino.student.camera;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.zalvino.student.camera.view.CameraSurfaceView;

import java.io.File;

/**
 * STAND-IN for the camera device used by the face-photo screens (FaceRecognitionActivity,
 * JobTrainFaceRecognitionActivity, TakePictureActivity). There is no camera here: opening it
 * always reports "no camera" ({@link #isNoCamera} becomes true and the opened-callback is not
 * called), no preview is shown and no picture is ever taken ({@link #doTakePicture} does nothing
 * and {@link #savePicture} returns null). The screens then show their own "未打开摄像头" path.
 * {@link #flag} is 1 once a picture was taken (preview stopped) and 0 while the screen may
 * (re)open the camera; the stand-in never leaves 0.
 */
public class CameraInterface {

    private static final String TAG = "CameraInterface";

    /** 0: no picture held, the camera may be (re)opened; 1: a picture was taken. */
    public static int flag = 0;
    /** True when the camera could not be opened. */
    public static boolean isNoCamera = false;

    private static CameraInterface sInstance;

    private final Context mContext;

    /** Called once the camera is open, to start the preview. */
    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    /** Called once a picture was taken and can be saved with {@link #savePicture()}. */
    public interface TakePictureCallback {
        void onPictureTaken();
    }

    private CameraInterface(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CameraInterface getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CameraInterface(context);
        }
        return sInstance;
    }

    /** Tries to open the camera; here there is none, so it reports no camera and returns. */
    public void doOpenCamera(CamOpenOverCallback callback) {
        isNoCamera = true;
        Log.i(TAG, "no camera device: the camera stand-in does not open");
    }

    /** Would start the preview on the holder; there is no camera, so nothing is shown. */
    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        Log.i(TAG, "no camera device: no preview (rate " + previewRate + ")");
    }

    /** Would take a picture into the preview image; there is no camera, so no picture is taken. */
    public void doTakePicture(CameraSurfaceView surfaceView, ImageView photoPreview, TakePictureCallback callback) {
        Log.i(TAG, "no camera device: no picture taken");
    }

    /** The file of the last picture taken, or null: the stand-in never has one. */
    public File savePicture() {
        return null;
    }

    /** Drops the last picture so that a new one can be taken. */
    public void cleanMemory() {
        flag = 0;
    }

    /** Releases the camera when the screen goes away. */
    public void onDestroy() {
        flag = 0;
    }
}
