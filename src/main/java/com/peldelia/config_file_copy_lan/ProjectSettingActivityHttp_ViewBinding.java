/*
 * Connects the two project-setting buttons to onViewClicked on ProjectSettingActivityHttp and
 * releases those links on unbind.
 */
package com.peldelia.config_file_copy_lan;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class ProjectSettingActivityHttp_ViewBinding implements Unbinder {
  private ProjectSettingActivityHttp target;

  private View view7f0a05a2;

  private View view7f0a0558;

  @UiThread
  public ProjectSettingActivityHttp_ViewBinding(ProjectSettingActivityHttp target) {
    // Without an explicit source, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectSettingActivityHttp_ViewBinding(final ProjectSettingActivityHttp target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the onViewClicked method in its message.
    view = Utils.findRequiredView(source, R.id.tvUploadConfigFile, "method 'onViewClicked'");
    view7f0a05a2 = view;
    // The debouncing listener drops a click that follows too soon after another, so a quick double
    // tap cannot open two dialogs or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDownloadConfigFile, "method 'onViewClicked'");
    view7f0a0558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a05a2.setOnClickListener(null);
    view7f0a05a2 = null;
    view7f0a0558.setOnClickListener(null);
    view7f0a0558 = null;
  }
}
