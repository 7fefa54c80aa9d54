/*
 * Confirmation dialog for spending experience points on a clue. On creation it reads the cost and
 * validity period from the stored training setting, fills the tip text and wires five buttons.
 * Confirming hands the cost and raw duration to the registered OnClickOKListener. The other
 * buttons close the dialog, open a help dialog or open the study privilege page, and every handled
 * button dismisses it.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

/**
 * @类说明:  购买线索的dialog
 */
public class BuyClueDialog extends BaseDialog implements View.OnClickListener {
    private OnClickOKListener mOnClickOKListener;
    private Context mContext;
    private TextView tevTip;
    /**
     * Experience cost that is shown and passed on confirm; a stored cost of 0 becomes 10.
     */
    private int empiricalValue;
    /**
     * Validity from the setting in milliseconds, passed on confirm without conversion; 0 means
     * unset.
     */
    private long duration;


    public BuyClueDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_clue);
        // A tap outside does not close the dialog, so the buttons are the expected way out.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
    }

    private void initView() {
        tevTip = (TextView) findViewById(R.id.tev_tip);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_how_to_get_exp).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
    }

    private void initData() {
        // With no stored setting both values stay 0, so the tip reads 0 experience and 2 days.
        // Example: cost_exp 0 and valid_time 259200000 show 10 and 3.
        TrainingSetting setting = AppPrefs.getInstance().getTrainingSetting();
        if (setting != null) {
            empiricalValue = setting.cost_exp;
            duration = setting.valid_time;
            if (empiricalValue == 0) {
                empiricalValue = 10;
            }
        }
        // 有效时长以毫秒计，显示为天数，未设置时显示2天
        tevTip.setText(mContext.getString(R.string.empirical_tip,
                String.valueOf(empiricalValue),
                String.valueOf(duration == 0 ? 2L : duration / 86400000L)));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                if (mOnClickOKListener != null) {
                    // The listener gets the millisecond duration, not the day count shown in the
                    // tip.
                    mOnClickOKListener.onClickOK(empiricalValue, duration);
                }
                dismiss();
                break;
            case R.id.btn_how_to_get_exp:
                // The help dialog is built on getContext() and shown before this one closes.
                new HowToGetExpDialog(getContext()).show();
                dismiss();
                break;
            case R.id.btn_buy:
                StudyPrivilegeActivity.moveToActivity(mContext);
                dismiss();
                break;
            default:
                break;
        }
    }


    public interface OnClickOKListener {
        void onClickOK(int empyValue, long duration);
    }

    public void setOnClickOKListener(OnClickOKListener listener) {
        this.mOnClickOKListener = listener;
    }

}
