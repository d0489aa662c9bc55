/*
 * Centered single-choice popup with a title, an optional hint line and a selectable list capped at
 * a third of the window height. Title, hint and items are stored in fields by the chained setters
 * and applied in onCreate. Setters called after creation update the views directly. A row tap
 * first moves the check mark to that row through the adapter and then reports the position to the
 * listener. The list reference is given to the adapter only in onCreate, so setListData must come
 * before the popup is created.
 */
package com.fentezo.uilibs.dialog.listdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class ListCenterDialog extends CenterPopupView implements DialogInterface {

    private TextView tvTitle;
    private TextView tvHint;
    private RecyclerView recyclerView;
    private String title;
    private String hint;

    public ListCenterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_list_with_title;
    }

    @Override
    protected int getMaxHeight() {
        // NOTE: 建议在onCreate中对当前的view进行测量。这时的测量，一般是对View的大小进行限制，因为Popup本身会自适应你的View的大小
        return XPopupUtils.getWindowHeight(getContext()) / 3;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        // Applies a title set before creation, since the view did not exist when setTitle ran.
        if (title != null) {
            tvTitle.setText(title);
        }
        tvHint = findViewById(R.id.tv_hint);
        // A hint stored before creation makes the hint row visible; with no hint the row is
        // hidden.
        if (hint != null) {
            tvHint.setText(hint);
            tvHint.setVisibility(VISIBLE);
        } else {
            tvHint.setVisibility(GONE);
        }
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new DialogListAdapter(getContext(), R.layout.layout_list_item_can_select, dialogListItems);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder viewHolder, View view, int position) {
                // Runs before the listener, so the listener sees the new selection already applied
                // to the items and the adapter.
                mAdapter.setSelectedIndex(position);
                if (onClickListener != null) {
                    // Passes only the position; the chosen item is found through the caller's own
                    // list or the item flags.
                    onClickListener.onClick(ListCenterDialog.this, position);
                }
            }
        });
    }


    private List<DialogListItem> dialogListItems = new ArrayList<>();
    private DialogListAdapter mAdapter;

    public ListCenterDialog setOnItemClickListener(DialogInterface.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    private DialogInterface.OnClickListener onClickListener;

    /**
     * Returns this for chaining; the stored title is reapplied in onCreate if the view is not
     * ready yet.
     */
    public ListCenterDialog setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * Null and empty hints both hide the hint row once the view exists; before creation only the
     * field is stored.
     */
    public ListCenterDialog setHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint) && tvHint != null) {
            tvHint.setText(hint);
            tvHint.setVisibility(VISIBLE);
        } else if (tvHint != null) {
            tvHint.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Replacing the list after onCreate does not re-point the adapter, which got its list in
     * onCreate.
     */
    public ListCenterDialog setListData(List<DialogListItem> dialogListItems) {
        this.dialogListItems = dialogListItems;
        return this;
    }

    /**
     * Appends to the held list, which must allow adding; the adapter is refreshed only if it
     * already exists.
     */
    public ListCenterDialog addData(DialogListItem dialogListItem) {
        dialogListItems.add(dialogListItem);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    @Override
    public void cancel() {
        dismiss();
    }
}
