/*
 * Lets the user pick a license type from items each a quarter of the list's measured width. On
 * creation, every LicenseType value is loaded into mTrainTypeData and the stored current type is
 * preselected. Tapping OK reads the single selected position and asks for confirmation. On
 * confirmation it stores the chosen type, sends a TrainTypeChangedEvent and closes the screen. The
 * adapter and the holders read the same mTrainTypeData list, so adapter positions index straight
 * into it.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TrainTypeChangedEvent;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeTrainTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created with the activity, so it reads mTrainTypeData through the enclosing instance and
     * sees an empty list until requestData runs.
     */
    private TrainTypeAdapter mAdapter = new TrainTypeAdapter();
    private RecyclerView rv_train_type;

    private List<LicenseType> mTrainTypeData = new ArrayList<>();

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, ChangeTrainTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_train_type);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();

        requestData();
    }

    private void initView() {

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        rv_train_type = (RecyclerView) findViewById(R.id.rv_train_type);
        mAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        mAdapter.setCanCancelSeleceted(false);
        rv_train_type.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                // A negative position means no item is selected.
                int position = mAdapter.getSingleSelectedPosition();
                if (position < 0) {
                    ToastUtil.showToast(this, "请先选择车型");
                    return;
                }
                final LicenseType type = mTrainTypeData.get(position);
                if (type == null) {
                    ToastUtil.showToast(this, "获取车型数据出错！");
                    return;
                }

                // Nothing changes until the user confirms, and the chosen type's desc appears in
                // the question.
                WarnDialog.showSimpleMessage(this, "您确定切换到" + type.desc + "题库吗？", (dialog, which) -> {
                    updateVehicleType(type);
                    //关闭当前页
                    new Handler().postDelayed(() -> {
                        dismissProgressDialog();
                        finish();
                    }, 1000);

                });

                break;
            default:
                break;
        }
    }

    private void updateVehicleType(LicenseType type) {

        long start = System.currentTimeMillis();
        showProgressDialog("车型切换中...");
        //切换了车型,
        UserInfoPrefs.getInstance().saveCurrUserTrainType(type);
        dismissProgressDialog();
        EventManager.sendEvent(new TrainTypeChangedEvent());
        finish();
    }

    //车型切换,重新同步数据
    private void syncTranData() {
        DataSyncUtil.sIsSyncAllDataOK = false;
    }

    private void requestData() {
        // The enum's declaration order sets each type's position in the list.
        mTrainTypeData.addAll(Arrays.asList(LicenseType.values()));
        mAdapter.notifyDataSetChanged();

        LicenseType currLicenseType = UserInfoPrefs.getInstance().getCurrUserTrainType();
        // indexOf gives -1 when the stored type is not in the list, for example when it is null.
        int index = mTrainTypeData.indexOf(currLicenseType);
        mAdapter.setSelected(index);
    }

    private class TrainTypeAdapter extends EasyAdapter<TrainTypeViewHolder> {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_train_type_2;
        private final int MAX_ITEM_COUNT = 4;//最多4列

        @Override
        public @NonNull
        TrainTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_RESOURCE, parent, false);
            TrainTypeViewHolder viewHolder = new TrainTypeViewHolder(view);

            //计算单个item宽度，给单个富容器的layoutParams.width赋值
            int s_width = parent.getMeasuredWidth();
            // For example, a parent measured at 1080 px gives items 270 px wide. If the parent has
            // not been measured yet, its measured width is 0, and so is the item width.
            int item_width = s_width / MAX_ITEM_COUNT;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Inflating against the parent normally supplies layout params, and the check covers
            // the case where none are set.
            if (lp != null) {
                lp.width = item_width;
                view.setLayoutParams(lp);
            }

            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return mTrainTypeData.size();
        }

        @Override
        public void whenBindViewHolder(TrainTypeViewHolder viewHolder, int position) {
            // Positions map straight into mTrainTypeData, whose size is also the item count.
            LicenseType item = mTrainTypeData.get(position);
            viewHolder.setData(item, position);
        }
    }

    private class TrainTypeViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_selected;
        private ImageView iv_icon;
        private TextView tv_text;

        public TrainTypeViewHolder(View itemView) {
            super(itemView);

            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        }

        public void setData(LicenseType item, int position) {
            iv_icon.setImageResource(item.resourceId2);
            TextViewUtils.setTextOrEmpty(tv_text, item.desc);

            // The selection mark follows the row view's selected state, so that state must already
            // be set when this runs.
            if (itemView.isSelected()) {
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                iv_selected.setVisibility(View.GONE);
            }
        }
    }
}
