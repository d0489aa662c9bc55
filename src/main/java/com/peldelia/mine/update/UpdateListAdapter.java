/*
 * Binds each update row: its icon, checkbox and state text, plus a nested list of the row's
 * devices. The row's numeric state decides whether the checkbox is shown and what the text says.
 * While the state is 2, the text shows progress computed from offset and total.
 */
package com.peldelia.mine.update;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class UpdateListAdapter extends BaseQuickAdapter<UpdateListBean, BaseViewHolder> {
    public UpdateListAdapter() {
        super(R.layout.app_list_item_update);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpdateListBean item) {
        TextView tvState = (TextView) holder.getView(R.id.tvState);
        RecyclerView recycler = (RecyclerView) holder.getView(R.id.recycler);

        holder.setImageResource(R.id.ivDevice, item.getResId());
        CheckBox cb = (CheckBox) holder.getView(R.id.cb);

        // Rows are recycled, so the checkbox is always set from the bean rather than left as it
        // was last drawn.
        cb.setChecked(item.isChecked());

        updateDevState(item, tvState, cb);

        List<Device> devices = item.getDevices();
        // Each bind builds a fresh nested adapter over the row's own device list.
        UpdateListItemAdapter adapter = new UpdateListItemAdapter();
        recycler.setAdapter(adapter);
        adapter.setNewInstance(devices);
    }

    private void updateDevState(UpdateListBean item, TextView tvState, CheckBox cb) {
        int state = item.getState();

        LogHelper.d("------------- 当前状态：" + state);

        // Only states 1 and 5 show the checkbox, so only those rows can be ticked for cancelling.
        // Every other branch hides it.
        switch (state) {
            case 1:
            case 5:
                cb.setVisibility(View.VISIBLE);
                tvState.setText("取消升级");
                break;
            case 2:
                cb.setVisibility(View.GONE);
                int offset = item.getOffset();
                int total = item.getTotal();
                LogHelper.d("------------- 当前offset：" + offset);
                LogHelper.d("------------- 当前total：" + total);

                // A zero total is treated separately because it would make the division fail. In
                // that case a generic in-progress text is shown.
                if (total != 0) {
                    // Integer division truncates. For example, offset 1023 and total 2048 give
                    // 102300 / 2048 = 49, which displays as 49%.
                    int pro = offset * 100 / total;
                    // Any result outside 0 to 100 shows an error text and returns before the
                    // progress text is set.
                    if (pro < 0 || pro > 100) {
                        tvState.setText("进度异常");
                        return;
                    }
                    tvState.setText("当前进度 " + pro + "%");
                    LogHelper.d("------------- 当前进度：" + pro);
                } else {
                    tvState.setText("正在升级...");
                }
                break;
            case 3:
                tvState.setText("已取消升级...");
                cb.setVisibility(View.GONE);
                break;
            default:
                tvState.setText("升级出现问题，请重试...");
                cb.setVisibility(View.GONE);
                break;
        }
    }
}
