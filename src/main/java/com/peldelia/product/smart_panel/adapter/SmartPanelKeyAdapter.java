/*
 * Lays out one card per panel key, sizing every card from the total key count so the cards tile
 * the screen width, then fills in its number, function type, bound relay and name. A key of type 0
 * is treated as unassigned and shows only its number.
 */
package com.peldelia.product.smart_panel.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentezo.baselib.utils.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.smart_panel.bean.KeyBean;

public class SmartPanelKeyAdapter extends BaseQuickAdapter<KeyBean, BaseViewHolder> {

    public SmartPanelKeyAdapter() {
        super(R.layout.app_item_smart_panel_key);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, KeyBean item) {
        // Each card's width depends on the size of the whole list, so changing the number of keys
        // only resizes cards that are bound again.
        int keyNum = getData().size();
        int screenWidth = SizeUtils.getScreenWidth(getContext());
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.bw_spacing_smallest);
        int width = SizeUtils.dp2px(getContext(), 60);
        int height = SizeUtils.dp2px(getContext(), 120);

        // The screen is split into columns with a margin on each side of every card: one column
        // for 1 key, two for 2 or 4, three for 3 or 6. For example, a 1080 px screen with 8 px
        // margins and 3 keys gives (1080 - 48) / 3 = 344 px. Any other count, such as 5, keeps the
        // 60 dp width, and the height is 120 dp in every case.
        switch (keyNum) {
            case 1:
                width = screenWidth - 2 * margin;
                break;
            case 2:
                width = (screenWidth - 4 * margin) / 2;
                break;
            case 3:
                width = (screenWidth - 6 * margin) / 3;
                break;
            case 4:
                width = (screenWidth - 4 * margin) / 2;
                break;
            case 6:
                width = (screenWidth - 6 * margin) / 3;
                break;
        }

        // Fresh MarginLayoutParams replace the item's layout params on every bind, with the same
        // margin on all four sides.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(width, height);
        marginLayoutParams.setMargins(margin, margin, margin, margin);
        helper.itemView.setLayoutParams(marginLayoutParams);


        final TextView tvKeyNum = helper.getView(R.id.tvKeyNum);
        final TextView tvKeyAttr = helper.getView(R.id.tvKeyAttr);
        final TextView tvSwitchNum = helper.getView(R.id.tvSwitchNum);
        final TextView tvName = helper.getView(R.id.tvName);
        tvKeyNum.setText(String.valueOf(item.getId() + 1));

        // Type 0 clears the label; 1 to 5 show switch, switch remote, scene, curtain and curtain
        // remote.
        switch (item.getType()) {
            case 0:
                tvKeyAttr.setText(null);
                break;
            case 1:
                tvKeyAttr.setText("开关");
                break;
            case 2:
                tvKeyAttr.setText("开关遥控器");
                break;
            case 3:
                tvKeyAttr.setText("场景");
                break;
            case 4:
                tvKeyAttr.setText("窗帘");
                break;
            case 5:
                tvKeyAttr.setText("窗帘遥控器");
                break;
        }

        if (item.getType() != 0) {
            int switchId = item.getSwitchId();
            // A switchId of -1 means the function needs no relay and shows "无需绑定"; otherwise the
            // zero-based relay index is shown one-based, so 0 becomes "继电器1".
            if (switchId == -1) {
                tvSwitchNum.setText("无需绑定");
            } else {
                tvSwitchNum.setText("继电器" + (switchId + 1));
            }

            tvName.setText(item.getName());
        } else {
            // The texts are cleared explicitly because a recycled row would otherwise keep the
            // relay and name of the key it showed before.
            tvSwitchNum.setText(null);
            tvName.setText(null);
        }


    }


}
