/*
 * Holds fish-eye settings in fields until the stub is inflated, then pushes them to the
 * FishEyeController: initViews captures the controller, and applyState replays the listener, mode
 * and margins. Each setter both stores its value and applies it at once when the controller
 * already exists, so calls made before and after inflation end the same way.
 */
package com.taltalia.qvfun.publico.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.taltalia.qvfun.publico.base.BaseStubHolder;
import com.taltalia.qvfun.publico.widget.FishEyeController;

/**
 * The fish-eye toolbar behind its stub (the stub's layout declares the FishEyeController, so the
 * controller binds its buttons when inflated). Mode, mount, listener and margins set before the
 * toolbar is first shown are handed to it then.
 */
public class FishEyePanel extends BaseStubHolder {
    private FishEyeController controller;
    private FishEyeController.OnTypeChangeListener typeChangeListener;
    private EapilSingleFishPlayerType type;
    private int fixType;
    private int[] margins;

    public FishEyePanel(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void initViews(View view) {
        // The stub layout's root must be a FishEyeController, or this cast fails.
        controller = (FishEyeController) view;
    }

    @Override
    public void applyState() {
        // Replays the stored listener; if none was ever set, the setter's null check skips it.
        setOnTypeChangeListener(typeChangeListener);
        refresh();
        if (margins != null) {
            setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
    }

    @Override
    public View findViewById(int id) {
        return null;
    }

    public void setOnTypeChangeListener(FishEyeController.OnTypeChangeListener listener) {
        // Null is ignored, so once a listener is set this method can't clear it.
        if (listener == null) {
            return;
        }
        this.typeChangeListener = listener;
        if (controller != null) {
            controller.setOnTypeChangeListener(listener);
        }
    }

    public boolean isExpand() {
        // False before inflation.
        return controller != null && controller.isExpanded();
    }

    public void setType(EapilSingleFishPlayerType type, int fixType) {
        this.type = type;
        this.fixType = fixType;
        refresh();
    }

    /**
     * Shows the mode and mount last set.
     */
    public void refresh() {
        // Nothing is shown until setType has given a type; fixType alone is not enough.
        if (controller != null && type != null) {
            controller.setDisplayMode(type, fixType);
        }
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // Stored first, so applyState can replay them if the controller is not inflated yet.
        margins = new int[]{left, top, right, bottom};
        // Margins apply only when the controller holds margin-capable layout params;
        // setLayoutParams makes the change take effect.
        if (controller != null && controller.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) controller.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            controller.setLayoutParams(lp);
        }
    }
}
