/*
 * Binds the matching screen's view fields to the views with the same ids under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity's window decor view
 * as that root.
 */
package com.peldelia.product.ir_fenghui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldelia.R;

public class MatchingOtherIRDeviceActivity_ViewBinding implements Unbinder {
    private MatchingOtherIRDeviceActivity target;


    public MatchingOtherIRDeviceActivity_ViewBinding(MatchingOtherIRDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup requires the view to exist and, where a type is given, to be of that type; the
     * text names the field in the error raised when it is not.
     */
    public MatchingOtherIRDeviceActivity_ViewBinding(MatchingOtherIRDeviceActivity target, View source) {
        this.target = target;
        target.tvMatchTitle = Utils.findRequiredViewAsType(source, R.id.tvMatchTitle, "field 'tvMatchTitle'", TextView.class);
        target.tvMatchModel = Utils.findRequiredViewAsType(source, R.id.tvMatchModel, "field 'tvMatchModel'", TextView.class);
        target.vLast = Utils.findRequiredViewAsType(source, R.id.vLast, "field 'vLast'", ImageView.class);
        target.vNext = Utils.findRequiredViewAsType(source, R.id.vNext, "field 'vNext'", ImageView.class);
        target.tvMatchText = Utils.findRequiredViewAsType(source, R.id.tvMatchText, "field 'tvMatchText'", TextView.class);
        target.tvResponse = Utils.findRequiredViewAsType(source, R.id.tvResponse, "field 'tvResponse'", TextView.class);
        target.clResponse = Utils.findRequiredView(source, R.id.clResponse, "field 'clResponse'");
        target.vMatchButton = Utils.findRequiredViewAsType(source, R.id.vMatchButton, "field 'vMatchButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        MatchingOtherIRDeviceActivity target = this.target;
        // Guards against unbinding twice: target is cleared first, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the activity's references to the layout's views.
        target.tvMatchTitle = null;
        target.tvMatchModel = null;
        target.vLast = null;
        target.vNext = null;
        target.tvMatchText = null;
        target.tvResponse = null;
        target.clResponse = null;
        target.vMatchButton = null;
    }
}
