/*
 * Checks the weather line on the home banner of MainActivity. With location granted but no map
 * service reachable, the city and weather views stay hidden and the activity keeps running. The
 * second test feeds a Weather object to the home fragment's onWeather callback and checks how the
 * city and the weather are shown.
 */
package com.peldelia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.home.HomeFragment;
import com.peldelia.home.weather.Weather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Weather on the home banner: asked for on the location path, shown when it arrives. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    private static HomeFragment home(Activity main) {
        // The home fragment is found among the activity's attached fragments; if it is missing,
        // the test fails.
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home fragment");
    }

    @Test
    public void withLocationButNoAMapServiceHomeShowsNoWeather() throws Exception {
        // Location is granted so the app takes its location path and asks for weather.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = AppRun.toMain();
        // A fixed wait lets any location or weather failure surface before the checks.
        AppRun.waitFor(() -> false, 3000);
        // The failed lookup must not close the activity.
        assertFalse(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.tv_weather).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_city).getVisibility());
    }

    @Test
    public void weatherArrivingIsShownInBanner() throws Exception {
        Activity main = AppRun.toMain();
        Weather w = new Weather();
        w.setCityName("杭州市西湖区");
        w.setWeather("晴");
        w.setTemp("25");
        // Calls the callback directly, as if weather had arrived.
        home(main).onWeather(w);
        TextView city = main.findViewById(R.id.tv_city);
        TextView weather = main.findViewById(R.id.tv_weather);
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertEquals("杭州市西湖区", city.getText().toString());
        // The weather text and temperature are joined with a space and followed by ℃; the city
        // name is shown as given.
        assertEquals("晴 25℃", weather.getText().toString());
    }
}
