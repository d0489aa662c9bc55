/*
 * Shows a list of ListSelectorBean entries in a dialog and reports which position the user taps.
 * The entries come in through the constructor, and onViewCreated lays them out with a
 * FlexboxLayoutManager so items wrap into rows. onStart stretches the window to full width and
 * pins it to the bottom. A tap goes to the listener set with setListener, and the dialog then
 * closes.
 */
package com.peldelia.product.smart_panel.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.ListSelectorBean;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.peldelia.R;
import com.peldelia.product.smart_panel.adapter.PopupSelectorAdapter;

import java.util.List;

public class PopupSelector extends DialogFragment {

    /**
     * Entries to show; this stays null when the framework rebuilds the dialog through the
     * no-argument constructor.
     */
    private List<ListSelectorBean> beans;

    public PopupSelector(List<ListSelectorBean> beans) {
        this.beans = beans;
    }

    public PopupSelector() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_layout_popup_selector, container, false);
    }

    private RecyclerView recycler;
    private PopupSelectorAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = view.findViewById(R.id.recycler);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        recycler.setLayoutManager(flexboxLayoutManager);
        adapter = new PopupSelectorAdapter();
        // The position is the index of the tapped entry in beans. With no listener set, a tap is
        // ignored and the dialog stays open.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            if (listener != null) {
                listener.onItemSelected(position);
                dismiss();
            }
        });
        recycler.setAdapter(adapter);
        // Passed to the adapter only after it is attached to the recycler.
        adapter.setNewInstance(beans);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the width and gravity are set again each time the dialog
        // becomes visible.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        // A transparent decor view leaves only the inflated layout's own background visible.
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    private ItemSelectedListener listener;

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }

}
