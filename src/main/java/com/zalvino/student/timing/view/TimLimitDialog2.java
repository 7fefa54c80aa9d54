/*
 * Works the same way as TimLimitDialog but inflates the dialog_time_limit2 layout and keeps its
 * own static instance. start() dismisses any earlier instance of this class, shows a new one, and
 * clears the App's cumulative timing warning flag when the window appears. Button clicks go only
 * to optional listeners. The create callback runs once views are bound, either from onCreate or
 * right away from setCallback when binding has already happened.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseDialog;

public class TimLimitDialog2 extends BaseDialog {

    @BindView(R.id.dialog_hint)
    TextView dialog_hint;
    @BindView(R.id.btn_close)
    Button btn_close;
    @BindView(R.id.btn_comfirm)
    Button btn_comfirm;
    /**
     * Single instance of this class, used by start() and dispose(). TimLimitDialog keeps a
     * separate one, so the two can be on screen together.
     */
    private static TimLimitDialog2 dialog;
    private Context cxt;
    private OnConfirmListener onConfirmListener;
    private OnCloseListener onCloseListener;
    private DialogCreateCallback callback;

    public TimLimitDialog2(@NonNull Context context) {
        this(context,0);
    }

    public TimLimitDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.cxt = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout differs from TimLimitDialog, but it has to carry the same three ids or
        // binding fails.
        setContentView(LayoutInflater.from(cxt).inflate(R.layout.dialog_time_limit2,null));
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        // Runs after binding so the callback can fill dialog_hint. A callback set later is run by
        // setCallback instead.
        if(callback != null){
            callback.onCreate();
        }
        // Neither click handler dismisses the dialog; closing is left to the listener or to
        // dispose().
        btn_comfirm.setOnClickListener(view -> {
            if(onConfirmListener != null){
                onConfirmListener.onComfirm(view);
            }
        });
        btn_close.setOnClickListener(view -> {
            if(onCloseListener != null){
                onCloseListener.onClose(view);
            }
        });
    }
    public TimLimitDialog2 setOnConfirmListener(OnConfirmListener p){
        onConfirmListener = p;
        return this;
    }
    public TimLimitDialog2 setOnCloseListener(OnCloseListener p){
        onCloseListener = p;
        return this;
    }
    public TimLimitDialog2 setCallback(DialogCreateCallback call){
        callback = call;
        // onCreate may already have run (e.g. inside start()); views are bound then, so run it now.
        if(call != null && dialog_hint != null){
            call.onCreate();
        }
        return this;
    }
    public static TimLimitDialog2 start(Context c){
        dispose();
        dialog = new TimLimitDialog2(c);
        // Runs on each show and clears the App's cumulative timing warning flag.
        dialog.setOnShowListener(dialogInterface -> App.getInstance().setShowCumulativeTimingWarning(false));
        dialog.show();
        return dialog;
    }
    public static void dispose(){
        // Skips dismiss() for a dialog that is not showing. Clearing the field anyway makes
        // repeated calls do nothing.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = null;
    }
    public interface OnConfirmListener{
        void onComfirm(View v);
    }
    public interface OnCloseListener{
        void onClose(View v);
    }
    public interface DialogCreateCallback{
        void onCreate();
    }
}
