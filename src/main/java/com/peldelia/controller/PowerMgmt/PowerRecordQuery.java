/*
 * Parses a power-usage query reply into a list of PowerRecordValue points and posts it to the
 * electricity screen. parserPowerRecordQueryData reads the status and the device object, turns
 * each entry of device.records into an x/value pair, and sends the list as message what 0 with the
 * status in arg1. The message reaches ElectricQuantityActivity's mHandler only when that activity
 * is BaseActivity.mCurrentActivity; otherwise nothing is sent.
 */
package com.peldelia.controller.PowerMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ElectricQuantityActivity;
import com.peldelia.bean.PowerRecord;
import com.peldelia.bean.PowerRecordValue;
import com.peldelia.inter.powermgmt.IPowerRecordQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用电记录查询
 * @Package: com.peldelia.controller.PowerMgmt
 */
public class PowerRecordQuery implements IPowerRecordQuery {

    @Override
    public void parserPowerRecordQueryData(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                List<PowerRecordValue> powerRecordValueList =
                        new ArrayList<PowerRecordValue>();

                int status = 0;
                // A missing or JSON-null status is left at 0. Unlike the room parsers, the records
                // are read whatever the status is.
                if (!jsonObject.isNull("status")) {
                    status = jsonObject.getInt("status");
                }

                // device, device_id, unit and records are required: if any is absent, the getter
                // throws JSONException, the catch below prints it, and no message is sent. year,
                // month and day fall back to 0 when missing or null.
                JSONObject jsonObject1 = jsonObject.getJSONObject("device");
                int device_id = jsonObject1.getInt("device_id");
                String unit = jsonObject1.getString("unit");
                int year = 0;
                if (!jsonObject1.isNull("year")) {
                    year = jsonObject1.getInt("year");
                }
                int month = 0;
                if (!jsonObject1.isNull("month")) {
                    month = jsonObject1.getInt("month");
                }
                int day = 0;
                if (!jsonObject1.isNull("day")) {
                    day = jsonObject1.getInt("day");
                }

                PowerRecord powerRecord = new PowerRecord();
                powerRecord.setUnit(unit);
                powerRecord.setDay(day);
                powerRecord.setMonth(month);
                powerRecord.setYear(year);
                powerRecord.setDevice_id(device_id);


                JSONArray jsonArray = jsonObject1.getJSONArray("records");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    // The x value is read from the key named by unit, so with unit "month" a
                    // record {"month": 3, "value": 120} gives xValue 3 and value 120. getInt
                    // truncates fractional numbers, so 12.7 becomes 12.
                    int xValue = jsonObject2.getInt(unit);
                    int value = jsonObject2.getInt("value");

                    PowerRecordValue powerRecordValue = new PowerRecordValue();
                    powerRecordValue.setxValue(xValue);
                    powerRecordValue.setValue(value);

                    powerRecordValueList.add(powerRecordValue);

                }


                Message msg = new Message();
                msg.arg1 = status;
                msg.obj = powerRecordValueList;
                msg.what = 0;
                if (BaseActivity.mCurrentActivity instanceof ElectricQuantityActivity) {
                    ((ElectricQuantityActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
