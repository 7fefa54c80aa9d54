/*
 * Shows one image in a popup through a PhotoView filling its layout, loaded by GlideHelper with a
 * default image as placeholder. The public constructor builds the views through the protected one
 * and then loads the URL. A tap on the photo, beside it, or on the surrounding layout dismisses
 * the popup.
 */
package com.zalvino.student.topic.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.zalvino.lib.common.view.BasePopupWindow;
import com.zalvino.student.R;
import com.zalvino.student.utils.GlideHelper;

public class PhotoViewPopupWindow extends BasePopupWindow {

    private PhotoView mPhotoView;
    private Context mContext;

    public PhotoViewPopupWindow(Activity context, String imageUrl) {
        this(context);
        // Set before setImageUrl, which passes it to the image loader.
        this.mContext = context;
        setImageUrl(imageUrl);
    }

    protected PhotoViewPopupWindow(Activity context) {
        super(context);

        setDesAlpha(0.3f);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER);
        // Tapping the blank area around the photo closes the popup.
        contentView.setOnClickListener(v -> dismiss());

        mPhotoView = new PhotoView(context);
        mPhotoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(mPhotoView);

        setContentView(contentView);
        setAnimationStyle(R.style.PopupAnim_alpha);

        // Taps landing on the photo view go to these listeners, so both dismiss as well.
        mPhotoView.setOnPhotoTapListener((view, x, y) -> dismiss());
        mPhotoView.setOnOutsidePhotoTapListener(imageView -> dismiss());
    }

    public void setImageUrl(String imageUrl) {
        GlideHelper.loadIntoView(mContext,imageUrl,
                mPhotoView, R.drawable.img_default_image);
    }
}
