/*
 * Keeps the latest status object for each device serial number in a singleton map and answers
 * online checks from it. A new status normally replaces the stored entry. For a device whose
 * attribute in NbDeviceListHelper equals BwDeviceAttr.humanExsitSensor, a later status is instead
 * merged field by field into the stored JSON. That merge needs the device to be cached in
 * NbDeviceListHelper before its status arrives; otherwise the status is stored whole. Entries are
 * dropped by serial number or all at once, and NbDeviceListHelper triggers both when devices are
 * deleted or cleared.
 */
package com.fentezo.baselib.cache.nb_cache;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BwDeviceAttr;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class NbDeviceStatusCache {

    private static final NbDeviceStatusCache NB_DEVICE_STATUS_CACHE = new NbDeviceStatusCache();
    private HashMap<String, NbDeviceStatusInfo> deviceStatusMap = new HashMap<>();

    private NbDeviceStatusCache() {
    }

    public static NbDeviceStatusCache getInstance() {
        return NB_DEVICE_STATUS_CACHE;
    }

    public void cacheDeviceStatus(String serialNum, NbDeviceStatusInfo statusInfo) {
        LogHelper.d("收到的设备状态：serialNum = " + serialNum + "，statusInfo ：" + new Gson().toJson(statusInfo));
        Device device = NbDeviceListHelper.getInstance().getDevBySerialNum(serialNum);
        // There are three cases. A humanExsitSensor device with no stored status takes the new
        // status as it is. One that already has a stored status gets a merge. Any other device, or
        // a serial number not in the device list, is overwritten.
        if (device != null
                && BwDeviceAttr.humanExsitSensor.equals(device.getDeviceAttr())) {
            NbDeviceStatusInfo info = deviceStatusMap.get(serialNum);
            if (info == null) {
                deviceStatusMap.put(serialNum, statusInfo);
            } else {
                cacheHumSensorStatus2(serialNum, statusInfo);
                LogHelper.d("缓存设备状态：serialNum = " + serialNum + "，statusInfo ：" + new Gson().toJson(info));
            }
        } else {
            deviceStatusMap.put(serialNum, statusInfo);
            LogHelper.d("缓存设备状态：serialNum = " + serialNum + "，statusInfo ：" + new Gson().toJson(statusInfo));
        }

    }

    public NbDeviceStatusInfo getDeviceStatusInfo(String serialNum) {
        return deviceStatusMap.get(serialNum);
    }

    public void clearCacheBySerialNum(String serialNum) {
        deviceStatusMap.remove(serialNum);
    }

    public void clearCache() {
        deviceStatusMap.clear();
    }

    public boolean deviceIsOnline(String serialNum) {
        NbDeviceStatusInfo info = deviceStatusMap.get(serialNum);
        // Unknown counts as online: a missing entry, status object or state field each return
        // true. Only a state string equal to "offline" returns false, so any other text counts as
        // online.
        if (info == null) return true;

        JsonObject object = info.getDeviceStatus();
        if (object == null) return true;

        JsonElement state = object.get("state");
        if (state == null) return true;

        return !"offline".equals(state.getAsString());

    }

    /**
     * Merges newStatusInfo into the stored entry for serialNum. The type, state and status fields
     * overwrite their old values, and heSensor_cmd_list entries with id 1, 9 or 104 replace stored
     * entries that have the same id. All other fields of the stored status are kept.
     */
    private void cacheHumSensorStatus2(String serialNum, NbDeviceStatusInfo newStatusInfo) {
        NbDeviceStatusInfo nbDeviceStatusInfo = deviceStatusMap.get(serialNum);
        if (nbDeviceStatusInfo == null) {
            deviceStatusMap.put(serialNum, newStatusInfo);
        } else {
            JsonObject deviceStatus = nbDeviceStatusInfo.getDeviceStatus();
            JsonObject newStatus = newStatusInfo.getDeviceStatus();
            // A new info without a status object leaves the stored entry untouched and skips the
            // write-back below.
            if (newStatus == null) return;
            // With no stored status object, the merge starts from an empty one, so the result
            // holds only fields copied from the new status.
            if (deviceStatus == null) deviceStatus = new JsonObject();
            // The three fields are copied through getAsString, so a numeric state of 2 is stored
            // as the text "2".
            if (newStatus.has("type")) {
                if (deviceStatus.has("type"))
                    deviceStatus.remove("type");
                deviceStatus.addProperty("type", newStatus.get("type").getAsString());
            }

            if (newStatus.has("state")) {
                if (deviceStatus.has("state"))
                    deviceStatus.remove("state");
                deviceStatus.addProperty("state", newStatus.get("state").getAsString());
            }

            if (newStatus.has("status")) {
                if (deviceStatus.has("status"))
                    deviceStatus.remove("status");
                deviceStatus.addProperty("status", newStatus.get("status").getAsString());
            }

            if (newStatus.has("heSensor_cmd_list")) {
                // If the stored status has no command list yet, the new array is taken whole,
                // including entries with any id.
                if (!deviceStatus.has("heSensor_cmd_list")) {
                    deviceStatus.add("heSensor_cmd_list", newStatus.getAsJsonArray("heSensor_cmd_list"));
                } else {
                    JsonArray cmdList = deviceStatus.getAsJsonArray("heSensor_cmd_list");
                    JsonArray newCmdList = newStatus.getAsJsonArray("heSensor_cmd_list");
                    if (newCmdList != null && newCmdList.size() != 0) {
                        for (int i = 0; i < newCmdList.size(); i++) {
                            JsonObject cmdObject = newCmdList.get(i).getAsJsonObject();
                            if (cmdObject.has("id")) {
                                int id = cmdObject.get("id").getAsInt();
                                // Only ids 1, 9 and 104 are merged; other ids are skipped.
                                // Example: stored [{id:1,value:3},{id:9,value:5}] and new
                                // [{id:9,value:7},{id:2,value:4}] give
                                // [{id:1,value:3},{id:9,value:7}], with the replaced entry moved
                                // to the end.
                                switch (id) {
                                    case 1:
                                        removeLocalParams(cmdList, 1);
                                        cmdObject.addProperty("id", 1);
                                        // The value field must be present and numeric, because
                                        // get("value") feeds getAsInt directly; a value of 7.0 is
                                        // stored back as 7.
                                        cmdObject.addProperty("value", cmdObject.get("value").getAsInt());
                                        cmdList.add(cmdObject);
                                        break;

                                    case 9:
                                        removeLocalParams(cmdList, 9);
                                        cmdObject.addProperty("id", 9);
                                        cmdObject.addProperty("value", cmdObject.get("value").getAsInt());
                                        cmdList.add(cmdObject);
                                        break;

                                    case 104:
                                        removeLocalParams(cmdList, 104);
                                        cmdObject.addProperty("id", 104);
                                        cmdObject.addProperty("value", cmdObject.get("value").getAsInt());
                                        cmdList.add(cmdObject);
                                        break;
                                }
                            }
                        }
                    }
                }
            }


            // Setting the merged object back and re-putting the entry makes the stored info hold
            // the result, whatever getDeviceStatus returned.
            nbDeviceStatusInfo.setDeviceStatus(deviceStatus);
            deviceStatusMap.put(serialNum, nbDeviceStatusInfo);
        }
    }

    /**
     * Removes only the first entry whose id matches, then stops. Entries without an id are
     * skipped, and any later entries with the same id stay in the list.
     */
    private void removeLocalParams(JsonArray cmdList, int id) {
        for (int index = 0; index < cmdList.size(); index++) {
            JsonObject cmdObject = cmdList.get(index).getAsJsonObject();
            if (cmdObject.has("id") && cmdObject.get("id").getAsInt() == id) {
                cmdList.remove(cmdObject);
                return;
            }
        }

    }

    /**
     * Flattens the new command list into the stored status as properties named "id" plus the id,
     * so {id:9,value:7} becomes "id9":7. The type, state and status fields are copied as strings.
     * It expects the stored info to have a status object, and an empty command list returns before
     * anything is written back.
     */
    private void cacheHumSensorStatus(NbDeviceStatusInfo nbDeviceStatusInfo, String serialNum,
                                      NbDeviceStatusInfo newStatusInfo) {
        JsonObject deviceStatus = nbDeviceStatusInfo.getDeviceStatus();
        JsonObject newStatus = newStatusInfo.getDeviceStatus();
        if (newStatus == null) return;
        if (newStatus.has("type")) deviceStatus.addProperty("type", newStatus.get("type").getAsString());
        if (newStatus.has("state")) deviceStatus.addProperty("state", newStatus.get("state").getAsString());
        if (newStatus.has("status"))
            deviceStatus.addProperty("status", newStatus.get("status").getAsString());

        if (newStatus.has("heSensor_cmd_list")) {
            JsonArray array = newStatus.getAsJsonArray("heSensor_cmd_list");
            if (array == null || array.size() == 0) return;
            for (int i = 0; i < array.size(); i++) {
                JsonObject cmdObject = array.get(i).getAsJsonObject();
                if (cmdObject.has("id")) {
                    deviceStatus.addProperty("id" + cmdObject.get("id").getAsInt(),
                            cmdObject.get("value").getAsInt());
                }
            }
        }

        nbDeviceStatusInfo.setDeviceStatus(deviceStatus);
        deviceStatusMap.put(serialNum, nbDeviceStatusInfo);
    }
}
