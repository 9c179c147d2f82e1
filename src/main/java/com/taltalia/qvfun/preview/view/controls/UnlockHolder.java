/*
 * Holds the click listener, mode, device with its index and the direct-unlock flag for an unlock
 * view, caching each one until initViews finds the view. applyState replays them in order:
 * listener, mode, device with index, then direct unlock. It also hooks visibility changes so the
 * view is reset whenever the holder is hidden with GONE.
 */
package com.taltalia.qvfun.preview.view.controls;

import android.view.View;
import android.view.ViewStub;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.BaseStubHolder;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.widget.UnlockLayout;

public class UnlockHolder extends BaseStubHolder {
    UnlockLayout unlockView;

    private Device device;
    private Boolean directUnlock;
    private UnlockLayout.UnlockItemClickListener itemListener;
    // -9999 marks a value that has not been set yet
    private int unlockMode = -9999;
    /**
     * Set only together with device, so the index and device always come from the same call.
     */
    private int unlockIndex = -9999;

    public UnlockHolder(ViewStub stub) {
        super(stub);
    }

    @Override
    public void initViews(View view) {
        unlockView = view.findViewById(R.id.ul_unlock);
    }

    @Override
    public void applyState() {
        setUnlockItemClickListener(itemListener);
        setUnlockMode(unlockMode);
        // Before any setUnlockDevice call the index is still -9999, so this replay does nothing.
        setUnlockDevice(unlockIndex, device);
        setDirectUnlock(directUnlock);
    }

    @Override
    public View findViewById(int resId) {
        if (resId == R.id.ul_unlock) {
            return unlockView;
        }
        return null;
    }

    public void setUnlockItemClickListener(UnlockLayout.UnlockItemClickListener itemListener) {
        if (itemListener == null) {
            return;
        }
        this.itemListener = itemListener;
        if (this.unlockView != null) {
            this.unlockView.setItemClickListener(this.itemListener);
        }
    }

    public void setUnlockMode(int mode) {
        if (mode == -9999) {
            return;
        }
        this.unlockMode = mode;
        if (this.unlockView != null) {
            this.unlockView.setMode(this.unlockMode);
        }
    }

    public void setUnlockDevice(int index, Device device) {
        // Both parts are required: an index of 2 with a null device changes nothing and keeps the
        // earlier pair.
        if (index == -9999 || device == null) {
            return;
        }
        this.unlockIndex = index;
        this.device = device;
        if (this.unlockView != null) {
            this.unlockView.setDevice(this.unlockIndex, this.device);
        }
    }

    public void setDirectUnlock(Boolean directUnlock) {
        // Null is ignored, so the flag keeps its last real value.
        if (directUnlock == null) {
            return;
        }
        this.directUnlock = directUnlock;
        if (this.unlockView != null) {
            this.unlockView.setHDirectUnlock(this.directUnlock);
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // The base class handles the change first, and the reset happens only after that.
        super.onVisibilityChanged(visibility);
        // reset the unlock view once it is hidden
        if (unlockView != null && visibility == View.GONE) {
            unlockView.reset();
        }
    }

}
