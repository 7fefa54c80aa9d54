/*
 * Builds a fixed strip of 15 days in a row with single selection. It starts at the given
 * calendar's day, and each day is set to midnight. Each day shows a one-character weekday and a
 * two-digit day of month. The days are built once in the constructor, and each holds its own
 * Calendar.
 */
package com.zalvino.student.reservation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.R;

import java.util.Calendar;
import java.util.Locale;

public class WeekAdapter extends SingleSelectableAdapter<WeekAdapter.WeekDay, WeekAdapter.WeekViewHolder> {
    /**
     * Indexed by DAY_OF_WEEK minus 1, since Calendar counts SUNDAY as 1 through SATURDAY as 7.
     */
    private static final String[] weekStr = {"日", "一", "二", "三", "四", "五", "六"};
    private Calendar startCal;

    public WeekAdapter(Calendar calendar) {
        super(false);
        this.startCal = calendar;
        initWeek();
    }

    private void initWeek() {
        // Works on a clone, so the caller's calendar keeps its time of day and is not moved
        // forward.
        Calendar calendar = (Calendar) startCal.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Each day gets its own clone because the loop changes calendar after each add. Sharing
        // one instance would make all 15 items show the last day.
        for (int i = 0; i < 15; i++) {
            add(WeekDay.copyCalendar(calendar));
            // Adding to DAY_OF_MONTH rolls over month and year ends, so the day after the 31st
            // becomes the 1st of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(parent);
    }

    class WeekViewHolder extends SelectableAdapter.SelectableViewHolder<WeekDay> {
        /**
         * Field initialisers run after super(...) returns, so itemView is already set when these
         * lookups run.
         */
        View lay_item = itemView.findViewById(R.id.lay_item);
        TextView tv_week = itemView.findViewById(R.id.tv_week);
        TextView tv_day = itemView.findViewById(R.id.tv_day);

        public WeekViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_reservation_date, parent, false));
        }

        @Override
        public void setData(WeekDay weekDay) {
            tv_week.setText(weekStr[weekDay.getDayOfWeek() - 1]);
            // For example, day 5 shows as "05".
            tv_day.setText(String.format(Locale.CHINA, "%02d", weekDay.getDayOfMonth()));
        }

        @Override
        public void setSelected(boolean selected) {
            lay_item.setSelected(selected);
            tv_week.setSelected(selected);
            tv_day.setSelected(selected);
        }
    }

    public static class WeekDay {
        private Calendar calendar;

        public WeekDay() {
            // Uses the current time without clearing the hours, unlike the days built by initWeek.
            this(Calendar.getInstance());
        }

        public WeekDay(Calendar calendar) {
            this.calendar = calendar;
        }

        public static WeekDay copyCalendar(Calendar calendar) {
            return new WeekDay((Calendar) calendar.clone());
        }

        /**
         * Returns the held instance itself, so changes made by callers also change this day.
         */
        public Calendar getCalendar() {
            return calendar;
        }

        public int getDayOfWeek() {
            return calendar.get(Calendar.DAY_OF_WEEK);
        }

        public int getDayOfMonth() {
            return calendar.get(Calendar.DAY_OF_MONTH);
        }
    }
}
