package com.peldelia.product.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.functionmodule.cateye.message.AlarmListResponse;
import com.fentezo.baselib.gson.GlobalGson;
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

/** Rules the camera and peephole jobs rest on: the audio packet buffer, the alarm list message, the file helper. */
public class CameraRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
        for (int i = 0; i < CustomBuffer.MAX_PACKETS + 2; i++) {
            assertTrue(buffer.addData(packet(i)));
        }
        // full: the two oldest were dropped, the rest come out in order
        assertEquals(CustomBuffer.MAX_PACKETS, buffer.size());
        assertEquals(2, buffer.RemoveData().data[0]);
        assertEquals(3, buffer.RemoveData(10).data[0]);
        buffer.ClearAll();
        assertEquals(0, buffer.size());
    }

    @Test
    public void alarmListMessageParses() {
        String msg = "{\"method\":\"almlist\",\"max\":2,\"alarms\":[{\"aid\":\"a1\",\"bid\":\"bid-1\",\"name\":\"E6000001\","
                + "\"time\":1704441000,\"type\":1,\"fid\":[\"f1\",\"f2\"],\"pvid\":[\"v1\"]},{\"aid\":\"a2\",\"type\":2}]}";
        AlarmListResponse r = GlobalGson.json2JavaBean(msg, AlarmListResponse.class);
        assertEquals("almlist", r.getMethod());
        assertEquals(2, r.getMax());
        assertEquals(2, r.getAlarms().size());
        AlarmsBean first = r.getAlarms().get(0);
        assertEquals("a1", first.getAid());
        assertEquals("bid-1", first.getBid());
        assertEquals(1704441000L, first.getTime());
        assertEquals(2, first.getFid().size());
        assertEquals("v1", first.getPvId().get(0));
        assertNull(r.getAlarms().get(1).getFid());
        assertNull("no alarms key: no list", GlobalGson.json2JavaBean("{\"max\":0}", AlarmListResponse.class).getAlarms());
    }

    @Test
    public void fileHelperPathsAndSizes() throws Exception {
        String dir = new File(tmp.getRoot(), "cateye/capture").getPath();
        assertFalse(FileHelper.fileIsExist(dir));
        assertEquals(0, FileHelper.getPathImageNames(dir).length);
        assertTrue(FileHelper.createDirectory(dir));
        assertTrue(FileHelper.writeFile(dir + "/b.jpg", new ByteArrayInputStream(new byte[1536])));
        assertTrue(FileHelper.writeFile(dir + "/a.PNG", new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8))));
        assertTrue(FileHelper.writeFile(dir + "/notes.txt", new ByteArrayInputStream(new byte[10])));
        assertArrayEquals("images only, by name", new String[]{"a.PNG", "b.jpg"}, FileHelper.getPathImageNames(dir));
        assertEquals(1547, FileHelper.getDirSize(new File(tmp.getRoot(), "cateye")));
        assertEquals("512B", FileHelper.bytes2kb(512));
        assertEquals("1.50KB", FileHelper.bytes2kb(1536));
        assertEquals("2.00MB", FileHelper.bytes2kb(2L * 1024 * 1024));
        assertTrue(FileHelper.deleteFile(dir + "/notes.txt"));
        assertFalse(FileHelper.fileIsExist(dir + "/notes.txt"));
        assertTrue(FileHelper.delFolder(new File(tmp.getRoot(), "cateye").getPath()));
        assertFalse(FileHelper.fileIsExist(dir));
    }
}
