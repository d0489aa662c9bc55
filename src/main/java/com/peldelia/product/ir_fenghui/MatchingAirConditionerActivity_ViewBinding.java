/*
 * Connects the matching screen's layout to a MatchingAirConditionerActivity. The constructor looks
 * up each required view by id, stores it in the activity's fields and routes clicks on five views
 * to the activity's one onViewClicked handler through debouncing listeners. unbind undoes this: it
 * clears the activity's fields and detaches every listener, and it may be called only once per
 * binding.
 */
package com.peldelia.product.ir_fenghui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class MatchingAirConditionerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also marks whether the bindings are already cleared.
   */
  private MatchingAirConditionerActivity target;

  /**
   * Listener-holding views are kept here only so unbind can detach their listeners; tvNo and tvYes
   * have no activity field, so these are their only references.
   */
  private View vLastView;

  private View vNextView;

  private View vMatchButtonView;

  private View tvNoView;

  private View tvYesView;

  public MatchingAirConditionerActivity_ViewBinding(MatchingAirConditionerActivity target) {
    // Lookups go through the window's decor view, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MatchingAirConditionerActivity_ViewBinding(final MatchingAirConditionerActivity target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView fails at once if the id is absent from the layout, so a
    // missing view surfaces here and not later as a null field.
    target.tvMatchTitle = Utils.findRequiredViewAsType(source, R.id.tvMatchTitle, "field 'tvMatchTitle'", TextView.class);
    target.tvMatchModel = Utils.findRequiredViewAsType(source, R.id.tvMatchModel, "field 'tvMatchModel'", TextView.class);
    // The view is found once as a plain View and then cast, so the same object serves both the
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.vLast, "field 'vLast' and method 'onViewClicked'");
    target.vLast = Utils.castView(view, R.id.vLast, "field 'vLast'", ImageView.class);
    vLastView = view;
    // A debouncing listener drops repeated taps that arrive before the first click has finished
    // dispatching.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vNext, "field 'vNext' and method 'onViewClicked'");
    target.vNext = Utils.castView(view, R.id.vNext, "field 'vNext'", ImageView.class);
    vNextView = view;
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
    // Assigned without a cast because the activity declares this field as a plain View.
    target.vMatchButton = view;
    vMatchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a click is bound here; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.tvNo, "method 'onViewClicked'");
    tvNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvYes, "method 'onViewClicked'");
    tvYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MatchingAirConditionerActivity target = this.target;
    // A second unbind throws instead of dereferencing views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMatchTitle = null;
    target.tvMatchModel = null;
    target.vLast = null;
    target.vNext = null;
    target.tvMatchText = null;
    target.tvResponse = null;
    target.clResponse = null;
    target.vMatchButton = null;

    // Detaching the anonymous listeners drops their captured reference to the activity along with
    // the views.
    vLastView.setOnClickListener(null);
    vLastView = null;
    vNextView.setOnClickListener(null);
    vNextView = null;
    vMatchButtonView.setOnClickListener(null);
    vMatchButtonView = null;
    tvNoView.setOnClickListener(null);
    tvNoView = null;
    tvYesView.setOnClickListener(null);
    tvYesView = null;
  }
}
