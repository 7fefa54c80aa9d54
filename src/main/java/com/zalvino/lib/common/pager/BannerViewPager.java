package com.zalvino.lib.common.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A banner: a ViewPager with a row of tab marks (one per real page, the current one selected)
 * along its bottom edge. In {@link #REPEAT_MODE_ROUND} the adapter supplies one extra copy page at
 * each end (pages 0..n+1 show items n-1, 0, .., n-1, 0) and the banner jumps from a copy to the
 * real page once a swipe settles, so the pages run round endlessly.
 */
public class BannerViewPager extends FrameLayout {

    /** The banner adapter also gives the tab mark of each real page. */
    public interface TabAdapter {
        View getTabView(Context context, int position);
    }

    /** Pages run from first to last and stop. */
    public static final int REPEAT_MODE_NONE = 0;
    /** Same as NONE for swiping; kept for the plain adapters that loop by themselves. */
    public static final int REPEAT_MODE_LOOP = 1;
    /** The adapter has a copy page at each end; the banner runs round. */
    public static final int REPEAT_MODE_ROUND = 2;

    private final ViewPager viewPager;
    private final LinearLayout tabLayout;
    private PagerAdapter adapter;
    private int repeatMode = REPEAT_MODE_NONE;
    private boolean tabVisible = true;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildTabs();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER);
        int padding = dp(8);
        tabLayout.setPadding(padding, padding, padding, padding);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    jumpFromCopyPage();
                }
            }
        });
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        rebuildTabs();
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setTabVisible(boolean visible) {
        this.tabVisible = visible;
        tabLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Sets the pages; an adapter that is also a {@link TabAdapter} gives the tab marks. */
    public void setBannerAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            if (isRound()) {
                viewPager.setCurrentItem(1, false);
            }
        }
        rebuildTabs();
    }

    public PagerAdapter getBannerAdapter() {
        return adapter;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
        updateTabs();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /** Round mode with copy pages in use (the adapter has them only for 2 or more items). */
    private boolean isRound() {
        return repeatMode == REPEAT_MODE_ROUND && adapter != null && adapter.getCount() >= 3;
    }

    /** Number of real pages. */
    public int getRealCount() {
        if (adapter == null) {
            return 0;
        }
        return isRound() ? adapter.getCount() - 2 : adapter.getCount();
    }

    /** The real page index shown for a pager position. */
    public int toRealPosition(int position) {
        int count = getRealCount();
        if (count == 0) {
            return 0;
        }
        if (isRound()) {
            return ((position - 1) % count + count) % count;
        }
        return Math.min(Math.max(position, 0), count - 1);
    }

    private void jumpFromCopyPage() {
        if (!isRound()) {
            return;
        }
        int count = getRealCount();
        int current = viewPager.getCurrentItem();
        if (current == 0) {
            viewPager.setCurrentItem(count, false);
        } else if (current == count + 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void rebuildTabs() {
        tabLayout.removeAllViews();
        if (adapter instanceof TabAdapter) {
            int count = getRealCount();
            int margin = dp(3);
            for (int i = 0; i < count; i++) {
                View tab = ((TabAdapter) adapter).getTabView(getContext(), i);
                LinearLayout.LayoutParams params;
                if (tab.getLayoutParams() != null) {
                    params = new LinearLayout.LayoutParams(tab.getLayoutParams().width, tab.getLayoutParams().height);
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                params.leftMargin = margin;
                params.rightMargin = margin;
                tabLayout.addView(tab, params);
            }
        }
        tabLayout.setVisibility(tabVisible && tabLayout.getChildCount() > 1 ? VISIBLE : GONE);
        updateTabs();
    }

    private void updateTabs() {
        int selected = toRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == selected);
        }
    }
}
