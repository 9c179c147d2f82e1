/*
 * Binds the reset-verification screen to its activity. The hint, the code, password and
 * confirm-password inputs, and both buttons are looked up by id and assigned to the activity. The
 * send and confirm buttons send clicks to onViewClicked through debouncing listeners that filter
 * quick repeat taps. unbind clears every field and listener, and throws if it has already run.
 */
package com.taltalia.qvfun.account.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.view.MyCheckEditView;

public class AccountRetPwdVerifyActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private AccountRetPwdVerifyActivity target;

  /**
   * These references are kept for unbind, which must remove the listeners set here.
   */
  private View sendView;
  private View confirmButtonView;

  public AccountRetPwdVerifyActivity_ViewBinding(AccountRetPwdVerifyActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.cevCode = Utils.findRequiredViewAsType(source, R.id.cev_code, "field 'cevCode'", MyCheckEditView.class);
    View view;
    // A single lookup both fills btSend and receives the listener, so the error text names both
    // the field and the method if the id is missing.
    view = Utils.findRequiredView(source, R.id.bt_send, "field 'btSend' and method 'onViewClicked'");
    target.btSend = Utils.castView(view, R.id.bt_send, "field 'btSend'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The password views have no click handler, so they are only assigned.
    target.cevPassword = Utils.findRequiredViewAsType(source, R.id.cev_password, "field 'cevPassword'", MyCheckEditView.class);
    target.cevConfirmPassword = Utils.findRequiredViewAsType(source, R.id.cev_confirm_password, "field 'cevConfirmPassword'", MyCheckEditView.class);
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onViewClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountRetPwdVerifyActivity target = this.target;
    // target is nulled before any field is cleared, so a repeated unbind throws instead of acting
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;
    target.cevCode = null;
    target.btSend = null;
    target.cevPassword = null;
    target.cevConfirmPassword = null;
    target.btConfirm = null;

    // Listeners are removed before the references are dropped, so the buttons no longer reach back
    // into the activity.
    sendView.setOnClickListener(null);
    sendView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;

    super.unbind();
  }
}
