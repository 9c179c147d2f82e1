/*
 * Inflates its layout into itself and wires every button to one listener. The zoom and auto-scan
 * buttons go through sendAction, which calls onOperate and then onPtzAction with the command and
 * speed constants shared with MyPtzControllerView. The pin button flips the pinned flag and
 * reports it through onKeepShowing. The wheel's listener is passed straight to the
 * CircleWheelView. Clicks made before a listener is set are dropped, though the pin still flips.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.godrej.seethruplus.R;

/**
 * The landscape PTZ panel: the direction wheel, zoom buttons and, for devices that have it, auto
 * scan. Pinning keeps the full-screen controls from hiding while the panel is used.
 */
public class MyHPtzControllerView extends LinearLayout {
    public interface HPtzItemClickListener {
        void onPtzAction(int state, int speed, int cmd);

        void onOperate();

        void onKeepShowing(boolean pinned);
    }

    private final CircleWheelView wheelView;
    private final View vsuButton;
    private final TextView pinButton;
    private HPtzItemClickListener itemClickListener;
    /**
     * Starts false and changes only through the pin button; nothing here resets it.
     */
    private boolean pinned;

    public MyHPtzControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.publico_h_ptz_controller, this, true);
        wheelView = findViewById(R.id.cwv_h_ptz);
        vsuButton = findViewById(R.id.tv_h_ptz_vsu);
        pinButton = findViewById(R.id.tv_h_ptz_pin);
        findViewById(R.id.tv_h_ptz_zoom_in).setOnClickListener(v -> sendAction(MyPtzControllerView.CMD_ZOOM_IN));
        findViewById(R.id.tv_h_ptz_zoom_out).setOnClickListener(v -> sendAction(MyPtzControllerView.CMD_ZOOM_OUT));
        vsuButton.setOnClickListener(v -> sendAction(MyPtzControllerView.CMD_AUTO_SCAN));
        pinButton.setOnClickListener(v -> {
            pinned = !pinned;
            // The selected state mirrors the flag, so the button shows whether the panel is
            // pinned.
            pinButton.setSelected(pinned);
            if (itemClickListener != null) {
                itemClickListener.onKeepShowing(pinned);
            }
        });
    }

    public void setCircleClickListener(CircleWheelView.WheelDirectionListener listener) {
        wheelView.setListener(listener);
    }

    public void setOnItemClickListener(HPtzItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setShowVsuFunction(boolean show) {
        vsuButton.setVisibility(show ? VISIBLE : GONE);
    }

    private void sendAction(int cmd) {
        if (itemClickListener != null) {
            // onOperate comes first on every command, before the action itself is sent.
            itemClickListener.onOperate();
            itemClickListener.onPtzAction(1, MyPtzControllerView.SPEED, cmd);
        }
    }
}
