/*
 * Binds the name and password fields and the show-password checkbox into SettingUserActivity. It
 * also wires the back and save views to titleBack() and titleOk() through debouncing click
 * listeners. unbind() detaches those listeners and clears every bound reference, and it may run
 * only once.
 */
package com.peldelia.activity.ipc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class SettingUserActivity_ViewBinding implements Unbinder {
  private SettingUserActivity target;

  private View pressBackView;//返回
  private View userOkView;//保存设置

  @UiThread
  public SettingUserActivity_ViewBinding(SettingUserActivity target) {
    // Searches the whole decor view, so each id must be present in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingUserActivity_ViewBinding(final SettingUserActivity target, View source) {
    this.target = target;
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", EditText.class);
    target.cbxShowPwd = Utils.findRequiredViewAsType(source, R.id.cbox_show_pwd, "field 'cbxShowPwd'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.press_back, "method 'titleBack'");
    // Kept only so that unbind can remove this listener later.
    pressBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.titleBack();
      }
    });

    view = Utils.findRequiredView(source, R.id.user_ok, "method 'titleOk'");
    userOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.titleOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingUserActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.editPwd = null;
    target.cbxShowPwd = null;

    // Removing the listeners stops the views from holding the activity through the listener
    // closures.
    pressBackView.setOnClickListener(null);
    pressBackView = null;
    userOkView.setOnClickListener(null);
    userOkView = null;
  }
}
