/*
 * Attaches ControlRemoteLampActivity's fields to the views found under a given root and connects
 * each clickable control to the activity's onViewClicked. For each of the sixteen clickable ids
 * the constructor finds the required view, casts it into the matching field, keeps a separate
 * reference, and sets a DebouncingOnClickListener that forwards the clicked view. fanView is only
 * found and cast, with no listener, because its region taps go through the listener set in
 * initView. unbind reverses this once: it nulls the activity fields, then uses the saved
 * references to remove every listener, and a second call throws.
 */
package com.peldelia.product.ir_fenghui.control_activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;
import com.peldelia.product.ir.edit.FanView;

public class ControlRemoteLampActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to mark the bindings as already
   * cleared.
   */
  private ControlRemoteLampActivity target;

  /**
   * References are kept apart from the target fields so unbind can still reach each view to remove
   * its listener after those fields are set to null.
   */
  private View btnOffViewRef;
  private View btnOnViewRef;
  private View tvColorUpViewRef;
  private View tvColorDownViewRef;
  private View tvTimeUpViewRef;
  private View tvTimeDownViewRef;
  private View tvBrighterUpViewRef;
  private View tvBrighterDownViewRef;
  private View btn1ViewRef;
  private View btn2ViewRef;
  private View btn3ViewRef;
  private View btn4ViewRef;
  private View btn5ViewRef;
  private View btn6ViewRef;
  private View btnModeViewRef;
  private View btnSetViewRef;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set through
   * setContentView or every required lookup fails.
   */
  public ControlRemoteLampActivity_ViewBinding(ControlRemoteLampActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ControlRemoteLampActivity_ViewBinding(final ControlRemoteLampActivity target,
      View source) {
    this.target = target;

    View view;
    // The description text is used in the exception message if no view with this id exists under
    // source.
    view = Utils.findRequiredView(source, R.id.btnOff, "field 'btnOff' and method 'onViewClicked'");
    // castView checks the found view against Button and throws with the given description if it is
    // another type.
    target.btnOff = Utils.castView(view, R.id.btnOff, "field 'btnOff'", Button.class);
    btnOffViewRef = view;
    // The debouncing listener drops rapid repeated clicks before forwarding, and all controls
    // share the same onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOn, "field 'btnOn' and method 'onViewClicked'");
    target.btnOn = Utils.castView(view, R.id.btnOn, "field 'btnOn'", Button.class);
    btnOnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Found by type only and given no click listener, so it has no saved reference and unbind only
    // nulls its field.
    target.fanView = Utils.findRequiredViewAsType(source, R.id.fan_view, "field 'fanView'", FanView.class);
    view = Utils.findRequiredView(source, R.id.tvColorUp, "field 'tvColorUp' and method 'onViewClicked'");
    // The colour, time and brightness controls are cast to TextView, not Button, matching the
    // field types in the activity.
    target.tvColorUp = Utils.castView(view, R.id.tvColorUp, "field 'tvColorUp'", TextView.class);
    tvColorUpViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvColorDown, "field 'tvColorDown' and method 'onViewClicked'");
    target.tvColorDown = Utils.castView(view, R.id.tvColorDown, "field 'tvColorDown'", TextView.class);
    tvColorDownViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTimeUp, "field 'tvTimeUp' and method 'onViewClicked'");
    target.tvTimeUp = Utils.castView(view, R.id.tvTimeUp, "field 'tvTimeUp'", TextView.class);
    tvTimeUpViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTimeDown, "field 'tvTimeDown' and method 'onViewClicked'");
    target.tvTimeDown = Utils.castView(view, R.id.tvTimeDown, "field 'tvTimeDown'", TextView.class);
    tvTimeDownViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrighterUp, "field 'tvBrighterUp' and method 'onViewClicked'");
    target.tvBrighterUp = Utils.castView(view, R.id.tvBrighterUp, "field 'tvBrighterUp'", TextView.class);
    tvBrighterUpViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrighterDown, "field 'tvBrighterDown' and method 'onViewClicked'");
    target.tvBrighterDown = Utils.castView(view, R.id.tvBrighterDown, "field 'tvBrighterDown'", TextView.class);
    tvBrighterDownViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The six numbered buttons follow the same find, cast, keep and listen pattern; onViewClicked
    // turns each into its own channel command.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onViewClicked'");
    target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", Button.class);
    btn1ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onViewClicked'");
    target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", Button.class);
    btn2ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'btn3' and method 'onViewClicked'");
    target.btn3 = Utils.castView(view, R.id.btn3, "field 'btn3'", Button.class);
    btn3ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn4, "field 'btn4' and method 'onViewClicked'");
    target.btn4 = Utils.castView(view, R.id.btn4, "field 'btn4'", Button.class);
    btn4ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn5, "field 'btn5' and method 'onViewClicked'");
    target.btn5 = Utils.castView(view, R.id.btn5, "field 'btn5'", Button.class);
    btn5ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn6, "field 'btn6' and method 'onViewClicked'");
    target.btn6 = Utils.castView(view, R.id.btn6, "field 'btn6'", Button.class);
    btn6ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The mode and set buttons complete the sixteen clickable ids listed in the activity's
    // @OnClick annotation.
    view = Utils.findRequiredView(source, R.id.btnMode, "field 'btnMode' and method 'onViewClicked'");
    target.btnMode = Utils.castView(view, R.id.btnMode, "field 'btnMode'", Button.class);
    btnModeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // If any lookup in this constructor throws, the fields bound before it stay assigned and no
    // Unbinder is returned to clear them.
    view = Utils.findRequiredView(source, R.id.btnSet, "field 'btnSet' and method 'onViewClicked'");
    target.btnSet = Utils.castView(view, R.id.btnSet, "field 'btnSet'", Button.class);
    btnSetViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Must be called at most once per binding; it releases the activity's view fields and every
   * click listener set by the constructor.
   */
  @Override
  public void unbind() {
    ControlRemoteLampActivity target = this.target;
    // The null check makes a second unbind fail loudly instead of dereferencing the references
    // already cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so the guard above trips on any later call.
    this.target = null;

    // Nulling each field stops the activity from holding views after unbinding, including fanView,
    // which has no listener to remove.
    target.btnOff = null;
    target.btnOn = null;
    target.fanView = null;
    target.tvColorUp = null;
    target.tvColorDown = null;
    target.tvTimeUp = null;
    target.tvTimeDown = null;
    target.tvBrighterUp = null;
    target.tvBrighterDown = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.btn4 = null;
    target.btn5 = null;
    target.btn6 = null;
    target.btnMode = null;
    target.btnSet = null;

    // Each saved view has its listener removed before its reference is dropped; the anonymous
    // listeners hold target, so leaving them would keep the activity reachable through the views.
    btnOffViewRef.setOnClickListener(null);
    btnOffViewRef = null;
    btnOnViewRef.setOnClickListener(null);
    btnOnViewRef = null;
    tvColorUpViewRef.setOnClickListener(null);
    tvColorUpViewRef = null;
    tvColorDownViewRef.setOnClickListener(null);
    tvColorDownViewRef = null;
    tvTimeUpViewRef.setOnClickListener(null);
    tvTimeUpViewRef = null;
    tvTimeDownViewRef.setOnClickListener(null);
    tvTimeDownViewRef = null;
    tvBrighterUpViewRef.setOnClickListener(null);
    tvBrighterUpViewRef = null;
    tvBrighterDownViewRef.setOnClickListener(null);
    tvBrighterDownViewRef = null;
    btn1ViewRef.setOnClickListener(null);
    btn1ViewRef = null;
    btn2ViewRef.setOnClickListener(null);
    btn2ViewRef = null;
    btn3ViewRef.setOnClickListener(null);
    btn3ViewRef = null;
    btn4ViewRef.setOnClickListener(null);
    btn4ViewRef = null;
    btn5ViewRef.setOnClickListener(null);
    btn5ViewRef = null;
    btn6ViewRef.setOnClickListener(null);
    btn6ViewRef = null;
    btnModeViewRef.setOnClickListener(null);
    btnModeViewRef = null;
    // This is the last of the sixteen listener removals, one for each view that received a
    // listener in the constructor.
    btnSetViewRef.setOnClickListener(null);
    btnSetViewRef = null;
  }
}
