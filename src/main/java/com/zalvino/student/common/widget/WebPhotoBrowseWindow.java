/*
 * Photo viewer pop-up that loads web image addresses through GlideHelper with a default
 * placeholder image and hands every other source to the parent's loading.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.widget.ImageView;

import com.zalvino.lib.common.popup.MediaBrowsePopupWindow;
import com.zalvino.student.R;
import com.zalvino.student.utils.GlideHelper;

public class WebPhotoBrowseWindow extends MediaBrowsePopupWindow {
    public WebPhotoBrowseWindow(Context context) {
        super(context);
    }

    @Override
    protected void loadIntoImageView(Object imageUrl, ImageView view) {
        if (imageUrl instanceof String) {
            //链接地址
            String url = (String) imageUrl;
            // The prefix check also matches https; any other string is treated as a local path.
            if (url.startsWith("http")) {
                GlideHelper.loadIntoView(getContext(), url, view, R.drawable.img_default_image);
            } else {
                //本地文件
                super.loadIntoImageView(imageUrl, view);
            }
        } else {
            super.loadIntoImageView(imageUrl, view);
        }
    }
}
