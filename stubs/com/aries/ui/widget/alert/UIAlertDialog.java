// Stand-in for the UIWidget library (com.aries.ui), not served by Maven Central: only the members the app calls.
package com.aries.ui.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog (its whole content is the custom view) with an optional title, a message and up to two buttons side by side (negative on
 * the left). A button click calls its listener, if any, and closes the dialog.
 */
public class UIAlertDialog extends AlertDialog {
    private TextView title;
    private TextView message;
    private Button positive;
    private Button negative;

    UIAlertDialog(Context context) {
        super(context);
    }

    /** The title view, or null when no title was set. */
    public TextView getTitle() {
        return title;
    }

    /** The message view, or null when no message was set. */
    public TextView getMessage() {
        return message;
    }

    /** DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; null when that button was not set. */
    @Override
    public Button getButton(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            return positive;
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            return negative;
        }
        return null;
    }

    /** Builder of the iOS-like form with a divider above the buttons. */
    public static class DividerIOSBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int messageGravity = Gravity.CENTER;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public DividerIOSBuilder(Context context) {
            this.context = context;
        }

        public DividerIOSBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DividerIOSBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DividerIOSBuilder setMessageTextGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public DividerIOSBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DividerIOSBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DividerIOSBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DividerIOSBuilder setCanceledOnTouchOutside(boolean value) {
            this.canceledOnTouchOutside = value;
            return this;
        }

        public UIAlertDialog create() {
            final UIAlertDialog dialog = new UIAlertDialog(context);
            int pad = dp(16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);
            root.setMinimumWidth(dp(270));
            if (title != null) {
                dialog.title = new TextView(context);
                dialog.title.setText(title);
                dialog.title.setGravity(Gravity.CENTER);
                dialog.title.setPadding(pad, pad, pad, 0);
                root.addView(dialog.title);
            }
            if (message != null) {
                dialog.message = new TextView(context);
                dialog.message.setText(message);
                dialog.message.setGravity(messageGravity);
                dialog.message.setPadding(pad, pad, pad, pad);
                root.addView(dialog.message);
            }
            View divider = new View(context);
            divider.setBackgroundColor(0xFFE0E0E0);
            root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(buttons);
            if (negativeText != null) {
                dialog.negative = button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
                buttons.addView(dialog.negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                dialog.positive = button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
                buttons.addView(dialog.positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            dialog.setView(root);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        private Button button(final UIAlertDialog dialog, CharSequence text,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            });
            return button;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
