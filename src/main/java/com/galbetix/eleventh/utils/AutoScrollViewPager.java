/*
 * Advances the pager one page per interval through a Runnable on a main-thread Handler that
 * reposts itself after each step. startAutoScroll and stopAutoScroll flip the autoScroll flag and
 * manage that single posted chain. A finger touching down stops the chain when stopScrollWhenTouch
 * is set, and detaching from the window drops the pending post.
 */
package com.galbetix.eleventh.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that moves to its next page every interval, back to the first when cycling. */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean autoScroll = false;

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from stacking two chains, which would scroll twice
        // per interval.
        handler.removeCallbacks(scroller);
        handler.postDelayed(scroller, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scroller);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private void scrollOnce() {
        // Zero or one page leaves nothing to scroll to.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        // Example with three pages while on page 2: next is 3, which is past the end, so with
        // cycle on it wraps to 0. With cycle off the pager stays put, though the runnable keeps
        // reposting.
        int next = getCurrentItem() + 1;
        if (next >= getAdapter().getCount()) {
            if (!cycle) {
                return;
            }
            next = 0;
        }
        setCurrentItem(next, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }
}
