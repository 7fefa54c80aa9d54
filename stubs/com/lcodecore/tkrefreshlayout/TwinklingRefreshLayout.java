// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): a plain refresh/load-more host.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Hosts one scrolling child. Pulling down while the child is at its top refreshes, pulling up
 * while it is at its end loads more; startRefresh() refreshes from code. The header and bottom
 * views are shown while their state lasts, and finishRefreshing()/finishLoadmore() end it.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter refreshListener;
    private LinearLayout fixedHeaders;

    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Stored but never read here, unlike TwinklingRefreshLayout, where this flag decides whether
     * an overscroll after a fling shows the refreshing header.
     */
    private boolean showRefreshingWhenOverScroll = true;

    private final int touchSlop;
    private final float pullDistance;
    private float downY;
    private boolean dragging;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        if (header != null) {
            View view = header.getView();
            view.setVisibility(View.GONE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void setBottomView(IBottomView bottom) {
        if (bottomView != null) {
            removeView(bottomView.getView());
        }
        bottomView = bottom;
        if (bottom != null) {
            View view = bottom.getView();
            view.setVisibility(View.GONE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        refreshListener = listener;
    }

    public void showRefreshingWhenOverScroll(boolean show) {
        showRefreshingWhenOverScroll = show;
    }

    /**
     * Puts a view above the content that stays there through refreshes. The content children are
     * moved into a column below the fixed headers.
     */
    public void addFixedExHeader(View header) {
        if (fixedHeaders == null) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            fixedHeaders = new LinearLayout(getContext());
            fixedHeaders.setOrientation(LinearLayout.VERTICAL);
            column.addView(fixedHeaders, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < getChildCount(); ) {
                View child = getChildAt(i);
                if (isStateView(child)) {
                    i++;
                    continue;
                }
                removeViewAt(i);
                column.addView(child, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            addView(column, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        fixedHeaders.addView(header);
    }

    public void startRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.getView().setVisibility(View.VISIBLE);
            headerView.startAnim(pullDistance, pullDistance);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    headerView.reset();
                    headerView.getView().setVisibility(View.GONE);
                }
            });
        }
    }

    public void finishLoadmore() {
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.reset();
            bottomView.getView().setVisibility(View.GONE);
        }
    }

    private void startLoadMore() {
        if (refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        if (bottomView != null) {
            bottomView.getView().setVisibility(View.VISIBLE);
            bottomView.startAnim(pullDistance, pullDistance);
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    private boolean isStateView(View child) {
        return (headerView != null && child == headerView.getView())
                || (bottomView != null && child == bottomView.getView());
    }

    /** The scrolling child: the first content view, inside the fixed-header column if there is one. */
    private View getTarget() {
        if (fixedHeaders != null) {
            ViewGroup column = (ViewGroup) fixedHeaders.getParent();
            return column.getChildCount() > 1 ? column.getChildAt(1) : null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStateView(child)) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View target = getTarget();
        return target == null || !target.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View target = getTarget();
        return target == null || !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!refreshing && !loadingMore
                        && ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp()))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The header or bottom view is only made visible and given the pull fraction, for
                // example a pull of 32dp over the 64dp pullDistance gives 0.5; unlike
                // TwinklingRefreshLayout, nothing grows with the finger and the content does not
                // move.
                if (dy > 0 && headerView != null && canPullDown() && !refreshing && !loadingMore) {
                    headerView.getView().setVisibility(View.VISIBLE);
                    headerView.onPullingDown(dy / pullDistance, pullDistance, pullDistance);
                } else if (dy < 0 && bottomView != null && canPullUp() && !refreshing && !loadingMore) {
                    bottomView.getView().setVisibility(View.VISIBLE);
                    bottomView.onPullingUp(-dy / pullDistance, pullDistance, pullDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Release never calls onPullReleasing, which TwinklingRefreshLayout calls as the
                // header springs back; here the view either enters its refresh or load-more state
                // at once or is reset and hidden.
                if (dy >= pullDistance && canPullDown()) {
                    startRefresh();
                } else if (dy <= -pullDistance && canPullUp()) {
                    startLoadMore();
                } else {
                    hideIdleStateViews();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                hideIdleStateViews();
                return true;
            default:
                return true;
        }
    }

    private void hideIdleStateViews() {
        if (headerView != null && !refreshing) {
            headerView.reset();
            headerView.getView().setVisibility(View.GONE);
        }
        if (bottomView != null && !loadingMore) {
            bottomView.reset();
            bottomView.getView().setVisibility(View.GONE);
        }
    }
}
