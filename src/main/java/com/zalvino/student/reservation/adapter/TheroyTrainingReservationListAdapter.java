/*
 * Lists theory training offers. Each row shows the room name, the subject group and class mode
 * chosen by type, the address, and the nearest bookable date. Tapping a row starts
 * TheroyTrainingReservationActivity with that row's item. addAll appends and clear empties, and
 * each redraws the whole list.
 */
package com.zalvino.student.reservation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.reservation.view.TheroyTrainingReservationActivity;

import java.util.ArrayList;
import java.util.List;

public class TheroyTrainingReservationListAdapter extends RecyclerView.Adapter<TheroyTrainingReservationListAdapter.ViewHolder> {

    private static final int ITEM_RESOURCE = R.layout.list_item_theroy_training_reservation;
    /**
     * Rows in display order. addAll appends, so a reload must call clear first or rows are shown
     * twice.
     */
    private List<TheroyTrainingReservation> mDataList = new ArrayList<>();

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

    public void addAll(List<TheroyTrainingReservation> dataList) {
        this.mDataList.addAll(dataList);
        this.notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_subject;
        TextView tv_school;
        TextView tv_location;
        TextView tv_order_date;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_school = itemView.findViewById(R.id.tv_school);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_order_date = itemView.findViewById(R.id.tv_order_date);
        }

        public void bind(TheroyTrainingReservation theroyTrainingReservation) {
            tv_subject.setText(getSubject(theroyTrainingReservation.getSubjectpart()));
            // A type of 0 shows 全部, 1 shows 科目一/科目四, and any other value shows 科目二/科目三.
            tv_subject.setText(theroyTrainingReservation.getType() == 0 ? "全部"
                    : theroyTrainingReservation.getType() == 1 ? "科目一/科目四"
                    : "科目二/科目三");
            // The class mode uses the same type value: 0 shows "--", 1 shows 集中课堂, and anything
            // else shows 模拟培训.
            tv_school.setText(theroyTrainingReservation.getType() == 0 ? "--"
                    : theroyTrainingReservation.getType() == 1 ? "集中课堂" : "模拟培训");
            tv_name.setText(theroyTrainingReservation.getRoom_name());
            // A null or empty address shows "--".
            tv_location.setText(!TextUtils.isEmpty(theroyTrainingReservation.getAddress()) ? theroyTrainingReservation.getAddress() : "--");
            tv_order_date.setText("最近可预约时间：" + DateTimeUtils.formatDatetimeY2D(theroyTrainingReservation.getTrainday()));

            // The listener is set again on every bind, so a recycled holder opens the item it
            // shows now, not an earlier one.
            itemView.setOnClickListener((v) -> {
                Context context = itemView.getContext();
                context.startActivity(TheroyTrainingReservationActivity.newIntent(context,
                        theroyTrainingReservation));
            });
        }

        /**
         * Maps 1 to 4 to a subject label. Any other value keeps the 科目一 default.
         */
        private String getSubject(int i) {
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
}
