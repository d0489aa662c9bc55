/*
 * Turns power-history requests into "power_mgmt"/"power_record_query" get messages and sends them
 * through BwConnectionManager. It converts each reply into PowerRecord key/value pairs for the
 * caller's listener. The convenience methods and the string-unit overload all funnel into the
 * enum-based getPowerRecord, which adds only the date fields the chosen unit needs. Results arrive
 * through IPowerQueryListener.onPowerRecorders, tagged with the unit that was requested.
 */
package com.fentezo.baselib.functionmodule.power;

import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.power.listener.IPowerQueryListener;
import com.fentezo.baselib.functionmodule.power.message.common.PowerRecordQueryMsg;
import com.fentezo.baselib.functionmodule.power.messagebeans.PowerRecord;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @UseCase: power模块
 */


public class PowerModuleImpl extends BaseModule implements IPowerModule {

    @Override
    public void getPowerRecord(int pubDeviceId, final PowerQueryUnit queryUnit, int year, int month, int day, final IPowerQueryListener powerQueryListener) {
        // Returns before building anything when userNoLoginGateway reports true for this listener.
        if (userNoLoginGateway(powerQueryListener)) return;

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_id", pubDeviceId);
        // queryUnit must be non-null, or getVal here throws NullPointerException.
        jsonObject.addProperty("unit", queryUnit.getVal());
        // Each unit sends only the date fields that define its period: HOUR sends year, month and
        // day, DAY sends year and month, and MONTH sends only the year. The -1 placeholders passed
        // for unused fields never reach the request.
        switch (queryUnit) {
            case HOUR:
                jsonObject.addProperty("year", year);
                jsonObject.addProperty("month", month);
                jsonObject.addProperty("day", day);
                break;
            case DAY:
                jsonObject.addProperty("year", year);
                jsonObject.addProperty("month", month);
                break;
            case MONTH:
                jsonObject.addProperty("year", year);
                break;
        }

        PowerRecordQueryMsg powerRecordQueryMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<PowerRecordQueryMsg>() {
            @Override
            protected PowerRecordQueryMsg createDetailMsg() {
                PowerRecordQueryMsg powerRecordQueryMsg = new PowerRecordQueryMsg();
                powerRecordQueryMsg.setMsgClass("power_mgmt");
                powerRecordQueryMsg.setMsgName("power_record_query");
                powerRecordQueryMsg.setMsgType("get");
                powerRecordQueryMsg.setJsonData(jsonObject);
                return powerRecordQueryMsg;
            }
        });
        // The reply is parsed in onSuccessData. queryUnit is final so that callback can tag the
        // results with it.
        BwConnectionManager.getInstance().sendMsg(powerRecordQueryMsg, new BwBaseMsgListener(powerQueryListener) {
            @Override
            protected void onSuccessData(String successJsonMsg) {
                if(powerQueryListener==null) return;

                JsonObject responseJsonObject = GlobalGson.json2JavaBean(successJsonMsg, PowerRecordQueryMsg.class).getJsonData();
                final String unit = queryUnit.getVal();
                // A reply without a "records" key is reported as a null list, which differs from
                // an empty array, which yields an empty list.
                JsonElement mRecordsJsonElement = responseJsonObject.get("records");
                if (mRecordsJsonElement == null) {
                    powerQueryListener.onPowerRecorders(queryUnit, null);
                    return;
                }

                JsonArray mRecordsJsonArray = mRecordsJsonElement.getAsJsonArray();
                if (mRecordsJsonArray == null) {
                    powerQueryListener.onPowerRecorders(queryUnit, null);
                    return;
                }

                List<PowerRecord> powerRecorders = new ArrayList<>();
                // Each record stores its index under a key named by the unit's own string value,
                // next to "value". For example, [{<unit>:3,"value":12},{"value":5}] keeps only
                // PowerRecord(3,12), because entries missing either key are skipped.
                for (JsonElement jsonElement : mRecordsJsonArray) {
                    JsonObject jo = jsonElement.getAsJsonObject();
                    JsonElement keyElement = jo.get(unit);
                    if (keyElement == null) continue;
                    int key = keyElement.getAsInt();
                    JsonElement valueElement = jo.get("value");
                    if (valueElement == null) continue;
                    int value = valueElement.getAsInt();
                    powerRecorders.add(new PowerRecord(key, value));
                }
                powerQueryListener.onPowerRecorders(queryUnit, powerRecorders);
            }
        });

    }

    @Override
    public void getPowerRecordHourInDay(int pubDeviceId, int year, int month, int day, IPowerQueryListener powerQueryListener) {
        getPowerRecord(pubDeviceId, PowerQueryUnit.HOUR, year, month, day, powerQueryListener);
    }

    @Override
    public void getPowerRecordDayInMonth(int pubDeviceId, int year, int month, IPowerQueryListener powerQueryListener) {
        // The -1 day is ignored, because the DAY branch sends no day field.
        getPowerRecord(pubDeviceId, PowerQueryUnit.DAY, year, month, -1, powerQueryListener);
    }

    @Override
    public void getPowerRecordMonthInYear(int pubDeviceId, int year, IPowerQueryListener powerQueryListener) {
        getPowerRecord(pubDeviceId, PowerQueryUnit.MONTH, year, -1, -1, powerQueryListener);
    }

    @Override
    public void getPowerRecord(String queryUnit, int pubDeviceId, int year, int fromIndex, final IPowerQueryListener powerQueryListener) {
        // Only the DAY and MONTH strings are handled, and for DAY, fromIndex is sent as the month.
        // Any other string, including HOUR's value, sends nothing and the listener is never
        // called. A null queryUnit throws NullPointerException.
        if (queryUnit.equals(PowerQueryUnit.DAY.getVal())) {
            getPowerRecord(pubDeviceId, PowerQueryUnit.DAY, year, fromIndex, -1, powerQueryListener);
        } else if (queryUnit.equals(PowerQueryUnit.MONTH.getVal())) {
            getPowerRecord(pubDeviceId, PowerQueryUnit.MONTH, year, -1, -1, powerQueryListener);
        }
    }

}
