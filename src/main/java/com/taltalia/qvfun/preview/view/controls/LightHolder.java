/*
 * Stores an image resource for a light icon, applies it to the ImageView once initViews has found
 * it, and exposes that image through findViewById under iv_light_1.
 */
package com.taltalia.qvfun.preview.view.controls;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.BaseStubHolder;

public class LightHolder extends BaseStubHolder {
    private ImageView lightImage;

    // -9999 marks a value that has not been set yet
    private int lightRes = -9999;
    private int lightVisibility = -9999;

    public LightHolder(ViewStub stub) {
        super(stub);
    }

    @Override
    public void initViews(View view) {
        lightImage = view.findViewById(R.id.iv_light_1);
    }

    @Override
    public void applyState() {
        // Only the image resource is replayed; if setLightImage was never called, the -9999
        // sentinel makes this a no-op.
        setLightImage(lightRes);
    }

    @Override
    public View findViewById(int resId) {
        switch (resId) {
            // Only iv_light_1 maps to a view; any other id, or this id before initViews runs,
            // gives null.
            case R.id.iv_light_1:
                return lightImage;
        }
        return null;
    }

    public void setLightImage(int lightRes) {
        // The sentinel itself is never stored or passed to setImageResource.
        if (lightRes == -9999) {
            return;
        }
        this.lightRes = lightRes;
        if (lightImage != null) {
            lightImage.setImageResource(lightRes);
        }
    }

}
