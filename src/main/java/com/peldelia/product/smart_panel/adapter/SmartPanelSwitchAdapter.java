/*
 * Renders each relay channel as a row showing its one-based "L" label, its load type and its name.
 */
package com.peldelia.product.smart_panel.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.smart_panel.bean.SwitchBean;

public class SmartPanelSwitchAdapter extends BaseQuickAdapter<SwitchBean, BaseViewHolder> {

    public SmartPanelSwitchAdapter() {
        super(R.layout.app_item_smart_panel_switch);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SwitchBean item) {

        final ConstraintLayout layoutSwitch = helper.getView(R.id.layoutSwitch);

        final TextView tvSwitchNum = helper.getView(R.id.tvSwitchNum);
        final TextView tvSwitchType = helper.getView(R.id.tvSwitchType);
        final TextView tvSwitchName = helper.getView(R.id.tvSwitchName);

        // Ids are zero-based, so relay 0 is shown as "L1".
        tvSwitchNum.setText("L" + (item.getId() + 1));
        // Type 0 is an unassigned relay and clears the label; 1 is a switch and 2 a curtain.
        switch (item.getType()) {
            case 0:
                tvSwitchType.setText(null);
                break;
            case 1:
                tvSwitchType.setText("开关");
                break;
            case 2:
                tvSwitchType.setText("窗帘");
                break;
        }
        // The name is set for every type, including 0, whereas the key adapter clears it for
        // unassigned keys.
        tvSwitchName.setText(item.getName());
    }
}
