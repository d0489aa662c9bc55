// Stand-in for the UIWidget library (com.aries.ui), not served by Maven Central: only the members the app calls.
package com.aries.ui.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar: a row of views on the left, a centred main title and a row of views on the right.
 */
public class TitleBarView extends FrameLayout {
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final TextView mainText;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        mainText = new TextView(context);
        mainText.setGravity(Gravity.CENTER);
        mainText.setSingleLine(true);
        addView(mainText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /** Gravity.START or LEFT gives the left row, END or RIGHT the right row, anything else null. */
    public LinearLayout getLinearLayout(int gravity) {
        if (gravity == Gravity.START || gravity == Gravity.LEFT) {
            return leftLayout;
        }
        if (gravity == Gravity.END || gravity == Gravity.RIGHT) {
            return rightLayout;
        }
        return null;
    }

    /** Gravity.TOP | CENTER_HORIZONTAL (or CENTER) gives the main title, anything else null. */
    public TextView getTextView(int gravity) {
        if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL) || gravity == Gravity.CENTER
                || gravity == Gravity.CENTER_HORIZONTAL) {
            return mainText;
        }
        return null;
    }

    public TitleBarView setTitleMainText(CharSequence text) {
        mainText.setText(text);
        return this;
    }
}
