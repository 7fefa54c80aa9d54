/*
 * Base activity that asks the server to start simulator training for an order and device IMEI,
 * then reports the result in a warning dialog kept in one field. Each result first dismisses any
 * dialog still showing from that field before it shows a new one. Failures are counted per
 * activity instance, and from the third one on the dialog can't be cancelled and leads home.
 * Subclasses supply the order and IMEI and call onClickBegin or onClickGiveUp from their buttons.
 */
package com.zalvino.student.simulator.product.view;

import android.app.Dialog;
import android.content.DialogInterface;

import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseActivity;

/**
 * 开启模拟器界面
 */
class OpenSimulatorActivity extends BaseActivity {

    private Dialog dialog;

    /**
     * ProgressSubscriber routes an error to onError with its message and a success to onNext,
     * whose string is ignored.
     */
    protected void onClickBegin(String orderId, String imei) {
        JP3Api.startSimulatorTrain(orderId, imei, new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException e) {
                onStartFailed(e.message_);
            }

            @Override
            public void onNext(String s) {
                onStartSuccess();
            }
        });
    }

    /**
     * Clearing the old dialog first keeps the field pointing at the visible one; confirming
     * dismisses it and leaves through exitToHome.
     */
    private void onStartSuccess() {
        this.dismissWarnDialog();
        dialog = WarnDialog.normal(this, "模拟器开启成功", "请上机练习", null, "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitToHome();
            }
        });
        dialog.show();
    }

    private void dismissWarnDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Counts start failures for this activity instance and is never reset in this class.
     */
    private int failedTime = 0;

    private final int MAX_FAILED_TIME = 3;

    /**
     * Example: the first and second failures (counts 1 and 2) show a retry dialog that only
     * closes, and the third (count 3) takes the else branch.
     */
    private void onStartFailed(String reason) {
        dismissWarnDialog();
        failedTime++;
        if (failedTime < MAX_FAILED_TIME) {
            dialog = WarnDialog.normal(this, "提示", "模拟器开启失败，请尝试重新开启。（" + reason + "）", null, "确定", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog = WarnDialog.normal(this, "提示", "模拟器开启失败已超过三次，请更换模拟器并扫码重试！（" + reason + "）", null, "确定", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitToHome();
                }
            });
            // Made non-cancelable so the back key or an outside tap can't close it without going
            // through the home exit.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Leaves through exitToHome and then opens the order list.
     */
    protected void onClickGiveUp() {
        this.exitToHome();
        OrderListActivity.intentTo(this);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then exitToHome runs as well.
        super.onBackPressed();
        this.exitToHome();
    }
}
