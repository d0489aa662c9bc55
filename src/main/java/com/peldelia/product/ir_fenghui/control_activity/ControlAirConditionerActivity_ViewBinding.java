/*
 * Connects ControlAirConditionerActivity to its layout through ButterKnife. It looks up the three
 * display TextViews and tvMore and assigns them to the activity's fields. It routes clicks on
 * seven buttons to onViewClicked through debouncing listeners that ignore rapid repeat taps. It
 * keeps each clicked view so that unbind can detach the listeners and clear the activity's
 * references.
 */
package com.peldelia.product.ir_fenghui.control_activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class ControlAirConditionerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private ControlAirConditionerActivity target;

  private View viewTvMore;

  private View viewTvOn;

  private View viewTvOff;

  private View viewTvModel;

  private View viewTvWindSpeed;

  private View viewTvTempUp;

  private View viewTvTempDown;

  public ControlAirConditionerActivity_ViewBinding(ControlAirConditionerActivity target) {
    // Uses the window's decor view as the root, so every id must be found in the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public ControlAirConditionerActivity_ViewBinding(final ControlAirConditionerActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView. The message
    // names the field it failed to fill.
    target.tvTEMPShow = Utils.findRequiredViewAsType(source, R.id.tvTEMPShow, "field 'tvTEMPShow'", TextView.class);
    target.tvWindSpeedShow = Utils.findRequiredViewAsType(source, R.id.tvWindSpeedShow, "field 'tvWindSpeedShow'", TextView.class);
    target.tvModelShow = Utils.findRequiredViewAsType(source, R.id.tvModelShow, "field 'tvModelShow'", TextView.class);
    // tvMore is both a bound field and a click source, so it is looked up once and then cast and
    // assigned to the field.
    view = Utils.findRequiredView(source, R.id.tvMore, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = Utils.castView(view, R.id.tvMore, "field 'tvMore'", TextView.class);
    viewTvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These buttons have click handling only, so their views are kept just in this class for
    // unbind and are not written to the activity.
    view = Utils.findRequiredView(source, R.id.tvOn, "method 'onViewClicked'");
    viewTvOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOff, "method 'onViewClicked'");
    viewTvOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvModel, "method 'onViewClicked'");
    viewTvModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWindSpeed, "method 'onViewClicked'");
    viewTvWindSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTempUp, "method 'onViewClicked'");
    viewTvTempUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTempDown, "method 'onViewClicked'");
    viewTvTempDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ControlAirConditionerActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTEMPShow = null;
    target.tvWindSpeedShow = null;
    target.tvModelShow = null;
    target.tvMore = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the old
    // activity through their click handlers.
    viewTvMore.setOnClickListener(null);
    viewTvMore = null;
    viewTvOn.setOnClickListener(null);
    viewTvOn = null;
    viewTvOff.setOnClickListener(null);
    viewTvOff = null;
    viewTvModel.setOnClickListener(null);
    viewTvModel = null;
    viewTvWindSpeed.setOnClickListener(null);
    viewTvWindSpeed = null;
    viewTvTempUp.setOnClickListener(null);
    viewTvTempUp = null;
    viewTvTempDown.setOnClickListener(null);
    viewTvTempDown = null;
  }
}
