package com.zalvino.lib.common.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * A NestedScrollView used as (part of) a ViewPager page that reports where its page is while the
 * pager scrolls: the page index and the page's offset from the shown page in page widths (0 when
 * it is the shown page, between -1 and 1 while it moves in or out, beyond that when far away).
 */
public class PageNestedScrollView extends NestedScrollView {

    /** Told where this page is whenever the pager moves and when the view is laid out. */
    public interface OnPageScrollListener {
        void onPageScroll(int pageIndex, float position);
    }

    private OnPageScrollListener onPageScrollListener;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            report();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                report();
            }
        }
    };

    public PageNestedScrollView(Context context) {
        super(context);
    }

    public PageNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPageScrollListener(OnPageScrollListener listener) {
        this.onPageScrollListener = listener;
        report();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachToPager();
    }

    @Override
    public void onDetachedFromWindow() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (viewPager == null) {
            attachToPager();
        }
        if (changed) {
            report();
        }
    }

    private void attachToPager() {
        ViewPager pager = findPager();
        if (pager != null && pager != viewPager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            viewPager = pager;
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    private ViewPager findPager() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ViewPager) {
                return (ViewPager) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /** The direct child of the pager that holds this view. */
    private View findPageView() {
        View child = this;
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof ViewPager)) {
            if (!(parent instanceof View)) {
                return null;
            }
            child = (View) parent;
            parent = parent.getParent();
        }
        return parent == null ? null : child;
    }

    private void report() {
        if (onPageScrollListener == null || viewPager == null) {
            return;
        }
        View page = findPageView();
        int pageWidth = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight()
                + viewPager.getPageMargin();
        if (page == null || pageWidth <= 0) {
            return;
        }
        int pageLeft = page.getLeft() - viewPager.getPaddingLeft();
        int pageIndex = Math.round(pageLeft / (float) pageWidth);
        float position = (pageLeft - viewPager.getScrollX()) / (float) pageWidth;
        onPageScrollListener.onPageScroll(pageIndex, position);
    }
}
