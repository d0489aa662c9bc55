// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;

/** A popup that fills the window. */
public abstract class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getDefaultWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDefaultWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
