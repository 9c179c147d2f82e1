/*
 * Binds the two switch texts of DeviceHumanDetectionActivity, both as TextView fields and as click
 * sources routed to its onViewClicked, after the superclass binds the title bar. The views are
 * also held in private fields so unbind can detach their debouncing listeners. unbind then nulls
 * the activity's fields and hands off to the superclass, and a second call throws.
 */
package com.taltalia.qvfun.device.manage.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

public class DeviceHumanDetectionActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DeviceHumanDetectionActivity target;

  private View humanDetectionView;

  private View humanTraceView;

  public DeviceHumanDetectionActivity_ViewBinding(final DeviceHumanDetectionActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws at bind time if the layout lacks this id or the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_human_detection, "field 'tvHumanDetection' and method 'onViewClicked'");
    target.tvHumanDetection = Utils.castView(view, R.id.tv_human_detection, "field 'tvHumanDetection'", TextView.class);
    humanDetectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_human_trace, "field 'tvHumanTrace' and method 'onViewClicked'");
    target.tvHumanTrace = Utils.castView(view, R.id.tv_human_trace, "field 'tvHumanTrace'", TextView.class);
    humanTraceView = view;
    // Both rows share one handler, so onViewClicked must switch on the view id to tell detection
    // from trace.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceHumanDetectionActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of on the already-nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHumanDetection = null;
    target.tvHumanTrace = null;

    humanDetectionView.setOnClickListener(null);
    humanDetectionView = null;
    humanTraceView.setOnClickListener(null);
    humanTraceView = null;

    super.unbind();
  }
}
