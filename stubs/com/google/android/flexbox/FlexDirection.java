// Stand-in for Flexbox's support-library layout manager (com.google.android.flexbox): rows that wrap.
package com.google.android.flexbox;

/**
 * Main axis of a flex container.
 */
public final class FlexDirection {

    public static final int ROW = 0;

    private FlexDirection() {
    }
}
