/*
 * A ViewPager that records whether a child has asked it not to intercept touches, and lifts that
 * request while it dispatches multi-pointer events. For those events the pager's own intercept
 * step can run during the dispatch, and the child's request is put back afterwards. Single-pointer
 * events are dispatched unchanged.
 */
package com.bravoto.betting.betsking.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class AppMultiTouchViewPager extends ViewPager {

    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent, because
     * dispatchTouchEvent needs to read it.
     */
    private boolean mIsDisallowIntercept = false;
    
    public AppMultiTouchViewPager(Context context) {
        super(context);
    }

    public AppMultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Only gestures with two or more pointers get this treatment.
        if (ev.getPointerCount() > 1) {
            if (mIsDisallowIntercept) {
                // Both calls go through the override below, so the field becomes false here and
                // true again after the dispatch, and a child's request still holds for later
                // events.
                requestDisallowInterceptTouchEvent(false);
                boolean handled = super.dispatchTouchEvent(ev);
                requestDisallowInterceptTouchEvent(true);
                return handled;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before the super call so dispatchTouchEvent sees the value the pager was last
        // given.
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
