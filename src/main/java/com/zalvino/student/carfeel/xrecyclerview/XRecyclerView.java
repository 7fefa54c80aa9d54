/*
 * Positions are split into a refresh row at 0, the added headers, the set adapter's items and,
 * while load-more is on, one footer row. Offsets are recomputed on every call, so headers added at
 * any time shift the items. A drag down at the top resizes the refresh row, and release past the
 * threshold starts a refresh. When scrolling stops at the last row, load-more fires. The flags
 * isRefreshing, isLoadingData and isNoMore gate both paths, so the listener must end each request
 * with refreshComplete, loadMoreComplete or setNoMore.
 */
package com.zalvino.student.carfeel.xrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull-to-refresh, load-more and header views. The adapter given to
 * {@link #setAdapter} is wrapped so that a refresh header sits at position 0, the added header
 * views follow it and a load-more footer ends the list; {@link #getAdapter} returns the adapter
 * that was set. Pulling the list down at its top past a threshold, or calling {@link #refresh},
 * calls {@link LoadingListener#onRefresh}; scrolling to the last row calls
 * {@link LoadingListener#onLoadMore} when load-more is enabled.
 */
public class XRecyclerView extends RecyclerView {

    /** Called when the list should reload from the start or fetch its next page. */
    public interface LoadingListener {
        /**
         * Called from refresh(), either on a release past the threshold or on a direct call. The
         * listener must end it with refreshComplete, because until then drags and load-more are
         * ignored.
         */
        void onRefresh();

        /**
         * Called once each time the list's end is reached. No further call comes until
         * loadMoreComplete or setNoMore clears isLoadingData.
         */
        void onLoadMore();
    }

    /**
     * Reserved view types for the extra rows. The set adapter's own types must stay clear of
     * 10000, 10001 and 10002 plus the header count, or onCreateViewHolder hands out an extra row
     * for them.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;
    /** A pull moves the header by half the finger distance. */
    private static final float DRAG_RATE = 2f;

    /**
     * Read live by the wrapper, so headers added before or after setAdapter both count in the
     * position offset.
     */
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private TextView mRefreshHeader;
    private TextView mFootView;
    private WrapAdapter mWrapAdapter;
    private Adapter mAdapter;
    private LoadingListener mLoadingListener;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True while a refresh is pending; blocks dragging and load-more until refreshComplete.
     */
    private boolean isRefreshing = false;
    /**
     * True while a page is loading; cleared by loadMoreComplete or setNoMore.
     */
    private boolean isLoadingData = false;
    private boolean isNoMore = false;
    /**
     * -1 means no baseline, so the next touch event seen becomes the drag's starting point.
     */
    private float mLastY = -1;
    /**
     * Header height at which a release refreshes; set to 50 dp in init.
     */
    private int mRefreshHeight;

    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";

    /**
     * Forwards the set adapter's change notices to the wrapper, shifted past the refresh row and
     * headers. With two headers, an insert at inner position 0 is reported at 3.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + getStartOffset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + getStartOffset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + getStartOffset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + getStartOffset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + getStartOffset(), toPosition + getStartOffset());
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRefreshHeight = dp(50);
        mRefreshHeader = new TextView(getContext());
        mRefreshHeader.setGravity(Gravity.CENTER);
        // Height 0 keeps the refresh row in the list but invisible until a drag or refresh() gives
        // it height.
        mRefreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFootView = new TextView(getContext());
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        // The footer row exists whenever load-more is on, but stays hidden until a page loads or
        // no-more is set.
        mFootView.setVisibility(GONE);
    }

    private int dp(int value) {
        // Converts using the display density, cast down to int; at density 2, dp(50) gives 100 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Only hides the footer; the wrapper reads the flag itself to decide whether the footer
        // row is counted.
        if (!enabled) {
            mFootView.setVisibility(GONE);
        }
    }

    /** Texts the footer shows while the next page loads and once there is no more data. */
    public void setFootViewText(String loading, String noMore) {
        loadingHint = loading;
        noMoreHint = noMore;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // A new header shifts every item after it, so the whole list is redrawn.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the refresh header and asks the listener to reload, as a pull would. */
    public void refresh() {
        // Without a listener, or with pull refresh off, nothing changes and isRefreshing stays
        // false.
        if (pullRefreshEnabled && mLoadingListener != null) {
            isRefreshing = true;
            setRefreshHeaderHeight(mRefreshHeight);
            mRefreshHeader.setText("正在刷新...");
            mLoadingListener.onRefresh();
        }
    }

    /** Ends a refresh: hides the refresh header and allows load-more again. */
    public void refreshComplete() {
        isRefreshing = false;
        setRefreshHeaderHeight(0);
        // Also clears the no-more state and isLoadingData, so load-more can fire again after a
        // refresh.
        setNoMore(false);
    }

    /** Ends a load-more: hides the footer unless there is no more data. */
    public void loadMoreComplete() {
        isLoadingData = false;
        // After setNoMore(true), the footer keeps showing the no-more text.
        if (!isNoMore) {
            mFootView.setVisibility(GONE);
        }
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        // The footer row is only in the list while load-more is on, so it is shown only then.
        if (noMore && loadingMoreEnabled) {
            mFootView.setText(noMoreHint);
            mFootView.setVisibility(VISIBLE);
        } else {
            mFootView.setVisibility(GONE);
        }
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
        // Clamped so that dragging up past closed cannot give a negative height.
        lp.height = Math.max(0, height);
        mRefreshHeader.setLayoutParams(lp);
    }

    private int getStartOffset() {
        // The refresh row plus each added header. With two headers, the set adapter's first item
        // sits at position 3.
        return 1 + mHeaderViews.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Unregistering first keeps the old adapter's changes from reaching the new wrapper.
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        // From here on, the set adapter's notices go through mDataObserver to the wrapper.
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    /** The adapter that was set, not the wrapper that adds the header and footer rows. */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only a grid needs its span lookup swapped. Staggered grids get full span when extra rows
        // attach.
        if (layout instanceof GridLayoutManager) {
            spanFullWidthForExtras((GridLayoutManager) layout);
        }
    }

    private void spanFullWidthForExtras(final GridLayoutManager gridManager) {
        // Wraps the lookup present now; a lookup set on the manager later replaces this wrapper,
        // and the extra rows lose their full width.
        final GridLayoutManager.SpanSizeLookup inner = gridManager.getSpanSizeLookup();
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mWrapAdapter != null && mWrapAdapter.isExtra(position)) {
                    // With a span count of 3, the refresh row, each header and the footer each
                    // take all 3 spans.
                    return gridManager.getSpanCount();
                }
                // Item positions reach the original lookup shifted back to the set adapter's
                // numbering; before an adapter is set, no shift is made.
                return inner.getSpanSize(position - (mWrapAdapter == null ? 0 : getStartOffset()));
            }
        });
    }

    private boolean isOnTop() {
        // The refresh row has a parent only while position 0 is laid out, and
        // canScrollVertically(-1) is false only when nothing lies above. Both must hold for a pull
        // to count as at the top.
        return mRefreshHeader.getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Sets a baseline when the previous gesture cleared it and this gesture's down event was
        // not seen here.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (pullRefreshEnabled && !isRefreshing && isOnTop() && mLoadingListener != null) {
                    // The header grows by half the move; from closed, a 60 px drag down gives
                    // height 30.
                    int height = mRefreshHeader.getLayoutParams().height + (int) (deltaY / DRAG_RATE);
                    // Upward moves with the header closed fall through to normal scrolling; once
                    // the header is open, they shrink it back toward 0.
                    if (height > 0 || mRefreshHeader.getLayoutParams().height > 0) {
                        setRefreshHeaderHeight(height);
                        mRefreshHeader.setText(height >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
                        if (height > 0) {
                            // Returning false while the header is open keeps the list itself from
                            // scrolling with the drag.
                            return false;
                        }
                    }
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture. Past the threshold the
                // header settles at the threshold height and refresh() runs; otherwise it closes.
                mLastY = -1;
                if (pullRefreshEnabled && !isRefreshing && mLoadingListener != null) {
                    if (mRefreshHeader.getLayoutParams().height >= mRefreshHeight) {
                        refresh();
                    } else {
                        setRefreshHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is checked only once scrolling stops. It never runs during a load or refresh,
        // after no-more, or without a listener or adapter.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnabled
                || isLoadingData || isRefreshing || isNoMore || mWrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // A staggered grid reports one last position per span, and the largest is taken.
            lastVisible = into[0];
            for (int value : into) {
                lastVisible = Math.max(lastVisible, value);
            }
        } else {
            // Other layout managers never trigger load-more.
            return;
        }
        int total = mWrapAdapter.getItemCount();
        // The last row must be visible and the list must hold more rows than are laid out, so a
        // list that fits on screen does not load more. With 9 rows and 6 laid out, seeing row 8
        // loads; with all 9 laid out, it does not.
        if (layoutManager.getChildCount() > 0 && lastVisible >= total - 1 && total > layoutManager.getChildCount()) {
            isLoadingData = true;
            mFootView.setText(loadingHint);
            mFootView.setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    /** Puts the refresh header, the header views and the footer around the set adapter. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        boolean isRefreshHeader(int position) {
            // Position 0 is the refresh row even with pull refresh off; it then just keeps height
            // 0.
            return position == 0;
        }

        boolean isHeader(int position) {
            return position >= 1 && position < getStartOffset();
        }

        boolean isFooter(int position) {
            // With 2 headers, 5 items and load-more on there are 9 positions, with the footer at
            // 8. With load-more off there is no footer position.
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        boolean isExtra(int position) {
            return isRefreshHeader(position) || isHeader(position) || isFooter(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The extra rows reuse the same View objects, so each is first taken out of any
                // parent left from an earlier holder.
                return new SimpleViewHolder(detach(mRefreshHeader));
            } else if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(detach(mFootView));
            } else if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < mHeaderViews.size()) {
                return new SimpleViewHolder(detach(mHeaderViews.get(viewType - TYPE_HEADER_BASE)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            // A View that already has a parent cannot be added again, so it is removed from the
            // old one first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Extra rows have no data to bind; their text is set directly on the views.
            if (isExtra(position)) {
                return;
            }
            adapter.onBindViewHolder(holder, position - getStartOffset());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isExtra(position)) {
                return;
            }
            // An empty payload list means a full rebind, so the plain overload is called, as
            // RecyclerView does by default.
            if (payloads.isEmpty()) {
                adapter.onBindViewHolder(holder, position - getStartOffset());
            } else {
                adapter.onBindViewHolder(holder, position - getStartOffset(), payloads);
            }
        }

        @Override
        public int getItemCount() {
            return getStartOffset() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isHeader(position)) {
                // Position 1 maps to 10002 and position 2 to 10003, matching onCreateViewHolder.
                return TYPE_HEADER_BASE + position - 1;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - getStartOffset());
        }

        @Override
        public long getItemId(int position) {
            if (isExtra(position)) {
                // Extra rows have no stable id.
                return NO_ID;
            }
            return adapter.getItemId(position - getStartOffset());
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (isExtra(holder.getLayoutPosition())) {
                // A staggered grid has no span lookup, so extra rows are stretched across all
                // spans here as they attach.
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
                // The set adapter never gets attach calls for rows it did not create.
                return;
            }
            adapter.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            // SimpleViewHolder marks the extra rows, which the set adapter did not create, so the
            // set adapter is not told about them.
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
