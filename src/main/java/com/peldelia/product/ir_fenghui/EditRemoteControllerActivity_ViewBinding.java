/*
 * ButterKnife binding for EditRemoteControllerActivity that looks up each annotated view by id and
 * assigns it to the activity's field. It routes clicks on the five clickable views to
 * onViewClicked. The clickable views are also kept here so unbind can detach their listeners and
 * clear the activity fields, which it allows only once.
 */
package com.peldelia.product.ir_fenghui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class EditRemoteControllerActivity_ViewBinding implements Unbinder {
  private EditRemoteControllerActivity target;

  private View view7f0a0780;

  private View view7f0a0783;

  private View view7f0a0782;

  private View view7f0a0573;

  private View view7f0a05ad;

  public EditRemoteControllerActivity_ViewBinding(EditRemoteControllerActivity target) {
    // Uses the window's decor view as the lookup root, so it must run after setContentView has
    // inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  public EditRemoteControllerActivity_ViewBinding(final EditRemoteControllerActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description when the id is missing or the view
    // has another type.
    target.tvMatchTitle = Utils.findRequiredViewAsType(source, R.id.tvMatchTitle, "field 'tvMatchTitle'", TextView.class);
    target.tvMatchModel = Utils.findRequiredViewAsType(source, R.id.tvMatchModel, "field 'tvMatchModel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vLast, "field 'vLast' and method 'onViewClicked'");
    target.vLast = Utils.castView(view, R.id.vLast, "field 'vLast'", ImageView.class);
    view7f0a0780 = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so rapid taps
    // reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vNext, "field 'vNext' and method 'onViewClicked'");
    target.vNext = Utils.castView(view, R.id.vNext, "field 'vNext'", ImageView.class);
    view7f0a0783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMatchText = Utils.findRequiredViewAsType(source, R.id.tvMatchText, "field 'tvMatchText'", TextView.class);
    target.tvResponse = Utils.findRequiredViewAsType(source, R.id.tvResponse, "field 'tvResponse'", TextView.class);
    target.clResponse = Utils.findRequiredView(source, R.id.clResponse, "field 'clResponse'");
    view = Utils.findRequiredView(source, R.id.vMatchButton, "field 'vMatchButton' and method 'onViewClicked'");
    target.vMatchButton = view;
    view7f0a0782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvNo and tvYes have no activity field; only their listeners are bound, and this reference is
    // kept so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tvNo, "method 'onViewClicked'");
    view7f0a0573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvYes, "method 'onViewClicked'");
    view7f0a05ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditRemoteControllerActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvMatchTitle = null;
    target.tvMatchModel = null;
    target.vLast = null;
    target.vNext = null;
    target.tvMatchText = null;
    target.tvResponse = null;
    target.clResponse = null;
    target.vMatchButton = null;

    // Listeners are removed so the views no longer hold the anonymous listeners that refer to the
    // activity.
    view7f0a0780.setOnClickListener(null);
    view7f0a0780 = null;
    view7f0a0783.setOnClickListener(null);
    view7f0a0783 = null;
    view7f0a0782.setOnClickListener(null);
    view7f0a0782 = null;
    view7f0a0573.setOnClickListener(null);
    view7f0a0573 = null;
    view7f0a05ad.setOnClickListener(null);
    view7f0a05ad = null;
  }
}
