/*
 * Shows a full-screen dialog that cannot be cancelled by touching outside it or by the dialog's
 * own cancel handling. Each exit path dismisses it and finishes the host activity passed in at
 * construction. The privilege button first opens StudyPrivilegeActivity; the back icon and the
 * back key only close.
 */
package com.zalvino.student.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvino.student.R;

public class NoPrivilegeDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity finished on every exit path, so it must be non-null whenever the dialog can be
     * clicked or receive a back key.
     */
    private Activity activity;

    public NoPrivilegeDialog(@NonNull Context context, Activity activity) {
        // Default theme for this dialog when no theme id is supplied.
        super(context, R.style.no_privilege_dialog);
        this.activity = activity;
    }

    public NoPrivilegeDialog(@NonNull Context context, int themeResId, Activity activity) {
        super(context, themeResId);
        this.activity = activity;
    }

    public NoPrivilegeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener, Activity activity) {
        super(context, cancelable, cancelListener);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_privilege);
        // Set after setContentView so the window fills the screen in both dimensions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        // With cancelling disabled, the back key is handled only by onKeyDown below.
        setCancelable(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.bt_to_privilege).setOnClickListener(this);
        // The back icon's id comes from the polyvsdk library's resource class, not this module's
        // R.
        findViewById(com.zalvino.lib.polyvsdk.R.id.iv_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_to_privilege:
                // Navigation starts before the host activity finishes.
                StudyPrivilegeActivity.moveToActivity(activity);
                dismiss();
                activity.finish();
                break;
            case com.zalvino.lib.polyvsdk.R.id.iv_back:
                dismiss();
                activity.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                activity.finish();
                break;
        }
        // Even after finishing the activity, the key event still goes to the superclass and its
        // result is returned.
        return super.onKeyDown(keyCode, event);
    }


}
