/*
 * Plain JUnit tests, without a Robolectric runner, of two helpers: the audio packet buffer and the
 * file helper. The buffer test checks that an empty packet is refused, that reads on an empty
 * buffer return null with or without a wait, that the oldest packets are dropped beyond
 * MAX_PACKETS, and that ClearAll empties the buffer. The file test builds a small tree in a
 * temporary folder and checks existence, image listing, sizes, size formatting and deletion.
 */
package com.peldelia.product.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentezo.bwcamera.utils.CustomBuffer;
import com.fentezo.bwcamera.utils.CustomBufferData;
import com.fentezo.bwcamera.utils.CustomBufferHead;
import com.fentezo.cateye.util.FileHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

/** Rules the camera and peephole screens rest on: the audio packet buffer, the file helper. */
public class CameraRulesTest {

    /**
     * TemporaryFolder makes a fresh directory for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a one-byte packet whose byte is n, so the order can be read back. The start code and
     * length are set as well, and addData accepts such packets, unlike the bare CustomBufferData
     * it refuses below.
     */
    private static CustomBufferData packet(int n) {
        CustomBufferData d = new CustomBufferData();
        d.head = new CustomBufferHead();
        d.head.startcode = 0xff00ff;
        d.head.length = 1;
        d.data = new byte[]{(byte) n};
        return d;
    }

    @Test
    public void audioBufferIsBoundedFifo() {
        CustomBuffer buffer = new CustomBuffer();
        assertFalse("a packet without data is refused", buffer.addData(new CustomBufferData()));
        assertNull(buffer.RemoveData());
        assertNull("waits, then gives up", buffer.RemoveData(50));
        // All MAX_PACKETS + 2 adds succeed, so a full buffer drops old packets rather than
        // refusing new ones.
        for (int i = 0; i < CustomBuffer.MAX_PACKETS + 2; i++) {
            assertTrue(buffer.addData(packet(i)));
        }
        // full: the two oldest were dropped, the rest come out in order
        assertEquals(2, buffer.RemoveData().data[0]);
        // A timed RemoveData returns the next packet, 3, when one is waiting.
        assertEquals(3, buffer.RemoveData(10).data[0]);
        buffer.ClearAll();
        assertNull(buffer.RemoveData());
    }

    @Test
    public void fileHelperPathsAndSizes() throws Exception {
        String dir = new File(tmp.getRoot(), "cateye/capture").getPath();
        assertFalse(FileHelper.fileIsExist(dir));
        assertEquals(0, FileHelper.getPathImageNames(dir).length);
        assertTrue(FileHelper.createDirectory(dir));
        // The three files hold 1536 + 1 + 10 = 1547 bytes, the total getDirSize reports for the
        // parent folder, which includes the subdirectory.
        assertTrue(FileHelper.writeFile(dir + "/b.jpg", new ByteArrayInputStream(new byte[1536])));
        assertTrue(FileHelper.writeFile(dir + "/a.PNG", new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8))));
        assertTrue(FileHelper.writeFile(dir + "/notes.txt", new ByteArrayInputStream(new byte[10])));
        // The extension match ignores case, so a.PNG counts and notes.txt does not, and the names
        // come back sorted.
        assertArrayEquals("images only, by name", new String[]{"a.PNG", "b.jpg"}, FileHelper.getPathImageNames(dir));
        assertEquals(1547, FileHelper.getDirSize(new File(tmp.getRoot(), "cateye")));
        // Sizes below 1024 are shown as whole bytes; 1536 / 1024 gives "1.50KB" and 2 × 1024 ×
        // 1024 gives "2.00MB", with two decimals.
        assertEquals("512B", FileHelper.bytes2kb(512));
        assertEquals("1.50KB", FileHelper.bytes2kb(1536));
        assertEquals("2.00MB", FileHelper.bytes2kb(2L * 1024 * 1024));
        assertTrue(FileHelper.deleteFile(dir + "/notes.txt"));
        assertFalse(FileHelper.fileIsExist(dir + "/notes.txt"));
        // delFolder removes the folder together with its non-empty subdirectory.
        assertTrue(FileHelper.delFolder(new File(tmp.getRoot(), "cateye").getPath()));
        assertFalse(FileHelper.fileIsExist(dir));
    }
}
