/*
 * Binds the cry detection screen's switch text, sensitivity label and seekbar into
 * DeviceCryDetectionActivity, on top of the title bar bindings, and undoes this in unbind. Only
 * the switch gets a click listener, so it alone is kept in a private field for later removal. The
 * other two are plain typed lookups that throw if their ids or types don't match the layout.
 */
package com.taltalia.qvfun.device.manage.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.entity.MotionDetectionSensitivitySeekbar;

public class DeviceCryDetectionActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DeviceCryDetectionActivity target;

  private View cryDetectionView;

  public DeviceCryDetectionActivity_ViewBinding(final DeviceCryDetectionActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cry_detection, "field 'tvCryDetection' and method 'onViewClicked'");
    target.tvCryDetection = Utils.castView(view, R.id.tv_cry_detection, "field 'tvCryDetection'", TextView.class);
    cryDetectionView = view;
    // Debounced, so quick repeated taps reach onViewClicked once and do not toggle cry detection
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCryDetectionSensitivity = Utils.findRequiredViewAsType(source, R.id.tv_cry_detection_sensitivity, "field 'tvCryDetectionSensitivity'", TextView.class);
    target.sbSensitivity = Utils.findRequiredViewAsType(source, R.id.sb_sensitivity, "field 'sbSensitivity'", MotionDetectionSensitivitySeekbar.class);
  }

  @Override
  public void unbind() {
    DeviceCryDetectionActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here rather than on the nulled view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCryDetection = null;
    target.tvCryDetectionSensitivity = null;
    target.sbSensitivity = null;

    cryDetectionView.setOnClickListener(null);
    cryDetectionView = null;

    super.unbind();
  }
}
