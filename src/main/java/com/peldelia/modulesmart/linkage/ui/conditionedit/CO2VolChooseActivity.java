/*
 * Value screen for a CO2 condition, measured in ppm. initIntentData takes the slider range from
 * the "min" and "max" extras and the starting value from the "co2" field of the "deviceStatus"
 * JSON. The base ValueChooseActivity then reads these values through the overridden getters. On
 * commit, the chosen value is returned unscaled as a one-field JSON string in the result's
 * "deviceStatus" extra.
 */
package com.peldelia.modulesmart.linkage.ui.conditionedit;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CO2VolChooseActivity extends ValueChooseActivity {
    private int minVal;
    private int maxVal;
    private int defaultVal;

    {
        // Fallback values for a missing extra or "co2" field. The initializer runs before
        // initIntentData, so these values are already in place as the getIntExtra defaults.
        minVal = 0;
        maxVal = 2000;
        defaultVal = 0;
    }

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        minVal = intent.getIntExtra("min", minVal);
        maxVal = intent.getIntExtra("max", maxVal);
        String deviceStatus = intent.getStringExtra("deviceStatus");
        if (deviceStatus != null) {
            JsonElement jsonElement = JsonParser.parseString(deviceStatus);
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                JsonElement jsonElement1 = jsonObject.get("co2");
                if (jsonElement1 != null) {
                    try {
                        // A non-numeric "co2" makes getAsInt throw; the exception is logged and
                        // defaultVal stays 0.
                        defaultVal = jsonElement1.getAsInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_condition_co2;
    }

    @Override
    protected int getMinVal() {
        return minVal;
    }

    @Override
    protected int getMaxVal() {
        return maxVal;
    }

    @Override
    protected int getDefaultVal() {
        return defaultVal;
    }

    @Override
    protected String getUnit() {
        return "ppm";
    }

    @Override
    protected void setDefaultText(TextView tvChooseVal) {
        tvChooseVal.setText(getDefaultVal() + getUnit());
    }

    @Override
    protected void onProgressChange(SeekBar seekBar, int i, int progress, TextView tvChooseVal) {
        // Progress is shown as-is, so 800 becomes "800ppm".
        tvChooseVal.setText(progress + getUnit());
    }

    @Override
    protected void onCommit(int progerss) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The slider value is stored without scaling, so 800 gives {"co2":800}. If put throws,
            // no result is set and the screen stays open.
            jsonObject.put("co2", progerss);
            Intent data = new Intent();
            data.putExtra("deviceStatus", jsonObject.toString());
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, data);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
