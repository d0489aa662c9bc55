/*
 * Connects MatchingTVActivity's annotated fields and its onViewClicked handler to the views of the
 * inflated layout, and undoes those links in unbind. The constructor looks up each id under the
 * given root and stores the typed views in the activity's fields. It gives the seven clickable
 * views a listener that forwards to onViewClicked, so it must run after the layout is set or the
 * required lookups fail. unbind may run only once; it nulls the fields and listeners so the
 * activity stops holding the views.
 */
package com.peldelia.product.ir_fenghui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class MatchingTVActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null here marks the bindings as already released.
   */
  private MatchingTVActivity target;

  /**
   * These references exist only so unbind can detach the click listeners later.
   */
  private View vLastView;
  private View vNextView;
  private View vMatchButtonView;
  private View tvNoView;
  private View tvYesView;
  private View tvOnView;
  private View tvOffView;

  public MatchingTVActivity_ViewBinding(MatchingTVActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public MatchingTVActivity_ViewBinding(final MatchingTVActivity target, View source) {
    this.target = target;

    View view;
    // When the id is absent or the view has another type, findRequiredViewAsType throws an
    // exception naming the field instead of leaving the field null.
    target.tvMatchTitle = Utils.findRequiredViewAsType(source, R.id.tvMatchTitle, "field 'tvMatchTitle'", TextView.class);
    target.tvMatchModel = Utils.findRequiredViewAsType(source, R.id.tvMatchModel, "field 'tvMatchModel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vLast, "field 'vLast' and method 'onViewClicked'");
    target.vLast = Utils.castView(view, R.id.vLast, "field 'vLast'", ImageView.class);
    vLastView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then forwards the clicked view, whose
    // id onViewClicked switches on.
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
    target.group = Utils.findRequiredView(source, R.id.group, "field 'group'");
    target.clPrompt = Utils.findRequiredView(source, R.id.clPrompt, "field 'clPrompt'");
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tvPrompt, "field 'tvPrompt'", TextView.class);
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
    // tvNo, tvYes, tvOn and tvOff are bound for clicks only, since the activity has no fields for
    // them.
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
    MatchingTVActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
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

    // Detaching the listeners stops clicks made after unbinding from reaching the activity.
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
