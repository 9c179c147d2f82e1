/*
 * Butter Knife binding that wires the activity's annotated fields to views in the inflated layout
 * and routes save clicks to onClicked. The constructor looks up each required view by id and casts
 * it to the field's type, throwing with the quoted description if one is missing. unbind clears
 * the same fields and the click listener, then lets the parent binding clear its own.
 */
package com.taltalia.qvfun.device.manage.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.widget.MyEditText;

public class DeviceModifySmartSwitchNameActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as already cleared.
   */
  private DeviceModifySmartSwitchNameActivity target;

  /**
   * Kept apart from target.btSave so unbind can still detach the click listener after clearing
   * that field.
   */
  private View viewBtSave;

  public DeviceModifySmartSwitchNameActivity_ViewBinding(
      final DeviceModifySmartSwitchNameActivity target, View source) {
    // The superclass binding runs first, for the base activity's own bindings.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onClicked'");
    target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
    viewBtSave = view;
    // DebouncingOnClickListener ignores a second click posted before the first is handled, so a
    // fast double tap issues one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    // The description string is used only in the error message when the id is missing or the view
    // has another type.
    target.ivBtnOne = Utils.findRequiredViewAsType(source, R.id.iv_switch_button_one, "field 'ivBtnOne'", ImageView.class);
    target.etBtnNameOne = Utils.findRequiredViewAsType(source, R.id.et_name_one, "field 'etBtnNameOne'", MyEditText.class);
    target.vLineTwo = Utils.findRequiredView(source, R.id.v_line_two, "field 'vLineTwo'");
    target.rlSwitchButtonOne = Utils.findRequiredViewAsType(source, R.id.rl_switch_button_one, "field 'rlSwitchButtonOne'", RelativeLayout.class);
    target.rlSwitchButtonTwo = Utils.findRequiredViewAsType(source, R.id.rl_switch_button_two, "field 'rlSwitchButtonTwo'", RelativeLayout.class);
    target.rlSwitchButtonThree = Utils.findRequiredViewAsType(source, R.id.rl_switch_button_three, "field 'rlSwitchButtonThree'", RelativeLayout.class);
    target.rlSwitchButtonFour = Utils.findRequiredViewAsType(source, R.id.rl_switch_button_four, "field 'rlSwitchButtonFour'", RelativeLayout.class);
    target.ivBtnTwo = Utils.findRequiredViewAsType(source, R.id.iv_switch_button_two, "field 'ivBtnTwo'", ImageView.class);
    target.etBtnNameTwo = Utils.findRequiredViewAsType(source, R.id.et_name_two, "field 'etBtnNameTwo'", MyEditText.class);
    target.vCenterLine = Utils.findRequiredView(source, R.id.v_center_line, "field 'vCenterLine'");
    target.llSwitchBtnThreeFour = Utils.findRequiredViewAsType(source, R.id.ll_switch_three_four, "field 'llSwitchBtnThreeFour'", LinearLayout.class);
    target.ivBtnThree = Utils.findRequiredViewAsType(source, R.id.iv_switch_button_three, "field 'ivBtnThree'", ImageView.class);
    target.etBtnNameThree = Utils.findRequiredViewAsType(source, R.id.et_name_three, "field 'etBtnNameThree'", MyEditText.class);
    target.ivBtnFour = Utils.findRequiredViewAsType(source, R.id.iv_switch_button_four, "field 'ivBtnFour'", ImageView.class);
    target.etBtnNameFour = Utils.findRequiredViewAsType(source, R.id.et_name_four, "field 'etBtnNameFour'", MyEditText.class);
    target.llSwitchMain = Utils.findRequiredViewAsType(source, R.id.ll_switch_main, "field 'llSwitchMain'", LinearLayout.class);
    target.etSwitchName = Utils.findRequiredViewAsType(source, R.id.et_switch_name, "field 'etSwitchName'", EditText.class);
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    DeviceModifySmartSwitchNameActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSave = null;
    target.ivBtnOne = null;
    target.etBtnNameOne = null;
    target.vLineTwo = null;
    target.rlSwitchButtonOne = null;
    target.rlSwitchButtonTwo = null;
    target.rlSwitchButtonThree = null;
    target.rlSwitchButtonFour = null;
    target.ivBtnTwo = null;
    target.etBtnNameTwo = null;
    target.vCenterLine = null;
    target.llSwitchBtnThreeFour = null;
    target.ivBtnThree = null;
    target.etBtnNameThree = null;
    target.ivBtnFour = null;
    target.etBtnNameFour = null;
    target.llSwitchMain = null;
    target.etSwitchName = null;
    target.clMain = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;

    // The superclass is cleared last, after this class's own fields.
    super.unbind();
  }
}
