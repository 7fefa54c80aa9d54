package com.zalvino.student.common.widget;

import android.content.Context;

import com.xw.ext.weixin.ui.SelectSceneDialog;

/**
 * The app's WeChat share sheet: the bottom dialog of {@link SelectSceneDialog} listing the share
 * scenes (friends / moments); picking one closes it and reports the scene.
 */
public class CustomWXShareDialog extends SelectSceneDialog {

    public CustomWXShareDialog(Context context) {
        super(context);
    }
}
