/*
 * Shows a student's name, mobile and ID-card number fetched from the server and asks for a
 * password to confirm them. onCreate binds the views and wires two buttons, then initData requests
 * the JP3StudentInfo; a fetch error sends the user to ValidatePhoneNumActivity and closes this
 * screen. Confirming posts the displayed mobile and the typed password through ServerApi.jp3Login
 * and opens MainActivity on success, while the wrong-info button goes back to phone validation.
 * Back is swallowed, so the screen is left only through these paths.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.main.view.MainActivity;

@Deprecated
public class ValidateUserInfoActivity extends BaseActivity implements
    View.OnClickListener {
  private TextView tv_name;
  private TextView tv_mobile;
  private TextView tv_id_card;
  private EditText et_password;

  public static void intentTo(Context context) {
    Intent intent = new Intent(context, ValidateUserInfoActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_validate_user_info);

    tv_name = (TextView) findViewById(R.id.tv_name);
    tv_mobile = (TextView) findViewById(R.id.tv_mobile);
    tv_id_card = (TextView) findViewById(R.id.tv_id_card);

    et_password = (EditText) findViewById(R.id.et_password);

    findViewById(R.id.btn_ok).setOnClickListener(this);
    findViewById(R.id.btn_wrong_info).setOnClickListener(this);

    initData();
  }

  /**
   * A null student only shows a toast and leaves the three views untouched; otherwise each field
   * goes through TextViewUtils.setTextOrEmpty.
   */
  private void initData() {
    ProgressSubscriber<JP3StudentInfo> studentInfoObservable = new
        ProgressSubscriber<JP3StudentInfo>(this) {
      @Override
      protected void onError(ApiException e) {
        // Any fetch error leaves this screen: the message is shown, phone-number validation is
        // started and this activity is finished so it does not remain beneath it.
        ToastUtil.showToast(ValidateUserInfoActivity.this, e.message_);
        ValidatePhoneNumActivity.intentTo(ValidateUserInfoActivity.this);
        finish();
      }

      @Override
      public void onNext(JP3StudentInfo student) {
        if (student == null) {
          ToastUtil.showToast(ValidateUserInfoActivity.this, "获取数据异常");
          return;
        }
        TextViewUtils.setTextOrEmpty(tv_name, student.name);
        TextViewUtils.setTextOrEmpty(tv_mobile, student.mobile);
        TextViewUtils.setTextOrEmpty(tv_id_card, student.idcard);
      }
    };

    ServerApi.getJP3StudentInfo(studentInfoObservable);
  }

  /**
   * Overridden without calling super, so the back key does nothing on this screen.
   */
  @Override
  public void onBackPressed() {
    // do nothing
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_ok:
        // An empty password is rejected locally with a toast before any request is made.
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
          ToastUtil.showToast(this, "请输入密码");
          return;
        }

        ErrorSubscriber<ResponseEmptyValue> jp3LoginSubscriber = new ErrorSubscriber<ResponseEmptyValue>() {

          @Override
          protected void onError(ApiException e) {
            ToastUtil.showToast(ValidateUserInfoActivity.this, e.message_);
          }

          // onCompleted is empty, so only onNext navigates; an error just shows its message and
          // keeps the user here to retry.
          @Override
          public void onCompleted() {
          }

          @Override
          public void onNext(ResponseEmptyValue responseEmptyValue) {
            MainActivity.intentTo(ValidateUserInfoActivity.this);
            finish();
          }
        };

        // The mobile is read from the view that initData fills, so if the fetch has not returned
        // yet, whatever tv_mobile holds at that moment is sent.
        ServerApi.jp3Login(tv_mobile.getText().toString(), password, jp3LoginSubscriber);

        break;

      case R.id.btn_wrong_info:
        ValidatePhoneNumActivity.intentTo(this);
        finish();
        break;
    }
  }
}
