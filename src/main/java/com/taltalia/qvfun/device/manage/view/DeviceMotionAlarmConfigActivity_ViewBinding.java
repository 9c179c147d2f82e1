/*
 * The constructor looks up eight views by id; a missing id or a wrong type throws with the given
 * description. The two detection switches and the schedule row are kept in fields and get a
 * debouncing listener that calls target.onClick. The other five views are only stored in the
 * activity's fields. unbind clears all eight activity fields, removes the three listeners and may
 * run only once.
 */
package com.taltalia.qvfun.device.manage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

/**
 * Binds eight views; the two switches and the schedule row send their clicks to onClick. The
 * sensitivity seek bar is looked up by the activity itself.
 */
public class DeviceMotionAlarmConfigActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Null after unbind, so a second unbind throws.
   */
  private DeviceMotionAlarmConfigActivity target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View motionDetectionView;

  private View moveDetectionView;

  private View alarmProgramView;

  public DeviceMotionAlarmConfigActivity_ViewBinding(final DeviceMotionAlarmConfigActivity target,
      View source) {
    // The parent binding runs first and binds the inherited title bar views.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_motion_detection, "field 'ivMotionDetection' and method 'onClick'");
    // castView throws if the view found is not an ImageView; the field is set before the listener
    // exists.
    target.ivMotionDetection = Utils.castView(view, R.id.iv_motion_detection, "field 'ivMotionDetection'", ImageView.class);
    motionDetectionView = view;
    // Repeat clicks in quick succession are dropped; onClick gets the view and tells the rows
    // apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_move_detection, "field 'ivMoveDetection' and method 'onClick'");
    target.ivMoveDetection = Utils.castView(view, R.id.iv_move_detection, "field 'ivMoveDetection'", ImageView.class);
    moveDetectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step; these three layouts get no
    // click listener.
    target.llMotionDetection = Utils.findRequiredViewAsType(source, R.id.ll_motion_detection, "field 'llMotionDetection'", LinearLayout.class);
    target.llMotionDetectionSensitivity = Utils.findRequiredViewAsType(source, R.id.ll_motion_detection_sensitivity, "field 'llMotionDetectionSensitivity'", LinearLayout.class);
    target.llMoveDetection = Utils.findRequiredViewAsType(source, R.id.ll_move_detection, "field 'llMoveDetection'", LinearLayout.class);
    // The schedule row is both a field and a click target, unlike the other layouts.
    view = Utils.findRequiredView(source, R.id.ll_motion_detection_alarm_program, "field 'llMotionDetectionAlarmProgram' and method 'onClick'");
    target.llMotionDetectionAlarmProgram = Utils.castView(view, R.id.ll_motion_detection_alarm_program, "field 'llMotionDetectionAlarmProgram'", LinearLayout.class);
    alarmProgramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The icon inside the schedule row is bound as a field only, with no listener of its own.
    target.ivMotionDetectionAlarmProgram = Utils.findRequiredViewAsType(source, R.id.iv_motion_detection_alarm_program, "field 'ivMotionDetectionAlarmProgram'", ImageView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceMotionAlarmConfigActivity target = this.target;
    // A second unbind fails here instead of on a null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eight activity fields are cleared, including the five that never had a listener.
    target.ivMotionDetection = null;
    target.ivMoveDetection = null;
    target.llMotionDetection = null;
    target.llMotionDetectionSensitivity = null;
    target.llMoveDetection = null;
    target.llMotionDetectionAlarmProgram = null;
    target.ivMotionDetectionAlarmProgram = null;
    target.rvList = null;

    // Only the three views given listeners in the constructor need them removed.
    motionDetectionView.setOnClickListener(null);
    motionDetectionView = null;
    moveDetectionView.setOnClickListener(null);
    moveDetectionView = null;
    alarmProgramView.setOnClickListener(null);
    alarmProgramView = null;

    // The parent's bindings are cleared last, reversing the constructor's order.
    super.unbind();
  }
}
