// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not served by Maven Central: only the members the app calls.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

/** Supplies the tabs of a VerticalTabLayout. getBackground: a drawable/colour resource, 0 or -1 for none. */
public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    int getBackground(int position);
}
