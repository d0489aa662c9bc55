/*
 * Shows the three-in-one thermostat main screen with the fresh-air tab made visible, and passes
 * each pushed message on to its three fragments after the base class handles it.
 */
package com.peldelia.product.trinity_panel.ui;

import android.view.View;

import com.peldelia.product.trinity_panel.InOneBaseActivity;

public class TrinityPanel359MainActivity extends InOneBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitle("三合一温控器");
        rbFreshAir.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMsgReport(String fsServiceId, String action, int sceneType, String msg) {
        super.onMsgReport(fsServiceId, action, sceneType, msg);

        // A fragment is skipped while it is still null.
        if (fragmentHV359Thermostat353 != null) {
            fragmentHV359Thermostat353.onMsgReport(fsServiceId, action, sceneType, msg);
        }
        if (fragmentHV359FreshAir != null) {
            fragmentHV359FreshAir.onMsgReport(fsServiceId, action, sceneType, msg);
        }
        if (fragmentHV359FloorHeating354 != null) {
            fragmentHV359FloorHeating354.onMsgReport(fsServiceId, action, sceneType, msg);
        }
    }
}
