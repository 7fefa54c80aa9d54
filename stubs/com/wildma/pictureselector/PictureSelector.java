// Stand-in for PictureSelector (com.wildma.pictureselector): picks an image and hands back its file path.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user pick an image: opens {@link PictureSelectActivity} for a result under the given
 * request code; the result intent carries the picked image's file path under {@link #PICTURE_PATH}.
 * This stand-in does not crop.
 */
public class PictureSelector {

    /** The extra of the result intent that holds the picked image's file path. */
    public static final String PICTURE_PATH = "image_Path";

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        activity.startActivityForResult(new Intent(activity, PictureSelectActivity.class), requestCode);
    }
}
