/*
 * Wraps a StickyGridHeadersSimpleAdapter in SectionAdapter, which flattens it into a list of cells
 * that the plain GridView lays out. Before each new header id it pads the current row with
 * invisible item fillers, then adds one header cell and enough invisible header fillers to finish
 * that row. The header cell measures to the full grid width, so it draws across its fillers. The
 * cell list depends on the column count, so it is rebuilt when columns are set, when a measure
 * finds a different count, and when the inner adapter reports a change. Positions the GridView
 * reports count cells, not inner items.
 */
package com.peldelia.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组标题网格: a GridView that, given a {@link StickyGridHeadersSimpleAdapter}, starts each
 * section on a new row under a full-width title row. Other adapters are shown as a plain grid.
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Used until the grid has measured its own column count; getNumColumns can be zero or
     * negative, such as AUTO_FIT, before the first layout.
     */
    private int requestedColumns;
    private SectionAdapter sectionAdapter;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
        if (sectionAdapter != null) {
            // Rebuilds with the new count so that fillers still end each section's rows.
            sectionAdapter.rebuild();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (sectionAdapter != null) {
            // Unregisters the old wrapper's observer so that changes to its adapter no longer
            // rebuild it.
            sectionAdapter.detach();
            sectionAdapter = null;
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            sectionAdapter = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(sectionAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measure can settle on a different count, for example with auto-fit. The rebuild is
        // posted instead of changing the adapter in the middle of a measure pass.
        if (sectionAdapter != null && sectionAdapter.columns != columns()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (sectionAdapter != null) {
                        sectionAdapter.rebuild();
                    }
                }
            });
        }
    }

    private int columns() {
        int measured = getNumColumns();
        if (measured > 0) {
            return measured;
        }
        // Falls back to 1 so that build's modulo never divides by zero.
        return requestedColumns > 0 ? requestedColumns : 1;
    }

    /** One cell of the grid: a section title, an item, or an invisible filler. */
    private static final class Cell {
        static final int ITEM = 0;
        static final int HEADER = 1;
        static final int HEADER_FILLER = 2;
        static final int ITEM_FILLER = 3;
        final int type;
        /**
         * An index into the inner adapter; for an item filler it is the item just before the new
         * section.
         */
        final int position;

        Cell(int type, int position) {
            this.type = type;
            this.position = position;
        }
    }

    /** A title cell measures as wide as the whole grid so it covers its row. */
    private final class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's content width; before the grid has a width this is zero or less, and the
            // incoming spec is used instead.
            int width = StickyGridHeadersGridView.this.getWidth() - getListPaddingLeft() - getListPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private final class SectionAdapter extends BaseAdapter {
        private final StickyGridHeadersSimpleAdapter inner;
        private final List<Cell> cells = new ArrayList<>();
        private int columns;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                cells.clear();
                notifyDataSetInvalidated();
            }
        };

        SectionAdapter(StickyGridHeadersSimpleAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
            build();
        }

        void detach() {
            inner.unregisterDataSetObserver(observer);
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        private void build() {
            cells.clear();
            columns = columns();
            int count = inner.getCount();
            // The starting value is never compared, because i == 0 always opens a section.
            long lastHeader = 0;
            for (int i = 0; i < count; i++) {
                long header = inner.getHeaderId(i);
                if (i == 0 || header != lastHeader) {
                    // Example with 3 columns, items 0 and 1 under one id and items 2 to 5 under
                    // another: header, filler, filler; item 0, item 1, item filler; header,
                    // filler, filler; items 2, 3, 4; item 5.
                    int inRow = cells.size() % columns;
                    if (inRow != 0) {
                        for (int f = inRow; f < columns; f++) {
                            // Fillers reuse the previous item's view so the padded row keeps the
                            // height of its items.
                            cells.add(new Cell(Cell.ITEM_FILLER, i - 1));
                        }
                    }
                    cells.add(new Cell(Cell.HEADER, i));
                    for (int f = 1; f < columns; f++) {
                        cells.add(new Cell(Cell.HEADER_FILLER, i));
                    }
                    lastHeader = header;
                }
                cells.add(new Cell(Cell.ITEM, i));
            }
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            Cell cell = cells.get(position);
            // Header and filler cells have no item, so they give null here and -1 as their id.
            return cell.type == Cell.ITEM ? inner.getItem(cell.position) : null;
        }

        @Override
        public long getItemId(int position) {
            Cell cell = cells.get(position);
            return cell.type == Cell.ITEM ? inner.getItemId(cell.position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            Cell cell = cells.get(position);
            return cell.type == Cell.ITEM && inner.isEnabled(cell.position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Adds three types for header, header filler and item filler. They are numbered from
            // the inner count, so they never clash with inner types.
            return inner.getViewTypeCount() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            Cell cell = cells.get(position);
            int base = inner.getViewTypeCount();
            switch (cell.type) {
                case Cell.HEADER:
                    return base;
                case Cell.HEADER_FILLER:
                    return base + 1;
                case Cell.ITEM_FILLER:
                    return base + 2;
                default:
                    int type = inner.getItemViewType(cell.position);
                    // A negative inner type is passed on as IGNORE_ITEM_VIEW_TYPE, so that view is
                    // not recycled.
                    return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = cells.get(position);
            switch (cell.type) {
                case Cell.HEADER: {
                    HeaderCell holder = convertView instanceof HeaderCell ? (HeaderCell) convertView
                            : new HeaderCell(getContext());
                    // Passes the view this holder already contains, so the inner adapter can reuse
                    // it.
                    View old = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
                    View header = inner.getHeaderView(cell.position, old, holder);
                    // Swaps the child only when the inner adapter returned a different view.
                    if (header != old) {
                        holder.removeAllViews();
                        holder.addView(header);
                    }
                    return holder;
                }
                case Cell.HEADER_FILLER: {
                    // Built from the same section's header so it matches the row's height; the
                    // real header cell covers it.
                    View filler = inner.getHeaderView(cell.position, convertView, parent);
                    filler.setVisibility(INVISIBLE);
                    return filler;
                }
                case Cell.ITEM_FILLER: {
                    // Passes null because all item fillers share one view type, while the items
                    // they copy can have different inner types.
                    View filler = inner.getView(cell.position, null, parent);
                    filler.setVisibility(INVISIBLE);
                    return filler;
                }
                default: {
                    View item = inner.getView(cell.position, convertView, parent);
                    item.setVisibility(VISIBLE);
                    return item;
                }
            }
        }
    }
}
