/*
 * Loads one frame from the video at url on a new thread and shows it in an ImageView. The Handler
 * is built in the constructor, so it delivers to the Looper of the constructing thread, and the
 * callback sets the bitmap there. The view is held weakly so a discarded view is not kept alive,
 * and the frame is dropped if the view has gone.
 */
package com.zalvino.student.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FrameShootHelper {
    private static final int MSG_FRAME_SHOOT = 1;
    private WeakReference<ImageView> weakReference;
    private String url;
    private Handler handler;

    public FrameShootHelper(ImageView imageView, String url) {
        weakReference = new WeakReference<>(imageView);
        this.url = url;
        handler = new Handler(callback);
    }

    private final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FRAME_SHOOT:
                    if (msg.obj instanceof Bitmap) {
                        ImageView imageView = weakReference.get();
                        if (imageView != null) {
                            imageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    };

    public void doFrameShoot() {
        new Thread(new FrameShootRunnable()).start();
    }

    private class FrameShootRunnable implements Runnable {


        @Override
        public void run() {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(url, new HashMap<>());

                // 获取视频中的一帧
                Bitmap bitmap = media.getFrameAtTime();
                if (bitmap != null) {
                    // 截取成功后交给主线程显示
                    handler.sendMessage(handler.obtainMessage(MSG_FRAME_SHOOT,bitmap));
                }
            } catch (Exception e) {
                // Any failure, such as an unreadable source, is only logged, and the view keeps
                // its current image.
                e.printStackTrace();
            } finally {
                try {
                    // Released in finally so the retriever is freed on both the success and
                    // failure paths; an exception from release is ignored.
                    media.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
