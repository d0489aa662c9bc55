/*
 * Exercises the IR appliance screens reached from the old room control list. One test uses
 * learned-key screens for a TV, DVD player, projector and air conditioner; another uses
 * code-library screens that the test expects once type_id values are set; a third checks the
 * temperature arc widget. learned writes key lists into the server's per-device store and irChild
 * adds appliance devices. The tests then tap keys on main screens and their sub-screens, and sent
 * and lastControl scan the device_control messages the server received. Each screen is closed with
 * press_back, and the test waits for it to finish before OldRun.back continues on the screen
 * below.
 */
package com.peldelia.activity.devices;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.CodeLibACDevSetActivity;
import com.peldelia.activity.CodeLibTVDevSetActivity;
import com.peldelia.activity.CodeLibTVNumberKeyActivity;
import com.peldelia.activity.ControlHomeActivity;
import com.peldelia.activity.DVDMoreActivity;
import com.peldelia.activity.DVDNumberActivity;
import com.peldelia.activity.IRACActivity;
import com.peldelia.activity.IRDVDActivity;
import com.peldelia.activity.IRPJActivity;
import com.peldelia.activity.IRTelevisionActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.PJMoreKeyActivity;
import com.peldelia.activity.TVMoreKeyActivity;
import com.peldelia.activity.TVNumberKeyActivity;
import com.peldelia.activity.UnitACMoreActivity;
import com.peldelia.widget.CircularTextProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HomeData;
import standin.handlers.HvacHandler;

/** The old room control list's IR appliances (TV, DVD, projector, air conditioner) and their key screens. */
@RunWith(RobolectricTestRunner.class)
public class IrScreensTest extends OldRun.WithServer {

