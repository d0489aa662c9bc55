// Stand-in for the WheelView library (com.wx.wheelview), not served by Maven Central: only the members the app calls.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * A vertical wheel showing {@code wheelSize} rows; after each scroll it settles with one row in
 * the middle, which is the selection. With loop on, the rows repeat endlessly in both directions.
 */
public class WheelView extends ListView {

    public enum Skin {
        Common,
        Holo,
        None
    }

    private static final int LOOP_ROUNDS = 10000;

    private ArrayWheelAdapter adapter;
    private List<?> data;
    private Skin skin = Skin.None;
    private boolean loop;
    private int wheelSize = 3;
    private final int itemHeight;
    private final Paint linePaint = new Paint();
    private final RowAdapter rows = new RowAdapter();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#83cde6"));
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setSelector(android.R.color.transparent);
        super.setAdapter(rows);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        if (data != null) {
            adapter.setData(data);
        }
        rows.notifyDataSetChanged();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        reset();
    }

    public void setWheelSize(int wheelSize) {
        // An even size is quietly raised by one here (4 becomes 5), whereas the library rejects an
        // even wheel size with an exception.
        this.wheelSize = wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize;
        requestLayout();
        reset();
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List<?> data) {
        this.data = data;
        if (adapter != null) {
            adapter.setData((List) data);
        }
        reset();
    }

    /** The item in the middle row, or null without data. */
    public Object getSelectionItem() {
        int size = dataSize();
        if (size == 0) {
            return null;
        }
        int first = getFirstVisiblePosition();
        View top = getChildAt(0);
        if (top != null && top.getBottom() < itemHeight / 2) {
            first++;
        }
        int index = toDataIndex(first + wheelSize / 2);
        if (index < 0) {
            index = 0;
        }
        if (index >= size) {
            index = size - 1;
        }
        return data.get(index);
    }

    private int dataSize() {
        return data == null ? 0 : data.size();
    }

    private int padding() {
        return loop ? 0 : wheelSize / 2;
    }

    private int toDataIndex(int row) {
        int size = dataSize();
        if (size == 0) {
            return -1;
        }
        if (loop) {
            return row % size;
        }
        return row - padding();
    }

    private void reset() {
        rows.notifyDataSetChanged();
        int size = dataSize();
        if (loop && size > 0) {
            int middle = (LOOP_ROUNDS / 2) * size;
            setSelectionFromTop(middle - wheelSize / 2, 0);
        } else {
            setSelectionFromTop(0, 0);
        }
    }

    private void settle() {
        View top = getChildAt(0);
        if (top == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        if (top.getBottom() < itemHeight / 2) {
            first++;
        }
        if (top.getTop() != 0 || first != getFirstVisiblePosition()) {
            smoothScrollToPositionFromTop(first, 0, 100);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Common is drawn here the same as Holo, as two lines around the middle row, while the
        // library's Common skin paints a framed background of its own.
        if (skin == Skin.Holo || skin == Skin.Common) {
            int top = itemHeight * (wheelSize / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    /** Rows of the list: blank padding rows (no loop) or the data repeated (loop). */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int size = adapter == null ? 0 : dataSize();
            if (size == 0) {
                return 0;
            }
            return loop ? size * LOOP_ROUNDS : size + 2 * padding();
        }

        @Override
        public Object getItem(int position) {
            int index = toDataIndex(position);
            return index >= 0 && index < dataSize() ? data.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            int index = toDataIndex(position);
            return index >= 0 && index < dataSize() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = toDataIndex(position);
            View view;
            if (index >= 0 && index < dataSize()) {
                view = adapter.getView(index, convertView, parent);
            } else {
                view = convertView != null ? convertView : new View(getContext());
            }
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            return view;
        }
    }
}
