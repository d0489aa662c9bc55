// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

/** Display options collected by XPopup.Builder. */
public class PopupInfo {
    public boolean autoFocusEditText;
    public boolean autoOpenSoftInput;
    public boolean moveUpToKeyboard = true;
    public boolean hasShadowBg = true;
    public View atView;
    public int maxWidth;
    public int maxHeight;
    public PopupAnimation popupAnimation;
    public SimpleCallback callback;
}
