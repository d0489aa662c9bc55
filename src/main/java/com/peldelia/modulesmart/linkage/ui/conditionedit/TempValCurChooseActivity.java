/*
 * Works like the temperature picker but reads and writes the curr_temp field. The default comes
 * from curr_temp, held in hundredths of a degree, inside the deviceStatus extra. The chosen
 * whole-degree value is multiplied by 100 and returned under curr_temp in a deviceStatus JSON
 * string. Range, unit and title are supplied to the seek-bar screen of ValueChooseActivity.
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

public class TempValCurChooseActivity extends ValueChooseActivity{
    /**
     * The range is -10 to 55 unless min and max extras override it; the default 0 then sits at
     * progress 10.
     */
    private int minVal = -10;
    private int maxVal = 55;

    private int defaultVal = 0;

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        minVal = intent.getIntExtra("min", minVal);
        maxVal = intent.getIntExtra("max", maxVal);
        String strDeviceStatus = intent.getStringExtra("deviceStatus");

        if(strDeviceStatus != null){
            JsonElement jsonElement =JsonParser.parseString(strDeviceStatus);

            // Anything other than a JSON object, or an object without curr_temp, keeps the default
            // of 0.
            if(jsonElement.isJsonObject()){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonElement temElement = jsonObject.get("curr_temp");
                if(temElement != null){
                    int temp = 0;
                    try {
                        temp = temElement.getAsInt();
                        // 2250 gives 22, and -150 gives -1, because integer division truncates
                        // toward zero.
                        defaultVal = temp / 100;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_condition_temp;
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
    protected String getUnit() {
        return getString(R.string.unit_celsius);
    }

    @Override
    protected void onProgressChange(SeekBar seekBar, int progress, int value, TextView tvValue) {
        tvValue.setText(value + getUnit());
    }

    @Override
    protected void onCommit(int value) {
        JSONObject valueJsonObj = new JSONObject();
        try {
            // Whole degrees back to hundredths: 22 becomes 2200.
            valueJsonObj.put("curr_temp", value * 100);

            Intent intent = new Intent();
            intent.putExtra("deviceStatus", valueJsonObj.toString());
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
