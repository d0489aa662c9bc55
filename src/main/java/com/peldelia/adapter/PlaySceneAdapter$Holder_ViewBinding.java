/*
 * Binds the three views of a PlaySceneAdapter.Holder by id from the row view, and sets them back
 * to null on unbind. Each lookup throws if the id is missing or the view has another type, and the
 * message names the field. unbind works once; a second call throws IllegalStateException.
 */
package com.peldelia.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldelia.R;

public class PlaySceneAdapter$Holder_ViewBinding implements Unbinder {
  private PlaySceneAdapter.Holder target;

  @UiThread
  public PlaySceneAdapter$Holder_ViewBinding(PlaySceneAdapter.Holder target, View source) {
    this.target = target;

    target.sceneRoomNameMark = Utils.findRequiredViewAsType(source, R.id.play_scene_corner_mark_tv, "field 'sceneRoomNameMark'", TextView.class);
    target.sceneName = Utils.findRequiredViewAsType(source, R.id.play_scene_room_tv, "field 'sceneName'", TextView.class);
    target.sceneCornerMarkBg = Utils.findRequiredViewAsType(source, R.id.play_scene_fl, "field 'sceneCornerMarkBg'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaySceneAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneRoomNameMark = null;
    target.sceneName = null;
    target.sceneCornerMarkBg = null;
  }
}
