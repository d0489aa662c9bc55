/*
 * Connects the DVD matching layout to a MatchingDVDActivity. The constructor finds each required
 * view, stores it in the activity's annotated fields and sends clicks from seven views to the
 * activity's single onViewClicked through debouncing listeners. This set adds the group, prompt
 * and response containers and the tvOn and tvOff choices to the views bound for the
 * air-conditioner screen. unbind clears the activity fields, then detaches and forgets every
 * listener view; it throws if called a second time.
 */
package com.peldelia.product.ir_fenghui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class MatchingDVDActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and it is the flag that makes a repeated unbind fail.
   */
  private MatchingDVDActivity target;

  /**
   * These views are kept only so unbind can remove the listeners attached to them.
   */
  private View vLastView;

  private View vNextView;

  private View vMatchButtonView;

  private View tvNoView;

  private View tvYesView;

  /**
   * tvOn and tvOff have no field on the activity, so these references are the only way to detach
   * their listeners later.
   */
  private View tvOnView;

  private View tvOffView;

  public MatchingDVDActivity_ViewBinding(MatchingDVDActivity target) {
    // Relies on setContentView having already run, because lookups go through the window's decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public MatchingDVDActivity_ViewBinding(final MatchingDVDActivity target, View source) {
    this.target = target;

    View view;
    target.tvMatchTitle = Utils.findRequiredViewAsType(source, R.id.tvMatchTitle, "field 'tvMatchTitle'", TextView.class);
    target.tvMatchModel = Utils.findRequiredViewAsType(source, R.id.tvMatchModel, "field 'tvMatchModel'", TextView.class);
    // A lookup fails here if the id is missing, so layout mismatches surface while the screen is
    // being bound.
    view = Utils.findRequiredView(source, R.id.vLast, "field 'vLast' and method 'onViewClicked'");
    target.vLast = Utils.castView(view, R.id.vLast, "field 'vLast'", ImageView.class);
    vLastView = view;
    // Every listener forwards to the same handler, which distinguishes the views by id.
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
    // group, clPrompt and clResponse are bound as plain Views because the activity only toggles
    // their visibility.
    target.group = Utils.findRequiredView(source, R.id.group, "field 'group'");
    target.clPrompt = Utils.findRequiredView(source, R.id.clPrompt, "field 'clPrompt'");
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tvPrompt, "field 'tvPrompt'", TextView.class);
    target.clResponse = Utils.findRequiredView(source, R.id.clResponse, "field 'clResponse'");
    view = Utils.findRequiredView(source, R.id.vMatchButton, "field 'vMatchButton' and method 'onViewClicked'");
    // Unlike the air-conditioner binding, the activity declares vMatchButton as an ImageView, so
    // the view is cast here.
    target.vMatchButton = Utils.castView(view, R.id.vMatchButton, "field 'vMatchButton'", ImageView.class);
    vMatchButtonView = view;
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
    // The on/off prompt choices are bound for clicks only.
    view = Utils.findRequiredView(source, R.id.tvOn, "method 'onViewClicked'");
    tvOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOff, "method 'onViewClicked'");
    tvOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MatchingDVDActivity target = this.target;
    // Checked before anything is cleared, so a second call fails without touching views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMatchTitle = null;
    target.tvMatchModel = null;
    target.vLast = null;
    target.vNext = null;
    target.tvMatchText = null;
    target.tvResponse = null;
    target.group = null;
    target.clPrompt = null;
    target.tvPrompt = null;
    target.clResponse = null;
    target.vMatchButton = null;

    // Removing listeners lets the views drop the anonymous callbacks that still hold the activity.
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
    tvOnView.setOnClickListener(null);
    tvOnView = null;
    tvOffView.setOnClickListener(null);
    tvOffView = null;
  }
}
