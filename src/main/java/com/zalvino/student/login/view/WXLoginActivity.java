/*
 * Starts a WeChat SDK authorization from a single button and waits for the result as a
 * WXLoginEvent delivered through EventManager. The activity registers in onCreate and unregisters
 * in onDestroy, so only results arriving in between reach onLoginEvent, which runs on the main
 * thread. On OK the auth code is stored in UserInfoPrefs and MainActivity is opened; cancel and
 * denial only show a toast. Back needs a second press within two seconds to exit the process.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class WXLoginActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Time of the last back press in milliseconds; starting at zero makes the first press always
   * show the hint.
   */
  private long exitTime = 0;

  public static void intentTo(Context context) {
    Intent intent = new Intent(context, WXLoginActivity.class);
    context.startActivity(intent);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wx_login);

    EventManager.register(this);

    findViewById(R.id.btn_wx_login).setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventManager.unregister(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_wx_login:
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "yixueche_Android_app_login";
        // The result comes back asynchronously as a WXLoginEvent, not as a return value here.
        Constants.sWxApi.sendReq(req);
        break;
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      // Example: presses at 10000 and 11500 differ by 1500, not over 2000, so the second exits; a
      // press at 12500 after one at 10000 differs by 2500, so it only shows the hint again and
      // restarts the window.
      if ((System.currentTimeMillis() - exitTime) > 2000) {
        ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
        exitTime = System.currentTimeMillis();
      } else {
        finish();
        System.exit(0);
      }
      // The back key is consumed in both branches so the default handling does not also run.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginEvent(WXLoginEvent event) {
    switch (event.eventType) {
      case OK:
        ToastUtil.showToast(this, "微信登录：用户同意 code=" + event.code);

        // The code is only persisted before moving on; no server login is made from this screen.
        UserInfoPrefs.getInstance().saveWXAuthCode(event.code);

        MainActivity.intentTo(this);
        finish();
        break;
      case USER_CANCEL:
        ToastUtil.showToast(this, "微信登录：用户取消");
        break;
      case AUTH_DENIED:
        ToastUtil.showToast(this, "微信登录：用户拒绝授权");
        break;
    }
  }
}
