/*
 * Binds the report activity's views and routes clicks on the submit button and the background
 * layout to its onViewClicked. The two text fields, the spinner and the checkbox are only looked
 * up and stored. The two clickable views are also kept in private fields so unbind can remove
 * their listeners. A binding instance can be unbound only once.
 */
package com.taltalia.qvfun.me.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

public class AppReportActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private AppReportActivity target;

  private View submitView;

  private View clBackgroundView;

  public AppReportActivity_ViewBinding(final AppReportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType looks up and type-checks in one step; these four views get no
    // listener, so no private field is kept for them.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etMain = Utils.findRequiredViewAsType(source, R.id.et_main, "field 'etMain'", EditText.class);
    target.spDevice = Utils.findRequiredViewAsType(source, R.id.sp_device, "field 'spDevice'", Spinner.class);
    target.cbSendLog = Utils.findRequiredViewAsType(source, R.id.cb_send_log, "field 'cbSendLog'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    submitView = view;
    // The debouncing listener drops rapid repeat taps, so one double tap on submit reaches the
    // presenter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_background, "field 'clBackground' and method 'onViewClicked'");
    target.clBackground = Utils.castView(view, R.id.cl_background, "field 'clBackground'", ConstraintLayout.class);
    clBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AppReportActivity target = this.target;
    // target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTitle = null;
    target.etMain = null;
    target.spDevice = null;
    target.cbSendLog = null;
    target.btSubmit = null;
    target.clBackground = null;

    // Listeners are removed because the anonymous listeners capture the activity; super.unbind
    // runs after this class's own fields are cleared.
    submitView.setOnClickListener(null);
    submitView = null;
    clBackgroundView.setOnClickListener(null);
    clBackgroundView = null;

    super.unbind();
  }
}
