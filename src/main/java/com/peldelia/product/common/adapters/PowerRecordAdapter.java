/*
 * Shows power records as rows, each with a label and an energy figure, using the chad
 * BaseQuickAdapter. The label depends on the query type that callers pass through setList(type,
 * data). convert reads that type for every row that is not a week row.
 */
package com.peldelia.product.common.adapters;

import android.widget.TextView;

import com.fentezo.baselib.functionmodule.power.PowerQueryUnit;
import com.fentezo.baselib.functionmodule.power.messagebeans.PowerRecord;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import java.text.DecimalFormat;
import java.util.List;

public class PowerRecordAdapter extends BaseQuickAdapter<PowerRecord, BaseViewHolder> {

    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Query unit value that convert compares with PowerQueryUnit.DAY and MONTH. It stays null
     * until setList(type, data) runs.
     */
    private String type;

    public PowerRecordAdapter() {
        super(R.layout.app_item_power_recode);
    }

    @Override
    protected void convert(BaseViewHolder helper, PowerRecord item) {
        TextView tvWeekDay = helper.getView(R.id.tvWeekDay);
        TextView tvPower = helper.getView(R.id.tvPower);

        if (item.isWeek()) {
            tvWeekDay.setText(item.getWeek());
        } else {
            // Index -1 blanks the label. For day queries index 5 shows "5", and for month queries
            // it shows "5月". Any other type leaves the label as it was.
            if (item.getIndex() == -1) {
                tvWeekDay.setText("");
            } else if (type.equals(PowerQueryUnit.DAY.getVal())) {
                tvWeekDay.setText(String.valueOf(item.getIndex()));
            } else if (type.equals(PowerQueryUnit.MONTH.getVal())) {
                tvWeekDay.setText(String.format("%d月", item.getIndex()));
            }
        }
        // A zero value shows nothing. Otherwise the value is scaled by 0.001 and printed with two
        // decimals, so 1234 becomes "1.23度".
        if (item.getValue() == 0) {
            tvPower.setText("");
        } else {
            tvPower.setText(format.format(item.getValue() * 0.001) + "度");
        }
    }

    /**
     * 设置列表数据
     *
     * @param type 类型
     */
    public void setList(String type, List<PowerRecord> data) {
        // Stored first because setList(data) refreshes the rows, and convert needs the new type
        // when it runs.
        this.type = type;
        this.setList(data);
    }
}
