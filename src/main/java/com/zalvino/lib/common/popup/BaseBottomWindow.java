package com.zalvino.lib.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog window that sits at the bottom of the screen over the full width, dimming what is
 * behind it; a tap outside closes it. Its height is {@link #getWindowHeight()} (wrap content
 * unless a subclass says otherwise), applied each time it is shown.
 */
public class BaseBottomWindow extends Dialog {

    public BaseBottomWindow(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** Height of the window in pixels, or a LayoutParams constant (default WRAP_CONTENT). */
    protected int getWindowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = getWindowHeight();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Full screen width with the given space (pixels) kept free at the left and right.
     */
    public void configWidthMatchParent(int horizontalPadding) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        decor.setPadding(horizontalPadding, decor.getPaddingTop(), horizontalPadding, decor.getPaddingBottom());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Full screen width, with the given space (pixels) kept free above the content.
     */
    public void configWidthMatchParentPaddingTop(int paddingTop) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        decor.setPadding(decor.getPaddingLeft(), paddingTop, decor.getPaddingRight(), decor.getPaddingBottom());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
