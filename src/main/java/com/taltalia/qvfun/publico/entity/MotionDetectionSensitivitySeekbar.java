/*
 * Builds its children in code rather than from a layout: a vertical LinearLayout holding a SeekBar
 * above a row of equal-width labels. initData sets both the step count and the labels from one
 * list. Only the end of a drag reaches the ResponseOnTouch callback, which receives the step and
 * the level that MotionAlarmPresenter.SensitivityLevel.of maps it to.
 */
package com.taltalia.qvfun.publico.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltalia.qvfun.device.manage.presenter.MotionAlarmPresenter;

import java.util.ArrayList;

/**
 * A seek bar of as many steps as labels, with the labels under it. When the user lets go of the
 * bar, the chosen step (from 0) and its level are reported.
 */
public class MotionDetectionSensitivitySeekbar extends LinearLayout {

    public interface ResponseOnTouch {
        void onTouchResponse(int progress, MotionAlarmPresenter.SensitivityLevel level);
    }

    private final SeekBar seekBar;
    private final LinearLayout labelLayout;
    private ResponseOnTouch responseOnTouch;

    public MotionDetectionSensitivitySeekbar(Context context) {
        this(context, null);
    }

    /**
     * Views are added in this order, so the bar sits above the label row in the vertical layout.
     */
    public MotionDetectionSensitivitySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        labelLayout = new LinearLayout(context);
        addView(labelLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Left empty, so moving the bar, including through setProgress, reports nothing; only
            // lifting the finger does.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (responseOnTouch != null) {
                    // Read at release, so each drag gives one report with the final step, not the
                    // steps passed on the way.
                    int progress = bar.getProgress();
                    responseOnTouch.onTouchResponse(progress, MotionAlarmPresenter.SensitivityLevel.of(progress));
                }
            }
        });
    }

    /**
     * One step per label; empty labels leave their step unnamed.
     */
    public void initData(ArrayList<String> labels) {
        // n labels give steps 0 to n-1, so three labels set max 2. An empty list is clamped to max
        // 0 rather than -1.
        seekBar.setMax(Math.max(labels.size() - 1, 0));
        // Clears the old labels, so calling initData again replaces them rather than appending.
        labelLayout.removeAllViews();
        for (String label : labels) {
            TextView textView = new TextView(getContext());
            textView.setText(label);
            textView.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives every label an equal share of the row, so each one lines
            // up under its part of the bar.
            labelLayout.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        this.responseOnTouch = responseOnTouch;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
