// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.ViewGroup;

/** A popup shown in the middle of the window. */
public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getWindowGravity() {
        return android.view.Gravity.CENTER;
    }

    @Override
    protected int getDefaultWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
