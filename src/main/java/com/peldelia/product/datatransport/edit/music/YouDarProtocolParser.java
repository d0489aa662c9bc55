/*
 * Parses a stream of device frames given as hexadecimal text, two characters per byte, and turns
 * them into MusicStatusListener callbacks. parseCmd hands the text to SDKThread. parseCmdInternal
 * then cuts off the first frame using getCmdLength, checks its XOR checksum, dispatches on byte 0
 * through dealCmd and reposts any leftover text, so each following frame is parsed in a later
 * task. Handlers read fields with getByteByIndex and getHexStrByIndex, which return -1 or null for
 * an index past the frame; the handlers then return early or skip that field. The one shared
 * instance holds the listener, and every callback is guarded by a null check, so without a
 * listener frames are still parsed and logged but nothing is reported.
 */
package com.peldelia.product.datatransport.edit.music;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.SDKThread;

import java.io.UnsupportedEncodingException;

public class YouDarProtocolParser {

    public static final String TAG = "YOUDAR:";
    /**
     * Created on the first getInstance call and never cleared; release() only drops the listener,
     * not the instance.
     */
    private static YouDarProtocolParser youDarProtocolParser;
    /**
     * Receives every decoded value; may be null, in which case frames are parsed and logged but
     * not reported.
     */
    private MusicStatusListener musicStatusListener;

    private YouDarProtocolParser() {
    }

    public void setMusicStatusListener(MusicStatusListener musicStatusListener) {
        this.musicStatusListener = musicStatusListener;
    }

    /**
     * Frames already posted to SDKThread still run after this, and they find no listener to
     * notify.
     */
    public void release() {
        musicStatusListener = null;
    }

    /**
     * synchronized so that two threads calling this for the first time at once cannot create two
     * instances.
     */
    public static synchronized YouDarProtocolParser getInstance() {
        if (youDarProtocolParser == null) {
            youDarProtocolParser = new YouDarProtocolParser();
        }
        return youDarProtocolParser;
    }

