/*
 * Lists Option entries, labelling each row with the option's name and marking as selected the row
 * whose option code equals selectedOption. notifyOptions swaps the stored code and rebinds every
 * row, so the highlight moves to the rows matching the new code.
 */
package com.peldelia.modulesmart.common.adapter;

import android.widget.TextView;

import com.fentezo.uilibs.dialog.Option;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.modulesmart.R;

import java.util.List;

public class ThermostaCmdAdapter extends BaseQuickAdapter<Option, BaseViewHolder> {

    private String selectedOption;

    public ThermostaCmdAdapter(List<Option> data, String selectedOption) {
        super(R.layout.item_can_selcet_option, data);
        this.selectedOption = selectedOption;
    }


    @Override
    protected void convert(BaseViewHolder helper, Option item) {
        TextView tvName = helper.getView(R.id.tvName);
        tvName.setText(item.getName());

        // equals is called on item.getOption(), so every Option needs a non-null code. A null
        // selectedOption matches no row.
        if (item.getOption().equals(selectedOption)) {
            tvName.setSelected(true);
        } else {
            tvName.setSelected(false);
        }
    }

    /**
     * Redraws all rows because the previously selected row must be cleared as well as the new one
     * marked.
     */
    public void notifyOptions(String selectedOption) {
        this.selectedOption = selectedOption;
        notifyDataSetChanged();
    }
}
