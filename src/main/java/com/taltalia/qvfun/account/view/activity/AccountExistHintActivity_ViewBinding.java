/*
 * Binds the account-exists screen's views and click handlers to its activity. The constructor
 * looks up the hint text and the change button by id and stores them in the activity's fields.
 * Clicks on the change button and the reset-password button are sent to onViewClicked through
 * debouncing listeners. unbind undoes each step and may be called only once.
 */
package com.taltalia.qvfun.account.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

public class AccountExistHintActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private AccountExistHintActivity target;

  /**
   * These references are kept only so unbind can detach the click listeners. The reset-password
   * button has no field in the activity.
   */
  private View changeButtonView;
  private View resetPasswordView;

  public AccountExistHintActivity_ViewBinding(AccountExistHintActivity target, View source) {
    super(target, source);

    this.target = target;

    // The findRequired lookups throw if the id is missing from the layout, and the quoted
    // description names the field in the error.
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_change, "field 'btChange' and method 'onViewClicked'");
    target.btChange = Utils.castView(view, R.id.bt_change, "field 'btChange'", Button.class);
    changeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_reset_password, "method 'onViewClicked'");
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountExistHintActivity target = this.target;
    // target is nulled before anything else is cleared, so a second unbind call fails here instead
    // of hitting null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;
    target.btChange = null;

    changeButtonView.setOnClickListener(null);
    changeButtonView = null;
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;

    super.unbind();
  }
}
