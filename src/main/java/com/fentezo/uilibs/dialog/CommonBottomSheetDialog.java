/*
 * Bottom sheet popup that lists plain string options vertically with a cancel button, and reports
 * the tapped option text and its index to an OnOptionClickListener. Options are supplied by the
 * chainable setOptions, which fills the list that onCreate hands to the adapter. Cancel dismisses
 * the sheet, but picking an option does not dismiss it here, so closing after a choice is left to
 * the listener.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonBottomSheetDialog extends BottomPopupView {

    private RecyclerView recyclerView;
    private TextView tvCancel;
    /**
     * Created once and only changed in place, never reassigned, so the list given to the adapter
     * in onCreate is the same object that setOptions fills.
     */
    private List<String> options = new ArrayList<>();
    private BaseQuickAdapter adapter;

    public interface OnOptionClickListener{
        void onOptionClick(String option,int position);
    }

    private OnOptionClickListener optionClickListener;

    public void setOptionClickListener(OnOptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    public CommonBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_bottom;
    }

    @Override
    protected void onCreate() {
        tvCancel = findViewById(R.id.tv_cancel);
        recyclerView = findViewById(R.id.rv_option);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(getContext(),R.layout.layout_dialog_bottom_item,options) {
            @Override
            protected void refreshUi(BaseViewHolder holder, String txt, int position) {
                holder.setText(R.id.tv_option,txt);
            }
        };
        recyclerView.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        adapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                String option = options.get(position);
                if (optionClickListener!=null){
                    optionClickListener.onOptionClick(option,position);
                }
            }
        });
    }

    /**
     * Clears first, so each call replaces rather than appends; a null or empty argument leaves no
     * options. Returns this for chaining, e.g. new CommonBottomSheetDialog(ctx).setOptions("A",
     * "B") gives two rows.
     */
    public CommonBottomSheetDialog setOptions(String... options){
        this.options.clear();
        if (options!=null && options.length>0)
            this.options.addAll(Arrays.asList(options));
        return this;
    }
}
