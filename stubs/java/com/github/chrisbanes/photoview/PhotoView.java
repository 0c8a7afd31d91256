// Stand-in for PhotoView 2.x: an ImageView that zooms by pinch or double tap and pans when zoomed; a single tap is an ordinary click.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between 1x and 2x, while PhotoView steps through its medium (1.75x) and
                // maximum (3x) scales before going back to 1x.
                zoom(scale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    pan(-dx, -dy);
                }
                return scale > 1f;
            }
        });
    }

    /**
     * Zooms by scaling and moving the whole view, while PhotoView transforms the drawable through
     * the image matrix inside the view's fixed bounds.
     */
    private void zoom(float target, float focusX, float focusY) {
        target = Math.max(1f, Math.min(MAX_SCALE, target));
        if (target == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        } else {
            setPivotX(focusX);
            setPivotY(focusY);
        }
        scale = target;
        setScaleX(scale);
        setScaleY(scale);
    }

    /** 平移，但不让图片边缘离开控件原来的位置。 */
    private void pan(float dx, float dy) {
        float maxX = (scale - 1f) * getWidth() / 2f, maxY = (scale - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx * scale)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy * scale)));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
