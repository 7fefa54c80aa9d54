// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): a plain refresh/load-more host.
package com.lcodecore.tkrefreshlayout;

/**
 * Refresh callbacks; override the ones needed.
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
