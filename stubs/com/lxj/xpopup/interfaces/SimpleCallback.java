// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.interfaces;

/** Life-cycle callback of a popup; override what is needed. */
public class SimpleCallback {
    /** Called after the popup has closed, however it was closed. */
    public void onDismiss() {
    }
}
