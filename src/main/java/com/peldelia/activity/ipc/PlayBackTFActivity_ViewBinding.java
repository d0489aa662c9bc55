/*
 * Wires the views of a PlayBackTFActivity layout into that activity's fields and connects three
 * clicks to its methods. The constructors look up each id under a root view, check the view's type
 * and store it on the target. The three clickable views are also kept in this object's own fields.
 * unbind may be called only once; it nulls the target's view fields and detaches those three
 * listeners.
 */
package com.peldelia.activity.ipc;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;
import com.peldelia.widget.smartRefreshLayout.SmartRefreshLayout;

public class PlayBackTFActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, which is how a second unbind is detected.
   */
  private PlayBackTFActivity target;

  /**
   * Orientation switch view, kept only so unbind can remove its click listener.
   */
  private View view2131296988;

  /**
   * Pause/play view, kept for the same reason as the field above.
   */
  private View view2131296986;

  /**
   * Back view, which has no field on the activity, so this is the only place it is held.
   */
  private View view2131296998;

  @UiThread
  public PlayBackTFActivity_ViewBinding(PlayBackTFActivity target) {
    // The search starts at the window's decor view, so the activity's content must already be set
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayBackTFActivity_ViewBinding(final PlayBackTFActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the id is absent or its
    // view is not the given type. A layout change therefore fails at bind time rather than leaving
    // a null field.
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.play_back_title_rl, "field 'titleRl'", RelativeLayout.class);
    target.titleThem = Utils.findRequiredViewAsType(source, R.id.play_back_title_theme, "field 'titleThem'", TextView.class);
    target.bottomFl = Utils.findRequiredViewAsType(source, R.id.play_back_bottom_fl, "field 'bottomFl'", FrameLayout.class);
    // Lookup and cast are split because the same view feeds both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.play_back_switch_ori, "field 'switchOrientation' and method 'switchOrientation'");
    target.switchOrientation = Utils.castView(view, R.id.play_back_switch_ori, "field 'switchOrientation'", ImageView.class);
    view2131296988 = view;
    // The debouncing listener collapses rapid repeated taps, so a double tap triggers
    // switchOrientation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchOrientation();
      }
    });
    target.controlRl = Utils.findRequiredViewAsType(source, R.id.play_back_control_rl, "field 'controlRl'", RelativeLayout.class);
    target.tfStatusTv = Utils.findRequiredViewAsType(source, R.id.play_back_tf_status_tv, "field 'tfStatusTv'", TextView.class);
    target.recodeTime = Utils.findRequiredViewAsType(source, R.id.play_back_time, "field 'recodeTime'", TextView.class);
    target.myhsurfaceview = Utils.findRequiredViewAsType(source, R.id.play_back_tf_myhsurfaceview, "field 'myhsurfaceview'", GLSurfaceView.class);
    target.playImg = Utils.findRequiredViewAsType(source, R.id.play_back_tf_playback_play_img, "field 'playImg'", ImageView.class);
    target.playImgflag = Utils.findRequiredViewAsType(source, R.id.play_back_tf_playback_img_flag, "field 'playImgflag'", ImageView.class);
    target.playPb = Utils.findRequiredViewAsType(source, R.id.play_back_tf_pb, "field 'playPb'", ProgressBar.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.play_back_tf_smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.play_back_tf_rv, "field 'recyclerView'", RecyclerView.class);
    target.itemPb = Utils.findRequiredViewAsType(source, R.id.play_back_tf_item_pb, "field 'itemPb'", ProgressBar.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.play_back_seek_bar, "field 'seekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.play_back_pause_play, "field 'pausePlay' and method 'playOrPause'");
    target.pausePlay = Utils.castView(view, R.id.play_back_pause_play, "field 'pausePlay'", ImageView.class);
    view2131296986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playOrPause();
      }
    });
    // Only a click is bound for the back control; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.play_back_title_back, "method 'titleBack'");
    view2131296998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleBack();
      }
    });
  }

  /**
   * A subclass that overrides this must call it, since only this method clears the stored views
   * and listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    PlayBackTFActivity target = this.target;
    // A second call finds target null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so any later call is caught even if a step below fails.
    this.target = null;

    target.titleRl = null;
    target.titleThem = null;
    target.bottomFl = null;
    target.switchOrientation = null;
    target.controlRl = null;
    target.tfStatusTv = null;
    target.recodeTime = null;
    target.myhsurfaceview = null;
    target.playImg = null;
    target.playImgflag = null;
    target.playPb = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.itemPb = null;
    target.seekBar = null;
    target.pausePlay = null;

    // Removing the listeners drops the views' references to the anonymous classes, which capture
    // the activity.
    view2131296988.setOnClickListener(null);
    view2131296988 = null;
    view2131296986.setOnClickListener(null);
    view2131296986 = null;
    view2131296998.setOnClickListener(null);
    view2131296998 = null;
  }
}
