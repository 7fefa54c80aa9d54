/*
 * An adapter over image URL strings that builds each row as a plain ImageView and binds it through
 * GlideHelper, using a configurable default drawable. onCreateBasicItemViewHolder creates the
 * view, and SingleImageHolder.setData fills it, reading mDefaultImageRes each time a row is bound.
 */
package com.zalvino.student.misc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvino.lib.common.adapter.BaseHeaderAdapter;
import com.zalvino.student.R;
import com.zalvino.student.utils.GlideHelper;

public class ImageListAdapter extends BaseHeaderAdapter<String, ImageListAdapter.SingleImageHolder> {

    private int mDefaultImageRes = R.drawable.img_default_image;

    @Override
    public SingleImageHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Width fills the parent and height wraps; with adjustViewBounds the height follows the
        // image's aspect ratio, capped by the maximums of 2048 by 10240.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(2048);
        imageView.setMaxHeight(10240);
        imageView.setLayoutParams(layoutParams);
        return new SingleImageHolder(imageView);
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their image until they
     * are rebound.
     */
    public void setDefaultImageRes(int defaultImageRes) {
        mDefaultImageRes = defaultImageRes;
    }

    class SingleImageHolder extends BaseHeaderAdapter.BaseViewHolder<String> {

        private ImageView ivPhoto;

        public SingleImageHolder(View itemView) {
            super(itemView);
            // For any other view ivPhoto stays null, and setData then does nothing.
            if (itemView instanceof ImageView) {
                ivPhoto = (ImageView) itemView;
            }
        }

        @Override
        protected void setData(String url) {
            // A null url loads nothing and shows the default image instead.
            if (ivPhoto != null && url != null) {
                GlideHelper.loadIntoView(itemView.getContext(), url, ivPhoto, mDefaultImageRes);
            } else if (ivPhoto != null) {
                ivPhoto.setImageResource(mDefaultImageRes);
            }
        }
    }
}
