// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): a plain refresh/load-more host.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The view shown below the content while loading more.
 */
public interface IBottomView {

    View getView();

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void startAnim(float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    void onFinish();

    void reset();
}
