/*
 * Binds LocalVideoPlayActivity's annotated fields to the views in its layout and wires the play
 * and sound buttons to onViewClicked, then undoes all of it in unbind. The constructor runs after
 * the base title bar binding, and unbind clears this class's references before handing off to the
 * base unbind. Every lookup is required, so a layout missing any of these ids fails at bind time
 * rather than later.
 */
package com.taltalia.qvfun.me.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.view.MyStrokeTextView;
import com.taltalia.qvfun.publico.widget.FishEyeController;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

public class LocalVideoPlayActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private LocalVideoPlayActivity target;

  /**
   * Held so unbind can remove the click listener after the activity's own field has been nulled.
   */
  private View viewIvSound;

  private View viewIvPlay;

  public LocalVideoPlayActivity_ViewBinding(final LocalVideoPlayActivity target, View source) {
    super(target, source);

    this.target = target;

    target.surface = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surface'", MyGLSurfaceView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    // One lookup serves both the ivPlay field and the click wiring, so the field and the clickable
    // view are the same instance.
    View view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    viewIvPlay = view;
    // The debouncing listener filters rapid repeat clicks, and both buttons share onViewClicked,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sound, "field 'ivSound' and method 'onViewClicked'");
    target.ivSound = Utils.castView(view, R.id.iv_sound, "field 'ivSound'", ImageView.class);
    viewIvSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivFishBtn = Utils.findRequiredViewAsType(source, R.id.iv_fish_btn, "field 'ivFishBtn'", ImageView.class);
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tvChannel'", MyStrokeTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", MyStrokeTextView.class);
    target.fecMain = Utils.findRequiredViewAsType(source, R.id.fec_main, "field 'fecMain'", FishEyeController.class);
  }

  @Override
  public void unbind() {
    LocalVideoPlayActivity target = this.target;
    // A second unbind throws instead of failing later on the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surface = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.seekbar = null;
    target.ivPlay = null;
    target.ivSound = null;
    target.ivFishBtn = null;
    target.tvChannel = null;
    target.tvTime = null;
    target.fecMain = null;

    // The anonymous listeners capture the activity, so removing them drops the views' last link to
    // it.
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewIvSound.setOnClickListener(null);
    viewIvSound = null;

    super.unbind();
  }
}
