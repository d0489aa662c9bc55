/*
 * Draws group header bars for a RecyclerView whose items implement ILayoutType. getItemOffsets
 * leaves groupHeight of space above each item that starts a group, and onDraw paints the bar and
 * group name in that space. onDrawOver draws a pinned header for the first visible item at the
 * top. When that item is the last of its group and is scrolling away, the pinned header shifts up
 * so the next header seems to push it off. The data list must be the adapter's list, because
 * adapter positions index straight into it.
 */
package com.fentezo.uilibs.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GroupDecoration extends RecyclerView.ItemDecoration {

    /**
     * This is indexed by adapter position, so it must stay in step with the adapter's data.
     */
    private List<? extends ILayoutType> mData;

    private int groupHeight;
    private static final int DEFAULT_GROUP_HEIGHT = 30;

    private Paint textPaint;

    private Paint bgPaint;
    private static final int DEFAULT_BG_COLOR = 0xff444444;
    private static final int DEFAULT_TEXT_COLOR = 0xff000000;

    /**
     * A horizontal offset for the group name, in pixels, added to the child's left padding.
     */
    private int groupNameOffset = 0;

    private Context mContext;

    public GroupDecoration(Context context, List<? extends ILayoutType> data) {
        this.mContext = context;
        this.mData = data;
        // The header height is given in dp and stored in pixels. For example, at a density of 2.0,
        // 30dp becomes 60px.
        groupHeight = dp2px(DEFAULT_GROUP_HEIGHT);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(DEFAULT_TEXT_COLOR);
        textPaint.setTextSize(sp2px(14));

        bgPaint = new Paint();
        bgPaint.setDither(true);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(DEFAULT_BG_COLOR);
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(childView);
            if (needDrawGroupHead(position))
                drawGroupHead(c, parent, childView, position);
        }
    }

    private void drawGroupHead(Canvas c, RecyclerView parent, View child, int position) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The bar fills the gap that getItemOffsets left above this child: from groupHeight above
        // the child's top down to that top.
        int bottom = child.getTop();
        int top = bottom - groupHeight;
        c.drawRect(left, top, right, bottom, bgPaint);
        String groupName = mData.get(position).getGroupName();

        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // To center the text vertically, the baseline is set to the bar's center plus half the
        // text height minus the descent. Example: top -20 and bottom 5 give baseHeight 12, so the
        // baseline is the center plus 7.
        int baseHeight = (metricsInt.bottom - metricsInt.top)/2;
        int x = top + groupHeight / 2 + baseHeight - metricsInt.bottom;
        c.drawText(groupName, child.getPaddingLeft()+groupNameOffset, x, textPaint);
    }

    /**
     * A new group starts at position 0 and wherever the layout type differs from the previous
     * item's. Group names are not compared here.
     */
    private boolean needDrawGroupHead(int position) {
        if (mData == null || mData.size() == 0 || position < 0)
            return false;

        if (position == 0)
            return true;

        int layoutType = mData.get(position).getLayoutType();
        if (mData.get(position-1).getLayoutType() != layoutType)
            return true;
        return false;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager == null)
            return;

        int pos = layoutManager.findFirstVisibleItemPosition();
        // An empty list gives NO_POSITION and no holder, so nothing is pinned.
        RecyclerView.ViewHolder viewHolder = parent.findViewHolderForLayoutPosition(pos);
        if (viewHolder == null)
            return;

        View childView = viewHolder.itemView;
        if (pos < 0 || pos >= mData.size())
            return;

        String groupName = mData.get(pos).getGroupName();

        boolean flag = false;
        // Example: with groupHeight 60 and the item's bottom at 40, the pinned header is drawn
        // 20px higher. The canvas is saved only in this case, so the restore below matches it.
        if (isGroupLastNeedTranslate(pos) && childView.getBottom() < groupHeight) {
            c.save();
            flag = true;
            c.translate(0, childView.getBottom() - groupHeight);
        }

        drawFloat(c, parent, childView, groupName);
        if (flag)
            c.restore();
    }

    private boolean isGroupLastNeedTranslate(int pos) {
        int next = pos + 1;
        if (next < mData.size()) {
            String currG = mData.get(pos).getGroupName();
            String nextG = mData.get(next).getGroupName();
            // A null current group name never triggers the push-up.
            if (currG != null && !currG.equals(nextG))
                return true;
        }
        return false;
    }

    private void drawFloat(Canvas c, RecyclerView parent, View child, String group) {
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The bar ends at groupHeight, whatever the top padding is.
        int bottom = groupHeight;
        c.drawRect(left, top, right, bottom, bgPaint);

        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        int baseHeight = (metricsInt.bottom - metricsInt.top)/2;
        int baseLine = top + groupHeight / 2 + baseHeight - metricsInt.bottom;
        c.drawText(group, child.getPaddingLeft()+groupNameOffset, baseLine, textPaint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (needDrawGroupHead(pos))
            outRect.top = groupHeight;
        else
            outRect.top = 0;
    }

    private int dp2px(float dpValue) {
        // Casting to int truncates the fraction, for example 30dp at density 1.5 becomes 45px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    private int sp2px(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, mContext.getResources().getDisplayMetrics());
    }


    /* public method */
    public GroupDecoration setTextColor(@ColorInt int color) {
        textPaint.setColor(color);
        return this;
    }

    public GroupDecoration setTextTypeface(Typeface typeface) {
        if (typeface != null)
            textPaint.setTypeface(typeface);
        return this;
    }

    public GroupDecoration setBgColor(@ColorInt int color) {
        bgPaint.setColor(color);
        return this;
    }

    /**
     * The height is given in dp, while setGroupNameOffset takes pixels.
     */
    public GroupDecoration setGroupHeight(int height) {
        groupHeight = dp2px(height);
        return this;
    }

    public GroupDecoration setGroupNameOffset(int offset) {
        this.groupNameOffset = offset;
        return this;
    }

}
