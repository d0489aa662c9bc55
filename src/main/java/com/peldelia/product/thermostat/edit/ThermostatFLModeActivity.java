/*
 * Floor-heating version of the mode overview screen: it opens ThermostatFLModeConfigActivity for
 * editing and labels each scene mode by its temperature alone.
 */
package com.peldelia.product.thermostat.edit;

import android.widget.TextView;

import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatWorkMode;

public class ThermostatFLModeActivity extends ThermostatACModeActivity {
    @Override
    protected Class getConfigActivity() {
        return ThermostatFLModeConfigActivity.class;
    }

    @Override
    protected void parseToSetText(TextView textView, ThermostatSceneModeInfo info) {
        if (info == null)
            return;
        ThermostatWorkMode workMode = info.getWorkMode();
        String str = "";
        switch (workMode) {
            case COOL:
                Integer temp = info.getTemp();
                if (temp != null)
                    str = temp + "℃";
                break;
            case  HEAT:
                temp = info.getTemp();
                if (temp != null)
                    str = temp + "℃";
                break;
            default:
                str = "未知";
                break;
        }
        textView.setText(str);
    }
}
