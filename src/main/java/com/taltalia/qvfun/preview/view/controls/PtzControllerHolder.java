/*
 * Mirrors the state of a PTZ controller view, including two listeners, two preset lists and the
 * loading, preset, PTZ-mode and VSU flags, so that state can be set before the view exists. Every
 * setter ignores null, caches the value, and forwards it only when ptzView is present. applyState
 * replays the cache in a fixed order: listeners first, then loading, both preset lists, the preset
 * flag, the mode and VSU visibility. resetView and releaseView act on the view directly and change
 * no cached field, so a later applyState pushes the old values again.
 */
package com.taltalia.qvfun.preview.view.controls;

import android.view.View;
import android.view.ViewStub;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.BaseStubHolder;
import com.taltalia.qvfun.publico.entity.PTZPresetBean;
import com.taltalia.qvfun.publico.widget.CircleWheelView;
import com.taltalia.qvfun.publico.widget.MyPtzControllerView;

import java.util.List;

public class PtzControllerHolder extends BaseStubHolder {
    MyPtzControllerView ptzView;

    private CircleWheelView.WheelDirectionListener circleListener;
    private MyPtzControllerView.PtzItemClickListener itemListener;
    /**
     * Boxed Booleans here and below use null for never set, which applyState skips.
     */
    private Boolean havePreset;
    /**
     * The holder keeps the caller's list references, so later changes the caller makes to a list
     * are seen again at the next applyState.
     */
    private List<PTZPresetBean> presets, presetHistory;
    private Boolean loading, vsuVisible, ptzMode;

    public PtzControllerHolder(ViewStub stub) {
        super(stub);
    }

    @Override
    public void initViews(View view) {
        ptzView = view.findViewById(R.id.mpc_view);
    }

    @Override
    public void applyState() {
        setCircleClickListener(circleListener);
        setPtzOnItemClickListener(itemListener);
        setLoading(loading);
        setPresets(presets);
        setPresetHistory(presetHistory);
        setHavePreset(havePreset);
        setPtzMode(ptzMode);
        setVsuVisible(vsuVisible);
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

    public void setPtzOnItemClickListener(MyPtzControllerView.PtzItemClickListener itemListener) {
        if (itemListener == null) {
            return;
        }
        this.itemListener = itemListener;
        if (ptzView != null) {
            ptzView.setOnItemClickListener(itemListener);
        }
    }

    public void setHavePreset(Boolean havePreset) {
        if (havePreset == null) {
            return;
        }
        this.havePreset = havePreset;
        if (ptzView != null) {
            ptzView.setHavePreset(havePreset);
        }
    }

    public void setPresets(List<PTZPresetBean> presets) {
        // Null is ignored, so only an empty list can replace stored presets with nothing.
        if (presets == null) {
            return;
        }
        this.presets = presets;
        if (ptzView != null) {
            ptzView.setPresets(presets);
        }
    }

    public void setPresetHistory(List<PTZPresetBean> presetHistory) {
        if (presetHistory == null) {
            return;
        }
        this.presetHistory = presetHistory;
        if (ptzView != null) {
            ptzView.setPresetHistory(presetHistory);
        }
    }

    /**
     * Cached fields are left as they are, so this does not undo what applyState will push later.
     */
    public void resetView() {
        if (ptzView != null) {
            ptzView.reset();
        }
    }

    public void setLoading(Boolean loading) {
        if (loading == null) {
            return;
        }
        this.loading = loading;
        if (ptzView != null) {
            ptzView.setLoading(loading);
        }
    }

    public void setVsuVisible(Boolean visible) {
        if (visible == null) {
            return;
        }
        this.vsuVisible = visible;
        if (ptzView != null) {
            // The holder's vsuVisible state is passed on through the view's setShowVsuFunction.
            ptzView.setShowVsuFunction(vsuVisible);
        }
    }

    public void setPtzMode(Boolean ptzMode) {
        if (ptzMode == null) {
            return;
        }
        this.ptzMode = ptzMode;
        if (ptzView != null) {
            ptzView.setPtzMode(this.ptzMode);
        }
    }

    /**
     * Like resetView, this acts only on the view and leaves every cached value and listener in the
     * holder.
     */
    public void releaseView() {
        if (ptzView != null) {
            ptzView.release();
        }
    }

    @Override
    public View findViewById(int resId) {
        return null;
    }

}
