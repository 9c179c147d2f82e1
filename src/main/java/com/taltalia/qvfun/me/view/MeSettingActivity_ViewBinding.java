/*
 * Looks up the settings screen's views in the source view and stores them in the activity's
 * fields. Clicks on the nickname text, the change-password button and the logout button all go to
 * the activity's single onClick handler. The constructor must run before the activity reads those
 * fields. unbind undoes the work by clearing the fields and the listeners, and it works only once:
 * a second call finds the stored activity null and throws. The parent binding is set up first and
 * torn down last, so the title-bar bindings wrap this screen's own.
 */
package com.taltalia.qvfun.me.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

public class MeSettingActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Held until unbind. Null afterwards means the binding has already been cleared.
   */
  private MeSettingActivity activity;

  /**
   * Kept, like the next two fields, so unbind can remove the listener from the same view that
   * received it.
   */
  private View nickNameView;

  private View changePasswordView;

  private View logoutView;

  public MeSettingActivity_ViewBinding(final MeSettingActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    View view;
    // A missing id or a view of another type makes the lookup throw, and the quoted text names the
    // field in that error.
    activity.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    activity.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    // The view is looked up once and used for both the field and the listener. castView then
    // checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName' and method 'onClick'");
    activity.tvNickName = Utils.castView(view, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    nickNameView = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.clAccount = Utils.findRequiredViewAsType(source, R.id.cl_account, "field 'clAccount'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_change_password, "field 'btChangePassword' and method 'onClick'");
    activity.btChangePassword = Utils.castView(view, R.id.bt_change_password, "field 'btChangePassword'", Button.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_logout, "field 'btLogout' and method 'onClick'");
    activity.btLogout = Utils.castView(view, R.id.bt_logout, "field 'btLogout'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    // The two layouts get fields but no listeners, so unbind only nulls them.
    activity.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    activity.llNickName = Utils.findRequiredViewAsType(source, R.id.ll_nick_name, "field 'llNickName'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MeSettingActivity target = activity;
    // Guards against a second unbind, because the first call sets activity to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.ivIcon = null;
    target.tvAccount = null;
    target.tvNickName = null;
    target.clAccount = null;
    target.btChangePassword = null;
    target.btLogout = null;
    target.llAccount = null;
    target.llNickName = null;

    // The listeners are removed as well as the fields being nulled, so the views stop holding
    // listeners that capture the activity.
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;

    // The parent's unbind runs last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
