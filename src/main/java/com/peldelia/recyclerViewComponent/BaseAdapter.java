/*
 * Provides a base RecyclerView adapter that keeps its items in a list supplied by the caller and
 * reports that list's size as the item count. It also has helpers to add, remove and clear items,
 * and only some of them send change notifications. The click and long-click listeners stored here
 * are read by BaseViewHolder.setItemClickListen, so they must be set before a holder wires its
 * view. Subclasses create and bind the view holders.
 */
package com.peldelia.recyclerViewComponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<DataType, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The caller's list is stored as is, not copied, so both sides share it. It must not be null,
     * because getItemCount reads its size.
     */
    protected ArrayList<DataType> mData;
    protected OnItemClickListen mItemClickListen;
    protected OnLongItemClickListen mLongItemClickListen;
    protected Context context;

    protected BaseAdapter(Context context, ArrayList<DataType> data) {
        mData = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<DataType> getData() {
        return mData;
    }

    /**
     * Returns null when the position is at or past the end, so with 3 items, position 3 gives
     * null.
     */
    public DataType getData(int position) {
        if (position >= mData.size()) {
            return null;
        } else {
            return mData.get(position);
        }
    }

    /**
     * Changes the list without notifying, so the caller must notify afterwards or the rows shown
     * will be stale.
     */
    public void addData(DataType data) {
        mData.add(data);
    }

    public void addData(@NonNull List<DataType> data) {
        mData.addAll(data);
    }

    /**
     * The inserted range starts at the old size: with 4 items and 2 added, positions 4 and 5 are
     * reported.
     */
    public void addDataAndNotify(@NonNull List<DataType> data) {
        int currentSize = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(currentSize, data.size());
    }

    public void addDataAndNotify(DataType data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }

    public void addDataAndNotify(int positon, DataType data) {
        mData.add(positon, data);
        notifyItemChanged(positon);
    }

    public boolean removeDataAndNotify(int index) {
        if (index >= mData.size()) {
            return false;
        } else {
            mData.remove(index);
            notifyItemRemoved(index);
            return true;
        }
    }

    /**
     * indexOf finds only the first equal element, so when there are duplicates only one is
     * removed.
     */
    public boolean removeDataAndNotify(DataType data) {
        int index = mData.indexOf(data);
        if (index < 0) {
            return false;
        } else {
            return removeDataAndNotify(index);
        }
    }

    /**
     * The removed positions can be scattered, so the whole list is refreshed. False means nothing
     * matched and no refresh is sent.
     */
    public boolean removeDataAndNotify(@NonNull List<DataType> data) {
        if (mData.removeAll(data)) {
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    public void cleanData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public BaseAdapter<DataType, VH> setItemClickListen(OnItemClickListen itemClickListen) {
        mItemClickListen = itemClickListen;
        return this;
    }

    public interface OnItemClickListen {
        void onItemClick(View view, int position);
    }

    public BaseAdapter<DataType, VH> setLongItemClickListen(OnLongItemClickListen longItemClickListen) {
        mLongItemClickListen = longItemClickListen;
        return this;
    }

    public interface OnLongItemClickListen {
        void onLongItemClick(View view, int position);
    }
}
