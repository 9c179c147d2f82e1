// Stand-in: the native player's GL video surface. This host has no GL renderer, so the surface is
// a plain View: the player stand-in attaches to it, and it reports its size, presses and double
// taps like the real one.
package com.taltalia.qvplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Video surface of one player. While touchable it takes the touches itself (press, double tap,
 * zoom when enabled); otherwise they go to the views under it.
 */
public class MyGLSurfaceView extends View {

    public interface OnViewSizeChangeListener {
        void onChange(int width, int height);
    }

    public interface OnSurfaceTouchEvent {
        void onDown();

        void onDoubleTap();
    }

    private boolean zoomEnabled;
    private boolean touchAble;
    private OnViewSizeChangeListener sizeChangeListener;
    private OnSurfaceTouchEvent surfaceTouchEvent;
    private final GestureDetector gestureDetector;

    public MyGLSurfaceView(Context context) {
        this(context, null);
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (surfaceTouchEvent != null) {
                    surfaceTouchEvent.onDown();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (surfaceTouchEvent != null) {
                    surfaceTouchEvent.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    public void setOnSurfaceTouchEvent(OnSurfaceTouchEvent event) {
        this.surfaceTouchEvent = event;
    }

    /**
     * Gives the surface its parent's size again (after a zoom or a stale size).
     */
    public void setParentParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onChange(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
