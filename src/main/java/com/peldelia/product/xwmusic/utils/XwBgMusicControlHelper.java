/*
 * Builds one-key JSON control commands for a background-music device and parses the device's JSON
 * status replies into an XwBgMusic object. Each command method creates a new DeviceStatusInfo,
 * sets the given device id and attaches a JsonObject with one property; the caller sends the
 * result. parseXwMusicStatus goes the other way: it reads the keys the commands write ("power",
 * "play", "mode", "source", "volume", "mute", "progreess") plus song data, and records whether
 * each key was present. The helper keeps no state between calls, so callers can share one
 * instance.
 */
package com.peldelia.product.xwmusic.utils;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.peldelia.product.xwmusic.beans.Song;
import com.peldelia.product.xwmusic.beans.XwBgMusic;

/**
 * <p>背景音乐控制帮助类</p>
 * <p>各方法生成对应控制指令的 DeviceStatusInfo，比如：play() 返回“播放”指令。</p>
 */
public class XwBgMusicControlHelper {

    /**
     * Private so that instances come only from getInstance.
     */
    private XwBgMusicControlHelper() {
    }

    /**
     * Lazily created shared instance, written only inside the synchronized getInstance.
     */
    private static XwBgMusicControlHelper instance;

    /**
     * Synchronized so that two threads making the first call at once cannot both see null and
     * create separate instances.
     */
    public synchronized static XwBgMusicControlHelper getInstance() {
        if (instance == null) {
            instance = new XwBgMusicControlHelper();
        }
        return instance;
    }

