/*
 * Lets the user pick one identity tag from six fixed strings shown in a wrapping flexbox list,
 * keeps it in the static sSelectedTag, then opens SelectSubjectAndExamTimeActivity. On creation it
 * pads the content below the status bar on API 19 and up and finishes any login-flow screens still
 * open. Selection state comes from the single-select adapter, and next refuses to continue until a
 * tag is chosen. The back key uses a two-press exit that calls finish and then System.exit.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.login.view.InputAuthCodeActivity;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.login.view.WechatAuthActivity;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择用户身份标签
 */
public class SelectUserTagActivity extends BaseActivity implements View.OnClickListener {
    // 用户选择的标签
    public static String sSelectedTag;
    private RecyclerView rv_tags;
    /**
     * The adapter reads mTagData through the enclosing activity, so filling the list and notifying
     * it is enough to show the tags.
     */
    private TagAdapter mTagAdapter = new TagAdapter();
    private List<String> mTagData = new ArrayList<>();

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SelectUserTagActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_tag);
        //如果是 4.4 及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The top padding equals the status bar height, which keeps the content from being
            // drawn under the status bar on these versions.
            LinearLayout lay_content = findViewById(R.id.lay_content);
            lay_content.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        finishUnnecessaryActivity();
        initView();
        requestData();
    }

    private void initView() {
        rv_tags = findViewById(R.id.rv_tags);
        // Rows run left to right and wrap onto new lines, packed at the start, so tags of
        // different widths flow like words in a paragraph.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW); //设置主轴排列方式
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP); //设置是否换行
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START); //设置项目内容的对齐方式。
        rv_tags.setLayoutManager(flexboxLayoutManager);

        findViewById(R.id.btn_next).setOnClickListener(this);

        // Single-select mode means getSingleSelectedPosition returns one index, or a negative
        // value when nothing is chosen.
        mTagAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        rv_tags.setAdapter(mTagAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                int position = mTagAdapter.getSingleSelectedPosition();
                // With nothing chosen the toast shows and sSelectedTag keeps its previous value.
                if (position < 0) {
                    ToastUtil.showToast(SelectUserTagActivity.this, "请先选择标签");
                    return;
                }
                sSelectedTag = mTagData.get(position);
                // This screen is not finished here, so back from the next screen returns to it
                // with the selection intact.
                SelectSubjectAndExamTimeActivity.intentTo(this);
                break;
        }
    }

    /**
     * Six fixed tags at positions 0 to 5; notify is needed because the adapter is attached before
     * the list is filled.
     */
    private void requestData() {
        mTagData.add("白领");
        mTagData.add("学生");
        mTagData.add("上班族");
        mTagData.add("拖延症患者");
        mTagData.add("移动地图");
        mTagData.add("朝九晚五");
        mTagAdapter.notifyDataSetChanged();
    }

    private class TagAdapter extends EasyAdapter<TagViewHolder> {
        /**
         * The inflated item layout must contain a TextView with id tv_text, which TagViewHolder
         * looks up.
         */
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_next_exam_time;

        TagAdapter() {
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutIn = LayoutInflater.from(parent.getContext());
            View itemView = layoutIn.inflate(ITEM_VIEW_RESOURCE, parent, false);
            return new TagViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mTagData.size();
        }

        @Override
        public void whenBindViewHolder(TagViewHolder holder, int position) {
            holder.setData(mTagData.get(position), position);
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text;

        TagViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }

        /**
         * Both branches set the state, so a recycled row takes on the selected look only when its
         * own row is selected.
         */
        void setData(String text, int position) {
            TextViewUtils.setTextOrEmpty(tv_text, text);
            if (itemView.isSelected()) {
                tv_text.setSelected(true);
            } else {
                tv_text.setSelected(false);
            }
        }
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at t shows the toast and sets exitTime; a press at t+900 is within 2000
        // ms, so the activity finishes and the process exits; a later press starts the cycle
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化该界面销毁其它未关闭的界面
     */
    private void finishUnnecessaryActivity() {
        // Each login screen is named by its class name and handled one by one, in the same order
        // as in SelectTrainTypeActivity.
        AppMaintenance.finishIfCreated(InputPhoneNumActivity.class.getName());
        AppMaintenance.finishIfCreated(InputPasswordActivity.class.getName());
        AppMaintenance.finishIfCreated(InputAuthCodeActivity.class.getName());
        AppMaintenance.finishIfCreated(WechatAuthActivity.class.getName());
    }
}
