/*
 * Binds MeAboutActivity's fields to the views in its layout and routes clicks on the icon, app
 * name, version and version time to the activity's onClick, which counts taps for the hidden
 * sequence. The four clickable views are also held here so unbind can remove their listeners;
 * unbind nulls the activity fields first, then the listeners, then runs the base title bar unbind.
 */
package com.taltalia.qvfun.me.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

public class MeAboutActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private MeAboutActivity target;

  /**
   * Held only for unbind, which detaches the listeners from these views after clearing the
   * activity's fields.
   */
  private View viewIvIcon;

  private View viewTvVersion;

  private View viewTvAppName;

  private View viewTvVersionTime;

  public MeAboutActivity_ViewBinding(final MeAboutActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws when the id is absent, so a layout change that drops any of these
    // views fails at bind time.
    View view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onClick'");
    target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    viewIvIcon = view;
    // All four clickable views forward to the same onClick, which tells them apart by id; the
    // debouncing listener filters clicks that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_app_name, "field 'tvAppName' and method 'onClick'");
    target.tvAppName = Utils.castView(view, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    viewTvAppName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onClick'");
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    viewTvVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_version_time, "field 'tvVersionTime' and method 'onClick'");
    target.tvVersionTime = Utils.castView(view, R.id.tv_version_time, "field 'tvVersionTime'", TextView.class);
    viewTvVersionTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Terms and privacy are bound without a click handler; their links are set up in initListener
    // instead.
    target.tvTerms = Utils.findRequiredViewAsType(source, R.id.tv_terms, "field 'tvTerms'", TextView.class);
    target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
  }

  @Override
  public void unbind() {
    MeAboutActivity target = this.target;
    // Calling unbind twice throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvAppName = null;
    target.tvVersion = null;
    target.tvVersionTime = null;
    target.tvTerms = null;
    target.tvPrivacyPolicy = null;

    // The listeners capture the target, so they are removed as well as the fields being nulled.
    viewIvIcon.setOnClickListener(null);
    viewIvIcon = null;
    viewTvAppName.setOnClickListener(null);
    viewTvAppName = null;
    viewTvVersion.setOnClickListener(null);
    viewTvVersion = null;
    viewTvVersionTime.setOnClickListener(null);
    viewTvVersionTime = null;

    super.unbind();
  }
}
