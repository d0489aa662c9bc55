/*
 * Value screen for a formaldehyde (HCHO) condition, where the slider works in hundredths of a
 * milligram. initIntentData takes the range from the "min" and "max" extras and the starting
 * progress from the "hcho" field of the "deviceStatus" JSON, keeping the defaults when either is
 * missing. The displayed text divides progress by 100, while the committed result keeps the
 * integer progress under "hcho".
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

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class HCHOValChooseActivity extends ValueChooseActivity {
    private int minVal;
    private int maxVal;
    private int defaultVal;

    {
        // Defaults used as getIntExtra fallbacks and when "hcho" is absent; a max of 100
        // corresponds to 1.00 mg on screen.
        minVal = 0;
        maxVal = 100;
        defaultVal = 0;
    }

    /**
     * The pattern always gives two decimals, so a whole value still shows as "1.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    // 进度值为实际值的100倍
    private String getRealValueStr(int progerss) {
        // For example, progress 35 becomes 0.35 and formats as "0.35"; the default max of 100
        // shows as "1.00".
        return decimalFormat.format(progerss * 0.01);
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

                JsonElement jsonElement1 = jsonObject.get("hcho");
                if (jsonElement1 != null) {
                    try {
                        // The device value is used as progress directly, without scaling. A
                        // non-numeric value is logged and leaves defaultVal at 0.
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
        return R.string.smart_condition_hcho;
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
        return "mg";
    }

    @Override
    protected void setDefaultText(TextView tvChooseVal) {
        tvChooseVal.setText(getRealValueStr(getDefaultVal()) + getUnit());
    }

    @Override
    protected void onProgressChange(SeekBar seekBar, int i, int progress, TextView tvChooseVal) {
        tvChooseVal.setText(getRealValueStr(progress) + getUnit());
    }

    @Override
    protected void onCommit(int progerss) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Stores the raw progress, for example 35 rather than 0.35, so the value keeps the
            // same hundredths scale read in initIntentData. If a JSONException is thrown, no
            // result is set.
            jsonObject.put("hcho", progerss);
            Intent data = new Intent();
            data.putExtra("deviceStatus", jsonObject.toString());
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, data);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
