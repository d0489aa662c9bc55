/*
 * Robolectric tests of the SDK and parser rules that the hvac screens depend on, called directly
 * rather than through screens. The first two tests each start their own server with
 * `HvacRun.startServer` and stop it in `finally`. The IR test splits 170 commands into packs of 80
 * when sending, checks what the server stored, and reads the list back in the same packs,
 * including from the local database. The chain test checks the order and count of the commands
 * sent for a "/"-joined chain plus a query. The music test needs no server: it sends
 * `YouDarProtocolParser` three frames and records each listener call through a `Proxy`.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.product.datatransport.edit.music.MusicStatusListener;
import com.peldelia.product.datatransport.edit.music.YouDarProtocolParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** The rules the hvac screens rest on: command packs of 80, data-transport command chains, the music protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HvacRulesTest {

    @Test
    public void irCommandListGoesInPacksOf80AndComesBackWhole() throws Exception {
        StandInServer server = HvacRun.startServer();
        try {
            HvacRun.toMain();
            int ac = HvacRun.idOf(server, "IR air conditioner");
            List<DeviceControlCmd> cmds = new ArrayList<>();
            // 170 commands split into packs of 80: 80, 80 and 10, three packs in all.
            for (int i = 1; i <= 170; i++) {
                DeviceControlCmd c = new DeviceControlCmd();
                c.setCmdName("key" + i);
                c.setCmdIndex(i);
                cmds.add(c);
            }
            List<String> edits = new CopyOnWriteArrayList<>();
            // Each `onEdit` is recorded as total/back/end; the final pack should report
            // "3/3/true".
            BwSDK.getDeviceModule().editIRDeviceCmd(ac, "IR air conditioner", "UnitAC", 2, cmds, new ICmdEditListener() {
                public void onEdit(int total, int back, boolean end) {
                    edits.add(total + "/" + back + "/" + end);
                }
                public void onFailed(String m) {
                }
                public void onTimeout(String m) {
                }
            });
            // Waits on the final pack's report so that all three packs have been answered.
            assertTrue(AppRun.waitFor(() -> edits.contains("3/3/true"), 20000));
            List<String> packs = new ArrayList<>();
            for (JsonObject o : server.getReceived("device_mgmt", "device_edit")) {
                packs.add(o.getAsJsonObject("device").getAsJsonArray("cmd_list").size() + ":" + o.get("end").getAsInt());
            }
            // The end flag is 1 only on the last pack.
            assertEquals(Arrays.asList("80:0", "80:0", "10:1"), packs);
            // The server joined all three packs into one list of 170.
            assertEquals(170, HvacRun.gwData(server).cmds.get(ac).size());

            List<String> got = new CopyOnWriteArrayList<>();
            // The read-back arrives in the same three packs, and `finished` is true only on the
            // last.
            BwSDK.getDeviceModule().getIRDTDeviceCmdList(ac, new IDeviceCmdQueryListener() {
                public void onGetCmdList(List<DeviceControlCmd> list, boolean finished) {
                    got.add(list.size() + ":" + finished);
                }
                public void onFailed(String m) {
                }
                public void onTimeout(String m) {
                }
            });
            assertTrue(AppRun.waitFor(() -> got.contains("10:true"), 10000));
            assertEquals(Arrays.asList("80:false", "80:false", "10:true"), got);
            // A one-element array lets the listener set the value from an anonymous class; it
            // starts at -1 so that an empty result (0) cannot be mistaken for it.
            int[] stored = {-1};
            IDeviceCmdQueryListener fromDb = new IDeviceCmdQueryListener() {
                public void onGetCmdList(List<DeviceControlCmd> list, boolean finished) {
                    stored[0] = list.size();
                }
                public void onFailed(String m) {
                }
                public void onTimeout(String m) {
                }
            };
            // the packs were cached as they came
            assertTrue(AppRun.waitFor(() -> {
                // The database is queried again on each poll until it holds all 170.
                BwSDK.getDeviceModule().queryIRDTDeviceCmdListFromDb(ac, fromDb);
                return stored[0] == 170;
            }, 5000));
        } finally {
            AppRun.stop(server);
        }
    }

    @Test
    public void dataTransportChainIsSentCommandByCommand() throws Exception {
        StandInServer server = HvacRun.startServer();
        try {
            HvacRun.toMain();
            int custom = HvacRun.idOf(server, "Custom 485");
            List<String> resp = new CopyOnWriteArrayList<>();
            // two commands joined by "/", then a query; a delay under 100 ms is raised to 100
            BwSDK.getControlModule().controlDTDevice(custom, "AA01/BB02", 30, "CC03", "", new IDeviceControlListener() {
                public void onControlResp(int id, String data) {
                    resp.add("ok");
                }
                public void onFailed(String m) {
                }
                public void onTimeout(String m) {
                }
            });
            // The chain plus the query makes three sends.
            assertTrue(AppRun.waitFor(() -> HvacRun.gwData(server).sent.size() == 3, 10000));
            List<String> sent = new ArrayList<>();
            for (JsonObject o : HvacRun.gwData(server).sent) {
                sent.add(o.get("cmd").getAsString());
            }
            // Only the first command's position is fixed; BB02 and CC03 are checked without regard
            // to order.
            assertEquals("AA01", sent.get(0));
            assertTrue(sent.containsAll(Arrays.asList("BB02", "CC03")));
            // The wait's result is ignored, and the next line asserts exactly one "ok", so the
            // chain is answered once and not once per command.
            AppRun.waitFor(() -> !resp.isEmpty(), 5000);
            assertEquals(Arrays.asList("ok"), resp);
        } finally {
            AppRun.stop(server);
        }
    }

    @Test
    public void musicStatusFramesAreCheckedAndParsed() {
        // The SDK thread is initialised because this test starts no server and goes through
        // neither `HvacRun` nor the home screen.
        SDKThread.init("hvac-rules");
        List<String> calls = new CopyOnWriteArrayList<>();
        // The proxy records each listener method's name and first argument, or "" when there are
        // none, and returns null.
        MusicStatusListener l = (MusicStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MusicStatusListener.class}, (p, m, args) -> {
                    calls.add(m.getName() + "=" + (args == null ? "" : args[0]));
                    return null;
                });
        YouDarProtocolParser parser = YouDarProtocolParser.getInstance();
        parser.setMusicStatusListener(l);
        try {
            // status frame: power on, playing, not muted, album cycle, in order, volume 10; then
            // the same frame with a wrong checksum (dropped), then a power-off frame
            parser.parseCmd("FC0109640A03040160" + "FC0109640A03040161" + "FC0109000A03040104");
            // Waits for the power-off frame's call, which comes after the other frames' calls.
            assertTrue(AppRun.waitFor(() -> calls.contains("onPowerInfo=false"), 5000));
            // The first frame must yield these eight calls in this order.
            assertEquals(Arrays.asList("onPowerInfo=true", "onPlayStatus=true", "onSoundOff=false",
                    "onCycleMode=CYCLE_IN_ALBUM", "onPlayOrder=PLAY_IN_ORDER", "onVolume=10", "onHighPitch=3",
                    "onLowPitch=4"), calls.subList(0, 8));
            assertEquals("onPowerInfo=false", calls.get(calls.size() - 1));
            // Exactly one power-on call, so the frame with the wrong checksum produced no calls.
            assertEquals(1, calls.stream().filter("onPowerInfo=true"::equals).count());
        } finally {
            // Released in `finally`, whether or not the assertions pass.
            parser.release();
        }
    }
}
