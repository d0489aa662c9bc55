/*
 * Binds CameraListFragment's views and click handlers. The constructor finds the RecyclerView, the
 * empty-state layout and the scroll view and stores them in the target's fields. Both the btn_add
 * and list_camera_add views route to addCamera. press_back goes to titleBack, and
 * open_list_video_img goes to listVideoImg. Each clickable view is kept in its own field so unbind
 * can detach its listener, and unbind may run only once.
 */
package com.peldelia.activity.ipc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class CameraListFragment_ViewBinding implements Unbinder {
  private CameraListFragment target;

  private View pressBackView;

  private View btnAddView;

  private View listCameraAddView;

  private View openListVideoImgView;

  @UiThread
  public CameraListFragment_ViewBinding(CameraListFragment target) {
    // With no source view given, all lookups search the activity window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraListFragment_ViewBinding(final CameraListFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type fails at once, naming the field in the error text.
    target.listCameraRv = Utils.findRequiredViewAsType(source, R.id.list_camera, "field 'listCameraRv'", RecyclerView.class);
    target.noFindLl = Utils.findRequiredViewAsType(source, R.id.ll_no_find, "field 'noFindLl'", LinearLayout.class);
    target.listCameraSv = Utils.findRequiredViewAsType(source, R.id.list_camera_scrollview, "field 'listCameraSv'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.press_back, "method 'titleBack'");
    pressBackView = view;
    // Debounced listeners drop a repeat click that arrives before the previous one has been
    // handled, for example a double tap on add.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'addCamera'");
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCamera();
      }
    });
    // A second view also calls addCamera. It keeps its own field so its listener can be cleared on
    // its own.
    view = Utils.findRequiredView(source, R.id.list_camera_add, "method 'addCamera'");
    listCameraAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_list_video_img, "method 'listVideoImg'");
    openListVideoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.listVideoImg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraListFragment target = this.target;
    // A null target means the bindings were already released, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listCameraRv = null;
    target.noFindLl = null;
    target.listCameraSv = null;

    // Listeners are detached before the view references are dropped, so clicks can no longer reach
    // the activity.
    pressBackView.setOnClickListener(null);
    pressBackView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    listCameraAddView.setOnClickListener(null);
    listCameraAddView = null;
    openListVideoImgView.setOnClickListener(null);
    openListVideoImgView = null;
  }
}
