package com.quatanex.bestlvs.yyak_lawyer_android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for zoomable pictures swiped page by page: a gesture with two or more fingers is
 * left to the child (pinch zoom) instead of scrolling the list, and the "pointerIndex out of
 * range" error that zoom views cause during such gestures is swallowed.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false leaves two-finger gestures with the child, so a pinch zooms the picture
        // instead of scrolling the list.
        if (e.getPointerCount() > 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(e);
        } catch (IllegalArgumentException ex) {
            // The faulty event is dropped instead of crashing, and the list does not take over the
            // gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            return super.onTouchEvent(e);
        } catch (IllegalArgumentException ex) {
            // Same pointer error during the list's own handling. Returning false marks the event
            // as not consumed.
            return false;
        }
    }
}
