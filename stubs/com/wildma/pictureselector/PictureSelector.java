// Stand-in for PictureSelector (com.wildma.pictureselector): opens the system image chooser.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user pick an image. This stand-in opens the system chooser for images
 * (ACTION_GET_CONTENT) for a result under the given request code; it does not crop.
 */
public class PictureSelector {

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
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }
}
