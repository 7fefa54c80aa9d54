/*
 * Stand-in for Polyv's ijk media-controller interface, which sits in a Polyv artifact that is not
 * served: the served player's com.easefun.polyvsdk.video.IMediaController extends it and
 * re-declares every member it needs.
 */
package com.easefun.polyvsdk.ijk.widget.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);
}
