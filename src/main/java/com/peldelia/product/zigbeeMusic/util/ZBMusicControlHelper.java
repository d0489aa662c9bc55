/*
 * Builds DeviceStatusInfo command payloads for a ZigBee music device from a name-to-code table
 * read once from the assets file music.json. Every builder sets the device id and a JSON object
 * whose only property is "cmd". That property holds the code looked up either by a fixed name or
 * by a name built from an index. The presenter sends these objects through the SDK control module.
 * cmdMap is shared: it is filled during class initialization and only read afterwards.
 */
package com.peldelia.product.zigbeeMusic.util;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.FileUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.application.MainApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZBMusicControlHelper {
    /**
     * Each entry's "name" is the key and its "cmd" is the value; a name repeated in the file keeps
     * only its last cmd, because put overwrites.
     */
    private static Map<String,String> cmdMap = new HashMap<>();

    // 从 assets 中的 music.json 加载 命令名 -> 命令码 映射
    static {
        // Loading needs MainApplication's application to exist. A missing or malformed file fails
        // class initialization, so every later call into this class throws.
        String jsonData = FileUtil.loadStringFromAssets(MainApplication.getApplication(),
                "music.json");
        // The file's top level must be a JSON array; getAsJsonArray throws on an object or a
        // primitive.
        JsonArray jsonArray = JsonParser.parseString(jsonData).getAsJsonArray();
        Iterator<JsonElement> iterator = jsonArray.iterator();
        while (iterator.hasNext()){
            // Each element must be an object with "name" and "cmd"; a missing key makes get return
            // null, and getAsString then throws a NullPointerException.
            JsonObject jsonElement = iterator.next().getAsJsonObject();
            cmdMap.put(jsonElement.get("name").getAsString(), jsonElement.get("cmd").getAsString());
        }
    }

    /**
     * 查询设备状态
     */
    public static DeviceStatusInfo queryCmd(int deviceID){
        // Every builder creates a new DeviceStatusInfo and JsonObject per call, so a caller can
        // change the returned object without affecting other callers.
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        // A name absent from cmdMap yields null, and Gson's addProperty stores that as JSON null,
        // so the payload becomes {"cmd":null} rather than failing here.
        json.addProperty("cmd", cmdMap.get("查询状态"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }

    public static DeviceStatusInfo sourceCmd(int deviceId, int sourceIndex){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceId);
        JsonObject json = new JsonObject();
        // Indexes 0, 1 and 2 select the first three named sources. Every other value, including
        // negatives and anything of 3 or more, falls through to the "AUX" code, so 7 sends the
        // same command as 3.
        json.addProperty("cmd", sourceIndex == 0 ? cmdMap.get("SD卡") :
                sourceIndex == 1 ? cmdMap.get("蓝牙") :
                        sourceIndex == 2 ? cmdMap.get("FM") : cmdMap.get("AUX"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }
    /**
     * 开机命令
     * @param deviceID 设备ID
     * @return deviceStatusInfo
     */
    public static DeviceStatusInfo powerOnCmd(int deviceID){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("开机"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }

    public static DeviceStatusInfo powerOffCmd(int deviceID){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("关机"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }

    /**
     * 播放/暂停
     */
    public static DeviceStatusInfo playPauseCmd(int deviceID){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("暂停/播放"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }

    /**
     * 静音/取消
     */
    public static DeviceStatusInfo soundOffOnCmd(int deviceID){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("静音/取消"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }
    /**
     * 上一曲
     */
    public static DeviceStatusInfo preSongCmd(int deviceID){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("上一曲"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }
    /**
     * 下一曲
     */
    public static DeviceStatusInfo nextSongCmd(int deviceID){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("下一曲"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }
    /**
     * 选歌按钮
     */
    public static DeviceStatusInfo chooseSongCmd(int deviceID){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("选歌"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }

    public static DeviceStatusInfo playSongCmd(int deviceID, int songIndex){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        // The key is the fixed prefix plus the decimal index, so songIndex 12 looks up "歌曲12". An
        // index with no matching entry in music.json sends a null cmd.
        json.addProperty("cmd", cmdMap.get("歌曲"+songIndex));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }

    /**
     * 退出选歌
     */
    public static DeviceStatusInfo exitChooseSongCmd(int deviceID){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("退出选歌"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }
    /**
     * 上翻歌曲
     */
    public static DeviceStatusInfo prePageCmd(int deviceID){
        // Each paging builder sends one fixed code; no paging position is tracked in this class.
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("上翻歌曲"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }
    /**
     * 下翻歌曲
     */
    public static DeviceStatusInfo nextPageCmd(int deviceID){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmdMap.get("下翻歌曲"));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }

    /**
     * 音量
     */
    public static DeviceStatusInfo volumeCmd(int deviceID,int volume){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceID);
        JsonObject json = new JsonObject();
        // Volume is encoded the same way, as prefix plus value, so volume 5 looks up "音量5". There
        // is no range check, and only values present in music.json produce a code.
        json.addProperty("cmd", cmdMap.get("音量"+volume));
        statusInfo.setDeviceStatus(json);
        return statusInfo;
    }
}
