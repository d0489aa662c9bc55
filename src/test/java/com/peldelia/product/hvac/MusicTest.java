/*
 * Opens the Wi-Fi speaker from the home grid and checks that it connects through the gateway,
 * shows the playing song and its source, moves to the next song and lists three songs. The connect
 * request is the only message checked. Every other step waits on screen text or list size.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.xwmusic.SongListActivity;
import com.peldelia.product.xwmusic.XwMusicHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The Wi-Fi (Xiangwang) background music, found and connected through the gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MusicTest extends HvacRun.WithServer {

    @Test
    public void speakerConnectsPlaysNextAndListsSongs() throws Exception {
        Activity a = HvacRun.openFromHome("Speaker");
        assertTrue(a instanceof XwMusicHomeActivity);
        // This wait allows fifteen seconds, longer than the others, for the connect request the
        // screen sends the gateway.
        assertNotNull(server.awaitReceived("device_mgmt", "connect_tcp_device", 15000));
        assertTrue(AppRun.waitFor(() -> "Song 1".equals(HvacRun.text(a, R.id.tv_song_title)), 10000));
        assertEquals("本地", HvacRun.text(a, R.id.tv_music_source));

        a.findViewById(R.id.img_play_next).performClick();
        assertTrue(AppRun.waitFor(() -> "Song 2".equals(HvacRun.text(a, R.id.tv_song_title)), 10000));

        a.findViewById(R.id.tv_music_list).performClick();
        Activity songs = HvacRun.next(a);
        assertTrue(songs instanceof SongListActivity);
        RecyclerView list = songs.findViewById(R.id.rv_song);
        // The song list's adapter can be set after the screen opens, so its presence and its count
        // of three are both polled.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000));
    }
}
