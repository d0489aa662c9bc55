// Stand-in for the vendor sound-wave Wi-Fi setup library (voice.encoder), not served by any registry: only the members the app calls.
package voice.encoder;

import java.nio.charset.StandardCharsets;

/**
 * Packs what a camera needs to join Wi-Fi into bytes for {@link VoicePlayer}:
 * [mac length][mac bytes][key length][key UTF-8 bytes][checksum], the checksum being the low byte
 * of the sum of all bytes before it.
 */
public class DataEncoder {

    private DataEncoder() {
    }

    public static byte[] encodeMacWiFi(byte[] mac, String key) {
        byte[] macBytes = mac == null ? new byte[0] : mac;
        byte[] keyBytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[macBytes.length + keyBytes.length + 3];
        int n = 0;
        out[n++] = (byte) macBytes.length;
        System.arraycopy(macBytes, 0, out, n, macBytes.length);
        n += macBytes.length;
        out[n++] = (byte) keyBytes.length;
        System.arraycopy(keyBytes, 0, out, n, keyBytes.length);
        n += keyBytes.length;
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += out[i] & 0xff;
        }
        out[n] = (byte) sum;
        return out;
    }
}
