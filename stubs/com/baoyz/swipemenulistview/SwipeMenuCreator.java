// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), not served by Maven Central: only the members the app calls.
package com.baoyz.swipemenulistview;

/** Fills the menu of each row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
