package com.zalvino.student.carfeel.xrecyclerview;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;

/**
 * Sets up an {@link XRecyclerView} the way the app's list screens use it: a vertical
 * GridLayoutManager (one column unless a span count is given), the footer's loading and no-more
 * texts, and which of pull-to-refresh and load-more are on.
 */
public class XRecyclerViewTool {

    private XRecyclerViewTool() {
    }

    /** Pull-to-refresh only, one column. */
    public static void initLoad(Activity activity, XRecyclerView recyclerView, String loadingHint,
                                String noMoreHint, boolean reverseLayout) {
        initLoad(activity, recyclerView, loadingHint, noMoreHint, reverseLayout, 1);
    }

    /** Pull-to-refresh only, spanCount columns. */
    public static void initLoad(Activity activity, XRecyclerView recyclerView, String loadingHint,
                                String noMoreHint, boolean reverseLayout, int spanCount) {
        setUp(activity, recyclerView, loadingHint, noMoreHint, reverseLayout, spanCount);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
    }

    /** Pull-to-refresh and load-more, one column. */
    public static void initLoadAndMore(Activity activity, XRecyclerView recyclerView, String loadingHint,
                                       String noMoreHint, boolean reverseLayout) {
        setUp(activity, recyclerView, loadingHint, noMoreHint, reverseLayout, 1);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
    }

    /**
     * For a list placed inside another scrolling view: nested scrolling is off, so the outer view
     * scrolls, and refresh and load-more are on only as asked.
     */
    public static void initNoScroll(Activity activity, XRecyclerView recyclerView, boolean pullRefreshEnabled,
                                    boolean loadingMoreEnabled, boolean reverseLayout, int spanCount) {
        setUp(activity, recyclerView, null, null, reverseLayout, spanCount);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setPullRefreshEnabled(pullRefreshEnabled);
        recyclerView.setLoadingMoreEnabled(loadingMoreEnabled);
    }

    private static void setUp(Activity activity, XRecyclerView recyclerView, String loadingHint,
                              String noMoreHint, boolean reverseLayout, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(activity, Math.max(1, spanCount),
                GridLayoutManager.VERTICAL, reverseLayout));
        if (loadingHint != null && noMoreHint != null) {
            recyclerView.setFootViewText(loadingHint, noMoreHint);
        }
    }
}
