/*
 * Builds one text tab per adapter page, once, in setViewPager. After that it follows the pager.
 * Scroll callbacks store the page position and fraction, scroll the strip and ask for a redraw,
 * and page selection recolors the tabs. onDraw slides the underline between two tabs using the
 * stored values, so the underline moves smoothly while the colors change only on selection.
 */
package com.peldelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 房间分类标签栏: one tab per page of the bound ViewPager, titled with the adapter's page titles.
 * Tapping a tab shows its page; the current tab is highlighted and underlined, and the strip
 * scrolls to keep it in view.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#1BB3A0");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    /**
     * Child index equals page index; scrollToTab, onDraw and updateTabColors all rely on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to at least the strip width, so a few short tabs
        // still span it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, so without this the underline would never be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Sizes are fixed in pixels from the density: at density 3 the underline is 6 px high and
        // each tab gets 48 px of padding on each side.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /**
     * The pager must already have its adapter, because the tabs are built from it only here and
     * are not rebuilt when its data changes.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stores the position and fraction that onDraw reads, so they must be set before
                // invalidate.
                currentPosition = position;
                currentOffset = positionOffset;
                scrollToTab(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Old tabs are cleared first so tabs are not duplicated; a missing adapter leaves the
        // strip empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // No selection callback comes for the page already shown, so its tab is colored here.
        currentPosition = pager.getCurrentItem();
        updateTabColors(currentPosition);
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centers the tab, shifted by the scroll fraction: tab left 300, width 100, fraction 0.5
        // and strip width 400 give 300 + 50 - 150 = 200; negative targets near the first tab
        // become 0.
        int target = tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        // Both edges move toward the next tab: current 0 to 100, next 100 to 250 and fraction 0.4
        // give an underline from 40 to 160. On the last tab there is no next one, so the current
        // edges stay.
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            left = left + (next.getLeft() - left) * currentOffset;
            right = right + (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
