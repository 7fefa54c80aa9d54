/*
 * Shows the user's reservations as cards and lets the user act on each one. addAll appends to
 * mDataList and clear empties it, and each is followed by a full refresh. bind picks a status
 * label, a colour and an optional action button from orderStatus, and a cost line from the student
 * config type. Tapping the class-mode text dials the reservation's mobile number. The action
 * button either confirms and cancels through JP3Api or opens an evaluation screen for completed
 * orders. After a successful cancel the adapter leaves its own list unchanged and only informs the
 * OnDataChangedListener.
 */
package com.zalvino.student.reservation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.mine.view.EeserveEvaluateDetaiShowlActivity;
import com.zalvino.student.mine.view.EeserveEvaluateDetailActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.entity.Reserve;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyReservationListAdapter extends RecyclerView.Adapter<MyReservationListAdapter.ViewHolder> {

	private final static int ITEM_RESOURCE = R.layout.list_item_my_reserve;
	private Context mContext;

	public MyReservationListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_RESOURCE, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.bind(mDataList.get(position));
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	private List<Reserve> mDataList = new ArrayList<>();

	/**
	 * Appends to the current items, so clear followed by addAll replaces the list.
	 */
	public void addAll(List<Reserve> list) {
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView tv_status;
		private TextView tv_id;
		private TextView tv_train_type;
		private TextView tv_train_time;
		private TextView tv_subject_part;
		private TextView tv_class_mode;
		private TextView tv_coach_name;
		private TextView tv_place_name;
		private TextView tv_cost_time;
		private TextView tv_cost_time_title;
		private TextView btn_cancel_order;

		/**
		 * The reservation last bound to this holder, read by onClick; it stays null until bind
		 * receives a non-null item.
		 */
		private Reserve mReserve;

		public ViewHolder(View itemView) {
			super(itemView);
			tv_status = itemView.findViewById(R.id.tv_status);
			tv_id = itemView.findViewById(R.id.tv_id);
			tv_train_type = itemView.findViewById(R.id.tv_train_type);
			tv_train_time = itemView.findViewById(R.id.tv_train_time);
			tv_subject_part = itemView.findViewById(R.id.tv_subject_part);
			tv_class_mode = itemView.findViewById(R.id.tv_class_mode);
			tv_coach_name = itemView.findViewById(R.id.tv_coach_name);
			tv_place_name = itemView.findViewById(R.id.tv_place_name);
			tv_cost_time_title = itemView.findViewById(R.id.tv_cost_time_title);
			tv_cost_time = itemView.findViewById(R.id.tv_cost_time);

			btn_cancel_order = itemView.findViewById(R.id.btn_cancel_order);

			btn_cancel_order.setOnClickListener(this);
			tv_class_mode.setOnClickListener(this);

		}

		public void bind(Reserve reserve) {
			// A null item returns before anything is set, so the row keeps whatever the previous
			// binding left in it.
			if (reserve == null) {
				return;
			}
			this.mReserve = reserve;

			// Rows are recycled, so the button is hidden first and only the DPX and YWC cases show
			// it again. As a result, a click can reach the button only for those two statuses.
			btn_cancel_order.setVisibility(View.GONE);
			if (reserve.orderStatus != null) {
				tv_status.setVisibility(View.VISIBLE);
				switch (reserve.orderStatus) {
					case DPX:
						tv_status.setText("待培训");
						tv_status.setTextColor(Color.parseColor("#1CB57E"));
						btn_cancel_order.setText("取消预约");
						btn_cancel_order.setVisibility(View.VISIBLE);
						break;

					case JXQX:
						tv_status.setText("驾校已取消");
						tv_status.setTextColor(Color.parseColor("#8D99A4"));
						break;

					case XYQX:
						tv_status.setText("学员已取消");
						tv_status.setTextColor(Color.parseColor("#8D99A4"));
						break;

					case PXZ:
						tv_status.setText("培训中");
						tv_status.setTextColor(Color.parseColor("#6078EA"));
						break;

					case YGQ:
						tv_status.setText("已过期");
						tv_status.setTextColor(Color.parseColor("#8D99A4"));
						break;

					case YWC:
						tv_status.setText("已完成");
						tv_status.setTextColor(Color.parseColor("#B97A25"));
						// For completed orders the button appears only when isDisableevaluate() is
						// true. Its text depends on evaluate_id: 0 or less gives 去评价, and a
						// positive id gives 查看评价. onClick uses the same test to choose the screen.
						btn_cancel_order.setVisibility(UserInfoPrefs.getInstance().isDisableevaluate() ? View.VISIBLE : View.GONE);
						btn_cancel_order.setText(UserInfoPrefs.getInstance().isDisableevaluate() && reserve.evaluate_id <= 0l ? "去评价" : "查看评价");
						break;

					case DCM:
						tv_status.setText("待确认");
						tv_status.setTextColor(Color.parseColor("#1CB57E"));
						break;

					case RFL:
						tv_status.setText("预约失败");
						tv_status.setTextColor(Color.parseColor("#8D99A4"));
						break;
				}
			} else {
				tv_status.setVisibility(View.GONE);
			}

			tv_id.setText(reserve.id);
			if(reserve.trainType !=null){
				tv_train_type.setVisibility(View.VISIBLE);
				tv_train_type.setText(reserve.trainType.desc);
			}else{
				tv_train_type.setVisibility(View.GONE);
			}

			// The train day is printed as yyyy-MM-dd and followed by the begin and end times.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

			tv_train_time.setText(sdf.format(reserve.trainDay) + " " + reserve.beginTime + " - " + reserve.endTime);
			tv_subject_part.setText(reserve.subjectPart ==null?"":reserve.subjectPart.getName());
			tv_class_mode.setText(reserve.classMode!=null? reserve.classMode.getText():"");
			tv_coach_name.setText(reserve.coachName);
			tv_place_name.setText(reserve.placeName);
			// A positive config type switches the cost line to money amounts. Type 1 shows
			// dyna_amt as the deduction, and types 2 and 3 show batch_per_amt as the normal amount
			// plus dyna_amt as the make-up amount. Zero or below shows costTime in minutes.
			if(UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getType()>0){
				switch (UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getType()){
					case 1:
						tv_cost_time_title.setText("扣费金额: ");
						tv_cost_time.setText(reserve.dyna_amt+"元");
						break;
					case 2:
					case 3:
						tv_cost_time_title.setText("正常金额: ");
						tv_cost_time.setText(reserve.batch_per_amt+"元" + ", " +"补训金额:" + reserve.dyna_amt +"元");
						break;
				}

			}else{
				tv_cost_time_title.setText("扣费额: ");
				tv_cost_time.setText(reserve.costTime + "分钟");
			}

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The class-mode text doubles as a dial button; ACTION_DIAL opens the dialer with
				// the mobile number filled in.
				case R.id.tv_class_mode:
					if (mReserve == null) {
						return;
					}

					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mReserve.mobile));
					mContext.startActivity(intent);
					break;

				case R.id.btn_cancel_order:
					if(mReserve==null){
						return;
					}
					// The button is visible only for DPX and YWC, so the default branch handles
					// DPX orders.
					switch (mReserve.orderStatus){
						default:
							// The id is captured before the dialog opens, so confirming cancels
							// the reservation shown at that moment even if the holder has been
							// rebound since.
							final String reserveId = mReserve.id;
							WarnDialog.submitWarn(mContext, "确认取消预约？", (dialog, which) -> cancelReserve(reserveId)).show();
							break;
						case YWC:
							if (mReserve.evaluate_id > 0l){
								// A positive evaluate_id selects the first screen and any other
								// value selects the second, matching the button text set in bind.
								// Both calls cast mContext to Activity.
								EeserveEvaluateDetaiShowlActivity.Companion.start((Activity)mContext,mReserve);
							}else {
								EeserveEvaluateDetailActivity.Companion.start((Activity)mContext,mReserve);
							}
							break;

					}
					break;
			}
		}

		/**
		 * Sends the cancel request through a ProgressSubscriber. On failure the server message is
		 * toasted; on success a confirmation toast is shown and OnDataChanged notifies the owner.
		 */
		private void cancelReserve(String id) {
			JP3Api.cancelReserve(id, new ProgressSubscriber<String>(mContext) {
				@Override
				protected void onError(ApiException ex) {
					ToastUtil.showToast(mContext, ex.message_);
				}

				@Override
				public void onNext(String result) {
					ToastUtil.showToast(mContext, "取消预约成功");
					OnDataChanged();
				}
			});
		}
	}
	/**
	 * Called from the holder after a successful cancel, and does nothing when no listener is set.
	 */
	void OnDataChanged(){
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.OnDataChanged();
		}
	}

	private OnDataChangedListener mOnDataChangedListener = null;

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	public interface OnDataChangedListener {
		void OnDataChanged();
	}
}
