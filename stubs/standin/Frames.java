// Part of the stand-in for the cloud server and home gateway: the app's framing, "@#$%" + 4 hex digits of (8 + body bytes) + JSON body.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Encodes and decodes the app's frames (see ProtocolWrapper.wrapMsg and MessageDecoder). */
public final class Frames {

    public static final String HEAD = "@#$%";
    private static final byte[] HEAD_BYTES = HEAD.getBytes(StandardCharsets.US_ASCII);

    private Frames() {
    }

    /** One frame for one JSON text. The length field counts the 8 header bytes too. */
    public static byte[] encode(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        int total = body.length + 8;
        if (total > 0xFFFF) {
            throw new IllegalArgumentException("frame too long for 4 hex digits: " + total + " (send pages with end:0)");
        }
        byte[] head = (HEAD + String.format("%04X", total)).getBytes(StandardCharsets.US_ASCII);
        byte[] out = Arrays.copyOf(head, 8 + body.length);
        System.arraycopy(body, 0, out, 8, body.length);
        return out;
    }

    /**
     * Stream decoder: feed it whatever a read returned; it gives back every complete body, keeps a
     * partial frame for the next read and skips bytes that come before "@#$%".
     */
    public static final class Decoder {
        private byte[] buf = new byte[0];

        public List<String> feed(byte[] data, int off, int len) {
            ByteArrayOutputStream joined = new ByteArrayOutputStream(buf.length + len);
            joined.write(buf, 0, buf.length);
            joined.write(data, off, len);
            buf = joined.toByteArray();

            List<String> bodies = new ArrayList<>();
            while (true) {
                int start = indexOfHead(buf);
                if (start < 0) {
                    // keep up to 3 bytes: they may be the start of a head split across reads
                    buf = Arrays.copyOfRange(buf, Math.max(0, buf.length - 3), buf.length);
                    break;
                }
                if (start > 0) {
                    buf = Arrays.copyOfRange(buf, start, buf.length);
                }
                if (buf.length < 8) {
                    break;
                }
                int total;
                try {
                    total = Integer.parseInt(new String(buf, 4, 4, StandardCharsets.US_ASCII), 16);
                } catch (NumberFormatException e) {
                    total = -1;
                }
                if (total < 8) {
                    buf = Arrays.copyOfRange(buf, 1, buf.length); // bad length: look for the next head
                    continue;
                }
                if (buf.length < total) {
                    break;
                }
                bodies.add(new String(buf, 8, total - 8, StandardCharsets.UTF_8));
                buf = Arrays.copyOfRange(buf, total, buf.length);
            }
            return bodies;
        }

        private static int indexOfHead(byte[] b) {
            outer:
            for (int i = 0; i + HEAD_BYTES.length <= b.length; i++) {
                for (int j = 0; j < HEAD_BYTES.length; j++) {
                    if (b[i + j] != HEAD_BYTES[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
