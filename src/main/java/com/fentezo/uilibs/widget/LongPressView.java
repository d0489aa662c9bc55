package com.fentezo.uilibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty, transparent area that only reacts to a long press (setOnLongClickListener), e.g. a
 * hidden entry to debug settings.
 */
public class LongPressView extends View {

    public LongPressView(Context context) {
        this(context, null);
    }

    public LongPressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
    }
}
