package com.fentezo.uilibs.dialog.listdialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Centered popup for picking several items, with cancel and confirm views. Each row tap flips that
 * item's selected flag in place and redraws only that row. Confirm hands the whole item list,
 * selected and unselected, to the select-back listener, and the caller filters it by isSelected.
 * Cancel only dismisses. Because flags are changed on the caller's own objects, toggles made
 * before a cancel stay on those items.
 */
public class ListMultiChoiceDialog extends CenterPopupView {
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;
    private RecyclerView recyclerView;
    private String title;

    public ListMultiChoiceDialog(Context context) {
        super(context);
    }

    /**
     * Receives the full list given to setListData, not a filtered copy.
     */
    public interface OnSelectBackListener {
        void onSelect(List<DialogListItem> list);
    }

    private OnSelectBackListener selectBackListener;

    public void setSelectBackListener(OnSelectBackListener listener) {
        this.selectBackListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_list_with_confirm;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        if (title != null) {
            tvTitle.setText(title);
        }
        // These views must be found before initListener runs, since it attaches handlers to them.
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new DialogMultiChoiceListAdapter(getContext(), R.layout.layout_list_item_can_select, dialogListItems);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder viewHolder, View view, int position) {
                // Reads from dialogListItems, the same list the adapter was built with in this
                // method, so positions line up.
                DialogListItem dialogItem = dialogListItems.get(position);
                boolean isSelected = dialogItem.isSelected();
                dialogItem.setSelected(!isSelected);
                // Redraws only the tapped row, because no other item's flag changed.
                mAdapter.notifyItemChanged(position);
            }
        });
        initListener();
    }

    private List<DialogListItem> dialogListItems = new ArrayList<>();
    private DialogMultiChoiceListAdapter mAdapter;

    public ListMultiChoiceDialog setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * Must be called before the popup is created, because onCreate gives this list to the adapter.
     */
    public ListMultiChoiceDialog setListData(List<DialogListItem> dialogListItems) {
        this.dialogListItems = dialogListItems;
        return this;
    }

    private void initListener() {
        // Dismisses without calling the listener, so the toggled flags are never reported.
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm handler does not dismiss the popup itself; closing it after a
                // confirm is left to the listener or other code.
                if (selectBackListener != null) {
                    selectBackListener.onSelect(dialogListItems);
                }
            }
        });
    }
}
