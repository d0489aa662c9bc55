/*
 * Opens three music players from the home grid and checks the control messages each one sends the
 * gateway, along with the song shown from the replies. control polls the server's received
 * device_control messages for one device and returns the first device object whose JSON text holds
 * a given fragment. Because it searches all received messages, a check can look for any command
 * sent so far, whatever order the messages arrived in. The bus player is checked through the
 * gateway's sent list instead.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.datatransport.control.DTMusicControlActivity;
import com.peldelia.product.huaers.HuaersListActivity;
import com.peldelia.product.huaers.HuaersMusicActivity;
import com.peldelia.product.zigbeeMusic.ZigBeeMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The ZigBee, HuaErSi and bus background music screens, from the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MusicScreensTest extends HvacRun.WithServer {

    /** A device_control the gateway got for this device holding this text, waited for. */
    private JsonObject control(int deviceId, String contains) {
        // Each poll scans every device_control received so far. The match is a plain substring
        // test on the device object as Gson prints it, so the fragment must be written that way,
        // quotes included. Returns null after ten seconds.
        return AppRun.waitFor(() -> {
            for (JsonObject o : server.getReceived("control_mgmt", "device_control")) {
                JsonObject d = o.getAsJsonObject("device");
                if (d.get("device_id").getAsInt() == deviceId && d.toString().contains(contains)) {
                    return d;
                }
            }
            return null;
        }, 10000);
    }

    /** The ZigBee player's status (off, then on with its song) read from its reports; play and next go out once it is on. */
    @Test
    public void zigBeeMusicPlaysTheNextSongAfterPowerOn() throws Exception {
        Activity a = HvacRun.openFromHome("Music");
        assertTrue(a instanceof ZigBeeMusicActivity);
        int id = HvacRun.idOf(server, "Music");
        assertNotNull(control(id, "\"cmd\":\"B901010000\"")); // its status asked on opening
        // The power-off text in the title shows the status reply was applied before power is
        // tapped.
        assertTrue(AppRun.waitFor(() -> a.getString(R.string.app_is_power_off).equals(HvacRun.text(a, R.id.tv_song_title)), 10000));
        a.findViewById(R.id.img_power).performClick();
        assertNotNull(control(id, "\"cmd\":\"B901030002\""));
        // The title shows the song only after the player's report of its new state has been taken
        // in.
        assertTrue(AppRun.waitFor(() -> "Song 1".equals(HvacRun.text(a, R.id.tv_song_title)), 10000));

        a.findViewById(R.id.img_play_next).performClick();
        assertNotNull(control(id, "\"cmd\":\"B9010B000A\""));
        assertTrue(AppRun.waitFor(() -> "Song 2".equals(HvacRun.text(a, R.id.tv_song_title)), 10000));
        a.findViewById(R.id.img_play_pause).performClick();
        assertNotNull(control(id, "\"cmd\":\"B901080009\""));
    }

    /**
     * The HuaErSi player: its status (current song, source) shown; its play list
     * (HuaersListActivity, from the list menu) marks the playing song; the row tapped is played.
     */
    @Test
    public void huaErSiPlaysTheSongChosenFromItsPlayList() throws Exception {
        Activity a = HvacRun.openFromHome("HuaErSi music");
        assertTrue(a instanceof HuaersMusicActivity);
        assertNotNull(control(HvacRun.idOf(server, "HuaErSi music"), "\"action\":\"status\""));
        assertTrue(AppRun.waitFor(() -> "Song 1".equals(HvacRun.text(a, R.id.tv_song_title))
                && "本地".equals(HvacRun.text(a, R.id.tv_music_source)), 10000));

        a.findViewById(R.id.tv_music_list).performClick();
        // The list menu is a popup kept in the private field listPop. It is reached through
        // reflection so that item 0 can be clicked without a touch on the popup.
        java.lang.reflect.Field pop = HuaersMusicActivity.class.getDeclaredField("listPop");
        pop.setAccessible(true);
        ((androidx.appcompat.widget.ListPopupWindow) pop.get(a)).performItemClick(0); // 播放列表
        Activity list = HvacRun.next(a);
        assertTrue(list instanceof HuaersListActivity);
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.recycler);
        // The server's play list has three songs, so three rows are expected.
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 3, 10000));
        android.widget.TextView first = rows.getChildAt(0).findViewById(R.id.tvName);
        assertEquals("Song 1", first.getText().toString());
        assertEquals(android.graphics.Color.parseColor("#17bb89"), first.getCurrentTextColor()); // playing

        // Tapping row 1 finishes the list with a result, but Robolectric does not hand that result
        // to the music screen by itself, so receiveResult below passes on the list's result code
        // and intent.
        rows.getChildAt(1).findViewById(R.id.layoutItem).performClick();
        assertTrue(list.isFinishing());
        org.robolectric.Shadows.shadowOf(a).receiveResult(list.getIntent(),
                org.robolectric.Shadows.shadowOf(list).getResultCode(), org.robolectric.Shadows.shadowOf(list).getResultIntent());
        // The index sent is the tapped row's position.
        assertNotNull(control(HvacRun.idOf(server, "HuaErSi music"), "\"action\":\"listPlay\",\"index\":1"));
        assertTrue(AppRun.waitFor(() -> "Song 2".equals(HvacRun.text(a, R.id.tv_song_title)), 10000));
    }

    @Test
    public void busMusicPlaySendsItsCommandToTheBus() throws Exception {
        Activity a = HvacRun.openFromHome("485 music");
        assertTrue(a instanceof DTMusicControlActivity);
        // the command list is loaded from the gateway before the key can send
        assertTrue(AppRun.waitFor(() -> a.findViewById(R.id.btn_play).isActivated(), 10000));
        a.findViewById(R.id.btn_play).performClick();
        assertTrue(AppRun.waitFor(() -> {
            synchronized (server.getState()) {
                // The gateway's sent list is read under the server state's lock and matched by
                // substring on its printed form.
                return HvacRun.gwData(server).sent.toString().contains("B90102");
            }
        }, 10000));
    }
}
