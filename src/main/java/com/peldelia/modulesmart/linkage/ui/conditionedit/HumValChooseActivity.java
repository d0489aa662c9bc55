/*
 * Value screen for a humidity condition in whole percent. The device status JSON keeps humidity at
 * 100 times the percentage, so initIntentData divides the "hum" field by 100 for the slider's
 * start value and onCommit multiplies the chosen value back by 100. The range comes from the "min"
 * and "max" extras and defaults to 0 to 100.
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

public class HumValChooseActivity extends ValueChooseActivity {
    private int minVal;
    private int maxVal;
    private int defaultVal;

    {
        minVal = 0;
        maxVal = 100;
        defaultVal = 0;
    }

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        // The instance initializer's 0 and 100 serve as the defaults when these extras are absent.
        minVal = intent.getIntExtra("min", minVal);
        maxVal = intent.getIntExtra("max", maxVal);
        String deviceStatus = intent.getStringExtra("deviceStatus");
        if (deviceStatus != null) {
            JsonElement jsonElement = JsonParser.parseString(deviceStatus);
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                JsonElement jsonElement1 = jsonObject.get("hum");
                if (jsonElement1 != null) {
                    // Integer division truncates, so 4567 becomes 45 and any fraction of a percent
                    // is dropped.
                    try {
                        // 设备状态中的湿度为百分比的100倍
                        defaultVal = jsonElement1.getAsInt() / 100;
                    } catch (Exception e) {
                        // A non-numeric "hum" is logged and the default of 0 is kept.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_condition_hum;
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
        return "%";
    }

    @Override
    protected void setDefaultText(TextView tvChooseVal) {
        tvChooseVal.setText(getDefaultVal() + getUnit());
    }

    @Override
    protected void onProgressChange(SeekBar seekBar, int i, int progress, TextView tvChooseVal) {
        // Progress is already in percent, so 45 shows as "45%".
        tvChooseVal.setText(progress + getUnit());
    }

    @Override
    protected void onCommit(int progerss) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Restores the device scale: choosing 45 sends {"hum":4500}, so a value read as 4567
            // comes back as 4500 if the slider is left unchanged.
            jsonObject.put("hum", progerss * 100);
            Intent data = new Intent();
            data.putExtra("deviceStatus", jsonObject.toString());
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, data);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
