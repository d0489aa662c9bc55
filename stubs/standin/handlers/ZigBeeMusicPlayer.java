// Part of the stand-in for the home gateway: the ZigBee background-music player (Background Music, attr BMusic) behind device_control.
package standin.handlers;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;

import standin.HomeData;
import standin.Request;
import standin.State;

/**
 * A ZigBee background-music player, as the app's ZigBee music screen talks to it: device_control
 * carries {"cmd": a hex frame B9 01 code data checksum} (query 01, power on 03 / off 04, source
 * 05, volume 07, play/pause 08, mute 09, previous 0A, next 0B; other frames only ask for the
 * status); it is answered, applied to the player's state, and the player's status comes back as
 * control_mgmt/device_state_report with {"cmd": frames}: the status frame FC 01 10 status (bits
 * power 0x40, playing 0x20, mute 0x10) volume high low source, 7 bytes 0, checksum (16 bytes, as
 * the older app reads it too), and while it is on the song frame F1 01 length number name
 * (GB2312) checksum. A checksum is the XOR of every byte but the first and the last.
 */
final class ZigBeeMusicPlayer {

    /** One player's state: {@code gw.data("zbmusic:" + id, ...)}. */
    static final class Player {
        final String[] songs = {"Song 1", "Song 2", "Song 3"};
        boolean power;
        boolean playing;
        boolean mute;
        int volume = 20;
        int high = 7;
        int low = 7;
        /** 0 AUX, 1 FM, 2 SD card, 4 Bluetooth. */
        int source = 2;
        int song;
    }

    private ZigBeeMusicPlayer() {
    }

    static void control(Request r, State.Gateway gw, HomeData.Device d, JsonObject cmd) {
        Player p = gw.data("zbmusic:" + d.id, Player::new);
        String sent = cmd.has("cmd") ? cmd.get("cmd").getAsString() : "";
        r.ok(HvacHandler.deviceBody(d.id, "device_status", cmd.deepCopy()));
        int code = sent.length() >= 10 && sent.regionMatches(true, 0, "B9", 0, 2)
                ? Integer.parseInt(sent.substring(4, 6), 16) : 0x01;
        int data = sent.length() >= 10 ? Integer.parseInt(sent.substring(6, 8), 16) : 0;
        if (code == 0x03) {
            p.power = true;
        } else if (code == 0x04) {
            p.power = false;
            p.playing = false;
        } else if (p.power) {
            switch (code) {
                case 0x05:
                    p.source = data;
                    break;
                case 0x07:
                    p.volume = data;
                    break;
                case 0x08:
                    p.playing = !p.playing;
                    break;
                case 0x09:
                    p.mute = !p.mute;
                    break;
                case 0x0A:
                case 0x0B:
                    p.song = (p.song + (code == 0x0B ? 1 : p.songs.length - 1)) % p.songs.length;
                    p.playing = true;
                    break;
                default:
                    break;
            }
        }
        StringBuilder frames = new StringBuilder(frame(0xFC, new byte[]{(byte) ((p.power ? 0x40 : 0)
                | (p.playing ? 0x20 : 0) | (p.mute ? 0x10 : 0)), (byte) p.volume, (byte) p.high, (byte) p.low,
                (byte) p.source, 0, 0, 0, 0, 0, 0, 0}));
        if (p.power) {
            byte[] name = p.songs[p.song].getBytes(Charset.forName("GB2312"));
            byte[] songData = new byte[name.length + 1];
            songData[0] = (byte) (p.song + 1);
            System.arraycopy(name, 0, songData, 1, name.length);
            frames.append(frame(0xF1, songData));
        }
        JsonObject st = new JsonObject();
        st.addProperty("cmd", frames.toString());
        r.server.report(gw.sn, "control_mgmt", "device_state_report", HvacHandler.deviceBody(d.id, "device_status", st));
    }

    /** type 01 length data checksum, as hex. */
    private static String frame(int type, byte[] data) {
        int length = data.length + 4;
        int sum = 0x01 ^ length;
        StringBuilder sb = new StringBuilder(String.format("%02X01%02X", type, length));
        for (byte b : data) {
            sum ^= b & 0xFF;
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.append(String.format("%02X", sum)).toString();
    }
}
