/*
 * The constructor looks up each of the nine rows in the source view by id; a missing id throws
 * with the given description. Each row is kept in a field and gets a debouncing click listener
 * that hands the clicked view to target.onViewClicked. The four unlock rows are also cast to
 * MyOptionView and written into the activity's fields. unbind undoes this in reverse: it clears
 * the activity fields, removes every listener and drops the kept views. It may run only once.
 */
package com.taltalia.qvfun.device.manage.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;

/**
 * Binds the nine rows of DeviceConfigActivity; every click goes to onViewClicked, and the four
 * unlock rows are also kept as fields.
 */
public class DeviceConfigActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Null after unbind; a second unbind finds it null and throws.
   */
  private DeviceConfigActivity target;

  /**
   * Each row view is held only so unbind can remove its click listener.
   */
  private View deviceDetailView;

  private View cryDetectionView;

  private View humanDetectionView;

  private View motionDetectionView;

  private View deviceControlView;

  private View noPasswordUnlockView;

  private View unlockPasswordView;

  private View unlockQrCodeView;

  private View biologicalUnlockView;

  public DeviceConfigActivity_ViewBinding(final DeviceConfigActivity target, View source) {
    // The parent binding runs first and binds the title bar views that this class inherits.
    super(target, source);

    this.target = target;

    View view;
    // The text names what needs the view and goes into the exception message when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.ov_device_detail, "method 'onViewClicked'");
    deviceDetailView = view;
    // ButterKnife's debouncing listener drops repeat clicks that come in quick succession. doClick
    // passes the view on, so the switch on its id in onViewClicked picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_cry_detection, "method 'onViewClicked'");
    cryDetectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_human_detection, "method 'onViewClicked'");
    humanDetectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_motion_detection, "method 'onViewClicked'");
    motionDetectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_device_control, "method 'onViewClicked'");
    deviceControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This row is needed both as a field and as a click target, which the description names for
    // the error message.
    view = Utils.findRequiredView(source, R.id.ov_no_password_unlock, "field 'ovNoPasswordUnlock' and method 'onViewClicked'");
    // castView throws if the view found is not a MyOptionView. The field is set before the
    // listener below, so it is filled before any click can reach onViewClicked.
    target.ovNoPasswordUnlock = Utils.castView(view, R.id.ov_no_password_unlock, "field 'ovNoPasswordUnlock'", MyOptionView.class);
    noPasswordUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_unlock_password, "field 'ovUnlockPassword' and method 'onViewClicked'");
    target.ovUnlockPassword = Utils.castView(view, R.id.ov_unlock_password, "field 'ovUnlockPassword'", MyOptionView.class);
    unlockPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_unlock_qr_code, "field 'ovUnlockQrCode' and method 'onViewClicked'");
    target.ovUnlockQrCode = Utils.castView(view, R.id.ov_unlock_qr_code, "field 'ovUnlockQrCode'", MyOptionView.class);
    unlockQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_biological_unlock, "field 'ovBiologicalUnlock' and method 'onViewClicked'");
    target.ovBiologicalUnlock = Utils.castView(view, R.id.ov_biological_unlock, "field 'ovBiologicalUnlock'", MyOptionView.class);
    biologicalUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the field be cleared first, so the rest of unbind works on the old target.
    DeviceConfigActivity target = this.target;
    // A second unbind lands here instead of failing later on a null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so the activity keeps no views after unbinding.
    target.ovNoPasswordUnlock = null;
    target.ovUnlockPassword = null;
    target.ovUnlockQrCode = null;
    target.ovBiologicalUnlock = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners that reference the activity.
    deviceDetailView.setOnClickListener(null);
    deviceDetailView = null;
    cryDetectionView.setOnClickListener(null);
    cryDetectionView = null;
    humanDetectionView.setOnClickListener(null);
    humanDetectionView = null;
    motionDetectionView.setOnClickListener(null);
    motionDetectionView = null;
    deviceControlView.setOnClickListener(null);
    deviceControlView = null;
    noPasswordUnlockView.setOnClickListener(null);
    noPasswordUnlockView = null;
    unlockPasswordView.setOnClickListener(null);
    unlockPasswordView = null;
    unlockQrCodeView.setOnClickListener(null);
    unlockQrCodeView = null;
    biologicalUnlockView.setOnClickListener(null);
    biologicalUnlockView = null;

    // The parent's bindings are cleared last, in the reverse order of the constructor.
    super.unbind();
  }
}
