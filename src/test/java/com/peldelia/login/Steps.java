package com.peldelia.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.AppRun;
import com.peldelia.R;

import org.robolectric.shadows.ShadowDialog;

/** Steps the account tests share: reach the login screen, type, read what a screen or dialog shows. */
final class Steps {

    private Steps() {
    }

    /** From the start: splash, privacy agreed; returns the login screen. */
    static LoginActivity toLogin() throws Exception {
        Activity splash = AppRun.startLauncher();
        AppRun.waitFor(ShadowDialog::getLatestDialog, 3000).findViewById(R.id.btnAgree).performClick();
        return (LoginActivity) AppRun.next(splash, 5000);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits until the latest dialog shows the text; returns everything it shows. */
    static String dialogWith(String text, long ms) {
        return AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            String s = d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
            return s.contains(text) ? s : null;
        }, ms);
    }

    /** Clicks the view of the latest dialog that shows this text. */
    static void clickInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Clicks the view showing this text under root (or its nearest ancestor that takes clicks). */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' in " + texts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the first text field of a dialog. */
    static void type(Dialog d, String text) {
        firstEdit(d.getWindow().getDecorView()).setText(text);
    }

    private static android.widget.EditText firstEdit(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText e = firstEdit(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The title bar's row of views on the right (index 0 the first icon added) or left. */
    static android.widget.LinearLayout titleRow(Activity a, boolean right) {
        com.aries.ui.view.title.TitleBarView bar = a.findViewById(R.id.title_bar);
        return bar.getLinearLayout(right ? android.view.Gravity.END : android.view.Gravity.START);
    }

    /** The visible view showing exactly this text, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Password login on the login screen (agreement ticked). */
    static void loginWith(LoginActivity login, String phone, String pwd) {
        type(login, R.id.et_account, phone);
        type(login, R.id.et_pwd, pwd);
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The texts a view tree shows, in order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
