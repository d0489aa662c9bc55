package com.peldelia.activity.vendor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.fentezo.bwcamera.BridgeService;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.OldRun;
import com.peldelia.fragment.HomePageFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** The older version's vendor screens (camera, peephole, intercom, third-party) from OldRun.toMain(). */
final class VendorRun {

    /** The simulated camera of the P2P stand-in (vstc2.nativecaller.NativeCaller). */
    static final String CAM_UID = "VSTC000001AAAAA";

    private VendorRun() {
    }

    /** A test class of this folder: the stand-in started before each test, stop() after it. */
    public abstract static class WithServer extends com.peldelia.StandInTest {
        protected WithServer() {
            super(AppRun::startServer, VendorRun::stop);
        }
    }

    /** The old main screen, with the camera service created as Android would after the home's startService. */
    static FragmentActivity toMain() throws ClassNotFoundException {
        vstc2.nativecaller.NativeCaller.StopPPPP(CAM_UID);
        FragmentActivity main = (FragmentActivity) OldRun.toMain();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && BridgeService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(BridgeService.class, intent).create().startCommand(0, 1);
                break;
            }
        }
        return main;
    }

    /** Taps the old home grid's cell at position; returns the screen it opens. */
    static <T extends Activity> T grid(FragmentActivity main, int position, Class<T> cls) throws ClassNotFoundException {
        HomePageFragment home = OldRun.shown(main, HomePageFragment.class);
        AdapterView<?> grid = home.getView().findViewById(R.id.homePageGridView);
        grid.performItemClick(null, position, position);
        return next(main, cls);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) throws ClassNotFoundException {
        Activity next = AppRun.next(from, 10000);
        if (!cls.isInstance(next)) {
            throw new AssertionError("opened " + next.getClass().getName() + ", not " + cls.getName());
        }
        return cls.cast(next);
    }

    /** The last screen from opened with startActivityForResult, started; the caller gets its result with back(). */
    static <T extends Activity> T nextForResult(Activity from, Class<T> cls) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult(), 10000);
        if (started == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return next(from, cls);
    }

    /** Delivers the finished screen's result to the screen that opened it for a result. */
    static void back(Activity from, int requestCode, Activity finished) {
        AppRun.waitFor(finished::isFinishing, 10000);
        ShadowActivity f = shadowOf(finished);
        shadowOf(from).receiveResult(new Intent(finished, finished.getClass()), f.getResultCode(), f.getResultIntent());
    }

    /** Clicks after the main looper ran: ButterKnife drops a click until the previous one's re-enable has run. */
    static void press(android.view.View view) {
        AppRun.waitFor(() -> true, 0);
        view.performClick();
    }

    /** OldRun.stop, then the vendor stand-ins' sessions this test opened. */
    static void stop(StandInServer server) {
        OldRun.stop(server);
        vstc2.nativecaller.NativeCaller.PPPPSetCallbackContext2(null, -1);
        // the camera's user back to admin / 888888 if the user-settings test changed it
        vstc2.nativecaller.NativeCaller.StartPPPP(CAM_UID, "admin", "654321", 1, "", 0);
        vstc2.nativecaller.NativeCaller.PPPPUserSetting(CAM_UID, "", "", "", "", "admin", "888888");
        vstc2.nativecaller.NativeCaller.StopPPPP(CAM_UID);
        BridgeService.setCallBackMessage(null);
        BridgeService.setCustomPlayBackInterface(null);
        com.brivaro.icvss.api.ICVSSUserInstance.setDevices("");
        com.peldelia.activity.BaseActivity.icvss = null;
        com.evideo.weiju.WeijuBackend backend = com.evideo.weiju.WeijuBackend.get();
        for (com.evideo.weiju.info.apartment.ApartmentInfo room : backend.apartments().getList()) {
            try {
                for (int type = 0; type <= 1; type++) {
                    for (com.evideo.weiju.info.unlock.UnlockWaveInfo wave : backend.waves(room.getId(), type, 0, 1000, 0, Long.MAX_VALUE / 2000).getList()) {
                        backend.deleteWave(room.getId(), wave.getId());
                    }
                }
                backend.unbind(room.getId());
            } catch (com.evideo.weiju.WeijuBackend.Failure e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
