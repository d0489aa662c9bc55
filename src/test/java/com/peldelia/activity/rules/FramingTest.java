/*
 * Checks that the receiving decoder puts back frames that arrive in odd pieces. Frames are built
 * with BwInstructCreator, fed to a Netty EmbeddedChannel holding a MessageDecoder, and read back
 * from the channel's inbound queue. Each frame is read back as the whole frame text, head
 * included, decoded as UTF-8.
 */
package com.peldelia.activity.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.MessageDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

/** The receiving side of the old clients' framing (network.MessageDecoder), fed what BwInstructCreator frames. */
@RunWith(RobolectricTestRunner.class)
public class FramingTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh channel and
     * decoder with no leftover bytes.
     */
    private final EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());

    private void receive(byte[] bytes) {
        // Each call is one inbound read, so a frame split over several calls reaches the decoder
        // in pieces.
        channel.writeInbound(Unpooled.wrappedBuffer(bytes));
    }

    private static byte[] frame(String json) {
        // The bytes are taken as UTF-8, so the byte count matches the length the header states.
        return BwInstructCreator.createFinalInstruction(json).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] join(byte[] a, byte[] b) {
        // Arrays.copyOf pads the copy of a with zeros up to the joined length, and the arraycopy
        // then fills that tail with b.
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void partialFramesWaitAndJoinedFramesSplit() {
        byte[] one = frame("{\"msg_name\":\"room_query\",\"room\":\"客厅\"}");
        byte[] two = frame("{\"msg_name\":\"scene_query\"}");
        // cut inside the length digits, then inside a multi-byte character of the body
        int cut = one.length - 7;
        // The first six bytes are the 4-byte "@#$%" and two of the four length digits, so the
        // decoder cannot know the length yet.
        receive(Arrays.copyOfRange(one, 0, 6));
        assertNull(channel.readInbound());
        receive(Arrays.copyOfRange(one, 6, cut));
        assertNull(channel.readInbound());
        // The rest of frame one and all of frame two arrive in one read. This must yield two
        // separate messages, in order.
        receive(join(Arrays.copyOfRange(one, cut, one.length), two));
        assertEquals(new String(one, StandardCharsets.UTF_8), channel.readInbound());
        assertEquals(new String(two, StandardCharsets.UTF_8), channel.readInbound());
        assertNull(channel.readInbound());
    }
}
