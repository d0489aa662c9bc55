/*
 * Read-only variant of FreshAirOfDataTransportEditActivity. It supplies its own layout, returns
 * false from enableEdit so that the parent's clear and import command buttons are hidden after the
 * parent's view setup, and returns true from waitReport.
 */
package com.peldelia.product.freshair;

import android.view.View;

import com.peldelia.R;

public class FreshAirOfDataTransportControlActivity extends FreshAirOfDataTransportEditActivity {

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_fresh_air_of_protocol_convert;
    }

    @Override
    protected void doInitSelfView() {
        super.doInitSelfView();

        // enableEdit always returns false here, so this branch always hides both buttons.
        if (!enableEdit()) {
            mBtnClearCmd.setVisibility(View.GONE);
            mBtnImportCmd.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doSelfListener() {
        super.doSelfListener();
    }

    @Override
    protected boolean enableEdit() {
        return false;
    }

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void onControlResp(String commandText, boolean success) {
        super.onControlResp(commandText, success);
    }

    @Override
    protected void doRelease() {

    }

    @Override
    protected boolean waitReport() {
        return true;
    }
}
