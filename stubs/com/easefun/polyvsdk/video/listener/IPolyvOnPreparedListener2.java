/*
 * Stand-in for a Polyv player listener (net.polyv.android:polyvPlayer; see PolyvVideoView): the clip is ready and starts playing.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
