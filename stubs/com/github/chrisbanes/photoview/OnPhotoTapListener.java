// Stand-in for PhotoView (com.github.chrisbanes.photoview): an ImageView with tap callbacks, no zoom.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Told of a tap on the photo, with the tap's position relative to the photo (0..1).
 */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
