package com.peldelia.constants;

import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModelCMDList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The built-in key sets of the older screens. Each call returns new objects, which the screens
 * then fill in (device id, learned flag).
 * <p>
 * Learned IR keys are identified by cmdIndex; the screens fix the ranges: air conditioner 1 on,
 * 2 off, 3..47 mode and temperature ("制冷"/"制热"/"自动" + 16..30), 48 health, 49 sleep;
 * thermostat 1..17; television and DVD 1..35 (main keys, "more" keys from 17 resp. 19, number
 * keys 24..35); projector 1..30 (main 1..16, "more" 17..30). Data transport keys are named like
 * the air conditioner's and carry control, query and back strings instead. Background music,
 * code-library television and thermostat / floor heating keys carry the command itself (cmd).
 */
public class BwIRKeyData {

    private static final String[] AC_MODES = {"制冷", "制热", "自动"};

    private BwIRKeyData() {
    }

    private static DeviceModelCMDList key(String name, int index) {
        DeviceModelCMDList cmd = new DeviceModelCMDList();
        cmd.setName(name);
        cmd.setCmdIndex(index);
        cmd.setIsstudy(0);
        return cmd;
    }

    private static DeviceModelCMDList cmdKey(String name, String command) {
        DeviceModelCMDList cmd = new DeviceModelCMDList();
        cmd.setName(name);
        cmd.setCmd(command);
        cmd.setCmdIndex(0);
        cmd.setIsstudy(1);
        return cmd;
    }

    private static List<DeviceModelCMDList> indexed(String[] names) {
        List<DeviceModelCMDList> list = new ArrayList<>(names.length);
        for (int i = 0; i < names.length; i++) {
            list.add(key(names[i], i + 1));
        }
        return list;
    }

    /**
     * Air conditioner (IR): 49 keys.
     */
    public static List<DeviceModelCMDList> getIRACKeyData() {
        List<DeviceModelCMDList> list = new ArrayList<>(49);
        list.add(key("开", 1));
        list.add(key("关", 2));
        int index = 3;
        for (String mode : AC_MODES) {
            for (int temp = 16; temp <= 30; temp++) {
                list.add(key(mode + temp, index++));
            }
        }
        list.add(key("健康", 48));
        list.add(key("睡眠", 49));
        return list;
    }

    /**
     * Air conditioner over data transport (RS485): the air conditioner's keys, with empty
     * control, query and back strings and no delay until commands are imported.
     */
    public static List<DeviceModelCMDList> getTransportKeyData() {
        List<DeviceModelCMDList> list = getIRACKeyData();
        for (DeviceModelCMDList cmd : list) {
            cmd.setControl("");
            cmd.setQuery("");
            cmd.setBack("");
            cmd.setDelay(0);
        }
        return list;
    }

    /**
     * Thermostat (IR warmer): 1 on, 2 off, 3..17 "温度16".."温度30".
     */
    public static List<DeviceModelCMDList> getIRWarmerData() {
        List<DeviceModelCMDList> list = new ArrayList<>(17);
        list.add(key("电源开", 1));
        list.add(key("电源关", 2));
        int index = 3;
        for (int temp = 16; temp <= 30; temp++) {
            list.add(key("温度" + temp, index++));
        }
        return list;
    }

    /**
     * Television (IR): 1..16 main keys, 17..23 more keys, 24..35 number keys.
     */
    public static List<DeviceModelCMDList> getIRTvKeyData() {
        return indexed(new String[]{
                "主页", "电源", "频道+", "频道-", "音量+", "音量-", "输出", "返回", "静音", "信息", "菜单",
                "上", "下", "左", "右", "OK",
                "设置", "节目单", "收藏", "声道", "画面", "睡眠", "字幕",
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "单双位", "数字返回"});
    }

    /**
     * DVD (IR): 1..18 main keys (in the order of the DVD screen's buttons), 19..23 more keys,
     * 24..35 number keys.
     */
    public static List<DeviceModelCMDList> getIRDVDKeyData() {
        return indexed(new String[]{
                "主页", "电源", "OK", "上", "下", "左", "右", "播放/暂停", "停止", "快退", "快进",
                "上一曲", "下一曲", "音量+", "音量-", "语言", "进/出仓", "字幕",
                "菜单", "静音", "设置", "标题", "重复",
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "单双位", "数字返回"});
    }

    /**
     * Projector (IR): 1..16 main keys (in the order of the projector screen's buttons), 17..30
     * more keys.
     */
    public static List<DeviceModelCMDList> getIRPJKeyData() {
        return indexed(new String[]{
                "电源开", "电源关", "OK", "上", "下", "左", "右", "上一页", "放大", "下一页", "缩小",
                "音量+", "音量-", "返回", "静音", "菜单",
                "信号源", "电脑", "视频", "自动", "冻结", "黑屏", "亮度+", "亮度-", "对比度+", "对比度-",
                "梯形+", "梯形-", "信息", "主页"});
    }

