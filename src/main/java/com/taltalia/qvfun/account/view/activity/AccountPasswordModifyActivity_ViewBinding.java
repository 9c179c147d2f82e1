/*
 * Connects the password-change screen's views to its activity. The three password fields and the
 * confirm button are looked up by id and assigned to the activity's fields. The confirm button and
 * the background layout both send clicks to onClick through debouncing listeners. unbind clears
 * those fields and listeners, and throws if called a second time.
 */
package com.taltalia.qvfun.account.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.view.MyPasswordEditView;

public class AccountPasswordModifyActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private AccountPasswordModifyActivity target;

  private View confirmButtonView;
  /**
   * The background layout has no field in the activity. This reference exists only so unbind can
   * remove its listener.
   */
  private View backgroundView;

  public AccountPasswordModifyActivity_ViewBinding(AccountPasswordModifyActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if its id is missing or the view is not a MyPasswordEditView,
    // and the error names the field.
    target.etCurrent = Utils.findRequiredViewAsType(source, R.id.et_current, "field 'etCurrent'", MyPasswordEditView.class);
    target.etNew = Utils.findRequiredViewAsType(source, R.id.et_new, "field 'etNew'", MyPasswordEditView.class);
    target.etConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'etConfirm'", MyPasswordEditView.class);
    View view;
    // One lookup serves both the btConfirm field and the click listener. castView then checks that
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onClick'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_background, "method 'onClick'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountPasswordModifyActivity target = this.target;
    // Nulling target first makes any repeated unbind throw instead of clearing already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCurrent = null;
    target.etNew = null;
    target.etConfirm = null;
    target.btConfirm = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;

    super.unbind();
  }
}
