// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), not served by Maven Central: only the members the app calls.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * A RecyclerView adapter over groups. Each group is laid out as an optional header row, its
 * children, and an optional footer row; subclasses describe the groups and bind the rows.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 0x7f100001;
    public static final int TYPE_FOOTER = 0x7f100002;
    public static final int TYPE_CHILD = 0x7f100003;

    protected Context mContext;
    private OnHeaderClickListener onHeaderClickListener;
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /** View type of a child row; getChildLayout receives it. */
    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    private int rowsOfGroup(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition)
                + (hasFooter(groupPosition) ? 1 : 0);
    }

    private int groupStart(int groupPosition) {
        int start = 0;
        for (int i = 0; i < groupPosition; i++) {
            start += rowsOfGroup(i);
        }
        return start;
    }

    @Override
    public int getItemCount() {
        return groupStart(getGroupCount());
    }

    /** The group holding the adapter position, or -1. */
    public int getGroupPositionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        int count = getGroupCount();
        for (int i = 0; i < count; i++) {
            start += rowsOfGroup(i);
            if (position < start) {
                return i;
            }
        }
        return -1;
    }

    /** The child index within the group for the adapter position, or -1 for a header, footer or other group. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return -1;
        }
        int child = position - groupStart(groupPosition) - (hasHeader(groupPosition) ? 1 : 0);
        return child >= 0 && child < getChildrenCount(groupPosition) ? child : -1;
    }

    private boolean isHeader(int groupPosition, int position) {
        return hasHeader(groupPosition) && position == groupStart(groupPosition);
    }

    private boolean isFooter(int groupPosition, int position) {
        return hasFooter(groupPosition) && position == groupStart(groupPosition) + rowsOfGroup(groupPosition) - 1;
    }

    /** TYPE_HEADER, TYPE_FOOTER, or the child's view type. */
    @Override
    public int getItemViewType(int position) {
        int group = getGroupPositionForPosition(position);
        if (isHeader(group, position)) {
            return TYPE_HEADER;
        }
        if (isFooter(group, position)) {
            return TYPE_FOOTER;
        }
        return getChildViewType(group, getChildPositionForPosition(group, position));
    }

    /** True if the row at the adapter position is a header or footer. */
    public boolean isHeaderOrFooter(int position) {
        int type = getItemViewType(position);
        return type == TYPE_HEADER || type == TYPE_FOOTER;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        int group = getGroupPositionForPosition(position);
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER) {
            if (onHeaderClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int g = getGroupPositionForPosition(holder.getAdapterPosition());
                    if (g >= 0) {
                        onHeaderClickListener.onHeaderClick(this, holder, g);
                    }
                });
            }
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            if (onChildClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int p = holder.getAdapterPosition();
                    int g = getGroupPositionForPosition(p);
                    int c = getChildPositionForPosition(g, p);
                    if (c >= 0) {
                        onChildClickListener.onChildClick(this, holder, g, c);
                    }
                });
            }
            onBindChildViewHolder(holder, group, getChildPositionForPosition(group, position));
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyChildChanged(int groupPosition, int childPosition) {
        int child = childPosition;
        if (groupPosition >= 0 && groupPosition < getGroupCount() && child >= 0 && child < getChildrenCount(groupPosition)) {
            notifyItemChanged(groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0) + child);
        }
    }

    /** The group's children were added; the whole list is rebound. */
    public void notifyChildrenInserted(int groupPosition) {
        // In this stub, adding a group's children rebinds the whole list through
        // notifyDataSetChanged, unlike the library, which notifies only the inserted range of rows
        // so RecyclerView can animate them.
        notifyDataSetChanged();
    }

    /** One child was removed from the group's data; the list is rebound. */
    public void notifyChildRemoved(int groupPosition, int childPosition) {
        // This stub rebinds every row here, whereas the library reports just the one removed child
        // row with notifyItemRemoved.
        notifyDataSetChanged();
    }

    /** The group's children were removed; the whole list is rebound. */
    public void notifyChildrenRemoved(int groupPosition) {
        // This stub rebinds the whole list here too, unlike the library, which reports only the
        // removed range of child rows.
        notifyDataSetChanged();
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
