/*
 * Attaches SceneFragment's five menu buttons and scene list from a root view and routes each
 * button click to the fragment method of the same name. The clicked views are kept here so unbind
 * can detach their listeners later. unbind also nulls the fragment's view fields and may run only
 * once.
 */
package com.peldelia.activity.ipc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class SceneFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null, and a second unbind throws because of that.
   */
  private SceneFragment target;

  /**
   * Photo button view, held only so unbind can remove its listener. The four fields below do the
   * same for the other buttons.
   */
  private View view2131297070;

  private View view2131297080;

  private View view2131297072;

  private View view2131296981;

  private View view2131297078;

  @UiThread
  public SceneFragment_ViewBinding(final SceneFragment target, View source) {
    this.target = target;

    View view;
    // Each button is looked up once, cast for its field and reused for its listener. A missing id
    // or wrong type throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.play_takepic, "field 'takePic' and method 'takePic'");
    target.takePic = Utils.castView(view, R.id.play_takepic, "field 'takePic'", ImageView.class);
    view2131297070 = view;
    // Debounced, so a rapid double tap reaches the host activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePic();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_video_tape, "field 'videoTape' and method 'videoTape'");
    target.videoTape = Utils.castView(view, R.id.play_video_tape, "field 'videoTape'", ImageView.class);
    view2131297080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoTape();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_talk, "field 'talk' and method 'talk'");
    target.talk = Utils.castView(view, R.id.play_talk, "field 'talk'", ImageView.class);
    view2131297072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.talk();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_audio, "field 'audio' and method 'audio'");
    target.audio = Utils.castView(view, R.id.play_audio, "field 'audio'", ImageView.class);
    view2131296981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.audio();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_tour, "field 'tour' and method 'tour'");
    target.tour = Utils.castView(view, R.id.play_tour, "field 'tour'", ImageView.class);
    view2131297078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tour();
      }
    });
    // The scene list gets no click binding here; the fragment sets its own item listener through
    // the adapter.
    target.bottomSceneRv = Utils.findRequiredViewAsType(source, R.id.play_scene_rv, "field 'bottomSceneRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneFragment target = this.target;
    // Guards against a second call. The target is cleared before the views, so every later call
    // sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.takePic = null;
    target.videoTape = null;
    target.talk = null;
    target.audio = null;
    target.tour = null;
    target.bottomSceneRv = null;

    // Removing the listeners ends the views' references to the fragment captured by the anonymous
    // listeners.
    view2131297070.setOnClickListener(null);
    view2131297070 = null;
    view2131297080.setOnClickListener(null);
    view2131297080 = null;
    view2131297072.setOnClickListener(null);
    view2131297072 = null;
    view2131296981.setOnClickListener(null);
    view2131296981 = null;
    view2131297078.setOnClickListener(null);
    view2131297078 = null;
  }
}