    /**
     * Returns at once; parsing happens later on SDKThread. Input is hex text without separators,
     * in either letter case, since every field is read as a fixed two-character slice parsed in
     * radix 16.
     */
    public void parseCmd(final String hexCmd) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                parseCmdInternal(hexCmd);
            }
        });
    }

    private void parseCmdInternal(String cmd) {
        // Byte 0 is the frame type; -1 means the text is shorter than two characters or byte 0
        // can't be parsed, and the rest of the input is then dropped.
        int cmdType = getByteByIndex(cmd, 0);
        if (cmdType == -1) {
            return;
        }
        // getCmdLength gives the frame size in bytes, and doubling it gives characters. A frame
        // longer than the remaining text is dropped, together with everything after it.
        int cmdLength = getCmdLength(cmd);
        int length = cmdLength * 2;
        if (length > cmd.length()) {
            LogHelper.d("指令长度错误");
            return;
        }
        String hexStr = cmd.substring(0, length);
        LogHelper.d("YOUDAR待解析指令:" + hexStr);
        // A frame that fails its checksum is only logged; parsing still moves on to the text after
        // it.
        if (checkCmdValid(hexStr, cmdLength)) {
            dealCmd(cmdType, hexStr, cmdLength);
        } else {
            LogHelper.d("指令校验不通过:" + hexStr);
        }
        // Going through parseCmd rather than looping makes each further frame a separate SDKThread
        // task.
        if (length < cmd.length()) {
            parseCmd(cmd.substring(length));
        }
    }

    /**
     * The last byte of the frame (index valueLength - 1) must equal the XOR of bytes 1 through
     * valueLength - 2; the type byte is not included. Example for B9 00 07 85: 00 ^ 07 ^ 85 = 82,
     * so the frame must end in 82.
     */
    private boolean checkCmdValid(String hexStr, int valueLength) {
        boolean isValid = true;
        int total = valueLength - 1;
        int checkSum = getByteByIndex(hexStr, total);
        int calculateCheckSum = getByteByIndex(hexStr, 1);
        for (int i = 2; i < total; i++) {
            calculateCheckSum = calculateCheckSum ^ getByteByIndex(hexStr, i);
        }

        if (checkSum != calculateCheckSum) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Selects a handler by type byte; a type not listed here is ignored even when its checksum
     * passes.
     */
    private void dealCmd(int pType, String hexStr, int cmdLength) {
        switch (pType) {
            case 0xB9:
                handleControl1(hexStr, cmdLength);
                break;
            case 0xE9:
                handleControl2(hexStr, cmdLength);
                break;
            case 0xF4:
                handleCatalog(hexStr, cmdLength);
                break;
            case 0xF1:
                handleSongInfo(hexStr, cmdLength);
                break;
            case 0xF2:
                handleAlbumInfo(hexStr, cmdLength);
                break;
            case 0xE5:
                handleExitChooseSong(hexStr, cmdLength);
                break;
            case 0xFC:
                handleStatusResp(hexStr, cmdLength);
                break;
            case 0xFB:
                handleSongList(hexStr, cmdLength);
                break;
        }
    }

    /**
     * The song name starts at byte 5 and runs up to the byte before the checksum, which is
     * cmdLength - 6 bytes. A zero-length name gives empty text, which hexToBytes turns into null,
     * so nothing is reported.
     */
    private void handleSongList(String hexStr, int cmdLength) {
        int songLength = cmdLength - 6;
        int songIndex = 5;
        String hexSong = getHexStrByIndex(hexStr, songIndex, songLength);
        if (hexSong == null) {
            return;
        }
        byte[] bytes = hexToBytes(hexSong);
        if (bytes == null) {
            return;
        }
        String song = bytesToChinese(bytes);
        LogHelper.d(TAG + "歌曲名称-" + song);
        if (musicStatusListener != null) {
            musicStatusListener.onSongInList(song);
        }
    }

    /**
     * Notifies without reading any payload bytes.
     */
    private void handleExitChooseSong(String hexStr, int cmdLength) {
        if (musicStatusListener != null) {
            musicStatusListener.onExitChooseSong();
        }
    }

    /**
     * The name runs from byte 4 to the byte before the checksum. Example: with cmdLength 10, bytes
     * 4 to 8 (five bytes) are decoded and byte 9 is the checksum.
     */
    private void handleSongInfo(String hexStr, int cmdLength) {
        int songLength = cmdLength - 5;
        int songIndex = 4;
        String hexSong = getHexStrByIndex(hexStr, songIndex, songLength);
        if (hexSong == null) {
            return;
        }
        byte[] bytes = hexToBytes(hexSong);
        if (bytes == null) {
            return;
        }
        String song = bytesToChinese(bytes);
        LogHelper.d(TAG + "歌曲名称-" + song);
        if (musicStatusListener != null) {
            musicStatusListener.onSongInfo(song);
        }

    }

    /**
     * Same layout as handleSongInfo: bytes 4 through cmdLength - 2 hold the album name.
     */
    private void handleAlbumInfo(String hexStr, int cmdLength) {
        int songLength = cmdLength - 5;
        int songIndex = 4;
        String hexSong = getHexStrByIndex(hexStr, songIndex, songLength);
        if (hexSong == null) {
            return;
        }
        byte[] bytes = hexToBytes(hexSong);
        if (bytes == null) {
            return;
        }
        String album = bytesToChinese(bytes);
        LogHelper.d(TAG + "专辑名称-" + album);
        if (musicStatusListener != null) {
            musicStatusListener.onAlbumInfo(album);
        }
    }

    /**
     * Decodes the raw name bytes as GB2312. If the runtime lacks that charset, the name becomes
     * empty text, which is still passed to the listener.
     */
    private String bytesToChinese(byte[] bytes) {
        String str;
        try {
            str = new String(bytes, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    private void handleCatalog(String hexStr, int cmdLength) {

    }

    /**
     * Byte 3 is a bit field. Bytes 4 to 7 feed onVolume, onHighPitch, onLowPitch and
     * onSoundSource. A field past the end of the frame reads as -1 and is skipped.
     */
    private void handleStatusResp(String hexStr, int cmdLength) {
        int currentStatusIndex = 3;
        int current = getByteByIndex(hexStr, currentStatusIndex);
        if (current != -1) {
            // Bit 6 is power. When it is clear, only onPowerInfo(false) is reported and the method
            // returns, so the volume, pitch and source bytes are not read either.
            int power = (current & 0x40) >> 6;
            if (power == 0) {
                LogHelper.d(TAG + "关机");
                if (musicStatusListener != null) {
                    musicStatusListener.onPowerInfo(false);
                }
                return;
            } else {
                if (musicStatusListener != null) {
                    musicStatusListener.onPowerInfo(true);
                }
            }
            // Example: byte 3 = 0x64 (0110 0100) gives power 1, play 1, mute 0, cycle (0x04 >> 2)
            // = 1 for CYCLE_IN_ALBUM, and order 0 for PLAY_IN_ORDER.
            int runStatus = (current & 0x20) >> 5;
            boolean isPlay = runStatus == 1;
            LogHelper.d(TAG + "播放状态" + isPlay);
            if (musicStatusListener != null) {
                musicStatusListener.onPlayStatus(isPlay);
            }
            int mute = (current & 0x10) >> 4;
            boolean isMute = mute == 1;
            LogHelper.d(TAG + "静音状态" + isMute);
            if (musicStatusListener != null) {
                musicStatusListener.onSoundOff(isMute);
            }
            // Bits 3 and 2 hold the cycle mode; value 3 matches no case and reports nothing.
            int cycle = (current & 0x0C) >> 2;
            LogHelper.d(TAG + "循环模式" + cycle);
            if (musicStatusListener != null) {
                switch (cycle) {
                    case 0:
                        musicStatusListener.onCycleMode(MusicCycleMode.CYCLE_LIST);
                        break;
                    case 1:
                        musicStatusListener.onCycleMode(MusicCycleMode.CYCLE_IN_ALBUM);
                        break;
                    case 2:
                        musicStatusListener.onCycleMode(MusicCycleMode.CYCLE_SINGLE);
                        break;
                }

            }
            // Bit 1 means 0 in order and 1 random, the opposite of the data byte read by
            // parseOrderStatus.
            int orderMode = (current & 0x02) >> 1;
            LogHelper.d(TAG + "播放顺序" + orderMode);
            if (musicStatusListener != null) {
                switch (orderMode) {
                    case 0:
                        musicStatusListener.onPlayOrder(MusicOrderMode.PLAY_IN_ORDER);
                        break;
                    case 1:
                        musicStatusListener.onPlayOrder(MusicOrderMode.PLAY_RANDOM);
                        break;
                }
            }

        }
        // These bytes are still read when byte 3 was missing (-1), since only a clear power bit
        // returns early.
        int volumeIndex = 4;
        int volume = getByteByIndex(hexStr, volumeIndex);
        if (volume != -1) {
            LogHelper.d(TAG + "音量" + volume);
            if (musicStatusListener != null) {
                musicStatusListener.onVolume(volume);
            }
        }
        int highIndex = 5;
        int high = getByteByIndex(hexStr, highIndex);
        if (high != -1) {
            LogHelper.d(TAG + "高音" + high);
            if (musicStatusListener != null) {
                musicStatusListener.onHighPitch(high);
            }
        }
        int lowIndex = 6;
        int low = getByteByIndex(hexStr, lowIndex);
        if (low != -1) {
            LogHelper.d(TAG + "低音" + low);
            if (musicStatusListener != null) {
                musicStatusListener.onLowPitch(low);
            }
        }
        // Values 0 to 6 map to a source; any other value is logged but not reported.
        int soundIndex = 7;
        int sound = getByteByIndex(hexStr, soundIndex);
        if (sound != -1) {
            LogHelper.d(TAG + "音源" + sound);
            if (musicStatusListener != null) {
                switch (sound) {
                    case 0:
                        musicStatusListener.onSoundSource(MusicSoundSrc.AUX1);
                        break;
                    case 1:
                        musicStatusListener.onSoundSource(MusicSoundSrc.FM);
                        break;
                    case 2:
                        musicStatusListener.onSoundSource(MusicSoundSrc.MP3);
                        break;
                    case 3:
                        musicStatusListener.onSoundSource(MusicSoundSrc.AUX2);
                        break;
                    case 4:
                        musicStatusListener.onSoundSource(MusicSoundSrc.BLUETOOTH);
                        break;
                    case 5:
                        musicStatusListener.onSoundSource(MusicSoundSrc.CLOUD_MUSIC);
                        break;
                    case 6:
                        musicStatusListener.onSoundSource(MusicSoundSrc.NET_RADIO);
                        break;
                }
            }
        }

    }

    /**
     * For type 0xE9, byte 2 is both the control type and, through getCmdLength, the length byte.
     * Because types 1 to 4 are below 5, the clamp makes each such frame 5 bytes long, with the
     * checksum at byte 4.
     */
    private void handleControl2(String hexStr, int cmdLength) {
        int controlIndex = 2;
        int controlType = getByteByIndex(hexStr, controlIndex);
        if (controlType == -1) {
            return;
        }
        int dataIndex = 3;
        int data = getByteByIndex(hexStr, dataIndex);
        if (data == -1) {
            return;
        }
        // Control types other than 1 to 4 are ignored.
        switch (controlType) {
            case 1:
                parseCycleStatus(data);
                break;
            case 3:
                parseOrderStatus(data);
                break;
            case 2:
                parsePlayPause(data);
                break;
            case 4:
                parseSoundOff(data);
                break;
        }

    }

    /**
     * Data 0 means random and 1 means in order; other values are ignored.
     */
    private void parseOrderStatus(int data) {
        switch (data) {
            case 0:
                LogHelper.d(TAG + "随机播放");
                if (musicStatusListener != null) {
                    musicStatusListener.onPlayOrder(MusicOrderMode.PLAY_RANDOM);
                }
                break;
            case 1:
                LogHelper.d(TAG + "取消随机播放");
                if (musicStatusListener != null) {
                    musicStatusListener.onPlayOrder(MusicOrderMode.PLAY_IN_ORDER);
                }
                break;
        }
    }

    /**
     * Data 0, 1 and 2 map to list, album and single cycle; other values are ignored.
     */
    private void parseCycleStatus(int data) {
        switch (data) {
            case 0:
                LogHelper.d(TAG + "全循环");
                if (musicStatusListener != null) {
                    musicStatusListener.onCycleMode(MusicCycleMode.CYCLE_LIST);
                }
                break;
            case 1:
                LogHelper.d(TAG + "专辑内循环");
                if (musicStatusListener != null) {
                    musicStatusListener.onCycleMode(MusicCycleMode.CYCLE_IN_ALBUM);
                }
                break;
            case 2:
                LogHelper.d(TAG + "单曲循环");
                if (musicStatusListener != null) {
                    musicStatusListener.onCycleMode(MusicCycleMode.CYCLE_SINGLE);
                }
                break;
        }
    }

    /**
     * Data 1 means muted and 0 unmuted; other values are ignored.
     */
    private void parseSoundOff(int data) {
        switch (data) {
            case 0:
                LogHelper.d(TAG + "取消静音");
                if (musicStatusListener != null) {
                    musicStatusListener.onSoundOff(false);
                }

                break;
            case 1:
                LogHelper.d(TAG + "静音");
                if (musicStatusListener != null) {
                    musicStatusListener.onSoundOff(true);
                }
                break;
        }

    }

    /**
     * Data 0 reports playing and 1 paused, the reverse of the play bit in handleStatusResp, where
     * 1 means playing.
     */
    private void parsePlayPause(int data) {
        switch (data) {
            case 0:
                LogHelper.d(TAG + "播放");
                if (musicStatusListener != null) {
                    musicStatusListener.onPlayStatus(true);
                }
                break;
            case 1:
                LogHelper.d(TAG + "暂停");
                if (musicStatusListener != null) {
                    musicStatusListener.onPlayStatus(false);
                }
                break;
        }

    }

    /**
     * Type 0xB9 lies between 0x80 and 0xE0, so getCmdLength fixes the frame at 5 bytes and byte 2
     * is free to carry the control type. Example: B9 00 07 85 82 passes the checksum, and 0x85 is
     * handled by parseSoundVolume.
     */
    private void handleControl1(String hexStr, int cmdLength) {
        int controlIndex = 2;
        int controlType = getByteByIndex(hexStr, controlIndex);
        if (controlType == -1) {
            return;
        }
        int dataIndex = 3;
        int data = getByteByIndex(hexStr, dataIndex);
        if (data == -1) {
            return;
        }
        switch (controlType) {
            case 7:
                parseSoundVolume(data);
                break;
            case 5:
                parseSoundSource(data);
                break;
            case 3:
                parsePowerOn(data);
                break;
            case 4:
                parsePowerOff(data);
                break;
        }
    }

    /**
     * Only values of 0x80 or more are handled, and the volume is the amount above 0x80: 0x85 gives
     * 5, while 0x05 is ignored.
     */
    private void parseSoundVolume(int data) {
        if (data >= 0x80) {
            int volume = data - 0x80;
            LogHelper.d(TAG + "音量" + volume);
            if (musicStatusListener != null) {
                musicStatusListener.onVolume(volume);
            }
        }
    }

    /**
     * The high nibble must be exactly 0x80 and the low nibble selects the source. So 0x82 gives
     * MP3, while 0x92 or 0x02 report nothing.
     */
    private void parseSoundSource(int data) {
        int source = data & 0x0F;
        int resp = data & 0xF0;
        if (resp == 0x80) {
            LogHelper.d(TAG + "音源-" + source);
            if (musicStatusListener == null) {
                return;
            }
            switch (source) {
                case 0:
                    musicStatusListener.onSoundSource(MusicSoundSrc.AUX1);
                    break;
                case 1:
                    musicStatusListener.onSoundSource(MusicSoundSrc.FM);
                    break;
                case 2:
                    musicStatusListener.onSoundSource(MusicSoundSrc.MP3);
                    break;
                case 3:
                    musicStatusListener.onSoundSource(MusicSoundSrc.AUX2);
                    break;
                case 4:
                    musicStatusListener.onSoundSource(MusicSoundSrc.BLUETOOTH);
                    break;
                case 5:
                    musicStatusListener.onSoundSource(MusicSoundSrc.CLOUD_MUSIC);
                    break;
                case 6:
                    musicStatusListener.onSoundSource(MusicSoundSrc.NET_RADIO);
                    break;
            }
        }
    }

    /**
     * 0x80 reports power off and 0x00 is only logged; other values do nothing.
     */
    private void parsePowerOff(int data) {
        switch (data) {
            case 0x80:
                LogHelper.d(TAG + "关机");
                if (musicStatusListener != null) {
                    musicStatusListener.onPowerInfo(false);
                }
                break;
            case 0x00:
                LogHelper.d("发送");
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors parsePowerOff: 0x80 reports power on and 0x00 is only logged.
     */
    private void parsePowerOn(int data) {
        switch (data) {
            case 0x80:
                LogHelper.d(TAG + "开机");
                if (musicStatusListener != null) {
                    musicStatusListener.onPowerInfo(true);
                }
                break;
            case 0x00:
                LogHelper.d("发送");
                break;
            default:
                break;
        }
    }

    /**
     * Turns each two-character pair into one byte; the cast makes values above 0x7F negative
     * bytes. Empty input returns null, which the callers treat as no name.
     */
    private byte[] hexToBytes(String hexStr) {
        int length = hexStr.length();
        if (length < 1) {
            return null;
        }
        byte[] results = new byte[length / 2];
        int index = 0;
        for (int i = 0; i < length; i = i + 2) {
            results[index++] = (byte) Integer.parseInt(hexStr.substring(i, i + 2), 16);
        }
        return results;
    }

    /**
     * Types from 0x81 to 0xDF are fixed at 5 bytes. All other types take their length from byte 2,
     * raised to at least 5. Example: F1 00 0A gives 10 bytes, i.e. 20 characters, while a byte 2
     * of 02, or a missing one read as -1, gives 5.
     */
    public static int getCmdLength(String hexStr) {
        int preIndex = 0;
        int pre = getByteByIndex(hexStr, preIndex);
        int length = 5;
        if (pre >= 0xE0 || pre <= 0x80) {
            int lengthIndex = 2;
            length = getByteByIndex(hexStr, lengthIndex);
            if (length < 5) {
                length = 5;
            }
        }

        return length;
    }

    /**
     * Returns the byte at the given index as 0 to 255, or -1 when the index lies outside the text
     * or the pair can't be parsed.
     */
    private static int getByteByIndex(String data, int index) {
        int result = -1;
        String sub = getHexStrByIndex(data, index);
        if (sub == null) {
            return result;
        }
        try {
            //  16进制
            result = Integer.parseInt(sub, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getHexStrByIndex(String data, int index) {
        return getHexStrByIndex(data, index, 1);
    }

    /**
     * Index and length count bytes of two characters each. Returns null when the range starts
     * before 0 or ends past the text; a length of zero gives empty text.
     */
    private static String getHexStrByIndex(String data, int index, int length) {
        int start = index * 2;
        int end = length * 2 + start;

        int maxLength = data.length();
        if (start < 0) {
            return null;
        }
        if (end > maxLength) {
            return null;
        }

        return data.substring(start, end);

    }
}
