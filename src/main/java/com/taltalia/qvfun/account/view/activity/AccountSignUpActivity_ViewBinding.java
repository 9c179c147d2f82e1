/*
 * Wires an AccountSignUpActivity to its layout: the constructor looks up each view by id, fills
 * the activity's fields and installs click listeners, and unbind undoes all of it. Clicks go
 * through ButterKnife's DebouncingOnClickListener, so rapid repeated taps are not all delivered.
 * The three clickable views are held here so unbind can remove their listeners.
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
import com.taltalia.qvfun.publico.widget.MyTitleBackground;

/**
 * Binds the header, mode toggle, the three fields and the sign-up button. Taps on sign-up, the mode
 * toggle and the background go to onViewClicked.
 */
public class AccountSignUpActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Non-null between construction and unbind. unbind clears it and uses null to detect a second
   * call.
   */
  private AccountSignUpActivity target;

  private View signUpView;
  private View backgroundView;
  private View modeView;

  public AccountSignUpActivity_ViewBinding(AccountSignUpActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws if the id is missing from the layout, naming the field in its
    // message. A layout change that drops a view therefore fails as soon as the page opens.
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tb_main, "field 'tbMain'", MyTitleBackground.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_mode, "field 'tvMode' and method 'onViewClicked'");
    target.tvMode = Utils.castView(view, R.id.tv_mode, "field 'tvMode'", TextView.class);
    modeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cevAccount = Utils.findRequiredViewAsType(source, R.id.cev_account, "field 'cevAccount'", MyCheckEditView.class);
    target.cevPassword = Utils.findRequiredViewAsType(source, R.id.cev_password, "field 'cevPassword'", MyCheckEditView.class);
    target.cevConfirmPassword = Utils.findRequiredViewAsType(source, R.id.cev_confirm_password, "field 'cevConfirmPassword'", MyCheckEditView.class);
    view = Utils.findRequiredView(source, R.id.bt_sign_up, "field 'btSignUp' and method 'onViewClicked'");
    target.btSignUp = Utils.castView(view, R.id.bt_sign_up, "field 'btSignUp'", Button.class);
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The background has no field on the activity; it is bound only for its click.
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
    AccountSignUpActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbMain = null;
    target.tvMode = null;
    target.cevAccount = null;
    target.cevPassword = null;
    target.cevConfirmPassword = null;
    target.btSignUp = null;

    // Removing each listener drops the anonymous class that captured target, so the views no
    // longer keep the activity reachable.
    modeView.setOnClickListener(null);
    modeView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;

    // The parent's bindings are cleared last, after this class's own.
    super.unbind();
  }
}
