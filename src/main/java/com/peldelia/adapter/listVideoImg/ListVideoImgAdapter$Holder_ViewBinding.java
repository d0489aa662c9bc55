/*
 * Connects a ListVideoImgAdapter.Holder to its item view. The constructor looks up the thumbnail,
 * play and delete images by ID and casts them. Delete clicks are routed to Holder.del through a
 * debouncing listener. unbind clears the fields and the listener, and can only run once.
 */
package com.peldelia.adapter.listVideoImg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class ListVideoImgAdapter$Holder_ViewBinding implements Unbinder {
  private ListVideoImgAdapter.Holder target;

  /**
   * The delete view is kept so that unbind can detach its click listener.
   */
  private View delView;

  @UiThread
  public ListVideoImgAdapter$Holder_ViewBinding(final ListVideoImgAdapter.Holder target,
      View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.list_video_item_iv, "field 'iv'", ImageView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.list_video_item_iv_play, "field 'iv_play'", ImageView.class);
    View view;
    // The "required" lookups throw if the ID is missing from the item view.
    view = Utils.findRequiredView(source, R.id.list_video_img_del, "field 'del' and method 'del'");
    target.del = Utils.castView(view, R.id.list_video_img_del, "field 'del'", ImageView.class);
    delView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before passing
    // the click to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.del(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListVideoImgAdapter.Holder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.iv_play = null;
    target.del = null;

    delView.setOnClickListener(null);
    delView = null;
  }
}
