// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), not served by Maven Central: only the members the app calls.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped sideways to reveal the buttons that the
 * {@link SwipeMenuCreator} put in each row's {@link SwipeMenu}. Tapping a button calls the
 * {@link OnMenuItemClickListener} with the row position and the button index; the row closes
 * again unless the listener returns true. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    /** Swipe towards the left: the menu comes in from the right edge. */
    public static final int DIRECTION_LEFT = 1;
    /** Swipe towards the right: the menu comes in from the left edge. */
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int direction = DIRECTION_LEFT;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private int startScroll;
    private SwipeRow touchedRow;
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedRow = rowAt((int) ev.getX(), (int) ev.getY());
                if (openRow != null && openRow != touchedRow) {
                    openRow.smoothScrollTo(0);
                    openRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchedRow != null && touchedRow.menuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    startScroll = touchedRow.getScrollX();
                    downX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null
                    && touchedRow.menuWidth() > 0) {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    startScroll = touchedRow.getScrollX();
                    downX = ev.getX();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
            }
            return super.onTouchEvent(ev);
        }
        int width = touchedRow.menuWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int target = startScroll - (int) (ev.getX() - downX);
                touchedRow.scrollTo(clamp(target, width), 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A row opens only when it has been dragged past half the menu width. The library
                // also opens or closes a row on a fast fling, whatever the distance; this stub
                // ignores fling speed.
                boolean open = Math.abs(touchedRow.getScrollX()) > width / 2;
                touchedRow.smoothScrollTo(open ? direction * width : 0);
                openRow = open ? touchedRow : null;
                swiping = false;
                return true;
            }
            default:
                return true;
        }
    }

    private int clamp(int scroll, int width) {
        if (direction == DIRECTION_LEFT) {
            return Math.max(0, Math.min(width, scroll));
        }
        return Math.max(-width, Math.min(0, scroll));
    }

    private SwipeRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    /** One row: the adapter's own view, with the menu laid out just beyond its edge. */
    private class SwipeRow extends ViewGroup {
        private final LinearLayout menuView;
        private final SwipeMenu menu;
        private View content;
        private int position;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            int index = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                final int itemIndex = index++;
                FrameLayout button = new FrameLayout(context);
                button.setBackground(item.getBackground());
                // Menu buttons here carry only a background and an icon; the library's
                // SwipeMenuItem can also show a title with its own text size and colour, which
                // this stub has no way to set.
                if (item.getIcon() != 0) {
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(item.getIcon());
                    button.addView(icon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, SwipeRow.this.menu, itemIndex);
                        if (!keepOpen) {
                            smoothScrollTo(0);
                            if (openRow == SwipeRow.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        void setContent(View view, int position) {
            this.position = position;
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view);
            }
            scrollTo(0, 0);
        }

        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        void smoothScrollTo(int target) {
            ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Integer) animation.getAnimatedValue(), 0);
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                LayoutParams lp = content.getLayoutParams();
                int childHeightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
                height = content.getMeasuredHeight();
            }
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (content != null) {
                content.layout(0, 0, width, height);
            }
            int menuWidth = menuView.getMeasuredWidth();
            if (direction == DIRECTION_LEFT) {
                menuView.layout(width, 0, width + menuWidth, height);
            } else {
                menuView.layout(-menuWidth, 0, 0, height);
            }
        }
    }

    /** Wraps the caller's adapter so that each of its rows sits in a {@link SwipeRow}. */
    private class MenuAdapter implements ListAdapter {
        /**
         * getAdapter() returns this wrapper, not the caller's adapter, as it does in the library.
         * Unlike the library's wrapper, which is a WrapperListAdapter, this one offers no
         * getWrappedAdapter() to reach the inner adapter.
         */
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            View innerConvert = null;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                innerConvert = row.content;
            } else {
                // The library sets the row's view type on the SwipeMenu before it calls the
                // creator, so a creator can build different menus for different row types. Here
                // the menu carries no view type, so the creator cannot tell rows apart.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), menu);
            }
            if (openRow == row) {
                openRow = null;
            }
            View content = inner.getView(position, innerConvert, row);
            row.setContent(content, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
