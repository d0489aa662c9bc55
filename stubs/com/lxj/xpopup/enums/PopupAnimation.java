// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.enums;

/** How a popup enters; the stand-in places top-entering popups at the top of the window. */
public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromTop
}
