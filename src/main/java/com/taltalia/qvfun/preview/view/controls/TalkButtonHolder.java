/*
 * Holds touch handling, icons and visibility for a talk button built from three images: a talking
 * image that receives touches, plus an inner and an outer image. Each setter stores a value and
 * pushes it to its ImageView when that view has been found. applyState replays the touch listener,
 * talking icon, both visibilities and then both images. Unset ints are marked with -9999, except
 * the talking icon, which uses 0.
 */
package com.taltalia.qvfun.preview.view.controls;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.BaseStubHolder;

public class TalkButtonHolder extends BaseStubHolder {
    ImageView talkingImage;
    ImageView talkInnerImage;
    ImageView talkOuterImage;

    private View.OnTouchListener touchListener;
    /**
     * Defaults to 0, which setTalkingIcon treats as unset, so this field needs no -9999 sentinel.
     */
    private int talkingIconRes;
    // -9999 marks a value that has not been set yet
    private int innerVisibility = -9999;
    private int outerVisibility = -9999;
    private int innerImageRes = -9999;
    private int outerImageRes = -9999;

    public TalkButtonHolder(ViewStub stub) {
        super(stub);
    }

    @Override
    public void initViews(View view) {
        talkingImage = view.findViewById(R.id.iv_h_talking);
        talkInnerImage = view.findViewById(R.id.iv_h_talk_inner);
        talkOuterImage = view.findViewById(R.id.iv_h_talk_outer);
    }

    @Override
    public void applyState() {
        setOnTouchListener(touchListener);
        setTalkingIcon(talkingIconRes);
        setInnerVisibility(innerVisibility);
        setOuterVisibility(outerVisibility);
        setInnerImage(innerImageRes);
        setOuterImage(outerImageRes);
    }

    @Override
    public View findViewById(int resId) {
        // Only the inner and outer images are exposed; iv_h_talking, like any other id, returns
        // null.
        switch (resId) {
            case R.id.iv_h_talk_inner:
                return talkInnerImage;
            case R.id.iv_h_talk_outer:
                return talkOuterImage;
        }
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        if (touchListener == null) {
            return;
        }
        this.touchListener = touchListener;
        if (talkingImage != null) {
            talkingImage.setOnTouchListener(touchListener);
        }
    }

    public void setTalkingIcon(int talkingIcon) {
        // Android resource ids are never 0, so 0 safely means no icon has been chosen.
        if (talkingIcon == 0) {
            return;
        }
        this.talkingIconRes = talkingIcon;
        if (talkingImage != null) {
            talkingImage.setImageResource(talkingIconRes);
        }
    }

    public void setInnerVisibility(int visibility) {
        // View visibility constants are 0, 4 and 8, so -9999 can never collide with a real value.
        if (visibility == -9999) {
            return;
        }
        this.innerVisibility = visibility;
        if (talkInnerImage != null) {
            talkInnerImage.setVisibility(visibility);
        }
    }

    public void setOuterVisibility(int visibility) {
        if (visibility == -9999) {
            return;
        }
        this.outerVisibility = visibility;
        if (talkOuterImage != null) {
            talkOuterImage.setVisibility(visibility);
        }
    }

    public void setInnerImage(int icon) {
        // The sentinel check keeps an unset image from being passed to setImageResource during
        // applyState.
        if (icon == -9999) {
            return;
        }
        this.innerImageRes = icon;
        if (talkInnerImage != null) {
            talkInnerImage.setImageResource(icon);
        }
    }

    public void setOuterImage(int icon) {
        if (icon == -9999) {
            return;
        }
        this.outerImageRes = icon;
        if (talkOuterImage != null) {
            talkOuterImage.setImageResource(icon);
        }
    }

}
