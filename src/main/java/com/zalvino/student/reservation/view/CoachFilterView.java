/*
 * Filter panel that collects a coach name, a training subject and a date, then reports them
 * through OnBtnClickListener. The constructor inflates the layout into this FrameLayout and wires
 * the views. Subject and date choices are kept in mSelectedPhase and mSelectedOrderTime, updated
 * by the subject adapter and date spinner callbacks and read when the confirm button is tapped.
 * Reset clears all three inputs and reports the empty filter at once. Confirm, reset and taps on
 * the blank area all close the panel through onBack, which hides the blank area and the keyboard
 * and notifies the listener. The host calls onInAnimationEnd to make the blank area visible.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 筛选教练
 */
public class CoachFilterView extends FrameLayout implements View.OnClickListener {

    /**
     * Position in this array maps to the reported phase as position + 1, so the four labels give
     * phases 1 to 4.
     */
    private String[] subjects = new String[]{"科目一", "科目二", "科目三", "科目四"};

    private View view_blank;
    private RecyclerView rv_subject;

    private EditText tv_coach_name;
    private Spinner sp_order_date;

    private SingleSelectableAdapter mSubjectAdapter;

    private View mRootView;

    /**
     * -1 means no subject is selected; otherwise the value runs from 1 to 4.
     */
    private int mSelectedPhase = -1; // 当前设置的目标科目

    /**
     * 0 means no date is chosen, matching the placeholder at index 0 of mNext15Days.
     */
    private long mSelectedOrderTime = 0L;
    /**
     * These two lists run in parallel: index i in the text list is the label for the time at index
     * i in mNext15Days, and index 0 is the placeholder.
     */
    private List<CharSequence> mNext15DaysText = new ArrayList<>();
    private List<Long> mNext15Days = new ArrayList<>();

    /**
     * Must be set before the panel can be tapped, since onBack and onClick call it directly.
     */
    private OnBtnClickListener mOnBtnClickListener;

    public CoachFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // With attachToRoot true the layout's children are added to this view and inflate returns
        // this view, so mRootView is the panel itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_coach_filter_view, this, true);

        initViews();
        initData();
    }

    private void initViews() {
        // Registering a click listener makes the panel clickable, so taps on it are consumed by
        // onClick rather than reaching views beneath it.
        setOnClickListener(this);

        view_blank = mRootView.findViewById(R.id.view_blank);
        // The blank area stays invisible until onInAnimationEnd, so it cannot be tapped while the
        // panel is still sliding in.
        view_blank.setVisibility(INVISIBLE);
        view_blank.setOnClickListener(this);

        rv_subject = (RecyclerView) mRootView.findViewById(R.id.rv_subject);
        // Two columns lay the four subjects out in two rows.
        rv_subject.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mSubjectAdapter = new SingleSelectableAdapter<String, SubjectViewHolder>() {
            @Override
            public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SubjectViewHolder(parent);
            }
        };

        // For example, selecting the third label (position 2) sets phase 3, and deselecting it
        // sets -1.
        mSubjectAdapter.setOnItemSelectChangeListener((view, adapter1, position, isSelected) -> {
            if (isSelected) {
                mSelectedPhase = position + 1;
            } else {
                mSelectedPhase = -1;
            }
        });
        mSubjectAdapter.addAll(Arrays.asList(subjects));
        rv_subject.setAdapter(mSubjectAdapter);

        tv_coach_name = (EditText) mRootView.findViewById(R.id.tv_coach_name);

        sp_order_date = (Spinner) mRootView.findViewById(R.id.sp_order_date);
        // The lists are filled before the ArrayAdapter wraps the text list, so the spinner starts
        // with all 16 entries.
        getNext15Days();
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getContext(), R.layout.layout_order_date, mNext15DaysText);
        sp_order_date.setAdapter(adapter);
        sp_order_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the parallel time list; the placeholder at position 0
                // yields 0L, which means no date.
                mSelectedOrderTime = mNext15Days.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mRootView.findViewById(R.id.btn_reset).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * Builds 16 entries: a placeholder, then today and the next 14 days, each set to local
     * midnight. For example, entry 1 is today at 00:00 and entry 15 is 14 days later at 00:00. The
     * returned list is the same object as mNext15DaysText.
     */
    private List<CharSequence> getNext15Days() {
        Calendar calendar = Calendar.getInstance();
        // Zeroing the time fields makes each stored value the start of its day, not the moment the
        // panel was built.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mNext15DaysText.add("请选择时间");
        mNext15Days.add(0L);
        for (int i = 0; i < 15; i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            mNext15DaysText.add(sdf.format(calendar.getTime()));
            mNext15Days.add(calendar.getTimeInMillis());
            // Calendar.add carries the day over month and year ends, so the run of days continues
            // past those boundaries.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return mNext15DaysText;
    }

    private void initData() {
    }


    /**
     * Expected to be called by the host once the panel's entry animation finishes.
     */
    public void onInAnimationEnd() {
        view_blank.setVisibility(VISIBLE);
    }

    public void onBack() {
        view_blank.setVisibility(INVISIBLE);

        // 隐藏 软键盘
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(),
                0);
        mOnBtnClickListener.onBack();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_blank) {
            onBack();

        } else if (id == R.id.btn_reset) {
            // 重置当前数据
            tv_coach_name.setText("");

            mSubjectAdapter.selectedNone();
            // Also cleared directly so the value is -1 whether or not selectedNone triggers the
            // selection listener.
            mSelectedPhase = -1;

            sp_order_date.setSelection(0);
            // Also set directly so the value is 0 whether or not the spinner reports the selection
            // change.
            mSelectedOrderTime = 0L;
            // Reset reports the cleared filter right away, so tapping it both clears the inputs
            // and applies the empty filter.
            mOnBtnClickListener.onConfirm("", -1, 0);
            onBack();
        } else if (id == R.id.btn_confirm) {
            // 将筛选条件应用到数据
            String coachName = tv_coach_name.getText().toString();
            // The name is passed exactly as typed and may be empty; phase -1 and time 0 mean those
            // filters are unset.
            mOnBtnClickListener.onConfirm(coachName, mSelectedPhase, mSelectedOrderTime);

            onBack();
        }
    }

    /**
     * Binds one subject label; the selected flag is passed to the label view so its appearance can
     * reflect selection.
     */
    class SubjectViewHolder extends SelectableAdapter.SelectableViewHolder<String> {
        private TextView tv_name;

        public SubjectViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_view_subject, parent, false));

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(String data) {
            tv_name.setText(data);
        }

        @Override
        public void setSelected(boolean isSelected) {
            tv_name.setSelected(isSelected);
        }
    }

    public interface OnBtnClickListener {

        void onConfirm(String coachName, int phase, long orderTime);

        void onBack();

    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

}
