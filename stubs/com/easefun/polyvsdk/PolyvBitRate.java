/*
 * Stand-in for Polyv's bit-rate choice (net.polyv.android:polyvPlayer; see PolyvVideoView for why
 * the served player is not used). Only the automatic choice, which the app names, is here.
 */
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    /** Let the player choose. */
    ziDong(0);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
