package com.zalvino.student.carfeel.xrecyclerview;

import android.content.Context;

/**
 * Draws the theme's list divider between rows (orientation 0 horizontal, 1 vertical); the
 * support library's DividerItemDecoration does the work.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
