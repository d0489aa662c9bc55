/*
 * Connects ListVideoImgActivity's annotated fields to views in its layout and routes clicks on the
 * back, edit and device selector views to the matching activity methods. Construction looks up
 * every required view, failing if one is missing or of the wrong type, and keeps the three
 * clickable views so unbind can detach their listeners. unbind clears the activity fields and
 * those listeners, and may be called only once.
 */
package com.peldelia.activity.ipc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class ListVideoImgActivity_ViewBinding implements Unbinder {
  private ListVideoImgActivity target;

  private View titleBackView;
  private View titleEditView;
  private View diviceIdDirView;

  @UiThread
  public ListVideoImgActivity_ViewBinding(ListVideoImgActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListVideoImgActivity_ViewBinding(final ListVideoImgActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_video_img_rv, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.list_video_img_back, "field 'titleBack' and method 'titleBack'");
    target.titleBack = Utils.castView(view, R.id.list_video_img_back, "field 'titleBack'", ImageView.class);
    titleBackView = view;
    // Clicks are debounced, dropping a repeat click that arrives before the previous one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.list_video_img_edit, "field 'titleEdit' and method 'titleEdit'");
    target.titleEdit = Utils.castView(view, R.id.list_video_img_edit, "field 'titleEdit'", TextView.class);
    titleEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleEdit(p0);
      }
    });
    target.showTime = Utils.findRequiredViewAsType(source, R.id.show_time_tv, "field 'showTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_type, "field 'diviceIdDir' and method 'selectType'");
    target.diviceIdDir = Utils.castView(view, R.id.select_type, "field 'diviceIdDir'", TextView.class);
    diviceIdDirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectType(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListVideoImgActivity target = this.target;
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBack = null;
    target.titleEdit = null;
    target.showTime = null;
    target.diviceIdDir = null;

    // Removing the listeners drops the views' references to the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleEditView.setOnClickListener(null);
    titleEditView = null;
    diviceIdDirView.setOnClickListener(null);
    diviceIdDirView = null;
  }
}
