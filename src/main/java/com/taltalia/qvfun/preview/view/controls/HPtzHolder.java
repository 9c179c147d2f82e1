/*
 * Caches the wheel-direction listener, item-click listener and VSU flag for a horizontal PTZ
 * controller view. Each setter ignores null, stores the value and forwards it right away when
 * ptzView exists; applyState replays all three once initViews has found the view.
 */
package com.taltalia.qvfun.preview.view.controls;

import android.view.View;
import android.view.ViewStub;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.BaseStubHolder;
import com.taltalia.qvfun.publico.widget.CircleWheelView;
import com.taltalia.qvfun.publico.widget.MyHPtzControllerView;

public class HPtzHolder extends BaseStubHolder {
    MyHPtzControllerView ptzView;

    private CircleWheelView.WheelDirectionListener circleListener;
    private MyHPtzControllerView.HPtzItemClickListener itemListener;
    /**
     * Boxed so that null means never set; applyState then skips it instead of pushing false to the
     * view.
     */
    private Boolean showVsu;

    public HPtzHolder(ViewStub stub) {
        super(stub);
    }

    @Override
    public void initViews(View view) {
        ptzView = view.findViewById(R.id.pv_h_ptz);
    }

    @Override
    public void applyState() {
        setCircleClickListener(circleListener);
        setOnItemClickListener(itemListener);
        setShowVsuFunction(showVsu);
    }

    public void setCircleClickListener(CircleWheelView.WheelDirectionListener circleListener) {
        if (circleListener == null) {
            return;
        }
        this.circleListener = circleListener;
        if (ptzView != null) {
            ptzView.setCircleClickListener(circleListener);
        }
    }

    public void setOnItemClickListener(MyHPtzControllerView.HPtzItemClickListener listener) {
        if (listener == null) {
            return;
        }
        this.itemListener = listener;
        if (ptzView != null) {
            // Forwards the stored field, which at this point holds the same listener as the
            // argument.
            ptzView.setOnItemClickListener(itemListener);
        }
    }

    public void setShowVsuFunction(Boolean showVsu) {
        // Only a non-null value is stored, so once set the flag can change between true and false
        // but never return to unset.
        if (showVsu == null) {
            return;
        }
        this.showVsu = showVsu;
        if (ptzView != null) {
            ptzView.setShowVsuFunction(showVsu);
        }
    }

    @Override
    public View findViewById(int resId) {
        return null;
    }

}
