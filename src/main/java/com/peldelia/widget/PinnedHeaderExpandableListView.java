/*
 * The list registers itself as its own scroll listener, and each scroll and each layout pass the
 * first visible flat position to configureHeaderView. That method turns the position into a group
 * and child, asks the adapter for the header state, lets the adapter fill the header, and places
 * it: at the top, or shifted up and faded when it is being pushed. The header view is not added as
 * a child. The list measures, lays out and draws it by hand, and onTouchEvent treats taps inside
 * its bounds as a toggle of the top group. headerVisible links the placement step to drawing and
 * touch.
 */
package com.peldelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题悬停的列表: an ExpandableListView that keeps the title of the group at the top pinned
 * above the rows (the view given by {@link #setHeaderView}). The adapter, which must implement
 * {@link HeaderAdapter}, says for each top row whether the pinned title is hidden, shown, or
 * being pushed up by the next group, and fills it. Tapping the pinned title collapses its group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /** childPosition is -1 when the group row itself is at the top. */
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private HeaderAdapter headerAdapter;
    private float downX;
    private float downY;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // Uses super so the list gets its own scroll callbacks and the header follows scrolling.
        // Another setOnScrollListener call would replace this listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        // Gives the header default params when it has none, so that measureChild can read its
        // width and height rules.
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that does not implement HeaderAdapter leaves this null, and
        // configureHeaderView then keeps the header hidden.
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Stores the measured size, which layout, the pushed-up offset and the touch hit tests
            // all use.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Checks the header again after every layout, because rows can move or change without
            // a scroll callback.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int position) {
        if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        // A flat position that maps to no group or child, such as a header or footer row, gives
        // the null type and hides the pinned title.
        long packed = getExpandableListPosition(position);
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            headerVisible = false;
            return;
        }
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        int state = headerAdapter.getHeaderState(group, child);
        switch (state) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                headerAdapter.configureHeader(headerView, group, child, 255);
                // Moves the header back to the top only when an earlier pushed-up state left it
                // offset.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                View first = getChildAt(0);
                // If there is no first row, bottom is taken as headerHeight, so the header stays
                // in place. Example: a 60px header with the first row ending at 45px gives y = -15
                // and alpha = 255 * 45 / 60 = 191. Once bottom is 60 or more, y is 0 and alpha is
                // 255. Math.max guards against a zero-height header.
                int bottom = first == null ? headerHeight : first.getBottom();
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                int alpha = bottom < headerHeight ? 255 * (headerHeight + y) / Math.max(1, headerHeight) : 255;
                headerAdapter.configureHeader(headerView, group, child, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            }
            // An unknown state leaves headerVisible and the header's position as they were.
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // The header is drawn after the rows so it covers them, using the current offset that
            // configureHeaderView set.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible && headerView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Consumes a press that starts inside the header, so the row underneath does
                    // not react. getBottom includes any pushed-up offset.
                    if (downX <= headerWidth && downY <= headerView.getBottom()) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    // A tap counts only if both the press and the release fall inside the header
                    // and the finger moved less than the header's width and height.
                    if (downY <= headerView.getBottom() && y <= headerView.getBottom() && x <= headerWidth
                            && Math.abs(x - downX) < headerWidth && Math.abs(y - downY) < headerHeight) {
                        // Takes the group of the first visible row, which is the group the pinned
                        // title shows.
                        long packed = getExpandableListPosition(getFirstVisiblePosition());
                        int group = getPackedPositionGroup(packed);
                        if (group >= 0) {
                            if (isGroupExpanded(group)) {
                                collapseGroup(group);
                                // Tells the adapter 0 for collapsed and 1 for expanded, so it can
                                // track the state of each group.
                                headerAdapter.setGroupClickStatus(group, 0);
                            } else {
                                expandGroup(group);
                                headerAdapter.setGroupClickStatus(group, 1);
                            }
                            // Scrolls so that the toggled group's own row is at the top.
                            setSelectedGroup(group);
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Touches outside the header, or any touch while no header is shown, get the normal list
        // handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Places the header for the new first row, then redraws so dispatchDraw paints it at that
        // spot.
        configureHeaderView(firstVisibleItem);
        invalidate();
    }
}
