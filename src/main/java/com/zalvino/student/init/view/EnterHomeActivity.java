/*
 * Last screen of the training setup. When created, it asks AppMaintenance to finish the earlier
 * login and setup screens. Its one button saves in UserInfoPrefs that training setup is done,
 * opens MainActivity and finishes. The back key needs two presses within two seconds to leave the
 * app.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.login.view.InputAuthCodeActivity;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.login.view.WechatAuthActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

public class EnterHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen from any Context; no extras are passed.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, EnterHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_home);
        // Runs before the status bar and views are set up, asking AppMaintenance to finish each
        // earlier login and setup screen by class name.
        finishUnnecessaryActivity();
        setStatusBarFullTransparent();
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The flag is saved before MainActivity starts, so setup is recorded as finished
                // as soon as the button is tapped.
                UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
                MainActivity.intentTo(this);
                finish();
                break;
        }
    }

    /**
     * Time of the last back press that showed the hint; the starting 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a press at time t shows the hint and stores t; a second press at t + 1500
            // ms is within 2000 ms and exits, while one at t + 2500 ms shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Calls the app-level exit hook, then ends the process.
                App.getInstance().onExitApp();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishUnnecessaryActivity() {
        AppMaintenance.finishIfCreated(InputPhoneNumActivity.class.getName());
        AppMaintenance.finishIfCreated(InputPasswordActivity.class.getName());
        AppMaintenance.finishIfCreated(InputAuthCodeActivity.class.getName());
        AppMaintenance.finishIfCreated(WechatAuthActivity.class.getName());
        AppMaintenance.finishIfCreated(SelectUserTagActivity.class.getName());
        AppMaintenance.finishIfCreated(SelectSubjectAndExamTimeActivity.class.getName());
        AppMaintenance.finishIfCreated(SelectTrainTypeActivity.class.getName());
        AppMaintenance.finishIfCreated(TrainingInitializeActivity.class.getName());
    }
}
