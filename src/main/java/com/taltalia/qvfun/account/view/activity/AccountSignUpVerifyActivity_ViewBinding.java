/*
 * Wires AccountSignUpVerifyActivity to its layout. The constructor fills tvHint and cevCode and
 * routes debounced confirm taps to onViewClicked. unbind clears those fields and the listener
 * before the parent's unbind.
 */
package com.taltalia.qvfun.account.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.view.MyCheckEditView;

/**
 * Binds the hint and the code field; confirm goes to onViewClicked.
 */
public class AccountSignUpVerifyActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private AccountSignUpVerifyActivity target;

  /**
   * Kept only so unbind can remove the confirm listener; the button has no field on the activity.
   */
  private View confirmView;

  public AccountSignUpVerifyActivity_ViewBinding(AccountSignUpVerifyActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.cevCode = Utils.findRequiredViewAsType(source, R.id.cev_code, "field 'cevCode'", MyCheckEditView.class);
    View view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountSignUpVerifyActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;
    target.cevCode = null;

    confirmView.setOnClickListener(null);
    confirmView = null;

    super.unbind();
  }
}
