// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.ViewGroup;

/** A popup shown along the bottom edge, full width. */
public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getWindowGravity() {
        return android.view.Gravity.BOTTOM;
    }

    @Override
    protected int getDefaultWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
