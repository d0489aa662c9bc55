/*
 * A RecyclerView adapter for lists whose items use several layouts, where each item's
 * getLayoutType value is its view type. Subclasses map each type to a layout resource in
 * addLayouts. RecyclerView then calls getItemViewType, onCreateViewHolder inflates the layout
 * mapped to that type, and onBindViewHolder first lets the subclass fill the row through
 * dataBindViewHolder, then attaches the row click listener and the child listeners. Child click
 * and touch listeners are stored per layout type and then per view id, so each layout can have its
 * own clickable children.
 */
package com.fentezo.uilibs.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMulLayoutAdapter<T extends ILayoutType, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> mData;

    /**
     * Stays null until the first addLayoutType call, so at least one layout must be registered
     * before any view is created.
     */
    private SparseIntArray layouts;

    /**
     * The outer key is the item layout type and the inner key is the child view id inside that
     * layout.
     */
    private SparseArray<SparseArray<OnItemClickListener>> childrenClickListenersMap;

    private SparseArray<SparseArray<OnItemTouchListener>> childrenTouchListenersMap;

    private OnItemClickListener itemClickListener;


    private Context mContext;

    public BaseMulLayoutAdapter(Context mContext, List<T> mData) {
        this.mContext = mContext;
        this.mData = mData == null ? new ArrayList<T>() : mData;
        childrenClickListenersMap = new SparseArray<>();
        childrenTouchListenersMap = new SparseArray<>();
        // This runs inside the constructor, so a subclass override executes before that subclass's
        // own field initializers and must not depend on them.
        addLayouts();
    }

    protected abstract void addLayouts();

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the item's layout type. An unregistered type gets 0 from
        // SparseIntArray.get, which is not a usable layout id.
        View view = getItemView(parent, getLayoutIdByLayoutType(viewType));
        // Only plain BaseViewHolder instances are created here, so VH is in practice
        // BaseViewHolder.
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        T type = getItem(position);
        dataBindViewHolder(holder, type);
        // Holders are recycled across items of the same type, so listeners are attached again on
        // every bind, after the data is shown.
        initListener(holder, type);
    }

    protected abstract void dataBindViewHolder(VH holder, T type);

    private void initListener(final VH holder, T type) {
        // The row listener is attached only if one is set when the row binds, so calling
        // setItemClickListener later affects only rows bound after that call.
        if (itemClickListener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than at bind time, so it
                    // follows items that have since moved.
                    itemClickListener.onItemClick(BaseMulLayoutAdapter.this, holder, holder.itemView, holder.getAdapterPosition());
                }
            });
        // Child listeners are chosen by this item's layout type, so only the ids registered for
        // that type are wired.
        int layoutType = type.getLayoutType();
        SparseArray<OnItemClickListener> listenerSparseArray = childrenClickListenersMap.get(layoutType);
        if (listenerSparseArray != null && listenerSparseArray.size() > 0) {
            int count = listenerSparseArray.size();
            for (int i = 0; i < count; i++) {
                int keyId = listenerSparseArray.keyAt(i);
                final OnItemClickListener onItemClickListener = listenerSparseArray.valueAt(i);
                ((View) holder.getView(keyId)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(BaseMulLayoutAdapter.this, holder, v, holder.getAdapterPosition());
                    }
                });
            }
        }
        SparseArray<OnItemTouchListener> touchListenerSparseArray = childrenTouchListenersMap.get(layoutType);
        if (touchListenerSparseArray != null && touchListenerSparseArray.size() > 0) {
            int count = touchListenerSparseArray.size();
            for (int i = 0; i < count; i++) {
                int keyId = touchListenerSparseArray.keyAt(i);
                final OnItemTouchListener onItemTouchListener = touchListenerSparseArray.valueAt(i);
                ((View) holder.getView(keyId)).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (onItemTouchListener != null) {
                            // The listener's return value decides whether the touch event counts
                            // as consumed.
                            return onItemTouchListener.onItemTouch(BaseMulLayoutAdapter.this, holder, v, event, holder.getAdapterPosition());
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null)
            return 0;
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item's layout type must have a layout registered through addLayoutType.
        return mData.get(position).getLayoutType();
    }


    protected void addLayoutType(int type, int layoutId) {
        if (layouts == null) layouts = new SparseIntArray();
        layouts.put(type, layoutId);
    }

    protected int getLayoutIdByLayoutType(int layoutType) {
        return layouts.get(layoutType);
    }

    private View getItemView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }


    private T getItem(int i) {
        if (i >= 0 && i < mData.size()) return mData.get(i);
        else return null;
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Registering the same layout type and view id again replaces the earlier listener. The change
     * reaches rows as they are next bound.
     */
    public void addChildClickListener(int layoutType, int resId, OnItemClickListener listener) {
        SparseArray<OnItemClickListener> arrayListeners = childrenClickListenersMap.get(layoutType);
        if (arrayListeners == null) {
            arrayListeners = new SparseArray<>();
            childrenClickListenersMap.put(layoutType, arrayListeners);
        }
        arrayListeners.put(resId, listener);
    }

    public void addChildTouchListener(int layoutType, int resId, OnItemTouchListener listener) {
        SparseArray<OnItemTouchListener> arrayListeners = childrenTouchListenersMap.get(layoutType);
        if (arrayListeners == null) {
            arrayListeners = new SparseArray<>();
            childrenTouchListenersMap.put(layoutType, arrayListeners);
        }
        arrayListeners.put(resId, listener);
    }


    public interface OnItemClickListener {
        void onItemClick(BaseMulLayoutAdapter adapter, BaseViewHolder holder, View view, int position);
    }

    public interface OnItemTouchListener {
        boolean onItemTouch(BaseMulLayoutAdapter adapter, BaseViewHolder holder, View view, MotionEvent event, int position);
    }

}
