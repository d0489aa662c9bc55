// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not served by Maven Central: only the members the app calls.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

/** TabAdapter with no badges, no icons and no tab background. */
public abstract class SimpleTabAdapter implements TabAdapter {

    @Override
    public ITabView.TabBadge getBadge(int position) {
        return null;
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {
        return null;
    }

    @Override
    public int getBackground(int position) {
        return 0;
    }
}
