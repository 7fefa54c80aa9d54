/*
 * Backs a single-selection list of coach time slots, binding each CoachScheduling to a row that
 * shows its time range and booking state. ReserveHelper decides whether a slot is already past or
 * full. Such a slot is shown disabled with the reason; any other slot shows its enrolment count.
 * setSelected mirrors the selection flag onto every view in the row, including the check image.
 */
package com.zalvino.student.reservation.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.R;
import com.zalvino.student.reservation.ReserveHelper;
import com.zalvino.student.reservation.entity.CoachScheduling;

import java.util.Locale;

public class CoachScheduleAdapter extends SingleSelectableAdapter<CoachScheduling, CoachScheduleAdapter.CoachScheduleViewHolder> {

    public CoachScheduleAdapter() {
        super(true);
    }

    @Override
    public CoachScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoachScheduleViewHolder(parent);
    }

    class CoachScheduleViewHolder extends SelectableAdapter.SelectableViewHolder<CoachScheduling> {

        TextView tv_time;
        TextView tv_description;
        ImageView iv_selected;

        /**
         * The row is inflated without attaching to parent, because RecyclerView attaches it
         * itself.
         */
        public CoachScheduleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_coach_schedule, parent, false));
            this.tv_time = itemView.findViewById(R.id.tv_of_time);
            this.tv_description = itemView.findViewById(R.id.tv_description);
            this.iv_selected = itemView.findViewById(R.id.iv_selected);
        }

        @Override
        public void setData(CoachScheduling data) {
            // If either end is missing, the placeholder is shown instead of a half-empty range;
            // otherwise the text reads like "08:00 - 10:00".
            if (TextUtils.isEmpty(data.beginTime) || TextUtils.isEmpty(data.endTime)) {
                tv_time.setText("暂无");
            } else {
                tv_time.setText(String.format(Locale.CHINA, "%s - %s", data.beginTime, data.endTime));
            }

            boolean valid = ReserveHelper.isTimeValid(data);
            boolean numValid = ReserveHelper.isNumValid(data);

            // Expiry is checked before capacity, so a slot that is both past and full is reported
            // as expired.
            if (!valid) {
                tv_description.setText("已过期，不可预约");
            } else if (!numValid) {
                tv_description.setText("名额已满，不可预约");
            } else {
                // The casts to int drop any fractional part before formatting; enroll 3 and quota
                // 10 read 已约3人，共10个名额.
                tv_description.setText(String.format("已约%s人，共%s个名额", (int) data.enroll, (int) data.quota));
            }

            // One flag disables the row and both texts, so the row's look follows the same rule as
            // ReserveHelper.isEnableReserve.
            boolean enabled = valid && numValid;

            itemView.setEnabled(enabled);
            tv_time.setEnabled(enabled);
            tv_description.setEnabled(enabled);
        }

        @Override
        public void setSelected(boolean isSelected) {
            itemView.setSelected(isSelected);
            tv_time.setSelected(isSelected);
            tv_description.setSelected(isSelected);
            iv_selected.setSelected(isSelected);
        }
    }
}
