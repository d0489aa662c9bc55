/*
 * Adapts the fresh-air control screen to a model with two visible fan speeds. After the parent
 * builds the view, it hides the temperature group and the medium-speed button, then maps each
 * reported mode string onto the power and speed buttons. The other lifecycle steps defer to the
 * parent unchanged.
 */
package com.peldelia.product.thermostat.control;

import android.view.View;

import com.peldelia.R;
import com.peldelia.product.freshair.FreshAirActivity;

public class FreshAir307Activity extends FreshAirActivity {
    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.gpTemp).setVisibility(View.GONE);
        mSpeedMedium.setVisibility(View.GONE);
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();
    }

    @Override
    protected void parseToSetMode(String mode) {
        // A null mode leaves every button as it was.
        if (mode == null) {
            return;
        }
        switch (mode) {
            case "high":
                setSelect(mBtnPower, true);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, true);
                break;
            case "off":
                setSelect(mBtnPower, false);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            // The medium button is hidden, so a reported "medium" is shown as low to keep a
            // visible speed selected.
            case "medium":
            case "low":
                setSelect(mBtnPower, true);
                setSelect(mSpeedLow, true);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            // Unrecognised mode strings change no selection.
            default:
        }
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
