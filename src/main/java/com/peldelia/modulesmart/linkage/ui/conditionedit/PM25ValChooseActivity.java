/*
 * Lets the user pick a PM2.5 threshold on the shared seek-bar screen of ValueChooseActivity,
 * supplying its range, default, unit and title. The default comes from a pm25 field in the
 * deviceStatus extra, which holds ten times the shown value. The chosen value is scaled back up by
 * ten and returned as a deviceStatus JSON string.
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

public class PM25ValChooseActivity extends ValueChooseActivity{

    /**
     * The range is 0 to 100 unless the caller passes min and max extras.
     */
    private int minVal = 0;
    private int maxVal = 100;

    private int defaultVal = 0;

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        minVal = intent.getIntExtra("min", minVal);
        maxVal = intent.getIntExtra("max", maxVal);
        String strDeviceStatus = intent.getStringExtra("deviceStatus");

        if(strDeviceStatus != null){
            JsonElement jsonElement =JsonParser.parseString(strDeviceStatus);

            // JSON that is not an object, or an object without a pm25 field, keeps the default of
            // 0.
            if(jsonElement.isJsonObject()){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonElement temElement = jsonObject.get("pm25");
                if(temElement != null){
                    int pm25 = 0;
                    try {
                        pm25 = temElement.getAsInt();
                        // Stored values are ten times the shown unit; integer division drops the
                        // remainder, so 355 becomes 35.
                        defaultVal = pm25 / 10;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_condition_pm25;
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
    protected void setDefaultText(TextView tvValue) {
        tvValue.setText(getDefaultVal() + getUnit());
    }

    @Override
    protected void onProgressChange(SeekBar seekBar, int progress, int value, TextView tvValue) {
        tvValue.setText(value + getUnit());
    }

    @Override
    protected void onCommit(int value) {
        JSONObject valueJsonObj = new JSONObject();
        try {
            // Scales back to stored units: 35 becomes 350.
            valueJsonObj.put("pm25", value * 10);

            Intent intent = new Intent();
            intent.putExtra("deviceStatus", valueJsonObj.toString());
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUnit() {
        return "ug";
    }
}
