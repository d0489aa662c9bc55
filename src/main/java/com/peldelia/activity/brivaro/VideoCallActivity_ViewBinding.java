/*
 * Connects a video call screen's views and buttons to its activity. The constructor finds each
 * view by id, stores the surface view and two buttons into the activity's fields, and sets click
 * listeners that call mute, capture, hangupCall and doorLock on the activity. It keeps the four
 * clicked views in fields so that unbind can later remove their listeners and clear the activity's
 * fields.
 */
package com.peldelia.activity.brivaro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class VideoCallActivity_ViewBinding implements Unbinder {
  private VideoCallActivity target;

  private View muteView;
  private View captureView;
  private View hangupCallView;
  private View doorLockView;

  @UiThread
  public VideoCallActivity_ViewBinding(VideoCallActivity target) {
    // Uses the window's decor view as the root, so every id below is searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoCallActivity_ViewBinding(final VideoCallActivity target, View source) {
    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.btnSoundSwitch = Utils.findRequiredViewAsType(source, R.id.btn_soundSwitch, "field 'btnSoundSwitch'", Button.class);
    // This one view fills the btnMute field and also triggers mute(), so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.btn_mute, "field 'btnMute' and method 'mute'");
    target.btnMute = Utils.castView(view, R.id.btn_mute, "field 'btnMute'", Button.class);
    muteView = view;
    // The debouncing listener drops repeated clicks that arrive too close together, so a fast
    // double tap runs mute() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mute();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_capture, "method 'capture'");
    captureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.capture();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hangupCall, "method 'hangupCall'");
    hangupCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hangupCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_doorlock, "method 'doorLock'");
    doorLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doorLock();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCallActivity target = this.target;
    // A second call to unbind throws here, because target was already set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.btnSoundSwitch = null;
    target.btnMute = null;

    // Removing each listener drops the anonymous listener that still holds the activity.
    muteView.setOnClickListener(null);
    muteView = null;
    captureView.setOnClickListener(null);
    captureView = null;
    hangupCallView.setOnClickListener(null);
    hangupCallView = null;
    doorLockView.setOnClickListener(null);
    doorLockView = null;
  }
}
