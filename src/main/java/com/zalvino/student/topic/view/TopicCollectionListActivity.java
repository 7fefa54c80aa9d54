/*
 * Lists the user's saved questions. Each time the screen resumes, it starts a pull-to-refresh;
 * that asks the server for the saved question ids, looks up the full topics through DaoManager,
 * and shows them with their count in the title. A popup at the top right switches between subjects
 * 1 and 4; the choice is saved to preferences and the list reloads. Tapping a row opens
 * TopicCollectionBrowseActivity with the whole list and the tapped position. mTopicList is shared
 * by the adapter and the row click handlers; it is changed in place and then the adapter is
 * notified.
 */
package com.zalvino.student.topic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TopicCollectionListActivity extends BaseActivity implements View.OnClickListener {

	public static void intentTo(Context context) {
		context.startActivity(new Intent(context, TopicCollectionListActivity.class));
	}

	private MultiStateView lay_multi_state_view;
	private TwinklingRefreshLayout lay_refresh;
	private TwinklingRefreshLayoutLoadingView mLoadingView;
	private RecyclerView rv_data;
	private TextView tv_title;
	private TextView iv_filter; //右上角的科目选择按钮
	private PopupWindow mPopupWindow; //科目选择弹窗
	private TextView tv_subject1;
	private TextView tv_subject4;
	private TextView mLastSelectedItem = null; //记录上一次选中的科目，添加右侧drawable用

	/**
	 * Reads mTopicList directly, so every change to the list must be followed by a notify call.
	 */
	private DataListAdapter mAdapter = new DataListAdapter();
	private List<Topic> mTopicList = new ArrayList<Topic>();

	/**
	 * Overwritten from preferences in onCreate before initView runs, and initPopupWindow uses it
	 * to mark the current subject.
	 */
	private int mSubject = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_collection_list);
		StatusBarUtil.setStatusBarColor(this, Color.WHITE);

		mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// startRefresh triggers onRefresh, and so loadData, every time the screen resumes,
		// including when the user comes back from a screen opened here.
		lay_refresh.startRefresh();
	}

	private void initView() {
		tv_title = findViewById(R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());

		iv_filter = findViewById(R.id.iv_filter);
		iv_filter.setOnClickListener(this);

		initPopupWindow();

		lay_multi_state_view = findViewById(R.id.lay_multi_state_view);
		lay_refresh = findViewById(R.id.lay_refresh);
		lay_refresh.setHeaderView(new SinaRefreshView(this));
		mLoadingView = new TwinklingRefreshLayoutLoadingView(this);
		lay_refresh.setBottomView(mLoadingView);
		lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				loadData();
			}

			// The whole list arrives in one call with no paging, so load-more ends at once and
			// shows the no-more-data hint.
			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				//通知刷新控件完成加载更多
				lay_refresh.finishLoadmore();
				mLoadingView.setHintNoneMoreData();
			}
		});
		rv_data = findViewById(R.id.rv_data);
		rv_data.setAdapter(mAdapter);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initPopupWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_select_subject_white, null, false);

		// The popup is 140dp wide and wraps its content in height. While it is showing, focusable
		// and outside-touchable let a tap outside dismiss it.
		mPopupWindow = new PopupWindow(contentView, AppUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Every dismissal, however it happens, resets the background alpha to 1.
		mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
		// A touch on the popup's content dismisses it. The listener returns false, so it does not
		// consume the event.
		contentView.setOnTouchListener((v, event) -> {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			return false;
		});

		tv_subject1 = contentView.findViewById(R.id.tv_subject1);
		tv_subject1.setOnClickListener(this);
		tv_subject4 = contentView.findViewById(R.id.tv_subject4);
		tv_subject4.setOnClickListener(this);

		// A saved subject other than 1 or 4 leaves no item marked, although the filter label is
		// still set from it.
		switch (mSubject) {
			case 1:
				setSelectedItem(tv_subject1);
				break;
			case 4:
				setSelectedItem(tv_subject4);
				break;
		}

		iv_filter.setText(Subject.getSubjectText(mSubject));
	}

	//数据加载
	private void loadData() {
		// The title is reset to plain text before the request, and only a successful response
		// appends the count.
		tv_title.setText("收藏");
		New_ServerApi.queryCollection(new OnResult<List<String>>() {
			@Override
			public void onSuccess(List<String> response) {
				// Called first in both callbacks, so the refresh animation, load-more state and
				// any subject-switch progress dialog end whatever the outcome.
				onLoadDataFinished();
				if (response != null && response.size() != 0) {
					mTopicList.clear();
					// The title counts the topics returned by the local lookup, not the ids
					// returned by the server.
					mTopicList.addAll(DaoManager.getInstance().getTopicByIds(response));
					mAdapter.notifyDataSetChanged();
					tv_title.setText("收藏(" + mTopicList.size() + ")");
				} else {
					mTopicList.clear();
					mAdapter.notifyDataSetChanged();
					tv_title.setText("收藏(0)");
				}
			}

			@Override
			public void onError(@NotNull ApiException e) {
				onLoadDataFinished();
				if (e != null) {
					ToastUtil.showToast(TopicCollectionListActivity.this, e.message_);
				}
			}
		});

	}

	private void onLoadDataFinished() {
		dismissProgressDialog();
		lay_refresh.finishRefreshing();
		lay_refresh.finishLoadmore();
		mLoadingView.setHintNoneMoreData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_filter:
				// Tapping the filter button again while the popup is open closes it.
				if (!mPopupWindow.isShowing()){
					mPopupWindow.showAsDropDown(view, AppUtil.dp2px(view.getContext(), -60), AppUtil.dp2px(view.getContext(), 4));
				}else {
					mPopupWindow.dismiss();
					setBackgroundAlpha(1.0f);
				}
				break;
			case R.id.tv_subject1:
				mSubject = 1;
				setSelectedItem(tv_subject1);
				onSelectedSubject();
				break;
			case R.id.tv_subject4:
				mSubject = 4;
				setSelectedItem(tv_subject4);
				onSelectedSubject();
				break;
		}
	}

	/**
	 * The list is cleared and the adapter notified right away, so rows from the previous subject
	 * disappear while the new load runs. The subject is saved to preferences before loadData is
	 * called.
	 */
	private void onSelectedSubject() {
		showProgressDialog("科目切换中...");
		UserInfoPrefs.getInstance().saveLastSelectedSubject(mSubject);
		mPopupWindow.dismiss();
		mTopicList.clear();
		mAdapter.notifyDataSetChanged();
		loadData();
		iv_filter.setText(Subject.getSubjectText(mSubject));
	}

	/**
	 * Only one popup item is selected at a time: the previously selected one loses its selected
	 * state and its icon before the new one gets them.
	 */
	private void setSelectedItem(TextView textView) {
		//如果当前有选中的TextView
		if (mLastSelectedItem != null) {
			mLastSelectedItem.setSelected(false);
			mLastSelectedItem.setCompoundDrawables(null, null, null, null);
		}
		//给新选中的添加右侧图标
		Drawable drawable = textView.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple); //得到它右边的图像
		if (drawable != null) {
			drawable.setBounds(0, 0, AppUtil.dp2px(textView.getContext(), 14), AppUtil.dp2px(textView.getContext(), 14)); //定义图像占多大范围区域，这里宽和高为14dp
		}
		// setCompoundDrawables uses the bounds set above, not the drawable's intrinsic size, so
		// the icon is drawn at 14dp by 14dp.
		textView.setCompoundDrawables(null, null, drawable, null);
		textView.setSelected(true);
		mLastSelectedItem = textView;
	}

	//适配器
	class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ViewHolder.ITEM_RESOURCE, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
			final int position = pos;
			final Topic topic = mTopicList.get(position);
			holder.bind(topic, position);
		}

		@Override
		public int getItemCount() {
			return mTopicList.size();
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public static final int ITEM_RESOURCE = R.layout.list_item_topic_collection;

		private TextView tv_content;
		private TextView tv_tag;

		public ViewHolder(@NonNull View root) {
			super(root);

			tv_content = root.findViewById(R.id.tv_content);
			tv_tag = root.findViewById(R.id.tv_tag);
		}

		public void bind(Topic topic, int pos) {
			// Rows are numbered from 1: position 0 shows "1." followed by the content.
			tv_content.setText((pos + 1) + "." + topic.content);
			tv_tag.setText(topic.key);
			// The tag is hidden when key is null or empty.
			tv_tag.setVisibility(TextUtils.isEmpty(topic.key) ? View.GONE : View.VISIBLE);

			// The listener is set again on every bind, so it always captures the row's current
			// position. The whole shared list is passed along with that position.
			itemView.setOnClickListener(view -> TopicCollectionBrowseActivity.intentTo(TopicCollectionListActivity.this, mTopicList, pos));
		}
	}
}
