/*
 * Measures and places children in a grid where each child either fills one square cell or spans
 * the full width, going by its own colSpan field rather than GridLayout's row and column specs.
 * onMeasure runs GridLayout's measurement first, then re-measures every child to a fixed size and
 * derives the grid height from a row count. onLayout replaces the positions GridLayout chose,
 * walking the children in order so that each full-width child goes below everything placed before
 * it and the next single cells restart at column 0 on the row after it. Both passes use mChildGap
 * as the space between columns and between rows.
 */
package com.peldelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public class RestrictedGridLayout extends GridLayout {

    String TAG = RestrictedGridLayout.class.getSimpleName();
    /**
     * Gap in pixels between neighbouring columns and between rows.
     */
    private int mChildGap = 0;

    public RestrictedGridLayout(Context context) {
        this(context, null);
    }

    public RestrictedGridLayout(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    /**
     * Only stores the gap, so it shows on the next measure and layout pass.
     */
    public void setChildGap(int gapWidth) {
        this.mChildGap = gapWidth;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Runs first so that full-width children already have a measured height to keep below.
        super.onMeasure(widthSpec, heightSpec);
        Log.d(TAG, "onMeasure");
        // Column width once the gaps are removed: for a 1000 px width, 3 columns and a 20 px gap,
        // (1000 - 40) / 3 = 320.
        int cellWidth = (getMeasuredWidth() - (getColumnCount() - 1) * mChildGap) / getColumnCount();
        int colSpan3Count = 0;  //占据3格的个数
        int colSpan1Count = 0;  //占据1格的个数
        int measureChildWidth = 0;
        int measureChildHeight = 0;
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View c = getChildAt(i);
            // Each child must carry this class's LayoutParams, or the cast throws
            // ClassCastException.
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            if (lp.colSpan == 1) {
                measureChildWidth = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
                // Single cells are square, with the height set to the cell width.
                measureChildHeight = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
                colSpan1Count++;
            } else if (lp.colSpan == 3) {
                // Full-width children take the whole grid width and keep the height GridLayout
                // measured for them.
                measureChildWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                measureChildHeight = MeasureSpec.makeMeasureSpec(c.getMeasuredHeight(), MeasureSpec.EXACTLY);
                colSpan3Count++;
            }
            // A span other than 1 or 3 sets no new spec, so that child is measured with the
            // previous child's specs, or with zero specs if it comes first.
            c.measure(measureChildWidth, measureChildHeight);
            Log.d(TAG, "child " + i + " w = " + c.getMeasuredWidth() + ", h = " + c.getMeasuredHeight());
        }
        int measureWidth = widthSpec;
        // One row per full-width child, plus the single cells rounded up to whole rows: 2
        // full-width and 7 single children in 3 columns give 2 + 2 + 1 = 5 rows.
        int rowCount = colSpan3Count + colSpan1Count / getColumnCount() + (colSpan1Count % getColumnCount() != 0 ? 1 : 0);
        // Every row is sized from the height spec of the last child measured, plus one gap per
        // row.
        int measureHeight = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(measureChildHeight) + mChildGap) * rowCount, MeasureSpec.EXACTLY);
        setMeasuredDimension(measureWidth, measureHeight);
        Log.d(TAG, "grid width = " + getMeasuredWidth() + ", heigth = " + getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // GridLayout positions the children first, and each c.layout call below replaces that
        // position.
        super.onLayout(changed, l, t, r, b);
        Log.d(TAG, "onLayout, [ " + l + ", " + t + ", " + r + ", " + b + "]");
        int cl = 0, ct = 0, cr = 0, cb = 0;
        int colSpan3Count = 0;              //占据3格的个数
        int rowIndex = 0;                   //普通布局时行数
        int colIndex = 0;                   //普通布局时列数
        int widthSpan3ChildRowIndex = 0;    //宽度全跨时行数
        int singleIndex = 0;                // single cells since the last full-width child
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View c = getChildAt(i);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int width = c.getMeasuredWidth();
            int height = c.getMeasuredHeight();
            if (lp.colSpan == 1) {
                // Single cells are numbered from the last full-width child and start on the row
                // after it.
                rowIndex = singleIndex / getColumnCount() + widthSpan3ChildRowIndex;
                colIndex = singleIndex % getColumnCount();
                // All single cells have the cell width, so the left edge is colIndex * (width +
                // gap).
                cl = colIndex * width + mChildGap * colIndex;
                ct = rowIndex * height + mChildGap * rowIndex;
                cr = cl + width;
                cb = ct + height;
                // Leaves rowIndex one past this cell's row, so the next full-width child starts
                // below it.
                rowIndex++;
                singleIndex++;
            } else if (lp.colSpan == 3) {
                // A full-width child goes on the row after the last single cell or full-width
                // child so far.
                widthSpan3ChildRowIndex = Math.max(rowIndex, widthSpan3ChildRowIndex);
                singleIndex = 0;
                cl = 0;
                // With 3 columns and children S,S,S,S,F,S, the four singles land on rows 0,0,0,1
                // and rowIndex ends at 2. F goes on row 2, and the last S restarts at column 0 of
                // row 3.
                ct = widthSpan3ChildRowIndex * height + mChildGap * widthSpan3ChildRowIndex;
                cr = cl + width;
                cb = ct + height;
                colSpan3Count++;
                widthSpan3ChildRowIndex++;
            }
            Log.d(TAG, "child layout, [ " + cl + ", " + ct + ", " + cr + ", " + cb + "]");
            c.layout(cl, ct, cr, cb);
        }
    }

    public static class LayoutParams extends GridLayout.LayoutParams {
        int rowSpan = 1;
        int colSpan = 1;

        public LayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(GridLayout.Spec rowSpec, GridLayout.Spec colSpec) {
            super(rowSpec, colSpec);
        }

        public LayoutParams(RestrictedGridLayout.LayoutParams p) {
            super(p);
        }

        public LayoutParams() {
            this(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED));
        }

        public void setSpan(int rowSpan, int colSpan) {
            this.rowSpan = rowSpan;
            this.colSpan = colSpan;
        }

    }
}
