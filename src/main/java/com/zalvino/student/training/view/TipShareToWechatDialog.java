/*
 * A dialog that invites the user to share the app to WeChat. Close dismisses it. Share decodes the
 * app logo into a bitmap and hands it, with a link and two titles, to WechatShareManager. If the
 * running package name differs from the fixed one, it warns that WeChat sharing will not work,
 * then dismisses.
 */
package com.zalvino.student.training.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

public class TipShareToWechatDialog extends BaseDialog implements View.OnClickListener {

    public TipShareToWechatDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_share_to_wechat);
        // Touching outside does nothing; only the two buttons close the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_share:
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.logo);
                WechatShareManager.getInstance().shareUrlTo(getContext(), "http://www.sample-app.example/", "示例驾考", "示例驾考官网", bitmap, -1);
                // Checked after the share call: the warning says the installed package name
                // differs from the one registered on WeChat's open platform.
                if(!"com.zalvino.student".equals(getContext().getPackageName())){
                    WarnDialog.showSimpleMessage(getContext(),
                            "当前安装的这个应用不能使用微信分享，和开放平台上设置的包名不一致");
                }
                // Dismisses whether or not the warning was shown.
                dismiss();
                break;
            }
        }
    }
}
