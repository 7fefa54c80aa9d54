// Stand-in for Flexbox's support-library layout manager (com.google.android.flexbox): rows that wrap.
package com.google.android.flexbox;

/**
 * Whether items wrap onto further lines.
 */
public final class FlexWrap {

    public static final int NOWRAP = 0;
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
