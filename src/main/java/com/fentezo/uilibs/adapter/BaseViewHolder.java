/*
 * A RecyclerView view holder that caches findViewById results by id and offers chained setters for
 * text and image resources on child views.
 */
package com.fentezo.uilibs.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * The first lookup of an id searches itemView and caches the result. If the id is not found,
     * the cache holds null, so the next call searches again. The caller picks T, and a wrong type
     * fails when the result is used.
     */
    public <T>T getView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        return (T)view;
    }

    public BaseViewHolder setText(int resId, CharSequence text) {
        // The view with this id must be a TextView, or the cast throws ClassCastException.
        TextView textView = (TextView)getView(resId);
        textView.setText(text);
        // Each setter returns this, so calls can be chained, for example holder.setText(a,
        // x).setImageRes(b, y).
        return this;
    }

    public BaseViewHolder setText(int resId, int strRes) {
        TextView textView = (TextView)getView(resId);
        textView.setText(strRes);
        return this;
    }

    public BaseViewHolder setIBImageRes(int resId, int drawableRes) {
        ImageButton iButton = (ImageButton)getView(resId);
        iButton.setImageResource(drawableRes);
        return this;
    }

    public BaseViewHolder setImageRes(int resId, int drawableRes) {
        ImageView imageView = (ImageView)getView(resId);
        imageView.setImageResource(drawableRes);
        return this;
    }
}
