/*
 * Lets the user turn notifications on or off, storing the choice through UserInfoPrefs. The switch
 * starts from the saved value, and each change is saved at once with no separate save step.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

public class NotificationSettingsActivity extends BaseActivity {
	@BindView(R.id.switch_notification)
	Switch switch_notification;

	public static void intentTo(Context context) {
		context.startActivity(new Intent(context, NotificationSettingsActivity.class));
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_settings);

		StatusBarUtil.setStatusBarColor(this, Color.WHITE);
		ButterKnife.bind(this);
		// initView must follow ButterKnife.bind, because switch_notification is null until
		// binding.
		initView();
		initData();
	}

	private void initView() {
		boolean isEnableNotification = UserInfoPrefs.getInstance().getIsEnableNotification();
		switch_notification.setChecked(isEnableNotification);
	}

	private void initData() {

	}

	@OnCheckedChanged(R.id.switch_notification)
	void onSwitchCheckedChanged( final CompoundButton compoundButton, final boolean isChecked) {
		// The setChecked call in initView also fires this when the saved value differs from the
		// layout default, which simply saves that same value back.
		UserInfoPrefs.getInstance().saveEnableNotification(isChecked);
	}

	@OnClick(R.id.btn_back)
	void onClickBack() {
		onBackPressed();
	}
}
