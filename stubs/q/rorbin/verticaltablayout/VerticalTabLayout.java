// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not served by Maven Central: only the members the app calls.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * A vertical, scrollable column of tabs built from a TabAdapter. One tab is selected at a time
 * (tab 0 after setTabAdapter); tapping a tab selects it and tells the listeners (onTabReselected
 * when it already was the selected one).
 */
public class VerticalTabLayout extends ScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private TabAdapter adapter;
    private int selectedPosition = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Replaces all tabs with the adapter's; tab 0 (if any) becomes selected without telling the listeners. */
    public void setTabAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        tabStrip.removeAllViews();
        selectedPosition = -1;
        if (adapter == null) {
            return;
        }
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tab = new TabView(getContext());
            tab.setTitle(adapter.getTitle(i));
            tab.setBackground(adapter.getBackground(i));
            final int position = i;
            tab.setOnClickListener(v -> setTabSelected(position, true));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
        }
        if (count > 0) {
            setTabSelected(0, false);
        }
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public TabView getTabAt(int position) {
        if (position < 0 || position >= getTabCount()) {
            return null;
        }
        return (TabView) tabStrip.getChildAt(position);
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    /**
     * Selects the tab at position and scrolls it into view. With notifyListeners the listeners hear
     * onTabSelected (or onTabReselected when it already was selected); without, the change is silent.
     */
    public void setTabSelected(int position, boolean notifyListeners) {
        TabView tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        boolean reselected = position == selectedPosition;
        for (int i = 0; i < getTabCount(); i++) {
            getTabAt(i).setChecked(i == position);
        }
        selectedPosition = position;
        final TabView target = tab;
        post(() -> {
            int top = target.getTop();
            int bottom = target.getBottom();
            if (top < getScrollY()) {
                smoothScrollTo(0, top);
            } else if (bottom > getScrollY() + getHeight()) {
                smoothScrollTo(0, bottom - getHeight());
            }
        });
        if (notifyListeners) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                if (reselected) {
                    listener.onTabReselected(tab, position);
                } else {
                    listener.onTabSelected(tab, position);
                }
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearTabSelectedListener() {
        listeners.clear();
    }
}
