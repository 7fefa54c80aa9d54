/*
 * A ViewPager page transformer that pins every page within one page of center at the center and
 * cross-fades them by distance. setCurrentItem only records the current index, and optionally a
 * context and a fragment list, in fields.
 */
package com.zalvino.student.mine.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class NGGuidePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.0f;
    int nowPostion = 0;

    @Override
    public void transformPage(View page, float position) {

        int pageWidth = page.getWidth();

        if (position < -1) {
            // Page is off-screen to the left
            page.setAlpha(0.0f);
        } else if (position <= 1) {
            // Page is in-screen
            if (position < 0) {
                // Moving by the opposite of the pager's offset keeps the page centered; for
                // example, position -0.4 gives translationX of 0.4 × width.
                page.setTranslationX(-pageWidth * position);
            } else {
                page.setTranslationX(pageWidth);
                page.setTranslationX(-pageWidth * position);
            }
            // Alpha falls linearly with distance, so position ±0.4 gives 0.6, and MIN_ALPHA sets
            // the floor.
            float alpha = Math.max(MIN_ALPHA, 1 - Math.abs(position));
            page.setAlpha(alpha);
        } else { // position > 1
            // Page is off-screen to the right
            page.setAlpha(0.0f);

        }
    }


    Context context;
    ArrayList<Fragment> fragments;
    /**
     * Overwrites the stored index, context and fragment list on each call; the one-argument form
     * changes only the index.
     */
    public void setCurrentItem(Context context, int currentItem, ArrayList<Fragment> fragments) {
        nowPostion = currentItem;
        this.context =context;
        this.fragments =fragments;
    }

    public void setCurrentItem(int currentItem) {
        nowPostion = currentItem;
    }
}
