// Stand-in for the AlertView library (com.bigkoo.alertview), not served by Maven Central: only the members the app calls.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title, a message, a cancel button and further buttons (the destructive ones
 * first, then the others). Any tap closes it and reports the button position to the listener:
 * -1 for cancel, 0.. for the other buttons in order.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    private static final int CANCELPOSITION = -1;

    private final Context context;
    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> buttons = new ArrayList<>();
    private final Style style;
    private final OnItemClickListener listener;
    private AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        if (destructive != null) {
            for (String s : destructive) {
                buttons.add(s);
            }
        }
        if (others != null) {
            for (String s : others) {
                buttons.add(s);
            }
        }
        this.context = context;
        this.style = style;
        this.listener = listener;
    }

    private void report(int position) {
        if (listener != null) {
            listener.onItemClick(this, position);
        }
    }

    public AlertView show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                int position;
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    position = CANCELPOSITION;
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    position = 0;
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    position = 1;
                } else {
                    position = which;
                }
                report(position);
            }
        };
        if (style == Style.Alert && buttons.size() <= 2) {
            if (msg != null) {
                builder.setMessage(msg);
            }
            if (buttons.size() > 0) {
                builder.setPositiveButton(buttons.get(0), click);
            }
            if (buttons.size() > 1) {
                builder.setNeutralButton(buttons.get(1), click);
            }
        } else {
            builder.setItems(buttons.toArray(new String[0]), click);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, click);
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                report(CANCELPOSITION);
            }
        });
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
