/*
 * Fresh-air screen that behaves like its parent, except that after the parent builds its views the
 * temperature group is set to GONE, so it is hidden and takes no layout space.
 */
package com.peldelia.product.trinity_panel.ui;

import android.view.View;

import com.peldelia.R;
import com.peldelia.product.freshair.FreshAirActivity;

public class FreshAir305Activity extends FreshAirActivity {


    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.gpTemp).setVisibility(View.GONE);
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
}
