package com.zalvino.student.common.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's own dialogs: a title-less {@link Dialog} on a transparent window background, so
 * the subclass layout (set in its onCreate) draws its own card. It is the click listener of its
 * views; subclasses handle their ids in {@link #onClick(View)} after calling super.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Base click handling: nothing is shared yet, each subclass handles its own views.
     */
    @Override
    public void onClick(View v) {
    }
}
