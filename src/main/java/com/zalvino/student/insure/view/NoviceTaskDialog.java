/*
 * Shows a dialog at 92% of the screen width that cannot be cancelled by the back key or an outside
 * touch. Its free-use button reports to the caller and closes it, the chapter link opens the
 * chapter list, and the cancel icon only closes it. Each time it is shown, a first-start flag is
 * written to the preferences.
 */
package com.zalvino.student.insure.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.home.view.ChapterListActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

public class NoviceTaskDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private DialogClickListener dialogClickListener;

    public NoviceTaskDialog(@NonNull Context context, DialogClickListener dialogClickListener) {
        super(context);
        mContext = context;
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_novice_task);

        // The context is cast to Activity to read the display metrics, so it must be an Activity.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On a 1080-pixel-wide screen, 1080 × 0.92 = 993.6, which truncates to 993.
        lp.width = (int) ((double) dm.widthPixels * 0.92D);
        getWindow().setAttributes(lp);
        // Only the buttons can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
    }

    private void initView() {
        findViewById(R.id.bt_free_use).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_chapter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_free_use:
                if (dialogClickListener != null) {
                    dialogClickListener.onFreeUser();
                }
                dismiss();
                break;
            case R.id.tv_chapter:
                // Opens the chapter list but leaves the dialog showing.
                ChapterListActivity.intentTo(mContext);
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Written after super.show(), on every show rather than only the first.
        UserInfoPrefs.getInstance().saveIsFirstStartUp();
    }
    public interface DialogClickListener {
        void onFreeUser();
    }
}
