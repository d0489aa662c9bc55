/*
 * Fills the four view fields of a ListViewImgDirAdapter.ViewHolder from a row view and clears them
 * again on unbind; it sets no click handlers.
 */
package com.peldelia.activity.ipc.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldelia.R;

public class ListViewImgDirAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListViewImgDirAdapter.ViewHolder target;

  @UiThread
  public ListViewImgDirAdapter$ViewHolder_ViewBinding(ListViewImgDirAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, so a
    // layout mismatch surfaces when the holder is built.
    target.cover = Utils.findRequiredViewAsType(source, R.id.iv_dir_cover, "field 'cover'", ImageView.class);
    target.dirName = Utils.findRequiredViewAsType(source, R.id.tv_dir_name, "field 'dirName'", TextView.class);
    target.dirCount = Utils.findRequiredViewAsType(source, R.id.tv_dir_count, "field 'dirCount'", TextView.class);
    target.point = Utils.findRequiredViewAsType(source, R.id.dir_point, "field 'point'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListViewImgDirAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.dirName = null;
    target.dirCount = null;
    target.point = null;
  }
}
