// Stand-in for the UIWidget library (com.aries.ui), not served by Maven Central: only the members the app calls.
package com.aries.ui.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message line under it. */
public class UIProgressDialog extends Dialog {
    private TextView message;

    UIProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public TextView getMessage() {
        return message;
    }

    /** Builder of the centred, rounded form. */
    public static class WeBoBuilder {
        private final Context context;
        private int backgroundColor = Color.WHITE;
        private float backgroundRadius;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int indeterminateDrawable;
        private CharSequence message;
        private int minHeight;

        public WeBoBuilder(Context context) {
            this.context = context;
        }

        public WeBoBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public WeBoBuilder setBackgroundRadius(float radius) {
            backgroundRadius = radius;
            return this;
        }

        public WeBoBuilder setCancelable(boolean value) {
            cancelable = value;
            return this;
        }

        public WeBoBuilder setCanceledOnTouchOutside(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        public WeBoBuilder setIndeterminateDrawable(int drawableRes) {
            indeterminateDrawable = drawableRes;
            return this;
        }

        public WeBoBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public WeBoBuilder setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public UIProgressDialog create() {
            UIProgressDialog dialog = new UIProgressDialog(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(backgroundColor);
            bg.setCornerRadius(backgroundRadius);
            root.setBackground(bg);
            ProgressBar bar = new ProgressBar(context);
            bar.setIndeterminate(true);
            if (indeterminateDrawable != 0) {
                bar.setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawable, context.getTheme()));
            }
            root.addView(bar);
            dialog.message = new TextView(context);
            dialog.message.setText(message);
            dialog.message.setGravity(Gravity.CENTER);
            dialog.message.setMinHeight(minHeight);
            root.addView(dialog.message);
            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
