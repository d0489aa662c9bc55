// Stand-in for the AlertView library (com.bigkoo.alertview), not served by Maven Central: only the members the app calls.
package com.bigkoo.alertview;

/** Gets the AlertView and the tapped button: -1 = cancel, then 0.. for the other buttons in order. */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
