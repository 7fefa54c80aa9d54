/*
 * Offers WeChat authorization to a user identified by a phone number passed in the intent, with a
 * fallback to password or auth-code entry. intentTo packs the number and a JP3 flag; onCreate
 * reads them and initView labels the fallback link. Tapping auth sends a SendAuth request whose
 * result returns as a WXLoginEvent; on OK the code is saved and wxLogin tries a server login,
 * opening MainActivity on success. Cancellation, denial or a failed login all call
 * checkIsJP3Student, which asks the server and opens InputPasswordActivity or
 * InputAuthCodeActivity. The activity listens on EventManager between onCreate and onDestroy.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.IsJP3Student;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatAuthActivity extends BaseActivity implements View.OnClickListener {
  public static final String INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER";

  public static final String INTENT_IS_JP3_STUDENT = "INTENT_IS_JP3_STUDENT";
  private String mPhoneNum;
  /**
   * Defaults to false when the intent lacks the extra; it decides only the fallback link's label
   * and target, while checkIsJP3Student asks the server afresh.
   */
  private boolean isJp3Student;


  private TextView tv_pass_or_code;


  public static void intentTo(Context context, String phoneNum, boolean isJp3Student) {
    Intent intent = new Intent(context, WechatAuthActivity.class);
    intent.putExtra(INTENT_PHONE_NUMBER, phoneNum);
    intent.putExtra(INTENT_IS_JP3_STUDENT, isJp3Student);

    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wechat_auth);

    StatusBarUtil.setStatusBarColor(this, Color.WHITE);

    EventManager.register(this);

    Intent intent = getIntent();
    if (intent != null) {
      mPhoneNum = intent.getStringExtra(INTENT_PHONE_NUMBER);
      isJp3Student = intent.getBooleanExtra(INTENT_IS_JP3_STUDENT, false);
    }

    initView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventManager.unregister(this);
  }

  private void initView() {

    findViewById(R.id.btn_close).setOnClickListener(this);
    findViewById(R.id.btn_auth).setOnClickListener(this);

    tv_pass_or_code = (TextView) findViewById(R.id.tv_pass_or_code);
    tv_pass_or_code.setOnClickListener(this);

    // The label names password login for JP3 students and auth-code login otherwise, matching the
    // screen the link opens in onClick.
    if (isJp3Student) {
      tv_pass_or_code.setText("密码登录");
    } else {
      tv_pass_or_code.setText("验证码登录");
    }

  }

  /**
   * super finishes this activity, then InputPhoneNumActivity is started, so back leads to phone
   * entry; the close button takes this same path.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    InputPhoneNumActivity.intentTo(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_close:
        onBackPressed();
        break;
      case R.id.btn_auth:
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "yixueche_Android_app_login";
        // If the shared API object is null, the tap is ignored without any message.
        if (Constants.sWxApi == null) {
          return;
        }
        Constants.sWxApi.sendReq(req);
        break;
      case R.id.tv_pass_or_code:
        if (isJp3Student) {
          InputPasswordActivity.intentTo(this, mPhoneNum);
        } else {
          InputAuthCodeActivity.intentTo(this, mPhoneNum);
        }
        // Finished after starting the fallback screen, so back from there does not return here.
        finish();
        break;
    }

  }


  private void wxLogin(String code) {
    SimpleErrorSubscriber<UserInfo> wxLoginSubscriber = new SimpleErrorSubscriber<UserInfo>(this) {
      // super.onError runs first, then the flow falls back to checking the student type, so a
      // failed WeChat login still reaches a credential screen.
      @Override
      protected void onError(ApiException e) {
        super.onError(e);
        checkIsJP3Student(mPhoneNum);
      }

      @Override
      public void onNext(UserInfo userInfo) {
        MainActivity.intentTo(WechatAuthActivity.this);
        finish();
      }
    };

    ServerApi.wxLogin(mPhoneNum, code, wxLoginSubscriber);
  }

  /**
   * phoneNum is final so the anonymous subscriber can capture it. A null body only shows a toast
   * and stays here; errors are left to SimpleErrorSubscriber's own onError since it is not
   * overridden.
   */
  private void checkIsJP3Student(final String phoneNum) {
    SimpleErrorSubscriber<IsJP3Student> isJp3StudentErrorSubscriber = new
        SimpleErrorSubscriber<IsJP3Student>(this) {

          @Override
          public void onNext(IsJP3Student isJP3Student1) {
            if (isJP3Student1 == null) {
              ToastUtil.showToast(WechatAuthActivity.this, "获取到数据异常。");
              return;
            }

            // Only the value 1 marks a JP3 student; any other value, such as 0, routes to
            // auth-code entry.
            if (isJP3Student1.is_jp3_student == 1) {
              InputPasswordActivity.intentTo(WechatAuthActivity.this, phoneNum);
            } else {
              InputAuthCodeActivity.intentTo(WechatAuthActivity.this, phoneNum);
            }
            finish();
          }
        };

    ServerApi.checkIsJP3Student(phoneNum, isJp3StudentErrorSubscriber);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWXLoginEvent(WXLoginEvent event) {
    switch (event.eventType) {
      case OK:
        ToastUtil.showToast(this, "微信授权成功");
        // The code is stored before the server login, so it is kept even when wxLogin fails and
        // the flow falls back.
        UserInfoPrefs.getInstance().saveWXAuthCode(event.code);
        wxLogin(event.code);
        break;
      case USER_CANCEL:
        ToastUtil.showToast(this, "微信授权已取消");
        checkIsJP3Student(mPhoneNum);
        break;
      case AUTH_DENIED:
        ToastUtil.showToast(this, "微信授权失败：拒绝授权");
        checkIsJP3Student(mPhoneNum);
        break;
    }
  }
}
