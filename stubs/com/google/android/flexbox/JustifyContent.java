// Stand-in for Flexbox's support-library layout manager (com.google.android.flexbox): rows that wrap.
package com.google.android.flexbox;

/**
 * Placement of items along a line.
 */
public final class JustifyContent {

    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
