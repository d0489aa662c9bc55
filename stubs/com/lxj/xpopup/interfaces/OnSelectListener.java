// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.interfaces;

/** Told which row of a list popup was tapped. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
