/*
 * Shows a student's reservation records in a RecyclerView. Each row shows a coloured status label,
 * the order number, the date and time range, the subject, the class mode, the class name and the
 * address. Rows enter through addAll and leave through clear, and both redraw the whole list.
 * Tapping cancel on a status-1 row opens a confirm dialog and then sends a cancel request through
 * JP3Api. On success a toast is shown and the registered OnDataChangedListener is told, so the
 * owner can reload. The constructor's Context is used for the dialog, the request subscriber and
 * the toasts.
 */
package com.zalvino.student.reservation.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.zalvino.student.api.data.TheroyReserve;
import com.zalvino.student.api.jp3.JP3Api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TheroyReservationListAdapter extends RecyclerView.Adapter<TheroyReservationListAdapter.ViewHolder> {

    private static final int ITEM_RESOURCE = R.layout.list_item_theroy_reserve;
    private Context mContext;
    /**
     * Rows are kept in display order. addAll appends to whatever is already here, so a reload that
     * skips clear shows the old rows twice.
     */
    private List<TheroyReserve> mDataList = new ArrayList<>();

    /**
     * Stays null until setOnDataChangedListener is called, and OnDataChanged then does nothing.
     */
    private OnDataChangedListener mOnDataChangedListener = null;

    public TheroyReservationListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ITEM_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not only the added ones.
     */
    public void addAll(List<TheroyReserve> dataList) {
        this.mDataList.addAll(dataList);
        this.notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Called from the success callback of cancelReserve after a cancel request.
     */
    void OnDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.OnDataChanged();
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.mOnDataChangedListener = onDataChangedListener;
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

        private TextView btn_cancel_order;


        private TheroyReserve mReserve;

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
            tv_cost_time = itemView.findViewById(R.id.tv_cost_time);
            btn_cancel_order = itemView.findViewById(R.id.btn_cancel_order);
            btn_cancel_order.setOnClickListener(this);
            // The class-mode text also reports taps here, but onClick only acts on the cancel
            // button id, so these taps reach the default branch.
            tv_class_mode.setOnClickListener(this);
        }


        public void bind(TheroyReserve reserve) {
            if (reserve == null) {
                return;
            }

            mReserve = reserve;
            // Holders are recycled, so the button is hidden first and only case 1 shows it again.
            // Without this reset, a holder that last showed a status-1 row would keep its cancel
            // button.
            btn_cancel_order.setVisibility(View.GONE);
            // Status is cast to int. A value outside the listed cases leaves the label text and
            // colour as the recycled holder last set them.
            switch ((int) reserve.getStatus()) {
                case 1:
                    tv_status.setText("待培训");
                    tv_status.setTextColor(Color.parseColor("#1CB57E"));
                    btn_cancel_order.setText("取消预约");
                    btn_cancel_order.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_status.setText("培训中");
                    tv_status.setTextColor(Color.parseColor("#6078EA"));
                    break;
                case 3:
                    tv_status.setText("已取消");
                    tv_status.setTextColor(Color.parseColor("#8D99A4"));
                    break;
                case 4:
                    tv_status.setText("已完成");
                    tv_status.setTextColor(Color.parseColor("#B97A25"));
                    btn_cancel_order.setVisibility(View.GONE);
                    break;
                case 5:
                    tv_status.setText("已过期");
                    tv_status.setTextColor(Color.parseColor("#8D99A4"));
                    break;
                case 15:
                    tv_status.setText("待确认");
                    tv_status.setTextColor(Color.parseColor("#1CB57E"));
                    break;
                case 16:
                    tv_status.setText("预约失败");
                    tv_status.setTextColor(Color.parseColor("#8D99A4"));
                    break;
            }


            tv_id.setText(reserve.getOrder_num());

            // Only null hides the label. An empty string keeps it visible but blank.
            tv_train_type.setVisibility(reserve.getTraintype() != null ? View.VISIBLE : View.GONE);
            tv_train_type.setText(reserve.getTraintype());

            // The date comes from trainday and is joined with the raw begin and end strings. For
            // example, begin "08:00" and end "10:00" give "<date> 08:00 - 10:00".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateStr = simpleDateFormat.format(reserve.getTrainday());
            tv_train_time.setText(dateStr + " " + reserve.getBegintime() + " - " + reserve.getEndtime());

            tv_subject_part.setText(getSubjectpart((int) reserve.getSubjectpart()));

            // A type of 0 shows "--", 1 shows 集中课堂, and any other value shows 模拟培训.
            tv_class_mode.setText(reserve.getType() == 0 ? "--"
                    : reserve.getType() == 1 ? "集中课堂" : "模拟培训");

            tv_coach_name.setText(reserve.getClass_name());
            tv_place_name.setText(reserve.getAddress());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel_order:

                    if (mReserve == null) {
                        return;
                    }

                    // The status is checked again from the row bound at tap time. Only status 1
                    // can open the confirm dialog.
                    switch ((int) mReserve.getStatus()) {
                        case 1:
                            // The request is sent only after the user confirms, and the id is read
                            // from mReserve when the cancel button is tapped.
                            final String reserveId = mReserve.getId();
                            WarnDialog.submitWarn(mContext, "确认取消预约？",
                                    (dialog, which) -> cancelReserve(reserveId)
                            ).show();
                            break;

                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * onError toasts the server message. onNext toasts success and only notifies the listener;
         * the adapter's own list is not changed, so the cancelled row updates only if the listener
         * reloads the data.
         */
        private void cancelReserve(String id) {
            JP3Api.cancelReserveV2(id,
                    new ProgressSubscriber<String>(mContext) {
                        @Override
                        protected void onError(ApiException ex) {
                            ToastUtil.showToast(mContext, ex.message_);
                        }

                        @Override
                        public void onNext(String s) {
                            ToastUtil.showToast(mContext, "学员取消预约成功");
                            TheroyReservationListAdapter.this.OnDataChanged();
                        }
                    }
            );
        }

        /**
         * Maps 1 to 4 to a subject label. Any other value, such as 0 or 7, keeps the 科目一 default.
         */
        public String getSubjectpart(int i) {
            String subject = "科目一";
            switch (i) {
                case 1:
                    subject = "科目一";
                    break;
                case 2:
                    subject = "科目二";
                    break;
                case 3:
                    subject = "科目三";
                    break;
                case 4:
                    subject = "科目四";
                    break;
            }
            return subject;
        }
    }

    /**
     * Implemented by the list's owner to reload after a cancellation succeeds.
     */
    public interface OnDataChangedListener {
        void OnDataChanged();
    }
}
