/*
 * Shows a material bottom sheet with a title, a list of strings and a cancel view, and reports
 * which string was tapped. The constructor takes the activity, title and items;
 * setOnItemClickListener may be called before or after that. Each show() call inflates a new
 * content view and builds a new dialog and adapter from the stored fields. A row tap sends the
 * tapped string to the listener, if one is set, and then always dismisses. A tap on the cancel
 * view only dismisses.
 */
package com.fentezo.uilibs.dialog.bottomsheetdialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * <pre>
 *     desc   : 通用的底部列表弹窗
 * </pre>
 */
public class GenericBottomSheetListDialogHelper {
    private Activity activity;
    private String title;
    private List<String> items;
    /**
     * Receives the tapped string itself rather than its position.
     */
    public interface OnItemClickListener {
        void onItemClick(String item);
    }
    private OnItemClickListener onItemClickListener;

    public GenericBottomSheetListDialogHelper(Activity activity, String title, List<String> items) {
        this.activity = activity;
        this.title = title;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inflates with a null parent, so the dialog's setContentView supplies the layout parameters.
     */
    public void show() {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View contentView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_sheet_items, null);
        TextView titleView = contentView.findViewById(R.id.title);
        TextView tvCancel = contentView.findViewById(R.id.tvCancel);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        titleView.setText(title);
        BottomSheetListAdapter adapter = new BottomSheetListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setList(items);

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                if (onItemClickListener != null) {
                    // The string is read from this helper's items list at the adapter position, so
                    // items must keep the same order as the list handed to the adapter.
                    onItemClickListener.onItemClick(items.get(position));
                }
                // Dismissal runs whether or not a listener is set, so a row tap always closes the
                // sheet.
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
