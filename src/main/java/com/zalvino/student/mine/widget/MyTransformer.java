/*
 * A ViewPager page transformer in which pages left of center show untouched, while a page entering
 * from the right stays in place and fades in. Pages beyond one page away are fully transparent.
 */
package com.zalvino.student.mine.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyTransformer implements ViewPager.PageTransformer {

    private static float MIN_SCALE = 0.75F;

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();

        if (position < -1) {
            view.setAlpha(0.0F);
        } else if (position <= 0) {
            // Resets the alpha and translation that the right-side branch set, because the same
            // view moves through both ranges.
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
                    * (1 - Math.abs(position));
            view.setAlpha(1 - position);
            // Cancels the pager's own offset so the page stays put while it fades; for example,
            // position 0.25 gives alpha 0.75 and translationX of -0.25 × width.
            view.setTranslationX(pageWidth * -position);
        } else {
            view.setAlpha(0.0f);
        }


    }
}
