/*
 * Lets the user choose one relay from a list of SwitchBean entries. The entries are shown in a
 * wrapping flex layout inside a full-width dialog pinned to the bottom of the screen. The
 * constructor works on copies of the caller's beans and can re-enable one of them, so the relay
 * already chosen stays selectable. A tap on a disabled entry only shows a toast. A tap on an
 * enabled entry reports its position to the listener and closes the dialog.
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
import com.peldelia.product.smart_panel.adapter.SwitchDialogAdapter;
import com.peldelia.product.smart_panel.bean.SwitchBean;

import java.util.ArrayList;
import java.util.List;

public class SwitchDialog extends DialogFragment {

    /**
     * Holds copies, never the caller's beans. The copies keep the caller's order, so a position
     * reported to the listener is also an index into the caller's list.
     */
    private List<SwitchBean> beans = new ArrayList<>();

    /**
     * Used by the framework when the dialog is restored; the list then starts empty.
     */
    public SwitchDialog() {
    }

    /**
     * switchPos2 is the index of the relay currently linked, or -1 for none; any other value must
     * be a valid index. Only the id, type, name, enabled flag and link id are copied. Example:
     * with relay index 1 linked and disabled, passing 1 enables its copy so the user can pick it
     * again.
     */
    public SwitchDialog(int switchPos2, List<SwitchBean> switchBeans) {
        for (SwitchBean bean : switchBeans) {
            SwitchBean newSwitchBean = new SwitchBean(bean.getId(), bean.getType(), bean.getName());
            newSwitchBean.setEnabled(bean.isEnabled());
            newSwitchBean.setLinkSwitchId(bean.getLinkSwitchId());
            beans.add(newSwitchBean);
        }
        if (switchPos2 != -1) {
            beans.get(switchPos2).setEnabled(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_layout_popup_selector, container, false);
    }

    private RecyclerView recycler;
    private SwitchDialogAdapter switchDialogAdapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = view.findViewById(R.id.recycler);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        recycler.setLayoutManager(flexboxLayoutManager);
        switchDialogAdapter = new SwitchDialogAdapter();
        switchDialogAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Disabled relays stay listed but cannot be picked, and returning here keeps the
            // dialog open.
            if (!switchDialogAdapter.getItem(position).isEnabled()) {
                Toast.makeText(getContext(), "该继电器不可选", Toast.LENGTH_LONG).show();
                return;
            }
            // With no listener set, a tap on an enabled relay is ignored and the dialog stays
            // open.
            if (listener != null) {
                listener.onItemSelected(position);
                dismiss();
            }
        });
        recycler.setAdapter(switchDialogAdapter);
        switchDialogAdapter.setNewInstance(beans);
    }

    @Override
    public void onStart() {
        // Applies the same window setup as PopupSelector: full width, bottom gravity and a
        // transparent decor background.
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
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
