/*
 * Wires a ListCameraAdapter.Holder to its row view: the constructor fills the holder's four view
 * fields and attaches click handlers to two child views, and unbind reverses all of it. The view
 * with id list_camera_edit calls cameraListCloudVideo and the view with id list_camera_cloud_video
 * calls cameraListEdit, so each tap reaches the holder method bound to that id.
 */
package com.peldelia.activity.ipc.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class ListCameraAdapter$Holder_ViewBinding implements Unbinder {
  private ListCameraAdapter.Holder target;

  private View cloudVideoView;

  private View editView;

  @UiThread
  public ListCameraAdapter$Holder_ViewBinding(final ListCameraAdapter.Holder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row layout or the view has
    // another type, so a layout change fails here when the holder is built.
    target.name = Utils.findRequiredViewAsType(source, R.id.list_camera_name, "field 'name'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.list_camera_status, "field 'status'", TextView.class);
    target.uid = Utils.findRequiredViewAsType(source, R.id.list_camera_uid, "field 'uid'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.list_camera_icon, "field 'icon'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.list_camera_edit, "method 'cameraListCloudVideo'");
    cloudVideoView = view;
    // The debouncing listener ignores a click that arrives before its reset runs on the main
    // thread, so a rapid double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraListCloudVideo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.list_camera_cloud_video, "method 'cameraListEdit'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraListEdit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListCameraAdapter.Holder target = this.target;
    // A second unbind throws, since a non-null target is the marker that bindings are still live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.status = null;
    target.uid = null;
    target.icon = null;

    cloudVideoView.setOnClickListener(null);
    cloudVideoView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
