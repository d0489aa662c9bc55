/*
 * Bottom sheet popup listing Option objects vertically with a cancel button, showing each one's
 * getName() and passing the whole Option with its index to the listener. Options come from either
 * of two chainable setOptions overloads, one for varargs and one for a List, and both replace the
 * current contents. Cancel dismisses the sheet, while selecting an item leaves dismissal to the
 * listener.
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

public class CommonBottomSheetOptionDialog extends BottomPopupView {

    private RecyclerView recyclerView;
    private TextView tvCancel;
    /**
     * Never reassigned; both setOptions overloads clear and refill this same list that onCreate
     * hands to the adapter.
     */
    private List<Option> options = new ArrayList<>();
    private BaseQuickAdapter adapter;

    public interface OnOptionClickListener{
        void onOptionClick(Option option,int position);
    }

    private OnOptionClickListener optionClickListener;

    public void setOptionClickListener(OnOptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    public CommonBottomSheetOptionDialog(Context context) {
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
        adapter = new BaseQuickAdapter<Option, BaseViewHolder>(getContext(),R.layout.layout_dialog_bottom_item,options) {
            @Override
            protected void refreshUi(BaseViewHolder holder, Option option, int position) {
                holder.setText(R.id.tv_option,option.getName());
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
                // The listener gets the Option object itself rather than only its displayed name.
                Option option = options.get(position);
                if (optionClickListener!=null){
                    optionClickListener.onOptionClick(option,position);
                }
            }
        });
    }

    /**
     * Varargs form: setOptions(a, b) gives two rows, while setOptions() or a null array leaves
     * none.
     */
    public CommonBottomSheetOptionDialog setOptions(Option... options){
        this.options.clear();
        if (options!=null && options.length>0)
            this.options.addAll(Arrays.asList(options));
        return this;
    }

    /**
     * Copies the elements into the internal list instead of keeping the caller's list, so later
     * changes to the caller's list do not show in the sheet; null or empty input clears it.
     */
    public CommonBottomSheetOptionDialog setOptions(List<Option> options){
        this.options.clear();
        if (options!=null && options.size()>0)
            this.options.addAll(options);
        return this;
    }
}
