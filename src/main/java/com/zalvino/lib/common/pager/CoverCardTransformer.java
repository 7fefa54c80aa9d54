package com.zalvino.lib.common.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page animation where the next page lies under the current one like a card: the page leaving
 * to the left slides away normally, the page coming from the right stays in place beneath it,
 * slightly shrunk and faded, and grows to full size as it is uncovered.
 */
public class CoverCardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        if (position < -1 || position > 1) {
            // Off screen.
            page.setAlpha(0f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 0) {
            // The current page, or the one leaving to the left: moves normally, on top.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setTranslationZ(1f);
        } else {
            // The page on the right: held in place under the current one.
            page.setTranslationX(width * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - position));
            page.setTranslationZ(0f);
        }
    }
}