    /**
     * Television from the IR code library: the key names with the library instruction the
     * gateway sends (the same instructions as the code-library TV screens).
     */
    public static List<DeviceModelCMDList> getCodeLibTVKeyData() {
        String[][] keys = {
                {"电源", "T_ONOFF"}, {"AV/TV", "T_AVTV"}, {"音量+", "T_V+"}, {"音量-", "T_V-"},
                {"静音", "T_MUTE"}, {"频道+", "T_P+"}, {"频道-", "T_P-"}, {"上", "T_UP"},
                {"下", "T_DOWN"}, {"左", "T_LEFT"}, {"右", "T_RIGHT"}, {"OK", "T_OK"},
                {"返回", "T_RETURN"}, {"1", "T_D1"}, {"2", "T_D2"}, {"3", "T_D3"}, {"4", "T_D4"},
                {"5", "T_D5"}, {"6", "T_D6"}, {"7", "T_D7"}, {"8", "T_D8"}, {"9", "T_D9"}, {"0", "T_0"}};
        List<DeviceModelCMDList> list = new ArrayList<>(keys.length);
        for (String[] k : keys) {
            list.add(cmdKey(k[0], k[1]));
        }
        return list;
    }

    /**
     * Background music: the names with the module's commands (the same commands as the music
     * screen's buttons).
     */
    public static List<DeviceModelCMDList> getBgMusicKeyData() {
        String[][] keys = {
                {"开", "b900030003"}, {"关", "b900040004"}, {"播放/暂停", "a300020002"},
                {"静音", "a300040004"}, {"上一曲", "a300050005"}, {"下一曲", "a300090009"},
                {"AUX", "b900050005"}, {"FM", "b900050104"}, {"SD卡", "b900050207"},
                {"蓝牙", "a3000e000e"}};
        List<DeviceModelCMDList> list = new ArrayList<>(keys.length);
        for (String[] k : keys) {
            list.add(cmdKey(k[0], k[1]));
        }
        return list;
    }

    private static List<DeviceModelCMDList> statusKeys(String[][] keys) {
        List<DeviceModelCMDList> list = new ArrayList<>(keys.length);
        for (String[] k : keys) {
            try {
                JSONObject status = new JSONObject();
                status.put(k[1], k[2]);
                list.add(cmdKey(k[0], status.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /**
     * Central air conditioner thermostat: the states a scene, timer or linkage can set, each as
     * its device_status (the keys and values the thermostat screen sends).
     */
    public static List<DeviceModelCMDList> getThermostatStatusData() {
        return statusKeys(new String[][]{
                {"关", "sys_mode", "off"}, {"制冷", "sys_mode", "cool"}, {"制热", "sys_mode", "heat"},
                {"送风", "sys_mode", "fan_only"}, {"低风", "fan_mode", "low"},
                {"中风", "fan_mode", "medium"}, {"高风", "fan_mode", "high"},
                {"普通模式", "work_mode", "normal"}, {"离家模式", "work_mode", "leave_home"},
                {"恒温模式", "work_mode", "constant"}});
    }

    /**
     * Floor heating: the states a scene, timer or linkage can set, each as its device_status (the
     * keys and values the floor heating screen sends).
     */
    public static List<DeviceModelCMDList> getFloorHeatingStatusData() {
        return statusKeys(new String[][]{
                {"开", "sys_mode", "heat"}, {"关", "sys_mode", "off"},
                {"普通模式", "work_mode", "normal"}, {"离家模式", "work_mode", "leave_home"},
                {"恒温模式", "work_mode", "constant"}, {"童锁开", "lock_mode", "on"},
                {"童锁关", "lock_mode", "off"}});
    }

    /**
     * Air conditioner brands of the IR code library, as a JSON array of
     * {"brand": name, "content": [{"typeName", "typeID"}, ...]}, taken from the library index the
     * app ships (assets/ir_device.json, type "空调").
     */
    public static String getIRCodeLibACData() {
        return codeLibData("空调");
    }

    /**
     * Television brands of the IR code library, in the same form, from assets/ir_device.json
     * (type "电视机").
     */
    public static String getIRCodeLibTelevisionData() {
        return codeLibData("电视机");
    }

    /**
     * The brands of one device type; each brand's code sets are numbered 1..brandTypeNum and
     * identified as "brandId_n".
     */
    private static String codeLibData(String typeName) {
        JSONArray result = new JSONArray();
        try {
            JSONArray types = new JSONArray(readAsset("ir_device.json"));
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                if (!typeName.equals(type.optString("typeName"))) {
                    continue;
                }
                JSONArray brands = type.getJSONArray("brandList");
                for (int j = 0; j < brands.length(); j++) {
                    JSONObject brand = brands.getJSONObject(j);
                    String brandName = brand.getString("brandName");
                    int brandId = brand.getInt("brandId");
                    int count = Math.max(1, brand.optInt("brandTypeNum", 1));
                    JSONArray content = new JSONArray();
                    for (int n = 1; n <= count; n++) {
                        JSONObject codeSet = new JSONObject();
                        codeSet.put("typeName", brandName + " " + n);
                        codeSet.put("typeID", brandId + "_" + n);
                        content.put(codeSet);
                    }
                    JSONObject item = new JSONObject();
                    item.put("brand", brandName);
                    item.put("content", content);
                    result.put(item);
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private static String readAsset(String name) throws IOException {
        try (InputStream in = MainApplication.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
