/*
 * Stand-in for a Polyv player listener (net.polyv.android:polyvPlayer; see PolyvVideoView): the clip played to its end.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnCompletionListener2 {
    void onCompletion();
}
