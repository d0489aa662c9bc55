/*
 * Binds a PreviewVideoActivity's video player, header, control-bar views and layouts to its
 * fields, and routes clicks on the back text and play button to its onViewClicked method. The
 * constructor finds every view under a root view and fails if one is missing or has the wrong
 * type. unbind reverses this: it nulls the fields and detaches both listeners, and it may run only
 * once per binding.
 */
package com.peldelia.product.cateye.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class PreviewVideoActivity_ViewBinding implements Unbinder {
  private PreviewVideoActivity target;

  private View view7f0a0693;

  /**
   * Keeps the play button so unbind can detach its listener after the activity's own field has
   * already been nulled.
   */
  private View view7f0a0411;

  public PreviewVideoActivity_ViewBinding(PreviewVideoActivity target) {
    // Searches the window's decor view, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public PreviewVideoActivity_ViewBinding(final PreviewVideoActivity target, View source) {
    this.target = target;

    View view;
    target.vvPreviewVideo = Utils.findRequiredViewAsType(source, R.id.vv_preview_video, "field 'vvPreviewVideo'", VideoView.class);
    // Finds the view untyped first, so the same view can be cast into the field and also given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_preview_back, "field 'tvPreviewBack' and method 'onViewClicked'");
    target.tvPreviewBack = Utils.castView(view, R.id.tv_preview_back, "field 'tvPreviewBack'", TextView.class);
    view7f0a0693 = view;
    // Both listeners call the same onViewClicked, so the activity must tell the back text and play
    // button apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvPreviewTitle = Utils.findRequiredViewAsType(source, R.id.tv_preview_title, "field 'tvPreviewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onViewClicked'");
    target.playBtn = Utils.castView(view, R.id.play_btn, "field 'playBtn'", ImageView.class);
    view7f0a0411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvPreviewTimeCurrent = Utils.findRequiredViewAsType(source, R.id.tv_preview_time_current, "field 'tvPreviewTimeCurrent'", TextView.class);
    target.sbPreviewProgress = Utils.findRequiredViewAsType(source, R.id.sb_preview_progress, "field 'sbPreviewProgress'", SeekBar.class);
    target.tvPreviewTimeTotal = Utils.findRequiredViewAsType(source, R.id.tv_preview_time_total, "field 'tvPreviewTimeTotal'", TextView.class);
    target.llPreviewControlBar = Utils.findRequiredViewAsType(source, R.id.ll_preview_control_bar, "field 'llPreviewControlBar'", LinearLayout.class);
    target.rlPreviewHeadParent = Utils.findRequiredViewAsType(source, R.id.rl_preview_head_parent, "field 'rlPreviewHeadParent'", RelativeLayout.class);
    target.rlReviewVideoParent = Utils.findRequiredViewAsType(source, R.id.rl_review_video_parent, "field 'rlReviewVideoParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PreviewVideoActivity target = this.target;
    // A second unbind fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vvPreviewVideo = null;
    target.tvPreviewBack = null;
    target.tvPreviewTitle = null;
    target.playBtn = null;
    target.tvPreviewTimeCurrent = null;
    target.sbPreviewProgress = null;
    target.tvPreviewTimeTotal = null;
    target.llPreviewControlBar = null;
    target.rlPreviewHeadParent = null;
    target.rlReviewVideoParent = null;

    // Detaching the listeners stops these views from holding anonymous listeners that reference
    // the activity.
    view7f0a0693.setOnClickListener(null);
    view7f0a0693 = null;
    view7f0a0411.setOnClickListener(null);
    view7f0a0411 = null;
  }
}
