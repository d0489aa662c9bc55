/*
 * Binds the tab layout and view pager of GatewayListAndOtherDevActivity: the constructor looks
 * both views up by id under a root view and assigns them to the activity's fields. unbind sets
 * both fields back to null.
 */
package com.peldelia.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentezo.uilibs.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.peldelia.R;

public class GatewayListAndOtherDevActivity_ViewBinding implements Unbinder {
    private GatewayListAndOtherDevActivity target;

    public GatewayListAndOtherDevActivity_ViewBinding(GatewayListAndOtherDevActivity target) {
        // Uses the window's decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    public GatewayListAndOtherDevActivity_ViewBinding(GatewayListAndOtherDevActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
    }

    @Override
    public void unbind() {
        GatewayListAndOtherDevActivity target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
