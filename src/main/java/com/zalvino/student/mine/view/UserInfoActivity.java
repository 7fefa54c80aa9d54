/*
 * Shows the signed-in user's profile from UserInfoPrefs and lets the user refresh the avatar and
 * nick name through a third-party auth request. The refresh button sends the request, and the
 * answer comes back as a WXLoginEvent on the main thread. The code is then saved and uploaded, and
 * the server's answer updates the avatar and name before a second call syncs the user info behind
 * a progress dialog. Event registration is tied to onCreate and onDestroy, so answers can arrive
 * only while the activity exists.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.new_ui.bean.StudentDocument;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_avatar;
    private TextView tv_nick_name;
    private TextView tv_mobile;
    private TextView tv_train_type;
    private TextView tv_real_name;
    private TextView tv_school_name;
    private View lay_timing_related;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        EventManager.register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_refresh_user_info).setOnClickListener(this);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_train_type = (TextView) findViewById(R.id.tv_train_type);
        tv_real_name = (TextView) findViewById(R.id.tv_real_name);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        lay_timing_related = findViewById(R.id.lay_timing_related);

        // The timing section is shown or hidden once, at creation, from the stored theory
        // activation flag; it does not change while the screen is open.
        boolean isTheoryActivated = UserInfoPrefs.getInstance().getTheoryActivation();
        if (isTheoryActivated) {
            lay_timing_related.setVisibility(View.VISIBLE);
        } else {
            lay_timing_related.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the labels only when user info is stored. Document fields need both the user info and
     * the student document, and the photo is loaded only when its string is not empty, with the
     * default avatar as placeholder.
     */
    private void initData() {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        StudentDocument userDocument = UserInfoPrefs.getInstance().getUserDocument();

        if (userInfo != null) {
            TextViewUtils.setTextOrEmpty(tv_nick_name, userInfo.name);
            TextViewUtils.setTextOrEmpty(tv_mobile, userInfo.mobile);

            if (userDocument != null) {
                TextViewUtils.setTextOrEmpty(tv_train_type, userDocument.getTrainType());
                TextViewUtils.setTextOrEmpty(tv_real_name, userDocument.getName());
                TextViewUtils.setTextOrEmpty(tv_school_name, userDocument.getSchoolName());

                if (!TextUtils.isEmpty(userDocument.getPhoto())) {
                    GlideHelper.loadCircleImage(this, userDocument.getPhoto(), iv_avatar, R.drawable.ic_default_user_avatar);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_change_avatar:
                break;
            case R.id.btn_refresh_user_info:
                // The request is built before the API check, so when Constants.sWxApi is null the
                // click ends with nothing sent and no message.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "yixueche_Android_app_login";
                if (Constants.sWxApi == null) {
                    return;
                }
                Constants.sWxApi.sendReq(req);
                break;
        }
    }

    /**
     * Only the OK event type is handled; other types leave the screen unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        switch (event.eventType) {
            case OK:
                // The auth code is stored in the prefs before it is uploaded, so it is kept even
                // if the upload fails.
                UserInfoPrefs.getInstance().saveWXAuthCode(event.code);
                syncWxUserInfo(event.code);
                break;
        }
    }

    private void syncWxUserInfo(String code) {
        ServerApi.uploadWechatCode(code, new ApiExceptionSubscriber<ResponseWXAuth>() {
            @Override
            public void onNext(ResponseWXAuth responseWXAuth) {
                // The icon and name from the upload response are shown at once; the result of the
                // following syncUserInfo call is not applied to the views here.
                GlideHelper.loadCircleImage(UserInfoActivity.this, responseWXAuth.icon, iv_avatar, R.drawable.ic_default_user_avatar);
                TextViewUtils.setTextOrEmpty(tv_nick_name, responseWXAuth.name);
                ToastUtil.showToast(UserInfoActivity.this, "更新个人信息完成");

                // The progress dialog opens only after the first call succeeds, and it is
                // dismissed on both outcomes of the second call.
                showProgressDialog();
                ServerApi.syncUserInfo(new ApiExceptionSubscriber<UserInfo>() {
                    @Override
                    protected void onError(ApiException e) {
                        // A failed second call only logs; the user has already seen the completion
                        // toast.
                        Log.e("更新个人信息", "ex：" + e.message_);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        dismissProgressDialog();
                    }
                });
            }

            // Only a failed upload shows the retry toast; the views keep their previous values.
            @Override
            protected void onError(ApiException e) {
                Log.e("UserInfoActivity", "ex：" + e.message_);
                ToastUtil.showToast(UserInfoActivity.this, "更新个人信息失败，请重试");
            }
        });
    }

}
