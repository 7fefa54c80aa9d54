// Stand-in for the GDT (Tencent Youlianghui) ad SDK: serves no ad.
package com.qq.e.comm.pi;

/**
 * Data bound to an ad view.
 */
public interface AdData {

    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    /** Video player of a video ad. */
    interface VideoPlayer {

        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