    /** Learned keys of a device: index, name pairs. */
    private void learned(int id, Object... keys) {
        // Varargs are read in pairs, so learned(19, 17, "设置", 24, "1") builds
        // [{"index":17,"name":"设置",...},{"index":24,"name":"1",...}]. An odd count throws on
        // keys[i + 1].
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < keys.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"index\":").append(keys[i]).append(",\"name\":\"").append(keys[i + 1])
                    .append("\",\"isstudy\":1,\"control\":\"\",\"query\":\"\",\"back\":\"\",\"delay\":0}");
        }
        // put replaces any key list the server already held for that device id.
        HvacHandler.data(server.getState().gateway(OldRun.SN)).cmds.put(id, JsonParser.parseString(json + "]").getAsJsonArray());
    }

    /** An appliance under the IR blaster (device 18). */
    private HomeData.Device irChild(String name, String attr, int room) {
        // The device starts with an empty status; the attribute argument is what differs between
        // the DVD and the projector.
        HomeData.Device d = DevRun.home(server).addDevice(name, "IR", attr, "IR301-1", room, "{}");
        d.extra.addProperty("node_type", 18);
        d.productId = 4;
        return d;
    }

    /** Waits for the control of a key (by name) sent to the device. */
    private JsonObject sent(int id, String key) {
        // Only the latest control to the device is examined, and only if its name equals key, so
        // an earlier control from a different key does not end the wait.
        return AppRun.waitFor(() -> {
            JsonObject last = lastControl(id);
            return last != null && last.has("name") && key.equals(last.get("name").getAsString()) ? last : null;
        }, 10000);
    }

    /** Taps the key labelled name on a key grid screen. */
    private static void key(Activity a, String name) {
        // Clicks the first key whose label equals name; a missing label fails the test.
        for (android.view.View v : DevRun.all(a, R.id.btn_key)) {
            if (name.contentEquals(((TextView) v).getText())) {
                DevRun.click(v);
                return;
            }
        }
        throw new AssertionError("no key " + name);
    }

    /** On screen: the power key, once it has its learned code, tapped; the index sent for the key named name. */
    private int power(Activity screen, int key, int id, String name) {
        AppRun.waitFor(() -> screen.findViewById(key).getTag() != null, 10000);
        DevRun.click(screen.findViewById(key));
        // Returns the sent index so the caller can compare it with the index that learned stored
        // for that key.
        return sent(id, name).get("index").getAsInt();
    }

    /** Opens a key screen from screen via the button; taps name; back. */
    private <T extends Activity> void subKeys(Activity screen, int button, Class<T> cls, int id, String name, int index)
            throws Exception {
        DevRun.click(screen.findViewById(button));
        T sub = DevRun.next(screen, cls);
        key(sub, name);
        // The sub-screen must send the learned index of the tapped key, such as 17 for the TV's
        // "设置".
        assertEquals(index, sent(id, name).get("index").getAsInt());
        DevRun.click(sub.findViewById(R.id.press_back));
        // Waiting for the sub-screen to finish keeps OldRun.back from running while it is still on
        // top.
        AppRun.waitFor(sub::isFinishing, 10000);
        OldRun.back(sub, screen);
    }

    @Test
    public void irAppliancesSendTheirKeys() throws Exception {
        HomeData.Device dvd = irChild("DVD player", "DVD", 1);
        HomeData.Device pj = irChild("Projector", "pj", 1);
        int ac = acUnderBlaster().id;
        // Device 19 is the TV row's device, so its keys are seeded here before any screen loads
        // them.
        learned(19, 17, "设置", 24, "1");
        learned(dvd.id, 2, "电源", 19, "菜单", 25, "2");
        learned(pj.id, 1, "电源开", 17, "信号源");
        learned(ac, 1, "开", 50, "风速");

        ControlHomeActivity control = DevRun.gridCell(0, ControlHomeActivity.class);
        IRTelevisionActivity tv = DevRun.row(control, 0, "TV", IRTelevisionActivity.class);
        // The TV's power key is not tapped; the wait only ensures the learned keys have loaded
        // before the sub-screens open.
        AppRun.waitFor(() -> tv.findViewById(R.id.btn_power).getTag() != null, 10000);
        subKeys(tv, R.id.btn_more, TVMoreKeyActivity.class, 19, "设置", 17);
        subKeys(tv, R.id.btn_number, TVNumberKeyActivity.class, 19, "1", 24);
        back(tv, control);

        IRDVDActivity dvdScreen = DevRun.row(control, 0, "DVD player", IRDVDActivity.class);
        assertEquals(2, power(dvdScreen, R.id.btn_power, dvd.id, "电源"));
        subKeys(dvdScreen, R.id.btn_more, DVDMoreActivity.class, dvd.id, "菜单", 19);
        subKeys(dvdScreen, R.id.btn_number, DVDNumberActivity.class, dvd.id, "2", 25);
        back(dvdScreen, control);

        IRPJActivity pjScreen = DevRun.row(control, 0, "Projector", IRPJActivity.class);
        assertEquals(1, power(pjScreen, R.id.turn_on, pj.id, "电源开"));
        subKeys(pjScreen, R.id.btn_more, PJMoreKeyActivity.class, pj.id, "信号源", 17);
        back(pjScreen, control);

        // The AC is looked up at index 1, unlike the other appliances, which are at index 0.
        IRACActivity acScreen = DevRun.row(control, 1, "IR air conditioner", IRACActivity.class);
        assertEquals(1, power(acScreen, R.id.turn_on, ac, "开"));
        subKeys(acScreen, R.id.btn_more, UnitACMoreActivity.class, ac, "风速", 50);
    }

    @Test
    public void codeLibraryAppliancesSendLibraryInstructions() throws Exception {
        // With type_id 1024 on device 19, the TV row is expected to open the code-library TV
        // screen instead of the learned-key one.
        DevRun.home(server).device(19).extra.addProperty("type_id", "1024");
        HomeData.Device ac = acUnderBlaster();
        ac.extra.addProperty("type_id", "2048");

        ControlHomeActivity control = DevRun.gridCell(0, ControlHomeActivity.class);
        CodeLibTVDevSetActivity tv = DevRun.row(control, 0, "TV", CodeLibTVDevSetActivity.class);
        DevRun.click(tv.findViewById(R.id.btn_number));
        CodeLibTVNumberKeyActivity numbers = DevRun.next(tv, CodeLibTVNumberKeyActivity.class);
        key(numbers, "5");
        // No earlier control goes to device 19 in this test, so the first control found is the
        // digit key.
        JsonObject digit = AppRun.waitFor(() -> lastControl(19), 10000);
        assertEquals("T_D5", digit.get("inst").getAsString());
        assertEquals("1024", digit.get("type_id").getAsString());
        back(numbers, tv);
        back(tv, control);

        CodeLibACDevSetActivity acScreen = DevRun.row(control, 1, "IR air conditioner", CodeLibACDevSetActivity.class);
        DevRun.click(acScreen.findViewById(R.id.turn_off));
        AppRun.waitFor(() -> lastControl(ac.id) != null, 10000);
        assertEquals("000000", lastControl(ac.id).get("inst").getAsString());
        DevRun.click(acScreen.findViewById(R.id.turn_on));
        // After turn_on, the last control stays the earlier 000000 until the new one arrives, so
        // the wait polls for the 100000 instruction itself.
        assertEquals("100000", AppRun.waitFor(() -> {
            JsonObject last = lastControl(ac.id);
            return last != null && "100000".equals(last.get("inst").getAsString()) ? "100000" : null;
        }, 10000));
        assertEquals("2048", lastControl(ac.id).get("type_id").getAsString());
    }

    /** The temperature arc given a single label: it sits at the start and picking it reports index 0. */
    @Test
    public void arcWithOneLabel() {
        CircularTextProgressBar bar = new CircularTextProgressBar(org.robolectric.RuntimeEnvironment.getApplication(), null);
        // Starting at -2, a value no callback reports here, proves that setCurrentIndex(0) fired
        // the callback with index 0.
        int[] picked = {-2};
        bar.setOnTouchIndex(index -> picked[0] = index);
        bar.addTexts(new String[]{"26"});
        bar.setCurrentIndex(0);
        assertEquals(0, picked[0]);
        assertEquals(158, bar.getNearAngle(200));
    }

    private HomeData.Device acUnderBlaster() {
        for (HomeData.Device d : DevRun.home(server).devices.values()) {
            if ("IR air conditioner".equals(d.name)) {
                return d;
            }
        }
        throw new AssertionError("no IR air conditioner");
    }

    /** The last device_status sent to the device, or null. */
    private JsonObject lastControl(int id) {
        // Every match overwrites the previous one, so the last message to the device wins; null
        // means none was received.
        JsonObject last = null;
        for (JsonObject o : server.getReceived("control_mgmt", "device_control")) {
            JsonObject dev = o.getAsJsonObject("device");
            if (dev.get("device_id").getAsInt() == id) {
                last = dev.getAsJsonObject("device_status");
            }
        }
        return last;
    }

    private static void back(Activity screen, Activity to) {
        // Same close sequence as subKeys: press_back, wait until finishing, then return to the
        // screen below.
        DevRun.click(screen.findViewById(R.id.press_back));
        AppRun.waitFor(screen::isFinishing, 10000);
        OldRun.back(screen, to);
    }
}
