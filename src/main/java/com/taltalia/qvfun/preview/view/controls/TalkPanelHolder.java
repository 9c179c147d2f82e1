/*
 * Holds state for a talk panel made of a touchable talking image, a hint text and inner and outer
 * image cards. Each setter stores a value and applies it to its view once initViews has found that
 * view, and applyState replays all eight stored values. The talking icon uses 0 as its unset mark,
 * while the other ints use -9999. findViewById exposes only the two cards.
 */
package com.taltalia.qvfun.preview.view.controls;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.BaseStubHolder;
import com.taltalia.qvfun.publico.view.MyImageCardView;

public class TalkPanelHolder extends BaseStubHolder {
    ImageView talkingImage;
    TextView hintText;
    MyImageCardView innerCard;
    MyImageCardView outerCard;

    private View.OnTouchListener touchListener;
    /**
     * Starts at 0, which setTalkingIcon treats as unset.
     */
    private int talkingIconRes;
    // -9999 marks a value that has not been set yet
    private int hintVisibility = -9999;
    private int innerCardVisibility = -9999;
    private int outerCardVisibility = -9999;
    private int innerCardIcon = -9999;
    private int outerCardIcon = -9999;
    /**
     * Holds a string resource id, which setHintText passes to TextView.setText(int).
     */
    private int hintTextRes = -9999;

    public TalkPanelHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void initViews(View view) {
        talkingImage = view.findViewById(R.id.iv_talking);
        hintText = view.findViewById(R.id.tv_talk_hint);
        innerCard = view.findViewById(R.id.iv_talk_inner);
        outerCard = view.findViewById(R.id.iv_talk_outer);
    }

    @Override
    public void applyState() {
        setTalkingListener(touchListener);
        setTalkingIcon(talkingIconRes);
        setHintVisibility(hintVisibility);
        setInnerCardVisibility(innerCardVisibility);
        setOuterCardVisibility(outerCardVisibility);
        setInnerCardIcon(innerCardIcon);
        setOuterCardIcon(outerCardIcon);
        // Hint text comes last, after the hint's visibility has already been applied.
        setHintText(hintTextRes);
    }

    @Override
    public View findViewById(int resId) {
        // Only the inner and outer cards can be looked up here; the talking image and hint text
        // return null.
        switch (resId) {
            case R.id.iv_talk_inner:
                return innerCard;
            case R.id.iv_talk_outer:
                return outerCard;
        }
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setTalkingListener(View.OnTouchListener touchListener) {
        if (touchListener == null) {
            return;
        }
        this.touchListener = touchListener;
        if (talkingImage != null) {
            talkingImage.setOnTouchListener(touchListener);
        }
    }

    public void setTalkingIcon(int talkingIcon) {
        // Android resource ids are never 0, so 0 safely means no icon.
        if (talkingIcon == 0) {
            return;
        }
        this.talkingIconRes = talkingIcon;
        if (talkingImage != null) {
            talkingImage.setImageResource(talkingIconRes);
        }
    }

    public void setHintVisibility(int visibility) {
        // Visibility uses -9999 rather than 0 as unset because View.VISIBLE is 0, and a 0 here
        // must still be applied.
        if (visibility == -9999) {
            return;
        }
        this.hintVisibility = visibility;
        if (hintText != null) {
            hintText.setVisibility(hintVisibility);
        }
    }

    public void setInnerCardVisibility(int visibility) {
        if (visibility == -9999) {
            return;
        }
        this.innerCardVisibility = visibility;
        if (innerCard != null) {
            innerCard.setVisibility(innerCardVisibility);
        }
    }

    public void setOuterCardVisibility(int visibility) {
        if (visibility == -9999) {
            return;
        }
        this.outerCardVisibility = visibility;
        if (outerCard != null) {
            outerCard.setVisibility(outerCardVisibility);
        }
    }

    public void setInnerCardIcon(int innerCardIcon) {
        if (innerCardIcon == -9999) {
            return;
        }
        this.innerCardIcon = innerCardIcon;
        if (this.innerCard != null) {
            // MyImageCardView receives the icon through its own setIcon rather than
            // setImageResource.
            this.innerCard.setIcon(this.innerCardIcon);
        }
    }

    public void setOuterCardIcon(int outerCardIcon) {
        if (outerCardIcon == -9999) {
            return;
        }
        this.outerCardIcon = outerCardIcon;
        if (this.outerCard != null) {
            this.outerCard.setIcon(this.outerCardIcon);
        }
    }

    public void setHintText(int hintTextRes) {
        // Passing -9999 keeps the current text; any other value is treated as a string resource id
        // by setText.
        if (hintTextRes == -9999) {
            return;
        }
        this.hintTextRes = hintTextRes;
        if (this.hintText != null) {
            this.hintText.setText(this.hintTextRes);
        }
    }

}
