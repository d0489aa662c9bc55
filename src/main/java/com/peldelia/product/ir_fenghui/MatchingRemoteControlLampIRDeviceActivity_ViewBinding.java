/*
 * Extends the base field bindings with click handling for the lamp screen. Once the parent has
 * bound the view fields, each of the five tappable views gets a listener that passes the tapped
 * view to onViewClicked, where the id picks the action. Each view is kept in a field so unbind can
 * detach its listener before the parent clears the view fields.
 */
package com.peldelia.product.ir_fenghui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class MatchingRemoteControlLampIRDeviceActivity_ViewBinding extends MatchingOtherIRDeviceActivity_ViewBinding {
    /**
     * Marks whether this binding is still active: non-null from construction until unbind, which
     * fails if it finds it null.
     */
    private MatchingRemoteControlLampIRDeviceActivity target;

    private View vMatchButtonView;

    private View vLastView;

    private View vNextView;

    private View tvNoView;

    private View tvYesView;


    public MatchingRemoteControlLampIRDeviceActivity_ViewBinding(MatchingRemoteControlLampIRDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MatchingRemoteControlLampIRDeviceActivity_ViewBinding(MatchingRemoteControlLampIRDeviceActivity target, View source) {
        // Field binding happens in the parent first, so clickOnViewClicked never sees unset view
        // fields.
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.vMatchButton, "method 'onViewClicked'");
        vMatchButtonView = view;
        // Taps come through a debouncing listener that guards against rapid repeats. It calls the
        // constructor's target argument, so only removing the listener, as unbind does, stops taps
        // from reaching the activity.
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
        // A second unbind fails here, before any listener is touched, since target is cleared just
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each view loses its listener and then its stored reference, so no tap reaches the
        // activity after unbinding.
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

        // The parent then clears the view fields and its own target, in that order after the click
        // wiring is gone.
        super.unbind();

    }
}
