// Stand-in for PhotoView (com.github.chrisbanes.photoview): an ImageView with tap callbacks, no zoom.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Told of a tap on the view outside the photo.
 */
public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView view);
}
