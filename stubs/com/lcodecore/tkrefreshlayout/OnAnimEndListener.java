// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): a plain refresh/load-more host.
package com.lcodecore.tkrefreshlayout;

/**
 * Told when a header's finishing animation is over.
 */
public interface OnAnimEndListener {

    void onAnimEnd();
}
