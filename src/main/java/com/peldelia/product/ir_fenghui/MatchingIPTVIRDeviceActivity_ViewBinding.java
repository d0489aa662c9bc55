/*
 * Adds the IPTV activity's click bindings on top of the bindings made by its parent class. The
 * constructor runs the parent binding first, then attaches debouncing listeners that route five
 * views to this activity's onViewClicked. unbind detaches these listeners before the parent clears
 * its own state.
 */
package com.peldelia.product.ir_fenghui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class MatchingIPTVIRDeviceActivity_ViewBinding extends MatchingOtherIRDeviceActivity_ViewBinding {
  /**
   * Separate from the parent's private target; it lets this class detect a repeated unbind on its
   * own.
   */
  private MatchingIPTVIRDeviceActivity target;

  /**
   * Kept only so unbind can detach the listeners set here.
   */
  private View vMatchButtonView;

  private View vLastView;

  private View vNextView;

  private View tvNoView;

  private View tvYesView;

  public MatchingIPTVIRDeviceActivity_ViewBinding(MatchingIPTVIRDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MatchingIPTVIRDeviceActivity_ViewBinding(final MatchingIPTVIRDeviceActivity target,
      View source) {
    // The parent constructor binds the shared fields first; the listeners below are set
    // afterwards.
    super(target, source);

    this.target = target;

    View view;
    // A view holds one click listener, so setting one here replaces any listener set on the same
    // view earlier.
    view = Utils.findRequiredView(source, R.id.vMatchButton, "method 'onViewClicked'");
    vMatchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vLast, "method 'onViewClicked'");
    vLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vNext, "method 'onViewClicked'");
    vNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    // A second call throws here, before super.unbind could run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    vMatchButtonView.setOnClickListener(null);
    vMatchButtonView = null;
    vLastView.setOnClickListener(null);
    vLastView = null;
    vNextView.setOnClickListener(null);
    vNextView = null;
    tvNoView.setOnClickListener(null);
    tvNoView = null;
    tvYesView.setOnClickListener(null);
    tvYesView = null;

    // Called last, after this class has released its own listener views, so the parent can clear
    // the fields it bound.
    super.unbind();
  }
}