    /**
     * 获取当前设备控制的信息
     */
    public DeviceStatusInfo getMusicInfo(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        // "getdeviceinfo" set to "on" asks the device to report its status, which is the kind of
        // reply parseXwMusicStatus reads.
        query.addProperty("getdeviceinfo", "on");
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 暂停播放
     */
    public DeviceStatusInfo pause(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        // The "play" key carries every transport command: "off" here, "on" in play, and "prev" and
        // "next" in playPre and playNext. The parser treats only "on" as playing.
        query.addProperty("play", "off");
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 开始播放
     */
    public DeviceStatusInfo play(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        query.addProperty("play", "on");
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 播放上一首
     */
    public DeviceStatusInfo playPre(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        query.addProperty("play", "prev");
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 播放下一首
     */
    public DeviceStatusInfo playNext(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        query.addProperty("play", "next");
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 切换播放模式
     */
    public DeviceStatusInfo changeMode(int deviceId, XwBgMusic.MODE mode) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        // Sends the enum constant's name, so MODE.cycle goes out as "cycle", one of the strings
        // parseXwMusicStatus maps back to MODE values.
        query.addProperty("mode", mode.name());
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 开关机
     *
     * @param isPowerOn 当前是否开机。true：发送关机。false：发送开机。
     */
    public DeviceStatusInfo devicePower(int deviceId, boolean isPowerOn) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        // The flag is the current state, so the command is its opposite: true sends "off" and
        // false sends "on".
        if (isPowerOn) {
            query.addProperty("power", "off");
        } else {
            query.addProperty("power", "on");
        }
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 静音或取消静音
     *
     * @param isUnmute 当前是否为非静音状态。true：发送 mute=0。false：发送 mute=1。
     */
    public DeviceStatusInfo soundOffOn(int deviceId, boolean isUnmute) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        if (isUnmute) {
            // Mute is sent as a JSON number, while power and play use strings.
            query.addProperty("mute", 0);
        } else {
            query.addProperty("mute", 1);
        }
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 切换音量大小
     *
     * @param volume 音量
     */
    public DeviceStatusInfo changeVolume(int deviceId, int volume) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        // Volume is sent as a string, so 35 becomes "35", while progress and song id are sent as
        // JSON numbers. No range check is made here.
        query.addProperty("volume", volume + "");
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 切换播放源
     */
    public DeviceStatusInfo changeSource(int deviceId, XwBgMusic.SOURCE source) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        // As in changeMode, the enum constant's name is sent. The parser turns it back with
        // SOURCE.valueOf, which accepts only exact constant names.
        query.addProperty("source", source.name());
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 设置播放进度
     */
    public DeviceStatusInfo setPlayProgress(int deviceId, int progress) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        // The key "progreess" is the one parseXwMusicStatus reads, so both places must change
        // together.
        query.addProperty("progreess", progress);
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 获取歌曲列表
     */
    public DeviceStatusInfo getSongList(int deviceId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        // Asks for the song list. Nothing in this class parses the reply.
        query.addProperty("getsonglist", "on");
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 播放指定歌曲
     *
     * @param songId 歌曲Id
     */
    public DeviceStatusInfo playSong(int deviceId, int songId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        query.addProperty("songid", songId);
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }

    /**
     * 在线搜索播放
     *
     * @param keyword 关键字
     */
    public DeviceStatusInfo querySongOnline(int deviceId, String keyword) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject query = new JsonObject();
        // The keyword is prefixed with "播放" (play), so the keyword "晴天" sends "播放晴天". A null
        // keyword would be concatenated as the text "null".
        query.addProperty("querysongonline", "播放" + keyword);
        deviceStatusInfo.setDeviceStatus(query);
        return deviceStatusInfo;
    }


    /**
     * 解析背景音乐状态，解析失败时可能返回 null
     */
    public XwBgMusic parseXwMusicStatus(String devStatus) {
        // Stays null only if parsing fails before the object is created. A failure after that
        // point returns a partly filled object.
        XwBgMusic xwBgMusic = null;
        try {
            // parseString throws JsonSyntaxException on malformed text, which is caught below.
            JsonObject deviceStatusJson = JsonParser.parseString(devStatus).getAsJsonObject();
            xwBgMusic = new XwBgMusic();
            JsonElement powerJson = deviceStatusJson.get("power");
            // Every present key sets its has-flag and value. An absent key sets the flag false and
            // leaves the value at its default, so callers should check the flag before using the
            // value.
            if (powerJson != null) {
                xwBgMusic.setHasPowerStatus(true);
                // Any value other than "on", such as "off", counts as powered off.
                xwBgMusic.setPowerOn("on".equals(powerJson.getAsString()));
            } else {
                xwBgMusic.setHasPowerStatus(false);
            }
            JsonElement playJson = deviceStatusJson.get("play");
            if (playJson != null) {
                xwBgMusic.setHasPlayStatus(true);
                xwBgMusic.setPlay("on".equals(playJson.getAsString()));
            } else {
                xwBgMusic.setHasPlayStatus(false);
            }
            JsonElement modeJson = deviceStatusJson.get("mode");
            if (modeJson != null) {
                xwBgMusic.setHasModeStatus(true);
                String modeStr = modeJson.getAsString();
                // Exact lowercase matches only: "random", "single", "cycle" and "list" map to
                // their constants. "once" and anything else fall back to single.
                if ("random".equals(modeStr)) {
                    xwBgMusic.setMode(XwBgMusic.MODE.random);
                } else if ("single".equals(modeStr)) {
                    xwBgMusic.setMode(XwBgMusic.MODE.single);
                } else if ("cycle".equals(modeStr)) {
                    xwBgMusic.setMode(XwBgMusic.MODE.cycle);
                } else if ("list".equals(modeStr)) {
                    xwBgMusic.setMode(XwBgMusic.MODE.list);
                } else if ("once".equals(modeStr)) {
                    // once 按 single 处理
                    xwBgMusic.setMode(XwBgMusic.MODE.single);
                } else {
                    // 其他未知模式按单曲模式处理
                    xwBgMusic.setMode(XwBgMusic.MODE.single);
                }
            } else {
                xwBgMusic.setHasModeStatus(false);
            }
            JsonElement sourceJson = deviceStatusJson.get("source");
            if (sourceJson != null) {
                xwBgMusic.setHasSourceStatus(true);
                // valueOf throws IllegalArgumentException for a name that is not a SOURCE
                // constant. It is caught below, so volume, song id, mute, progress and song info
                // stay unset.
                xwBgMusic.setSource(XwBgMusic.SOURCE.valueOf(sourceJson.getAsString()));
            } else {
                xwBgMusic.setHasSourceStatus(false);
            }
            JsonElement volumeJson = deviceStatusJson.get("volume");
            if (volumeJson != null) {
                xwBgMusic.setHasVolume(true);
                // Kept as a string, whether the device sends the volume as a number or as text.
                xwBgMusic.setVolume(volumeJson.getAsString());
            } else {
                xwBgMusic.setHasVolume(false);
            }
            JsonElement songIdJson = deviceStatusJson.get("songid");
            if (songIdJson != null) {
                // Unlike the other fields, song id has no presence flag. It is set only when the
                // key exists.
                xwBgMusic.setSongId(songIdJson.getAsString());
            }
            JsonElement muteJson = deviceStatusJson.get("mute");
            if (muteJson != null) {
                xwBgMusic.setHasMuteStatus(true);
                // getAsInt on a non-numeric string throws NumberFormatException, a subclass of
                // IllegalArgumentException, so it is caught below.
                xwBgMusic.setMute(muteJson.getAsInt() == 0);
            } else {
                xwBgMusic.setHasMuteStatus(false);
            }
            // Same "progreess" spelling that setPlayProgress writes.
            JsonElement progressJson = deviceStatusJson.get("progreess");
            if (progressJson != null) {
                xwBgMusic.setHasProgress(true);
                xwBgMusic.setPlayProgress(progressJson.getAsInt());
            } else {
                xwBgMusic.setHasProgress(false);
            }

            JsonElement songInfoJson = deviceStatusJson.get("songInfo");
            // A songInfo value that is not a JSON object is ignored, and no current song is set.
            if (songInfoJson != null && songInfoJson.isJsonObject()) {
                JsonObject songInfo = songInfoJson.getAsJsonObject();
                // Any of title, album, artist or duration missing from songInfo stays unset on the
                // Song.
                Song song = new Song();
                JsonElement songTitle = songInfo.get("title");
                if (songTitle != null) {
                    song.setSongTitle(songTitle.getAsString());
                }
                JsonElement songAlbum = songInfo.get("album");
                if (songAlbum != null) {
                    song.setSongAlbum(songAlbum.getAsString());
                }
                JsonElement songArtist = songInfo.get("artist");
                if (songArtist != null) {
                    song.setSongArtist(songArtist.getAsString());
                }
                JsonElement songDuration = songInfo.get("duration");
                if (songDuration != null) {
                    song.setSongDuration(songDuration.getAsInt());
                }
                xwBgMusic.setCurrentSong(song);
            }

        } catch (JsonSyntaxException e) {
            // Exceptions are only printed. The caller sees the failure only as a null or partly
            // filled result.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return xwBgMusic;
    }


}
