/*
 * Connects PreviewActivity's fields to the views in its layout after the title-bar base binding
 * has run. Every lookup is required: a missing id or a view of the wrong type throws an exception
 * that names the field. Views that also take clicks are kept in private fields, so unbind can
 * remove their listeners later. Each click goes through a debouncing listener to the activity's
 * single onViewClicked handler. unbind clears the activity's fields, detaches the listeners and
 * then lets the base class undo its own work; a second call throws.
 */
package com.taltalia.qvfun.preview.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.widget.MyMenuScrollPanel;
import com.taltalia.qvfun.publico.widget.playwindow.PagedDragDropGrid;

/**
 * Finds the preview's views: the grid, the bottom bar, the landscape controls and the panel stubs.
 * The bottom-bar buttons, the full-screen buttons and the root go to onViewClicked; unbind
 * reverses this.
 */
public class PreviewActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind. A null value is what makes a second unbind fail.
   */
  private PreviewActivity target;

  /**
   * These private fields exist only so unbind can detach the click listeners. The activity gets
   * the typed views through its own fields.
   */
  private View ivPlayView;

  private View ivVoiceView;

  private View ivSnapshotView;

  private View ivRecordView;

  private View ivWindowView;

  private View ivFullBackView;

  private View ivFullscreenView;

  private View clRootView;

  private View ivStreamView;

  private View ivFpsView;

  private View ivWindowModeView;

  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    // The base binding runs first, so its views are bound before this class adds the preview's
    // own.
    super(target, source);

    this.target = target;

    View view;
    // The grid takes no click handler, so it is found and cast in one step and no separate
    // reference is kept.
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", PagedDragDropGrid.class);
    // The description string is used only in the exception message when the id is absent, so it
    // names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    // Checks that the found view is an ImageView and throws with the field name if it is not.
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    // ButterKnife's debouncing listener lets only one click through per frame across all these
    // buttons, so fast taps on two controls do not both reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All buttons share one handler; the activity tells them apart by the clicked view passed
        // in.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
    target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    ivVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_window, "field 'ivWindow' and method 'onViewClicked'");
    target.ivWindow = Utils.castView(view, R.id.iv_window, "field 'ivWindow'", ImageView.class);
    ivWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views that need no listener are found and typed only; nothing is stored here for unbind.
    target.mspControl = Utils.findRequiredViewAsType(source, R.id.msp_control, "field 'mspControl'", MyMenuScrollPanel.class);
    target.clBottomView = Utils.findRequiredViewAsType(source, R.id.cl_bottom_view, "field 'clBottomView'", ConstraintLayout.class);
    target.chTalk = Utils.findRequiredViewAsType(source, R.id.ch_talk, "field 'chTalk'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.iv_fps, "field 'ivFps' and method 'onViewClicked'");
    target.ivFps = Utils.castView(view, R.id.iv_fps, "field 'ivFps'", ImageView.class);
    ivFpsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Same pattern as the other buttons: the view is stored for unbind, cast into the activity
    // field and given a debounced click listener.
    view = Utils.findRequiredView(source, R.id.iv_stream, "field 'ivSteam' and method 'onViewClicked'");
    target.ivSteam = Utils.castView(view, R.id.iv_stream, "field 'ivSteam'", ImageView.class);
    ivStreamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_window_mode, "field 'ivWindowMode' and method 'onViewClicked'");
    target.ivWindowMode = Utils.castView(view, R.id.iv_window_mode, "field 'ivWindowMode'", ImageView.class);
    ivWindowModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'ivFullscreen' and method 'onViewClicked'");
    target.ivFullscreen = Utils.castView(view, R.id.iv_fullscreen, "field 'ivFullscreen'", ImageView.class);
    ivFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_snapshot, "field 'ivSnapshot' and method 'onViewClicked'");
    target.ivSnapshot = Utils.castView(view, R.id.iv_snapshot, "field 'ivSnapshot'", ImageView.class);
    ivSnapshotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The connection-type label is only displayed, so it gets no click listener.
    target.tvConnectType = Utils.findRequiredViewAsType(source, R.id.tv_connect_type, "field 'tvConnectType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onViewClicked'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    ivRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llTalkTime = Utils.findRequiredViewAsType(source, R.id.ll_talk_time, "field 'llTalkTime'", LinearLayout.class);
    target.llControl = Utils.findRequiredViewAsType(source, R.id.ll_control, "field 'llControl'", LinearLayout.class);
    // The landscape operation layout and its menu panel are bound like the portrait ones. Which
    // set is visible is decided in the activity, not here.
    target.clHorizontalOperateLayout = Utils.findRequiredViewAsType(source, R.id.cl_horizontal_operate_layout, "field 'clHorizontalOperateLayout'", ConstraintLayout.class);
    target.mspHControl = Utils.findRequiredViewAsType(source, R.id.msp_h_control, "field 'mspHControl'", MyMenuScrollPanel.class);
    view = Utils.findRequiredView(source, R.id.iv_full_back, "field 'ivFullBack' and method 'onViewClicked'");
    target.ivFullBack = Utils.castView(view, R.id.iv_full_back, "field 'ivFullBack'", ImageView.class);
    ivFullBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The root layout is clickable as well. Taps that land outside the other controls also reach
    // onViewClicked with the root as the clicked view.
    view = Utils.findRequiredView(source, R.id.cl_root, "field 'clRoot' and method 'onViewClicked'");
    target.clRoot = Utils.castView(view, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    clRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The ViewStubs are only located here. Inflating a panel is left to the activity, so these
    // fields point at stubs until then.
    target.vsChannel = Utils.findRequiredViewAsType(source, R.id.vs_channel, "field 'vsChannel'", ViewStub.class);
    target.vsTalk = Utils.findRequiredViewAsType(source, R.id.vs_talk, "field 'vsTalk'", ViewStub.class);
    target.vsPtz = Utils.findRequiredViewAsType(source, R.id.vs_ptz, "field 'vsPtz'", ViewStub.class);
    target.vsUnlock = Utils.findRequiredViewAsType(source, R.id.vs_unlock, "field 'vsUnlock'", ViewStub.class);
    target.vsFishEye = Utils.findRequiredViewAsType(source, R.id.vs_fish_eye, "field 'vsFishEye'", ViewStub.class);
    target.vsDeviceList = Utils.findRequiredViewAsType(source, R.id.vs_device_list, "field 'vsDeviceList'", ViewStub.class);
    target.vsLight = Utils.findRequiredViewAsType(source, R.id.vs_light, "field 'vsLight'", ViewStub.class);
    target.vsHPtz = Utils.findRequiredViewAsType(source, R.id.vs_h_ptz, "field 'vsHPtz'", ViewStub.class);
    target.vsHUnlock = Utils.findRequiredViewAsType(source, R.id.vs_h_unlock, "field 'vsHUnlock'", ViewStub.class);
    target.vsHTalk = Utils.findRequiredViewAsType(source, R.id.vs_h_talk, "field 'vsHTalk'", ViewStub.class);
    target.flHFunction = Utils.findRequiredViewAsType(source, R.id.fl_h_function, "field 'flHFunction'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of unbind can still reach the
    // activity.
    PreviewActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, including the stubs and panels that never had a
    // listener.
    target.grid = null;
    target.ivPlay = null;
    target.ivVoice = null;
    target.ivWindow = null;
    target.mspControl = null;
    target.clBottomView = null;
    target.chTalk = null;
    target.ivFps = null;
    target.ivSteam = null;
    target.ivWindowMode = null;
    target.ivFullscreen = null;
    target.ivSnapshot = null;
    target.tvConnectType = null;
    target.ivRecord = null;
    target.llTalkTime = null;
    target.llControl = null;
    target.clHorizontalOperateLayout = null;
    target.mspHControl = null;
    target.ivFullBack = null;
    target.clRoot = null;
    target.vsChannel = null;
    target.vsTalk = null;
    target.vsPtz = null;
    target.vsUnlock = null;
    target.vsFishEye = null;
    target.vsDeviceList = null;
    target.vsLight = null;
    target.vsHPtz = null;
    target.vsHUnlock = null;
    target.vsHTalk = null;
    target.flHFunction = null;

    // Listeners are removed through the stored private views, because the matching activity fields
    // were just set to null.
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivVoiceView.setOnClickListener(null);
    ivVoiceView = null;
    ivSnapshotView.setOnClickListener(null);
    ivSnapshotView = null;
    ivRecordView.setOnClickListener(null);
    ivRecordView = null;
    ivWindowView.setOnClickListener(null);
    ivWindowView = null;
    ivFullBackView.setOnClickListener(null);
    ivFullBackView = null;
    ivFullscreenView.setOnClickListener(null);
    ivFullscreenView = null;
    clRootView.setOnClickListener(null);
    clRootView = null;
    ivStreamView.setOnClickListener(null);
    ivStreamView = null;
    ivFpsView.setOnClickListener(null);
    ivFpsView = null;
    ivWindowModeView.setOnClickListener(null);
    ivWindowModeView = null;

    // The base unbind runs last, after this class's own bindings and listeners are gone.
    super.unbind();
  }
}
