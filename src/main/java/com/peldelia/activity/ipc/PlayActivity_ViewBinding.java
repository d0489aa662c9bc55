/*
 * Connects a PlayActivity to the views in its layout using Butter Knife: the constructor looks up
 * each view by resource id, stores the typed ones in the activity's fields and attaches debounced
 * click listeners that forward to the activity's handler methods. Several controls share one
 * handler: five landscape buttons call menuLand and three definition labels call definitionLand,
 * so those handlers receive the clicked view to tell them apart. Every view that gets a listener
 * is also kept in a field here so unbind can detach it later. unbind is meant to run once after
 * construction; it clears the activity's fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.peldelia.activity.ipc;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class PlayActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is set to null by unbind, which is how a repeated unbind is detected.
   */
  private PlayActivity target;

  /**
   * Kept only so unbind can remove each listener; the title back, title set, portrait switch,
   * picture and tour views have no activity field and are reachable only through these.
   */
  private View videoTapeLandView;
  private View talkLandView;
  private View audioLandView;
  private View switchOrientationView;
  private View highDefinitionLandView;
  private View speedDefinitionLandView;
  private View generalDefinitionLandView;
  private View titleBackView;
  private View titleSetView;
  private View switchPortraitView;
  private View takePicLandView;
  private View tourLandView;

  /**
   * Searches the window's decor view, so the whole activity window is covered; the content view
   * must already be set, or the first required lookup throws.
   */
  @UiThread
  public PlayActivity_ViewBinding(PlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayActivity_ViewBinding(final PlayActivity target, View source) {
    this.target = target;

    // The typed lookups also cast, so a layout view of a different class fails here instead of
    // later in the activity.
    target.playSurface = Utils.findRequiredViewAsType(source, R.id.mysurfaceview, "field 'playSurface'", GLSurfaceView.class);
    target.videoViewPortrait = Utils.findRequiredViewAsType(source, R.id.vedioview, "field 'videoViewPortrait'", ImageView.class);
    target.currentStatusIv = Utils.findRequiredViewAsType(source, R.id.play_current_status, "field 'currentStatusIv'", ImageView.class);
    // progressView is looked up without a cast and stays a plain View.
    target.progressView = Utils.findRequiredView(source, R.id.play_progressLayout, "field 'progressView'");
    target.recordVideo = Utils.findRequiredViewAsType(source, R.id.play_record_video_tv, "field 'recordVideo'", TextView.class);
    target.topTitlePortrait = Utils.findRequiredViewAsType(source, R.id.play_title_rl, "field 'topTitlePortrait'", RelativeLayout.class);
    target.menuPortrait = Utils.findRequiredViewAsType(source, R.id.play_bottom_portrait_fl, "field 'menuPortrait'", FrameLayout.class);
    target.bottomMenuLandscape = Utils.findRequiredViewAsType(source, R.id.play_bottom_menu_land_rl, "field 'bottomMenuLandscape'", RelativeLayout.class);
    // Scratch reference reused for each clickable view, which is both stored and given a listener.
    View view;
    // The lookup and the cast are separate steps because the same uncast view is also kept in
    // videoTapeLandView and receives the listener.
    view = Utils.findRequiredView(source, R.id.play_video_tape_land, "field 'videoTapeLand' and method 'menuLand'");
    target.videoTapeLand = Utils.castView(view, R.id.play_video_tape_land, "field 'videoTapeLand'", ImageView.class);
    videoTapeLandView = view;
    // The debouncing listener suppresses a click that arrives right after another handled click,
    // so rapid taps do not run the handler repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets menuLand tell which of its five buttons fired.
        target.menuLand(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_talk_land, "field 'talkLand' and method 'menuLand'");
    target.talkLand = Utils.castView(view, R.id.play_talk_land, "field 'talkLand'", ImageView.class);
    talkLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuLand(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_audio_land, "field 'audioLand' and method 'menuLand'");
    target.audioLand = Utils.castView(view, R.id.play_audio_land, "field 'audioLand'", ImageView.class);
    audioLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuLand(p0);
      }
    });
    // This portrait-side button routes to switchLand, while the switch_por view further down
    // routes to switchPortrait.
    view = Utils.findRequiredView(source, R.id.play_switch_orientation, "field 'switchOrientationPortrait' and method 'switchLand'");
    target.switchOrientationPortrait = Utils.castView(view, R.id.play_switch_orientation, "field 'switchOrientationPortrait'", ImageView.class);
    switchOrientationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchLand(p0);
      }
    });
    // The three definition labels all route to definitionLand, which gets the label that was
    // clicked.
    view = Utils.findRequiredView(source, R.id.paly_high_definition_land, "field 'highDefinitionLand' and method 'definitionLand'");
    target.highDefinitionLand = Utils.castView(view, R.id.paly_high_definition_land, "field 'highDefinitionLand'", TextView.class);
    highDefinitionLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.definitionLand(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_extreme_speed_land, "field 'speedDefinitionLand' and method 'definitionLand'");
    target.speedDefinitionLand = Utils.castView(view, R.id.play_extreme_speed_land, "field 'speedDefinitionLand'", TextView.class);
    speedDefinitionLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.definitionLand(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_general_definition_land, "field 'generalDefinitionLand' and method 'definitionLand'");
    target.generalDefinitionLand = Utils.castView(view, R.id.play_general_definition_land, "field 'generalDefinitionLand'", TextView.class);
    generalDefinitionLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.definitionLand(p0);
      }
    });
    // Click-only binding: no activity field is assigned, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.play_title_back, "method 'titleBack'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // titleBack takes no argument, unlike the other handlers, so the clicked view is dropped.
        target.titleBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_title_set, "method 'titleSet'");
    titleSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleSet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_por, "method 'switchPortrait'");
    switchPortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchPortrait(p0);
      }
    });
    // The picture and tour buttons share menuLand with the three landscape buttons above but get
    // no activity field.
    view = Utils.findRequiredView(source, R.id.play_takepic_land, "method 'menuLand'");
    takePicLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuLand(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_tour_land, "method 'menuLand'");
    tourLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuLand(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayActivity target = this.target;
    // Reading target into a local and checking it first makes a second unbind fail fast instead of
    // touching already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown so any later call sees the bindings as gone even if
    // a step below throws.
    this.target = null;

    // Drops the activity's references to views in the layout it was bound to.
    target.playSurface = null;
    target.videoViewPortrait = null;
    target.currentStatusIv = null;
    target.progressView = null;
    target.recordVideo = null;
    target.topTitlePortrait = null;
    target.menuPortrait = null;
    target.bottomMenuLandscape = null;
    target.videoTapeLand = null;
    target.talkLand = null;
    target.audioLand = null;
    target.switchOrientationPortrait = null;
    target.highDefinitionLand = null;
    target.speedDefinitionLand = null;
    target.generalDefinitionLand = null;

    // Each listener captured target, so removing it stops the view tree from keeping the activity
    // reachable; the field is nulled afterwards so this binding also lets go of the view.
    videoTapeLandView.setOnClickListener(null);
    videoTapeLandView = null;
    talkLandView.setOnClickListener(null);
    talkLandView = null;
    audioLandView.setOnClickListener(null);
    audioLandView = null;
    switchOrientationView.setOnClickListener(null);
    switchOrientationView = null;
    highDefinitionLandView.setOnClickListener(null);
    highDefinitionLandView = null;
    speedDefinitionLandView.setOnClickListener(null);
    speedDefinitionLandView = null;
    generalDefinitionLandView.setOnClickListener(null);
    generalDefinitionLandView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleSetView.setOnClickListener(null);
    titleSetView = null;
    switchPortraitView.setOnClickListener(null);
    switchPortraitView = null;
    takePicLandView.setOnClickListener(null);
    takePicLandView = null;
    tourLandView.setOnClickListener(null);
    tourLandView = null;
  }
}
