/*
 * ViewPager that ignores swipes where the finger ends up right of its starting point, so paging
 * only works toward the next page. It can also be told to block paging in both directions for one
 * gesture. startX, recorded when a press reaches onInterceptTouchEvent, is the reference point for
 * both touch methods. A release clears the stored positions and the both-directions flag.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能向右滑动的viewpager
 */
public class UnRightScrollViewPager extends ViewPager {

    /**
     * 按下的初始点
     */
    private float startX = 0;
    private float endX = 0;
    private boolean isScroll = false;
    private boolean otherDirection = false;

    public UnRightScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public UnRightScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This lasts only until the next ACTION_UP, which resets it; while it is set, every move is
     * consumed and none reaches the pager.
     */
    public void setOtherDirection(boolean otherDirection) {
        this.otherDirection = otherDirection;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                this.endX = 0;
                this.startX = ev.getX();
                return super.onInterceptTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                this.endX = ev.getX();
                // If the finger is at or left of its start, the ViewPager decides; a rightward
                // move returns false so child views keep the event.
                if (startX - endX >= 0) {//左滑动

                    this.isScroll = true;
                    return super.onInterceptTouchEvent(ev);
                }
                this.isScroll = false;
                return false;

            case MotionEvent.ACTION_UP:
                this.isScroll = false;
                this.endX = this.startX = 0;
                this.otherDirection = false;
                return super.onInterceptTouchEvent(ev);

        }

        return super.onInterceptTouchEvent(ev);

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                this.isScroll = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.otherDirection) {
                    return true;
                } else {
                    if (isScroll) {
                        // Example: startX 300 with the finger at 350 gives −50, a rightward move,
                        // which is consumed without reaching the pager, so the page stays.
                        if (startX - ev.getX() < 0) {
                            //右滑动
                            return true;
                        }
                    }
                    return super.onTouchEvent(ev);
                }


            case MotionEvent.ACTION_UP:
                if (this.otherDirection) {
                    this.endX = this.startX = 0;
                    this.isScroll = false;
                    this.otherDirection = false;
                    return true;
                }
                this.endX = this.startX = 0;
                this.isScroll = false;
                this.otherDirection = false;
                return super.onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }


}
