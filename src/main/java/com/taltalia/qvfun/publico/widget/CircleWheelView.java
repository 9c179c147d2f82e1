/*
 * Shows a circular direction pad and turns presses on its wheel image into up, left, down and
 * right callbacks. init sizes the wheel to 160 dp in pixels and derives radius from that size.
 * handleTouch maps the press point, in the image's own coordinates, to one of four edge bands and
 * swaps the wheel drawable to show the pressed direction. On release or cancel, the neutral
 * drawable returns and onRelease fires. setListener must be called before any touch arrives,
 * because every callback is made without a null check.
 */
package com.taltalia.qvfun.publico.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.godrej.seethruplus.R;

public class CircleWheelView extends RelativeLayout {

    private WheelDirectionListener listener;
    private ImageView wheelImage;
    /**
     * Side of the square wheel image in pixels. Both size and radius are set once during init, so
     * the touch bands match the drawn wheel.
     */
    private double size;
    private double radius;

    public interface WheelDirectionListener {
        void onLeft();
        void onRight();
        void onUp();
        void onDown();
        void onRelease();
    }

    public CircleWheelView(Context context) {
        super(context);
        init(context);
    }

    public CircleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        size = dpToPx(context, 160);

        // The view is inflated without a parent, so addView below attaches it with this
        // RelativeLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.preview_circle_wheel_view, null);
        setupWheel(view);
        addView(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupWheel(View view) {
        wheelImage = view.findViewById(R.id.iv_wheel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) size, (int) size);
        wheelImage.setLayoutParams(params);

        radius = size / 2;
        wheelImage.setOnTouchListener((v, event) -> CircleWheelView.this.onWheelTouch(v, event));
    }

    private boolean onWheelTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleTouch(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            wheelImage.setImageResource(R.drawable.wheel_none);
            // Fires on every ACTION_UP or ACTION_CANCEL, even when the press landed outside all
            // four regions.
            listener.onRelease();
        }
        // Consuming every event keeps the ACTION_UP or ACTION_CANCEL coming after the ACTION_DOWN.
        return true;
    }

    private void handleTouch(float x, float y) {
        // Example at density 2: size is 320, radius 160, cornerBalance about 83.8, and
        // buttonBalance evaluates to 0. The up band is then x between 83.8 and 236.2 with y under
        // 83.8. The four bands exclude each other. A press in a corner or the centre matches none
        // and leaves the image and listener untouched.
        double cornerBalance = radius * 11d / 21d; // Distance from the edge that bounds each direction area
        double buttonBalance = radius * 0 * (1 - Math.sqrt(2) / 2);

        if (x > cornerBalance &&
                x < size - cornerBalance &&
                y > 0 &&
                y < cornerBalance + buttonBalance) {
            wheelImage.setImageResource(R.drawable.wheel_up);
            listener.onUp();
        } else if (x > 0 &&
                x < cornerBalance + buttonBalance &&
                y > cornerBalance &&
                y < size - cornerBalance) {
            wheelImage.setImageResource(R.drawable.wheel_left);
            listener.onLeft();
        } else if (x > cornerBalance &&
                x < size - cornerBalance &&
                y > size - cornerBalance - buttonBalance &&
                y < size) {
            wheelImage.setImageResource(R.drawable.wheel_down);
            listener.onDown();
        } else if (x > size - cornerBalance - buttonBalance &&
                x < size &&
                y > cornerBalance &&
                y < size - cornerBalance) {
            wheelImage.setImageResource(R.drawable.wheel_right);
            listener.onRight();
        }
    }

    public void setListener(WheelDirectionListener listener) {
        this.listener = listener;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 160 dp at
        // density 1.5 gives 240.5, which is cast to 240.
        return (int)(dp * scale + 0.5f);
    }
}
