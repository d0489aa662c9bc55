/*
 * Builds command payloads for a music device and converts between millisecond counts and
 * clock-style time strings. Each command method creates a new DeviceStatusInfo, stores the device
 * id in it, attaches a JsonObject holding the command, and returns it to the caller; nothing is
 * sent from here. The JsonObject usually has an "action" key naming the command and, where needed,
 * a "value" key with its argument. The two time helpers at the end are independent of the builders
 * and of each other. The singleton holds no data beyond itself, so calls can be made in any order.
 */
package com.peldelia.product.huaers.utils;

import com.fentezo.baselib.beans.MusicInfo;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * Description : 音乐控制辅助类
 */
public class HuaersMusicControlHelper {

    /**
     * Created lazily on the first getInstance call and then reused; it is the class's only field.
     */
    private static HuaersMusicControlHelper instance;

    private HuaersMusicControlHelper() {

    }

    /**
     * Synchronized so that two threads making the first call at once cannot each create their own
     * instance.
     */
    public static synchronized HuaersMusicControlHelper getInstance() {
        if (instance == null) {
            instance = new HuaersMusicControlHelper();
        }
        return instance;
    }

    /*
        获取播放状态信息
   */
    public DeviceStatusInfo getMusicInfo(int deviceId) {
        // A status query has only an "action" key and no "value", unlike most of the other
        // builders.
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "status");
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        收藏歌曲
    */
    public DeviceStatusInfo collect(int deviceId, String value) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        // Differs from unCollect only in the action string; Gson's addProperty stores a null value
        // as JSON null rather than skipping the key.
        jsonObject.addProperty("action", "collect");
        jsonObject.addProperty("value", value);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }


    /*
        取消收藏歌曲
    */
    public DeviceStatusInfo unCollect(int deviceId, String value) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "unCollect");
        jsonObject.addProperty("value", value);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        暂停播放
   */
    public DeviceStatusInfo pause(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        // Pause, play, previous and next all use the action "play" and are told apart only by the
        // number: 1 play, 2 pause, 3 previous, 4 next; changing one of these numbers changes which
        // command is built.
        jsonObject.addProperty("action", "play");
        jsonObject.addProperty("value", 2);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        开始播放
     */
    public DeviceStatusInfo play(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "play");
        jsonObject.addProperty("value", 1);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        播放上一首
   */
    public DeviceStatusInfo playPre(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "play");
        jsonObject.addProperty("value", 3);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        播放下一首
   */
    public DeviceStatusInfo playNext(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "play");
        jsonObject.addProperty("value", 4);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        修改播放模式
   */
    public DeviceStatusInfo changeMode(int deviceId, int playMode) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "mode");
        // The mode is passed through unchecked, so the caller must supply a value the receiver
        // understands.
        jsonObject.addProperty("value", playMode);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }


    /*
        电源：开、关
   */
    public DeviceStatusInfo devicePower(int deviceId, boolean isClose) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        // Power is the only builder without an "action" key; isClose true gives {"power":"off"}
        // and false gives {"power":"on"}.
        if (isClose) {
            jsonObject.addProperty("power", "off");
        } else {
            jsonObject.addProperty("power", "on");
        }

        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        设置音量
   */
    public DeviceStatusInfo changeVolume(int deviceId, int percent) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "volume");
        // There is no clamping here, so 150 would go out as 150.
        jsonObject.addProperty("value", percent);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        切换音源
   */
    public DeviceStatusInfo changeSource(int deviceId, int channelVal) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "source");
        jsonObject.addProperty("value", channelVal);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        进度调整
   */
    public DeviceStatusInfo setPlayProgress(int deviceId, int millis) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "progress");
        // The number is sent unchanged; no conversion or bounds check happens here.
        jsonObject.addProperty("value", millis);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        获取歌单中的歌曲列表
   */
    public DeviceStatusInfo getSongList(int deviceId, int playListId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "list");
        jsonObject.addProperty("value", playListId);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
         播放歌曲列表，从指定位置开始
    */
    public DeviceStatusInfo playSongList(int deviceId, List<MusicInfo> musicInfoList, int index) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "listPlay");
        // The start position goes under its own "index" key, because "value" is taken by the song
        // list.
        jsonObject.addProperty("index", index);
        // The list is turned into JSON text and stored as a string property, so "value" holds an
        // escaped JSON string rather than a nested array, and the receiver has to parse it a
        // second time.
        String songList = new Gson().toJson(musicInfoList);
        jsonObject.addProperty("value", songList);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
       播放指定歌曲
   */
    public DeviceStatusInfo playSong(int deviceId, String musicId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "idPlay");
        jsonObject.addProperty("value", musicId);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }


    /*
        播放本地歌曲
   */
    public DeviceStatusInfo playLocalSong(int deviceId, int index) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "playLocal");
        jsonObject.addProperty("value", index);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }
    /*
        搜索在线歌曲
    */
    public DeviceStatusInfo querySongOnline(int deviceId, String songName) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "search");
        jsonObject.addProperty("value", songName);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        拉取歌单列表
   */
    public DeviceStatusInfo getPlayList(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        // This builder and the next two, for the local and collected lists, carry no value and
        // differ only in the action string.
        jsonObject.addProperty("action", "playList");
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        拉取本地歌曲列表
   */
    public DeviceStatusInfo getLocalList(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "localList");
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /*
        拉取收藏歌曲列表
   */
    public DeviceStatusInfo getCollectList(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "collectList");
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    public String ms2ms(int millis) {
        // A new formatter is created on every call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat ms = new SimpleDateFormat("mm:ss");
        // UTC keeps the local zone offset out of the result; in a zone offset by half an hour, the
        // minutes would otherwise shift by 30.
        ms.setTimeZone(TimeZone.getTimeZone("UTC"));
        // DateFormat.format accepts a Number and treats it as milliseconds since the epoch; hours
        // are not in the pattern, so 245000 gives "04:05" but 3723000 gives "02:03".
        return ms.format(millis);
    }

    public int hhmmss2ms(String duration) {
        int hour = 0;
        int min = 0;
        int sec = 0;
        // A string without a colon, such as "245", returns 0, and so does a string that splits
        // into one part or into four or more.
        if (duration.contains(":")) {
            String[] times = duration.split(":");
            if (times.length == 3) {
                // Integer.parseInt throws NumberFormatException on any part that is not a plain
                // integer, for example "1:xx" or " 05"; a null duration throws
                // NullPointerException at contains.
                hour = Integer.parseInt(times[0]);
                min = Integer.parseInt(times[1]);
                sec = Integer.parseInt(times[2]);
            } else if (times.length == 2) {
                min = Integer.parseInt(times[0]);
                sec = Integer.parseInt(times[1]);
            }
        }
        // "1:02:03" gives (3600 + 120 + 3) * 1000 = 3723000 and "4:05" gives 245000; the int
        // arithmetic overflows above about 596 hours.
        return (hour * 3600 + min * 60 + sec) * 1000;
    }
}
