/*
 * A loading dialog whose image plays a frame animation as soon as it is built, with an optional
 * message below it. show and dismiss do nothing while the host activity is finishing or, on API 17
 * and up, destroyed. The constructor's context must be an Activity, since both methods cast it.
 */
package com.zalvino.student.misc.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.StringRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;

public class LoadingDialog extends Dialog {
    private TextView tv_text;
    private ImageView iv_loading;

    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.common__DialogLoading);
        this.context = context;
        setContentView(R.layout.dialog_loading);
        this.tv_text = (TextView) findViewById(R.id.tv_text);
        this.iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // The image in dialog_loading must hold an AnimationDrawable, or this cast throws.
        AnimationDrawable animation = (AnimationDrawable) this.iv_loading.getDrawable();
        animation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void dismiss() {
        Activity activity = (Activity) context;
        // Activity.isDestroyed exists only from API 17, so older versions check only isFinishing.
        if (17 <= Build.VERSION.SDK_INT) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.dismiss();
            }
        } else {
            if (!activity.isFinishing()) {
                super.dismiss();
            }
        }
    }

    @Override
    public void show() {
        Activity activity = (Activity) context;
        if (17 <= Build.VERSION.SDK_INT) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.show();
            }
        } else {
            if (!activity.isFinishing()) {
                super.show();
            }
        }
    }

    public void setLoadingText(String text) {
        TextViewUtils.setTextOrGone(tv_text, text);
    }

    public void setLoadingText(@StringRes int textId) {
        // The string resource is applied only if the layout supplied tv_text.
        if (tv_text != null) tv_text.setText(textId);
    }
}
