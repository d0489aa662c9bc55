/*
 * A full-width picker pinned to the bottom of the screen that lists panel keys in a wrapping
 * flexbox grid and reports the chosen position to a listener. The caller builds it with the key
 * list and an optional index to enable, sets the listener, then shows it. Tapping a disabled key
 * shows a toast, and tapping an enabled one notifies the listener and closes the dialog.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.peldelia.R;
import com.peldelia.product.smart_panel.adapter.KeyDialogAdapter;
import com.peldelia.product.smart_panel.bean.KeyBean;

import java.util.List;

public class KeyDialog extends DialogFragment {

    private RecyclerView recycler;
    private KeyDialogAdapter keyDialogAdapter;
    private ItemSelectedListener listener;
    private List<KeyBean> beans;

    /**
     * enableIndex sets the enabled flag on that element of the caller's own list, so the caller
     * sees the change; -1 leaves every flag as it is, and any other index outside the list throws
     * from get.
     */
    public KeyDialog(int enableIndex, List<KeyBean> beans) {
        if (enableIndex != -1) {
            beans.get(enableIndex).setEnabled(true);
        }
        this.beans = beans;
    }

    /**
     * Used by the framework when the dialog is restored. Neither the keys nor the listener can be
     * restored, so it closes as it starts.
     */
    public KeyDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_layout_popup_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = view.findViewById(R.id.recycler);
        final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        recycler.setLayoutManager(flexboxLayoutManager);
        keyDialogAdapter = new KeyDialogAdapter();
        keyDialogAdapter.setOnItemClickListener((adapter, view1, position) -> {
            final boolean enabled = keyDialogAdapter.getItem(position).isEnabled();
            if (!enabled) {
                Toast.makeText(getContext(), "该按键不可选", Toast.LENGTH_LONG).show();
                return;
            }
            // Without a listener a valid tap neither reports nor closes, so setListener must be
            // called before the user picks.
            if (listener != null) {
                listener.onItemSelected(position);
                dismiss();
            }
        });
        recycler.setAdapter(keyDialogAdapter);
        keyDialogAdapter.setNewInstance(beans);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning early skips the window setup for a dialog that is already closing.
        if (beans == null) {
            dismiss();
            return;
        }
        // Full width and bottom gravity anchor the window to the lower edge, and the transparent
        // decor background replaces the default dialog frame so the layout's own background shows.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }

}
