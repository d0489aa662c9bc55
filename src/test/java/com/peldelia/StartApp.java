/*
 * A single test that walks the app as a new user would, from splash through the privacy dialog,
 * login and the gateway list to the main screen, and prints each screen's class and visible text.
 * Each step waits for the next started activity through AppRun.next. The finally block stops the
 * server and the app even when a step fails.
 */
package com.peldelia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The start command (README): the stand-in server, then the app under Robolectric from its manifest,
 * run as a new user would; prints each screen it reaches and what it shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StandInServer server = AppRun.startServer();
        try {
            Activity splash = AppRun.startLauncher();
            print(splash);
            android.app.Dialog privacy = AppRun.waitFor(ShadowDialog::getLatestDialog, 3000);
            // On a run where no dialog appears within 3 s, the splash is expected to go on to
            // login by itself.
            if (privacy != null) {
                System.out.println("  privacy dialog: " + texts(privacy.getWindow().getDecorView()));
                System.out.println("  -> agree");
                privacy.findViewById(R.id.btnAgree).performClick();
            }
            Activity login = AppRun.next(splash, 5000);
            print(login);
            System.out.println("  -> log in as 13800000000 / 123456");
            ((android.widget.EditText) login.findViewById(R.id.et_account)).setText("13800000000");
            ((android.widget.EditText) login.findViewById(R.id.et_pwd)).setText("123456");
            ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
            login.findViewById(R.id.btn_login).performClick();
            Activity gateways = AppRun.next(login, 30000);
            // A fixed 3 s looper run so the list's texts have loaded before printing.
            AppRun.waitFor(() -> false, 3000);
            print(gateways);
            System.out.println("  -> tap the gateway");
            androidx.recyclerview.widget.RecyclerView list = gateways.findViewById(R.id.rv_gateway);
            // The first row is tapped next, and getChildAt(0) would be null before any row exists.
            AppRun.waitFor(() -> list.getChildCount() > 0, 30000);
            list.getChildAt(0).performClick();
            Activity main = AppRun.next(gateways, 40000);
            AppRun.waitFor(() -> false, 3000);
            print(main);
        } finally {
            AppRun.stop(server);
        }
    }

    static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("  shows: " + texts(activity.getWindow().getDecorView()));
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Depth-first walk that skips any view not VISIBLE together with all of its children. A
     * TextView gives its text, or its hint when the text is empty, with newlines turned into
     * spaces; an empty EditText with the hint "Password" adds "[Password] ".
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append('[').append(shown.toString().replace('\n', ' ')).append("] ");
            }
        }
        // A view can be both a TextView and a ViewGroup only in odd cases, so the two checks are
        // kept separate rather than as an else.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
