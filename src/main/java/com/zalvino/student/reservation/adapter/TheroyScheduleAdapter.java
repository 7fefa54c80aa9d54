/*
 * Lists the training time slots of a class with single selection, so one slot can be picked.
 * setData writes each slot's time range, class name and a description: expired, full, or how many
 * are booked out of the quota. A slot that fails ReserveHelper's time check or count check is
 * disabled and drawn in grey. setSelected repaints the row's texts and the check icon.
 */
package com.zalvino.student.reservation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.R;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.reservation.ReserveHelper;

import java.util.Locale;

public class TheroyScheduleAdapter extends SingleSelectableAdapter<TheroyTrainingReservation, TheroyScheduleAdapter.ScheduleViewHolder> {


    public TheroyScheduleAdapter() {
        super(true);
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduleViewHolder(parent);
    }

    class ScheduleViewHolder extends SelectableAdapter.SelectableViewHolder<TheroyTrainingReservation> {
        TextView tv_time;
        TextView tv_description;
        TextView tv_class_name;
        ImageView iv_selected;
        /**
         * Taken from the parent so the holder can look up colour resources.
         */
        Context context;

        public ScheduleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_theroy_coach_schedule,
                            parent, false));
            context = parent.getContext();
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
        }

        @Override
        public void setData(TheroyTrainingReservation theroyTrainingReservation) {
            // If either the begin or the end string is null or empty, 暂无 is shown. Otherwise
            // "08:00" and "10:00" become "08:00 - 10:00".
            String times = TextUtils.isEmpty(theroyTrainingReservation.getBegintime()) || TextUtils.isEmpty(theroyTrainingReservation.getEndtime())
                    ? "暂无"
                    : String.format(Locale.CHINA, "%s - %s", theroyTrainingReservation.getBegintime(), theroyTrainingReservation.getEndtime());

            tv_time.setText(times);

            boolean isTimeValid = ReserveHelper.isTimeValid2(theroyTrainingReservation);
            boolean isAvailable = ReserveHelper.isNumValid2(theroyTrainingReservation);
            tv_class_name.setText(theroyTrainingReservation.getName());
            // Time is checked before quota, so a slot that is both expired and full shows the
            // expired text.
            if (!isTimeValid) {
                tv_description.setText("已过期，不可预约");
            } else if (!isAvailable) {
                tv_description.setText("名额已满，不可预约");
            } else {
                tv_description.setText("已约" + theroyTrainingReservation.getCount()
                        + "人，共" + theroyTrainingReservation.getQuota() + "个名额");
            }
            // The row is enabled only when both checks pass. A disabled itemView does not take
            // clicks.
            boolean enabled = isAvailable && isTimeValid;
            itemView.setEnabled(enabled);
            tv_time.setTextColor(context.getResources().getColor(enabled ? R.color.white : R.color.gray_aa));
            tv_description.setTextColor(context.getResources().getColor(enabled ? R.color.white : R.color.gray_aa));
            tv_class_name.setTextColor(context.getResources().getColor(enabled ? R.color.white : R.color.gray_aa));
        }

        /**
         * setSelected also sets the text colours, so whichever of setData and setSelected runs
         * last decides them. An unselected disabled row therefore ends in gray_66, not gray_aa, if
         * setSelected runs second.
         */
        @Override
        public void setSelected(boolean selected) {
            itemView.setSelected(selected);
            tv_time.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.gray_66));
            tv_description.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.gray_66));
            tv_class_name.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.gray_66));
            iv_selected.setSelected(selected);
        }
    }
}
