// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.ViewGroup;

/** A popup shown at the top of the window. */
public abstract class PositionPopupView extends BasePopupView {

    public PositionPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getWindowGravity() {
        return android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected int getDefaultWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
