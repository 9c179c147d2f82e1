/*
 * Binds the reset-request screen to its activity. It assigns the account input, the send button
 * and the title background from the layout. Clicks on the send button and the background layout go
 * to onViewClicked through debouncing listeners. unbind reverses each step and rejects a second
 * call.
 */
package com.taltalia.qvfun.account.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.view.MyCheckEditView;
import com.taltalia.qvfun.publico.widget.MyTitleBackground;

public class AccountRetPwdActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private AccountRetPwdActivity target;

  /**
   * These references are held only so unbind can detach the listeners; the background has no
   * activity field.
   */
  private View sendEmailView;
  private View backgroundView;

  public AccountRetPwdActivity_ViewBinding(AccountRetPwdActivity target, View source) {
    super(target, source);

    this.target = target;

    target.cevAccount = Utils.findRequiredViewAsType(source, R.id.cev_account, "field 'cevAccount'", MyCheckEditView.class);
    View view;
    // One lookup fills btSend and also receives the listener, so the description names both the
    // field and the method in case the id is missing.
    view = Utils.findRequiredView(source, R.id.bt_send_email, "field 'btSendEmail' and method 'onViewClicked'");
    target.btSendEmail = Utils.castView(view, R.id.bt_send_email, "field 'btSendEmail'", Button.class);
    sendEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each lookup here is independent, so binding the title background after the send button has
    // no effect on either.
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tb_main, "field 'tbMain'", MyTitleBackground.class);
    view = Utils.findRequiredView(source, R.id.cl_background, "method 'onViewClicked'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountRetPwdActivity target = this.target;
    // Copying target to a local and nulling the field first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cevAccount = null;
    target.btSendEmail = null;
    target.tbMain = null;

    sendEmailView.setOnClickListener(null);
    sendEmailView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;

    super.unbind();
  }
}
