/*
 * Flattens the groups from buildGroups() into mRows, a single list in which each group key is
 * followed by its entries. The adapter, the item click handler and the letter index all work on
 * positions in that list. The adapter draws keys as grey header rows and entries as a name plus
 * code. The index scrolls to a key's position and briefly shows the letter in an overlay, which
 * mHideOverlay hides again.
 */
package com.zalvino.student.misc.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.widget.MyLetterListView;
import com.zalvino.student.misc.entity.CountryCode;
import com.zalvino.student.misc.entity.CountryCodeGroup;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picker for the phone number's country/region code: a list grouped by initial letter (pinyin of
 * the Chinese name) with a letter index on the right. A tap returns the code digits as the
 * "intent_extra_country_code" extra.
 */
public class CountryCodeActivity extends BaseActivity {

    /**
     * Result extra key; the value is the bare code digits, without the plus sign shown in the
     * list.
     */
    public static final String INTENT_EXTRA_COUNTRY_CODE = "intent_extra_country_code";

    /**
     * Leaving through the back arrow sets no result, so the caller gets RESULT_CANCELED with no
     * data in onActivityResult.
     */
    public static void intentToForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CountryCodeActivity.class), requestCode);
    }

    /** Rows of the list: a group key (String) or an entry (CountryCode). */
    private final List<Object> mRows = new ArrayList<>();
    private ListView lv_country_code;
    private TextView tv_letter_overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // Example: group A puts "A" at position 0 and its four entries at 1 to 4, so B's key lands
        // at position 5.
        for (CountryCodeGroup group : buildGroups()) {
            mRows.add(group.key);
            mRows.addAll(group.data);
        }

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tv_letter_overlay = findViewById(R.id.tv_letter_overlay);
        lv_country_code = findViewById(R.id.lv_country_code);
        lv_country_code.setAdapter(new CountryCodeAdapter());
        lv_country_code.setOnItemClickListener((parent, view, position, id) -> {
            // Headers are disabled in the adapter, but the type check still ignores any click that
            // reaches one.
            Object row = mRows.get(position);
            if (row instanceof CountryCode) {
                Intent data = new Intent();
                // Two entries share code 1, so the caller cannot tell from the result alone which
                // of them was picked.
                data.putExtra(INTENT_EXTRA_COUNTRY_CODE, ((CountryCode) row).code);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        MyLetterListView letterListView = findViewById(R.id.letter_list);
        letterListView.setOnTouchingLetterChangedListener(letter -> {
            // indexOf matches the letter against the String keys. A letter with no group, e.g. C,
            // gives -1, so the list stays where it is while the overlay still shows.
            int index = mRows.indexOf(letter);
            if (index >= 0) {
                lv_country_code.setSelection(index);
            }
            tv_letter_overlay.setText(letter);
            tv_letter_overlay.setVisibility(View.VISIBLE);
            // Removing the pending hide first restarts the 800 ms delay on each letter change, so
            // the overlay disappears only 800 ms after the last one.
            tv_letter_overlay.removeCallbacks(mHideOverlay);
            tv_letter_overlay.postDelayed(mHideOverlay, 800);
        });
    }

    /**
     * A field initializer, so it exists before onCreate runs; it reads tv_letter_overlay only when
     * it is posted.
     */
    private final Runnable mHideOverlay = () -> tv_letter_overlay.setVisibility(View.GONE);

    private class CountryCodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep ListView from handing a header-styled view to an entry row, or
            // the reverse, because styling is set only when a view is first created.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return mRows.get(position) instanceof CountryCode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            Object row = mRows.get(position);
            boolean header = row instanceof String;
            // Padding, text size and colours depend on the row type and are set once per new view;
            // recycling then only swaps the text.
            if (tv == null) {
                tv = new TextView(parent.getContext());
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
                int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, header ? 4 : 12, parent.getResources().getDisplayMetrics());
                tv.setPadding(h, v, h, v);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, header ? 13 : 15);
                tv.setTextColor(Color.parseColor(header ? "#999999" : "#333333"));
                tv.setBackgroundColor(header ? Color.parseColor("#F2F2F2") : Color.WHITE);
            }
            if (header) {
                tv.setText((String) row);
            } else {
                CountryCode code = (CountryCode) row;
                // Entry text is the name, two spaces and the code with a plus, e.g. "中国  +86".
                tv.setText(code.name + "  +" + code.code);
            }
            return tv;
        }
    }

    /**
     * Fixed data in code; groups appear in this order, and letters without entries are skipped.
     */
    private static List<CountryCodeGroup> buildGroups() {
        List<CountryCodeGroup> groups = new ArrayList<>();
        groups.add(group("A", c("阿根廷", "54"), c("澳大利亚", "61"), c("澳门", "853"), c("阿联酋", "971")));
        groups.add(group("B", c("巴西", "55"), c("比利时", "32"), c("波兰", "48")));
        groups.add(group("D", c("德国", "49"), c("丹麦", "45")));
        groups.add(group("E", c("俄罗斯", "7")));
        groups.add(group("F", c("法国", "33"), c("菲律宾", "63"), c("芬兰", "358")));
        groups.add(group("H", c("韩国", "82"), c("荷兰", "31")));
        groups.add(group("J", c("加拿大", "1"), c("柬埔寨", "855")));
        groups.add(group("M", c("美国", "1"), c("马来西亚", "60"), c("缅甸", "95"), c("墨西哥", "52")));
        groups.add(group("N", c("南非", "27"), c("挪威", "47")));
        groups.add(group("R", c("日本", "81"), c("瑞典", "46"), c("瑞士", "41")));
        groups.add(group("T", c("台湾", "886"), c("泰国", "66"), c("土耳其", "90")));
        groups.add(group("X", c("香港", "852"), c("新加坡", "65"), c("新西兰", "64"), c("西班牙", "34")));
        groups.add(group("Y", c("意大利", "39"), c("印度", "91"), c("印度尼西亚", "62"), c("英国", "44"), c("越南", "84")));
        groups.add(group("Z", c("中国", "86")));
        return groups;
    }

    private static CountryCodeGroup group(String key, CountryCode... codes) {
        CountryCodeGroup group = new CountryCodeGroup();
        group.key = key;
        group.data = new ArrayList<>(Arrays.asList(codes));
        return group;
    }

    private static CountryCode c(String name, String code) {
        return new CountryCode(name, code);
    }
}
