/*
 * A RecyclerView adapter that shows each list item in one layout, with an optional footer view
 * placed after the data. When a footer is set, getItemCount adds one extra position.
 * getItemViewType marks that position as FOOT_VIEW, onCreateViewHolder wraps the footer view
 * itself, and onBindViewHolder skips it. Data rows are inflated from one layout and filled by
 * refreshUi, then get row click, long-click and per-view-id child listeners. These listeners look
 * up the position when the event happens and ignore any position outside mData.
 */
package com.fentezo.uilibs.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * This is the footer's view type. Data rows keep the value from
     * RecyclerView.Adapter.getItemViewType, which is 0 by default.
     */
    public static final int FOOT_VIEW = -1;

    private OnItemClickListener itemClickListener;

    private SparseArray<OnItemClickListener> childrenClickListeners;
    private SparseArray<OnItemTouchListener> childrenTouchListeners;

    private OnItemLongClickListener itemLongClickListener;

    private List<T> mData;

    private int mLayoutResId;

    /**
     * The footer is used directly as the item view, with no inflation.
     */
    private View footView;

    protected Context mContext;

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.mContext = context;
        childrenClickListeners = new SparseArray<>();
        childrenTouchListeners = new SparseArray<>();
        mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) mLayoutResId = layoutResId;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items and a footer, getItemCount is 4, and position 3 gets FOOT_VIEW.
        if (position >= mData.size())
            return FOOT_VIEW;

        return super.getItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == FOOT_VIEW) {
            view = footView;
        } else {
            view = getItemView(parent, mLayoutResId);
        }
        return (VH) new BaseViewHolder(view);
    }

    private View getItemView(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        // The footer has no data item, so it gets neither refreshUi nor listeners.
        if (holder.getItemViewType() == FOOT_VIEW)
            return;

        T t = getItem(position);
        refreshUi(holder, t, position);
        // Recycled holders get fresh listeners that capture this holder, after refreshUi has run.
        initListener(holder);
    }

    protected abstract void refreshUi(VH holder, T t, int position);


    protected void initListener(final VH holder) {
        initItemListener(holder);
        initChildrenListener(holder);
    }

    private void initChildrenListener(final VH holder) {
        // The same child listeners apply to every row and are keyed by view id. Each registered id
        // must exist in the item layout, or getView returns null.
        if (childrenClickListeners != null && childrenClickListeners.size() > 0) {
            int count = childrenClickListeners.size();
            for (int i = 0; i < count; i++) {
                int keyId = childrenClickListeners.keyAt(i);
                final OnItemClickListener clickListener = childrenClickListeners.valueAt(i);
                View view = holder.getView(keyId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener == null)
                            return;

                        int position = holder.getAdapterPosition();
                        // This rejects RecyclerView.NO_POSITION (-1), which is returned after
                        // removal, and the footer index, which is equal to mData.size().
                        if (checkIndexValid(mData, position))
                            clickListener.onItemClick(BaseQuickAdapter.this, holder, v, position);
                    }
                });
            }
        }

        if (childrenTouchListeners != null && childrenTouchListeners.size() > 0) {
            int count = childrenTouchListeners.size();
            for (int i = 0; i < count; i++) {
                int keyId = childrenTouchListeners.keyAt(i);
                final OnItemTouchListener touchListener = childrenTouchListeners.valueAt(i);
                View view = holder.getView(keyId);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (touchListener != null) {
                            int position = holder.getAdapterPosition();
                            // If the position is invalid or there is no listener, it returns
                            // false, so the touch is not consumed.
                            if (checkIndexValid(mData, position))
                                return touchListener.onItemTouch(BaseQuickAdapter.this, holder, v, event, position);
                        }
                        return false;
                    }
                });
            }
        }
    }

    private void initItemListener(final VH holder) {
        // The listener is always attached and the field is read at click time, so
        // setItemClickListener also takes effect for rows that are already bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    if (checkIndexValid(mData, position))
                        itemClickListener.onItemClick(BaseQuickAdapter.this, holder, holder.itemView, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    int position = holder.getAdapterPosition();
                    if (checkIndexValid(mData, position)) {
                        itemLongClickListener.onItemLongClick(BaseQuickAdapter.this, holder, holder.itemView, position);
                        // Returning true marks the long click as handled. The false path leaves it
                        // unhandled.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 5 items plus a footer gives 6. With no footer it gives 5.
        int footCount = footView != null ? 1 : 0;
        if (mData == null)
            return footCount;

        return mData.size() + footCount;
    }

    private T getItem(int i) {
        if (i >= 0 && i < mData.size())
            return mData.get(i);
        else
            return null;
    }

    /**
     * Returns the same list the adapter uses, not a copy. Changes to it need a notify call on the
     * adapter.
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * Setting or clearing the footer changes getItemCount, so the RecyclerView has to be notified.
     */
    public void setFootView(View view) {
        this.footView = view;
    }

    /**
     * 判断index是否有效
     */
    protected boolean checkIndexValid(List list, int index) {
        // A null list or an index outside [0, size) is invalid. For example, index 3 in a
        // 3-element list returns false.
        if (list == null)
            return false;
        if (index < 0 || index >= list.size())
            return false;
        return true;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


    /**
     * Registering the same view id again replaces the earlier listener.
     */
    public void addChildClickListener(int resId, OnItemClickListener listener) {
        childrenClickListeners.put(resId, listener);
    }

    public void addChildTouchListener(int resId, OnItemTouchListener listener) {
        childrenTouchListeners.put(resId, listener);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, BaseViewHolder viewHolder, View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(BaseQuickAdapter adapter, BaseViewHolder viewHolder, View view, int position);
    }

    public interface OnItemTouchListener {
        boolean onItemTouch(BaseQuickAdapter adapter, BaseViewHolder viewHolder, View view, MotionEvent event, int position);
    }

}
