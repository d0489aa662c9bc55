/*
 * Wires AddCameraActivity's views and click handlers. The constructor looks up the four EditText
 * fields by id and stores them in the target's fields. It then attaches debounced click listeners
 * that call search, titleBack and save. unbind reverses all of this and may be called only once.
 */
package com.peldelia.activity.ipc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class AddCameraActivity_ViewBinding implements Unbinder {
  private AddCameraActivity target;

  private View addCameraSearchView;

  private View pressBackView;

  private View pressOkView;

  @UiThread
  public AddCameraActivity_ViewBinding(AddCameraActivity target) {
    // With no source view given, lookups search the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCameraActivity_ViewBinding(final AddCameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once when the id is missing from the layout or the view has
    // another type. The text string names the field in that error.
    target.userEdit = Utils.findRequiredViewAsType(source, R.id.editUser, "field 'userEdit'", EditText.class);
    target.didEdit = Utils.findRequiredViewAsType(source, R.id.editDID, "field 'didEdit'", EditText.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.editPwd, "field 'pwdEdit'", EditText.class);
    target.mtxtDevName = Utils.findRequiredViewAsType(source, R.id.edit_dev_name, "field 'mtxtDevName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_camera_serarch, "method 'search'");
    addCameraSearchView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so search cannot start twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.press_back, "method 'titleBack'");
    pressBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.press_ok, "method 'save'");
    pressOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCameraActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userEdit = null;
    target.didEdit = null;
    target.pwdEdit = null;
    target.mtxtDevName = null;

    // Listeners are cleared before the references are dropped, so the views no longer call into
    // the activity.
    addCameraSearchView.setOnClickListener(null);
    addCameraSearchView = null;
    pressBackView.setOnClickListener(null);
    pressBackView = null;
    pressOkView.setOnClickListener(null);
    pressOkView = null;
  }
}
