/*
 * Stand-in for a Polyv player listener (net.polyv.android:polyvPlayer; see PolyvVideoView): an ijkplayer info event (IMediaPlayer.MEDIA_INFO_*).
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnInfoListener2 {
    boolean onInfo(int what, int extra);
}
