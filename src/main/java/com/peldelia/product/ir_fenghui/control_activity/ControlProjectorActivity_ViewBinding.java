/*
 * Connects ControlProjectorActivity to its layout: for each of the activity's bound fields it
 * finds the view by id, checks its type and stores it, and for the sixteen clickable controls it
 * also installs a debouncing listener that forwards the click to onViewClicked. Each clickable
 * view is kept in its own field so unbind can later detach its listener without going through the
 * activity. The binding must be built after the activity's content view exists, and unbind may run
 * only once; after it, the activity's view fields are null.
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

/**
 * Unbinder for the projector activity; holding an instance is what later allows the views and
 * listeners to be released.
 */
public class ControlProjectorActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and a null value there marks the bindings as already released.
     */
    private ControlProjectorActivity target;

    /**
     * One field per clickable view, kept only so unbind can remove its click listener; fanView has
     * no such field because no listener is set on it here.
     */
    private View view2131361947;
    private View view2131361949;
    private View view2131363698;
    private View view2131363699;
    private View view2131363240;
    private View view2131363239;
    private View view2131361966;
    private View view2131361963;
    private View view2131361942;
    private View view2131362060;
    private View view2131361935;
    private View view2131361959;
    private View view2131361929;
    private View view2131361933;
    private View view2131361952;
    private View view2131361951;

    public ControlProjectorActivity_ViewBinding(ControlProjectorActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public ControlProjectorActivity_ViewBinding(final ControlProjectorActivity target, View source) {
        // target is final so the anonymous listeners below can capture it; every click calls back
        // into this same activity instance.
        this.target = target;

        View view;
        // findRequiredView throws with the quoted description when the id is missing from the
        // layout, and castView throws when the view is not a Button, so a layout mismatch fails at
        // bind time rather than on a later click.
        view = Utils.findRequiredView(source, R.id.btnOff, "field 'btnOff' and method 'onViewClicked'");
        target.btnOff = Utils.castView(view, R.id.btnOff, "field 'btnOff'", Button.class);
        view2131361947 = view;
        // The debouncing listener drops a click that arrives while a previous one is still pending
        // on the main thread, so a quick double tap sends one command instead of two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnOn, "field 'btnOn' and method 'onViewClicked'");
        target.btnOn = Utils.castView(view, R.id.btnOn, "field 'btnOn'", Button.class);
        view2131361949 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // fanView is only stored in its field; its taps reach the activity through the listener
        // set in initView, not through onViewClicked.
        target.fanView = Utils.findRequiredViewAsType(source, R.id.fan_view, "field 'fanView'", FanView.class);
        // The zoom and volume controls are TextViews, so they are cast to TextView rather than
        // Button; they still share onViewClicked, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_zoom_in, "field 'tvZoomIn' and method 'onViewClicked'");
        target.tvZoomIn = Utils.castView(view, R.id.tv_zoom_in, "field 'tvZoomIn'", TextView.class);
        view2131363698 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_zoom_out, "field 'tvZoomOut' and method 'onViewClicked'");
        target.tvZoomOut = Utils.castView(view, R.id.tv_zoom_out, "field 'tvZoomOut'", TextView.class);
        view2131363699 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvVolUp, "field 'tvVolUp' and method 'onViewClicked'");
        target.tvVolUp = Utils.castView(view, R.id.tvVolUp, "field 'tvVolUp'", TextView.class);
        view2131363240 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvVolDown, "field 'tvVolDown' and method 'onViewClicked'");
        target.tvVolDown = Utils.castView(view, R.id.tvVolDown, "field 'tvVolDown'", TextView.class);
        view2131363239 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Each block follows the same four steps: look up the view, cast it into the activity
        // field, remember it for unbind, then attach the forwarding listener; a new control needs
        // all four plus a matching pair of lines in unbind.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
        view2131361966 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnVideo, "field 'btnVideo' and method 'onViewClicked'");
        target.btnVideo = Utils.castView(view, R.id.btnVideo, "field 'btnVideo'", Button.class);
        view2131361963 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMenu, "field 'btnMenu' and method 'onViewClicked'");
        target.btnMenu = Utils.castView(view, R.id.btnMenu, "field 'btnMenu'", Button.class);
        view2131361942 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The layout id btn_sound_off differs in spelling from the field name btnSoundOff; both
        // strings appear only in the error description, while the lookup itself uses the id.
        view = Utils.findRequiredView(source, R.id.btn_sound_off, "field 'btnSoundOff' and method 'onViewClicked'");
        target.btnSoundOff = Utils.castView(view, R.id.btn_sound_off, "field 'btnSoundOff'", Button.class);
        view2131362060 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnComputer, "field 'btnComputer' and method 'onViewClicked'");
        target.btnComputer = Utils.castView(view, R.id.btnComputer, "field 'btnComputer'", Button.class);
        view2131361935 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSignalSource, "field 'btnSignalSource' and method 'onViewClicked'");
        target.btnSignalSource = Utils.castView(view, R.id.btnSignalSource, "field 'btnSignalSource'", Button.class);
        view2131361959 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAuto, "field 'btnAuto' and method 'onViewClicked'");
        target.btnAuto = Utils.castView(view, R.id.btnAuto, "field 'btnAuto'", Button.class);
        view2131361929 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBrightNess, "field 'btnBrightNess' and method 'onViewClicked'");
        target.btnBrightNess = Utils.castView(view, R.id.btnBrightNess, "field 'btnBrightNess'", Button.class);
        view2131361933 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPicUp, "field 'btnPicUp' and method 'onViewClicked'");
        target.btnPicUp = Utils.castView(view, R.id.btnPicUp, "field 'btnPicUp'", Button.class);
        view2131361952 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPicDown, "field 'btnPicDown' and method 'onViewClicked'");
        target.btnPicDown = Utils.castView(view, R.id.btnPicDown, "field 'btnPicDown'", Button.class);
        view2131361951 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local before clearing the field, so the rest of the method can
        // still null the activity's views after the binding is marked released.
        ControlProjectorActivity target = this.target;
        // A second unbind call finds target already null and throws instead of touching the views
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to the view tree; any use of them
        // after this point sees null.
        target.btnOff = null;
        target.btnOn = null;
        target.fanView = null;
        target.tvZoomIn = null;
        target.tvZoomOut = null;
        target.tvVolUp = null;
        target.tvVolDown = null;
        target.btnBack = null;
        target.btnVideo = null;
        target.btnMenu = null;
        target.btnSoundOff = null;
        target.btnComputer = null;
        target.btnSignalSource = null;
        target.btnAuto = null;
        target.btnBrightNess = null;
        target.btnPicUp = null;
        target.btnPicDown = null;

        // Each listener holds the activity through its captured target, so removing it keeps a
        // view that outlives the activity from keeping the activity reachable.
        view2131361947.setOnClickListener(null);
        // The stored view is dropped right after its listener is removed, so the binding holds no
        // views once the loop of pairs ends.
        view2131361947 = null;
        view2131361949.setOnClickListener(null);
        view2131361949 = null;
        view2131363698.setOnClickListener(null);
        view2131363698 = null;
        view2131363699.setOnClickListener(null);
        view2131363699 = null;
        view2131363240.setOnClickListener(null);
        view2131363240 = null;
        view2131363239.setOnClickListener(null);
        view2131363239 = null;
        view2131361966.setOnClickListener(null);
        view2131361966 = null;
        view2131361963.setOnClickListener(null);
        view2131361963 = null;
        view2131361942.setOnClickListener(null);
        view2131361942 = null;
        view2131362060.setOnClickListener(null);
        view2131362060 = null;
        view2131361935.setOnClickListener(null);
        view2131361935 = null;
        view2131361959.setOnClickListener(null);
        view2131361959 = null;
        view2131361929.setOnClickListener(null);
        view2131361929 = null;
        view2131361933.setOnClickListener(null);
        view2131361933 = null;
        view2131361952.setOnClickListener(null);
        view2131361952 = null;
        view2131361951.setOnClickListener(null);
        // After this last pair, the binding holds neither views nor the activity.
        view2131361951 = null;
    }
}
