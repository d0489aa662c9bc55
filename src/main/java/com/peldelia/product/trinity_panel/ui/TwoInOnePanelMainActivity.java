/*
 * Two-in-one variant of the shared in-one panel activity. It retitles the screen, hides the
 * fresh-air tab, and forwards device reports to the thermostat and floor-heating fragments when
 * they exist.
 */
package com.peldelia.product.trinity_panel.ui;

import android.view.View;

import com.peldelia.product.trinity_panel.InOneBaseActivity;

public class TwoInOnePanelMainActivity extends InOneBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitle("二合一温控器");
        // GONE also removes the button from the layout, leaving two tabs.
        rbFreshAir.setVisibility(View.GONE);
    }

    @Override
    protected void onMsgReport(String deviceId, String deviceAttr, int onLineStatus, String msg) {
        super.onMsgReport(deviceId, deviceAttr, onLineStatus, msg);

        if (fragmentHV359Thermostat353 != null) {
            fragmentHV359Thermostat353.onMsgReport(deviceId, deviceAttr, onLineStatus, msg);
        }

        if (fragmentHV359FloorHeating354 != null) {
            fragmentHV359FloorHeating354.onMsgReport(deviceId, deviceAttr, onLineStatus, msg);
        }
    }

}
