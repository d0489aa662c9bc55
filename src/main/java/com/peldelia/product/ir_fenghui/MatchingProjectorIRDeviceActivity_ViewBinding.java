/*
 * Extends the base field bindings with click handling for the projector screen. After the parent
 * binds the view fields, it puts a listener on each of the five tappable views that forwards the
 * tap to onViewClicked. It keeps each view so that unbind can remove its listener.
 */
package com.peldelia.product.ir_fenghui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class MatchingProjectorIRDeviceActivity_ViewBinding extends MatchingOtherIRDeviceActivity_ViewBinding {
    /**
     * Set in the constructor and cleared in unbind; a null value marks the bindings as already
     * cleared.
     */
    private MatchingProjectorIRDeviceActivity target;

    private View vMatchButtonView;

    private View vLastView;

    private View vNextView;

    private View tvNoView;

    private View tvYesView;


    public MatchingProjectorIRDeviceActivity_ViewBinding(MatchingProjectorIRDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MatchingProjectorIRDeviceActivity_ViewBinding(MatchingProjectorIRDeviceActivity target, View source) {
        // The parent binds the view fields first, so they are set before any listener here can
        // fire.
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.vMatchButton, "method 'onViewClicked'");
        vMatchButtonView = view;
        // The debouncing listener guards against rapid repeated taps. The forwarding uses the
        // constructor's target argument, not the field, so clearing the field does not stop it;
        // removing the listener in unbind does.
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
        // Checks this class's own target; the parent keeps a separate one and checks it in
        // super.unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are removed before the references are dropped, so the views stop forwarding
        // taps to the activity.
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

        // Runs last, so the parent clears the view fields after the click wiring is gone.
        super.unbind();

    }
}
