/*
 * Binds the views of a MatchingTVBoxActivity to its fields with ButterKnife and sends clicks on
 * five views to the activity's single onViewClicked handler. The constructor finds each view and
 * fills eight activity fields. It also keeps its own references to the five clickable views so
 * that unbind can later clear the fields and detach the listeners. A binding can be unbound only
 * once.
 */
package com.peldelia.product.ir_fenghui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class MatchingTVBoxActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null first, so a second unbind call hits the exception
   * instead of clearing the fields twice.
   */
  private MatchingTVBoxActivity target;

  private View vLastView;

  private View vNextView;

  private View vMatchButtonView;

  /**
   * tvNo and tvYes get click handling but no field in the activity, so these references are the
   * only way to reach their listeners when unbinding.
   */
  private View tvNoView;

  private View tvYesView;

  public MatchingTVBoxActivity_ViewBinding(MatchingTVBoxActivity target) {
    // Uses the window's decor view as the root for each lookup, so the activity's content view
    // must already be set, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public MatchingTVBoxActivity_ViewBinding(final MatchingTVBoxActivity target, View source) {
    this.target = target;

    target.tvMatchTitle = Utils.findRequiredViewAsType(source, R.id.tvMatchTitle, "field 'tvMatchTitle'", TextView.class);
    target.tvMatchModel = Utils.findRequiredViewAsType(source, R.id.tvMatchModel, "field 'tvMatchModel'", TextView.class);
    View view;
    // If the id is absent, findRequiredView throws with this description, which names both the
    // field and the handler that depend on the view.
    view = Utils.findRequiredView(source, R.id.vLast, "field 'vLast' and method 'onViewClicked'");
    target.vLast = Utils.castView(view, R.id.vLast, "field 'vLast'", ImageView.class);
    vLastView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a quick
    // double tap reaches onViewClicked only once, with the clicked view passed through.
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
  }

  @Override
  public void unbind() {
    MatchingTVBoxActivity target = this.target;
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

    // Removing the listeners stops the anonymous handlers, which hold the activity, from calling
    // into it after unbinding.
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
