/*
 * Plots a device's energy use as a line chart and shows the current period's total in kWh, for
 * hours of today, days of this month or months of this year. Each button click highlights that
 * button, sets the chart's x range and date label, and asks the presenter for records in that
 * unit. initListener ends with a programmatic click on the day button, so the hourly query runs
 * first. The presenter's reply goes to onRecordQuery (which shows the progress dialog) and then
 * onRecordList. onRecordList keeps only records up to the current hour, day or month, draws them
 * and sums their values.
 */
package com.peldelia.product.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.power.PowerQueryUnit;
import com.fentezo.baselib.functionmodule.power.messagebeans.PowerRecord;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.peldelia.R;
import com.peldelia.product.common.contract.PowerRecordContract;
import com.peldelia.product.common.ptr.PowerRecordPtr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PowerInfoActivity extends BaseMvpActivity<PowerRecordContract.Ptr> implements PowerRecordContract.View {

    /**
     * Taken from the "device" intent extra; the click handlers call getDeviceId() on it without a
     * null check.
     */
    private Device device;

    private TextView mTvDesc, mTvSum;
    private Button mBtnDay, mBtnMonth, mBtnYear;
    private LineChart mLineChart;
    private ValueFormatter valueFormatter;
    /**
     * Holds the three period buttons so selectButton can select exactly one of them.
     */
    List<Button> buttonList = new ArrayList<>();
    /**
     * Three decimals, shared by the axis labels and the total text.
     */
    DecimalFormat format = new DecimalFormat("0.000");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set for anything the base class starts
        // during onCreate.
        device = getIntent().getParcelableExtra("device");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_power_info);

        if (device != null) {
            setTitle(device.getDeviceName());
        }
    }

    @Override
    public PowerRecordContract.Ptr bindPresenter() {
        return new PowerRecordPtr(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mTvDesc = findViewById(R.id.tv_desc);
        mTvSum = findViewById(R.id.tv_sum);
        mBtnDay = findViewById(R.id.btn_day);
        mBtnMonth = findViewById(R.id.btn_month);
        mBtnYear = findViewById(R.id.btn_year);
        buttonList.add(mBtnDay);
        buttonList.add(mBtnMonth);
        buttonList.add(mBtnYear);
        mLineChart = findViewById(R.id.line_chart);
        configChart();
    }

    private void configChart() {
        // Chart values are in Wh and are shown in kWh ("度"), e.g. 1500 becomes "1.500度".
        valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // 以wh记的值换算为度
                return format.format(value * 0.001) + "度";
            }
        };
        Description description = mLineChart.getDescription();
        description.setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Six x labels and four y labels keep the axes readable over ranges of up to 31 points.
        xAxis.setLabelCount(6);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mLineChart.getAxisLeft();
        // Energy is never negative, so the y axis is pinned at zero.
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(4);
        leftAxis.setValueFormatter(valueFormatter);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {
        mBtnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(mBtnDay);
                // Hours run 0–23, while days (1–31) and months (1–12) start at 1, matching the
                // index each record carries.
                setXRange(0, 23);
                String desc = getDesc(true, true, true);
                mTvDesc.setText(desc);
                getPresenter().getRecordByHour(device.getDeviceId());
            }
        });

        mBtnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(mBtnMonth);
                setXRange(1, 31);
                String desc = getDesc(true, true, false);
                mTvDesc.setText(desc);
                getPresenter().getRecordByDay(device.getDeviceId());
            }
        });

        mBtnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(mBtnYear);
                setXRange(1, 12);
                String desc = getDesc(true, false, false);
                mTvDesc.setText(desc);
                getPresenter().getRecordByMonth(device.getDeviceId());
            }
        });
        // Fires the day handler once at start, so the screen opens on today's hourly data.
        mBtnDay.performClick();
    }

    private void setXRange(int min, int max) {
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setAxisMinimum(min);
        xAxis.setAxisMaximum(max);
    }

    /**
     * Builds a label from the current date, e.g. with all three flags "Y年M月D日用电度数:";
     * Calendar.MONTH is zero-based, hence the +1.
     */
    private String getDesc(boolean year, boolean month, boolean day) {
        String desc = "";
        Calendar calendar = Calendar.getInstance();
        if (year) {
            desc += (calendar.get(Calendar.YEAR) + "年");
        }
        if (month) {
            desc += (calendar.get(Calendar.MONTH) + 1) + "月";
        }
        if (day) {
            desc += calendar.get(Calendar.DAY_OF_MONTH) + "日";
        }
        desc += "用电度数:";
        return desc;
    }

    private void selectButton(Button button) {
        for (Button b : buttonList) {
            if (button.equals(b)) {
                b.setSelected(true);
            } else {
                b.setSelected(false);
            }
        }
    }

    @Override
    public void onRecordQuery() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onRecordList(PowerQueryUnit powerQueryUnit, List<PowerRecord> list) {
        dismissProgress(null);
        int count = 0;
        List<Entry> chartData = new ArrayList<>();
        // With a null list the chart is cleared and the total reads 0.000度.
        if (list != null) {
            // Requires PowerRecord to be Comparable; the early break below relies on that order
            // putting indexes in ascending order.
            Collections.sort(list);
            Calendar calendar = Calendar.getInstance();
            int index = 0;
            // index is the current position in the queried unit, e.g. at 14:30 an HOUR query keeps
            // records 0–14.
            switch (powerQueryUnit) {
                case HOUR:
                    index = calendar.get(Calendar.HOUR_OF_DAY);
                    break;
                case DAY:
                    index = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case MONTH:
                    index = calendar.get(Calendar.MONTH) + 1;
                    break;

            }

            for (PowerRecord record : list) {
                // Stops at the first record after now, so future slots are neither drawn nor
                // counted.
                if (record.getIndex() > index) {
                    break;
                }
                chartData.add(new Entry(record.getIndex(), record.getValue()));
                // The compound assignment adds each value into the int total in Wh.
                count += record.getValue();
            }
        }
        LineDataSet dataSet = new LineDataSet(chartData, "用电");
        dataSet.setColor(getResources().getColor(R.color.app_themeColor));
        dataSet.setCircleColor(getResources().getColor(R.color.app_themeColor));
        dataSet.setDrawCircleHole(false);
        dataSet.setValueFormatter(valueFormatter);
        // Point labels are off; valueFormatter applies to them only if they are enabled again.
        dataSet.setDrawValues(false);
        LineData data = new LineData();
        data.addDataSet(dataSet);
        mLineChart.setData(data);
        mLineChart.invalidate();
        // Wh to kWh, e.g. a total of 2345 shows "2.345度".
        String result = format.format(count * 0.001);
        mTvSum.setText(result + "度");
    }
}
