/*
 * Connects SettingMainActivity to its layout. Each required view is looked up by id, and the
 * button and four EditText fields are written straight into the activity. Five views get click
 * listeners that call the activity's handlers. The click views are kept in fields so that unbind()
 * can detach their listeners before clearing the activity references, and unbind may run only once
 * per instance.
 */
package com.peldelia.activity.ipc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class SettingMainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), and that null is also the marker that the bindings are already
   * cleared.
   */
  private SettingMainActivity target;

  private View paramSettingView;//参数设置
  private View titleBackView;//后退
  private View cameraRestartView;//重启
  private View titleOkView;//保存
  private View deleteView;//删除
  
  @UiThread
  public SettingMainActivity_ViewBinding(SettingMainActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }


  @UiThread
  public SettingMainActivity_ViewBinding(final SettingMainActivity target, View source) {
    this.target = target;
    View view;
    // The same view is stored as a field and also given a click handler; the description text is
    // what the error names if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.set_camera_setting, "field 'mbtnParamSetting' and method 'paramsSetting'");
    target.mbtnParamSetting = Utils.castView(view, R.id.set_camera_setting, "field 'mbtnParamSetting'", Button.class);
    paramSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.paramsSetting();
      }
    });

    // These are plain field bindings with no listener, so no view reference is kept here for
    // unbind.
    target.mEditUID = Utils.findRequiredViewAsType(source, R.id.set_camera_dev_uid, "field 'mEditUID'", EditText.class);
    target.mEditUser = Utils.findRequiredViewAsType(source, R.id.set_camera_dev_uer, "field 'mEditUser'", EditText.class);
    target.mEditPwd = Utils.findRequiredViewAsType(source, R.id.set_camera_dev_pwd, "field 'mEditPwd'", EditText.class);
    target.mEditName=Utils.findRequiredViewAsType(source, R.id.set_camera_dev_name, "field 'mEditName'", EditText.class);

    view = Utils.findRequiredView(source, R.id.set_camera_title_back, "method 'titleBack'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.titleBack();
      }
    });


    view = Utils.findRequiredView(source, R.id.set_camera_restart, "method 'cameraRestart'");
    cameraRestartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cameraRestart();
      }
    });

    view = Utils.findRequiredView(source, R.id.set_camera_title_ok, "method 'save'");
    titleOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_camera_del, "method 'delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingMainActivity target = this.target;
    // A second call throws instead of going on to work with views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbtnParamSetting = null;
    
    target.mEditUID = null;
    target.mEditUser = null;
    target.mEditPwd = null;
    target.mEditName = null;

    // Detaching drops the anonymous listeners, which capture the activity, so these views no
    // longer reach it.
    paramSettingView.setOnClickListener(null);
    paramSettingView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    cameraRestartView.setOnClickListener(null);
    cameraRestartView = null;
    titleOkView.setOnClickListener(null);
    titleOkView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
