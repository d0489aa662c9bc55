/*
 * Holds an item view and connects its click and long-click events to the listeners stored on a
 * BaseAdapter. A handler is attached only if the matching listener is already set when this runs.
 */
package com.peldelia.recyclerViewComponent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }


    /**
     * 设置item点击事件，控制是否触发
     *
     * @param itemView itemView
     * @param adapter  adapter点击事件可以根据条件设置是否触发
     */
    public void setItemClickListen(@Nullable final View itemView, @NonNull final BaseAdapter adapter) {
        if (itemView != null && adapter.mItemClickListen != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, so it reflects inserts and
                    // removals made after binding.
                    adapter.mItemClickListen.onItemClick(itemView, getAdapterPosition());
                }
            });
        }

        if (itemView != null && adapter.mLongItemClickListen != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    adapter.mLongItemClickListen.onLongItemClick(view, getAdapterPosition());
                    // Returning true consumes the long press, so the ordinary click handler does
                    // not also fire.
                    return true;
                }
            });
        }
    }
}
