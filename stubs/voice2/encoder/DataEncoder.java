// Stand-in for the vendor sound-wave Wi-Fi setup library (voice2.encoder), not served by any registry: only the members the app calls.
package voice2.encoder;

import java.nio.charset.StandardCharsets;

/**
 * Packs what a camera needs to join Wi-Fi into bytes for {@link VoicePlayer}:
 * [id length][id UTF-8 bytes][password length][password UTF-8 bytes][checksum], where the id is
 * the access point's BSSID (without colons) followed by the group id, and the checksum is the low
 * byte of the sum of all bytes before it.
 */
public class DataEncoder {

    private DataEncoder() {
    }

    public static byte[] encodeSSIDWiFi(String ssidAndGroup, String password) {
        byte[] id = (ssidAndGroup == null ? "" : ssidAndGroup).getBytes(StandardCharsets.UTF_8);
        byte[] pwd = (password == null ? "" : password).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[id.length + pwd.length + 3];
        int n = 0;
        out[n++] = (byte) id.length;
        System.arraycopy(id, 0, out, n, id.length);
        n += id.length;
        out[n++] = (byte) pwd.length;
        System.arraycopy(pwd, 0, out, n, pwd.length);
        n += pwd.length;
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += out[i] & 0xff;
        }
        out[n] = (byte) sum;
        return out;
    }
}
