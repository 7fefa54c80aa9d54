/*
 * Lets the user choose a vehicle type from every LicenseType constant in a single-select list,
 * then records it in the static sSelectedLicenseType and in UserInfoPrefs. The
 * INTENT_EXTRA_IS_INIT flag passed by intentTo sets the button label and decides where confirming
 * leads. In setup mode it marks setup as done and opens MainActivity; otherwise it simply closes.
 * On creation it first finishes any login-flow screens still open. The back key clears cached user
 * data and uses a two-press exit.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.login.view.InputAuthCodeActivity;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.login.view.WechatAuthActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择训练车辆类型
 */
public class SelectTrainTypeActivity extends BaseActivity implements View.OnClickListener {
    // 当前用户选择的的车辆类型
    public static LicenseType sSelectedLicenseType;

    /**
     * Key for the boolean extra; a missing extra reads as false.
     */
    public static final String INTENT_EXTRA_IS_INIT = "INTENT_EXTRA_IS_INIT";
    private RecyclerView rv_train_type;
    private TrainTypeAdapter mAdapter = new TrainTypeAdapter();
    private List<LicenseType> mTrainTypeData = new ArrayList<>();
    private TextView btn_next;
    /**
     * True when opened during first-time setup; it picks the button text "下一步" over "确定" and the
     * MainActivity path in gotoNextAc.
     */
    private boolean mIsInit;

    public static void intentTo(Context context, boolean isInit) {
        Intent intent = new Intent(context, SelectTrainTypeActivity.class);
        intent.putExtra(INTENT_EXTRA_IS_INIT, isInit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通过代码将颜色改成白色
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        setContentView(R.layout.activity_select_train_type);
        // With no intent or no extra, mIsInit stays false, so the screen behaves as a plain
        // change-type dialog that only closes on confirm.
        Intent intent = getIntent();
        if (intent != null) {
            mIsInit = intent.getBooleanExtra(INTENT_EXTRA_IS_INIT, false);
        }
        // Runs before the views are built, so the four login screens are asked to finish as soon
        // as this screen opens.
        finishUnnecessaryActivity();
        initView();
        requestData();
    }

    private void initView() {
        rv_train_type = (RecyclerView) findViewById(R.id.rv_train_type);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        mAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        rv_train_type.setAdapter(mAdapter);
        if (mIsInit) {
            btn_next.setText("下一步");
        } else {
            btn_next.setText("确定");
        }
    }

    private void requestData() {
        // Every enum constant in declaration order, so a list position equals the constant's index
        // in values(); notify is needed because the adapter is already attached.
        mTrainTypeData.addAll(Arrays.asList(LicenseType.values()));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // A negative position means no row is selected, which shows the toast and keeps
                // the user here.
                int selectedPosition = mAdapter.getSingleSelectedPosition();
                if (selectedPosition < 0) {
                    ToastUtil.showToast(SelectTrainTypeActivity.this, "请先选择车型");
                    return;
                }
                // Stored in a static field so other screens can read it without intent extras;
                // each confirm overwrites it.
                sSelectedLicenseType = mTrainTypeData.get(selectedPosition);
                // 保存当前用户的车辆类型
                UserInfoPrefs.getInstance().saveCurrUserTrainType(sSelectedLicenseType);
                updateVehicleType();
                break;
        }
    }

    /**
     * Every step runs in one synchronous call: the button is disabled and the dialog shown, then
     * both are undone before gotoNextAc navigates.
     */
    private void updateVehicleType() {
        btn_next.setClickable(false);
        showProgressDialog();
        btn_next.setClickable(true);
        dismissProgressDialogRightOff();
        gotoNextAc();
    }

    private void gotoNextAc() {
        // The setup path writes two flags, car type set and training initialized, before opening
        // the main screen; both paths finish this activity.
        if (mIsInit) {
            // 跳到主界面
            AppPrefs.getInstance().changeSettingCarType(true);
            UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
            MainActivity.intentTo(this);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the base behaviour; key-down back presses are already consumed in
        // onKeyDown.
        super.onBackPressed();
    }

    private class TrainTypeAdapter extends EasyAdapter<TrainTypeViewHolder> {
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_train_type;

        TrainTypeAdapter() {
        }

        @NonNull
        @Override
        public TrainTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutIn = LayoutInflater.from(parent.getContext());
            View itemView = layoutIn.inflate(ITEM_VIEW_RESOURCE, parent, false);
            return new TrainTypeViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mTrainTypeData.size();
        }

        @Override
        public void whenBindViewHolder(TrainTypeViewHolder holder, int position) {
            holder.setData(mTrainTypeData.get(position), position);
        }
    }

    private class TrainTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_selected;
        private ImageView iv_icon;
        private TextView tv_text;

        TrainTypeViewHolder(View itemView) {
            super(itemView);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_text = itemView.findViewById(R.id.tv_text);
        }

        /**
         * The icon comes from resourceId2 and the label from desc; the check mark is visible only
         * on the selected row, and both branches run so recycled rows don't keep stale marks.
         */
        void setData(LicenseType licenseType, int position) {
            iv_icon.setImageResource(licenseType.resourceId2);
            TextViewUtils.setTextOrEmpty(tv_text, licenseType.desc);
            if (itemView.isSelected()) {
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                iv_selected.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化该界面销毁其它未关闭的界面
     */
    private void finishUnnecessaryActivity() {
        AppMaintenance.finishIfCreated(InputPhoneNumActivity.class.getName());
        AppMaintenance.finishIfCreated(InputPasswordActivity.class.getName());
        AppMaintenance.finishIfCreated(InputAuthCodeActivity.class.getName());
        AppMaintenance.finishIfCreated(WechatAuthActivity.class.getName());
    }

    /**
     * Time of the last back press that showed the toast; 0 lets the first press always show it.
     */
    private long exitTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The cache is cleared on every back press, including the first one that only shows
            // the toast and keeps the user on this screen.
            UserInfoPrefs.getInstance().clearAllCacheData();
            // Example: a press at t shows the toast; a second at t+1800 gives 1800, within 2000,
            // so the activity finishes, onExitApp runs and the process ends; a press at t+2100
            // would show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                App.getInstance().onExitApp();
                System.exit(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
