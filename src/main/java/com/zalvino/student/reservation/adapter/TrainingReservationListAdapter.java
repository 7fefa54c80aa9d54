/*
 * Lists bookable training offers, each tied to a coach or another appointment mode. Each row shows
 * an avatar, name, permitted train types, subjects, organisation, place and nearest bookable date.
 * In coach mode a row also shows the coach's teaching years. Tapping a row starts
 * TrainingReservationActivity with that row's item. addAll appends and clear empties, and each
 * redraws the whole list.
 */
package com.zalvino.student.reservation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.student.R;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.reservation.view.TrainingReservationActivity;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class TrainingReservationListAdapter extends RecyclerView.Adapter<TrainingReservationListAdapter.ViewHolder> {

    private static final int ITEM_RESOURCE = R.layout.list_item_training_reservation;
    /**
     * Rows in display order. addAll adds to the end without removing older rows.
     */
    private List<TrainingReservation> mDataList = new ArrayList<>();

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

    public void addAll(List<TrainingReservation> dataList) {
        this.mDataList.addAll(dataList);
        this.notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_teach_permitted;
        TextView tv_teach_year;
        TextView tv_subject;
        TextView tv_school;
        TextView tv_location;
        TextView tv_order_date;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_teach_permitted = itemView.findViewById(R.id.tv_teach_permitted);
            tv_teach_year = itemView.findViewById(R.id.tv_teach_year);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_school = itemView.findViewById(R.id.tv_school);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_order_date = itemView.findViewById(R.id.tv_order_date);
        }

        public void bind(TrainingReservation reservation) {
            // The photo is loaded as a circle, with the default avatar drawable given for when
            // there is no image.
            GlideHelper.loadCircleImage(iv_avatar.getContext(), reservation.photoUrl, iv_avatar,
                    R.drawable.ic_default_user_avatar);
            tv_name.setText(reservation.coachName);
            tv_teach_permitted.setText(reservation.getTrainTypesString());
            // Coach mode shows the teaching-years label and gives the train-types label the shape
            // rounded on the left only. Other modes hide the years label and use the fully rounded
            // shape. Both branches set visibility and background because holders are recycled.
            if (reservation.mode == TrainingReservation.AppointType.COACH) {
                tv_teach_permitted.setBackgroundResource(R.drawable.shape_rounded_left_rectangle_white_4);
                tv_teach_year.setVisibility(View.VISIBLE);
                // For example, teachYears 5 gives "5年教龄".
                tv_teach_year.setText(reservation.teachYears + "年教龄");
            } else {
                tv_teach_permitted.setBackgroundResource(R.drawable.shape_rounded_rectangle_white_4);
                tv_teach_year.setVisibility(View.GONE);
            }
            tv_subject.setText(reservation.getSubjectsString());
            tv_school.setText(reservation.orgName);
            tv_location.setText(reservation.placeName);
            // The date is formatted by DateTimeUtils.formatDatetimeY2D after a fixed prefix.
            tv_order_date.setText("最近可预约时间：" + DateTimeUtils.formatDatetimeY2D(reservation.orderDate));

            // The listener is set again on every bind, so a recycled holder opens the item it
            // shows now.
            itemView.setOnClickListener((view) -> {
                Context context = itemView.getContext();
                context.startActivity(TrainingReservationActivity.newIntent(context, reservation));
            });
        }
    }
}
