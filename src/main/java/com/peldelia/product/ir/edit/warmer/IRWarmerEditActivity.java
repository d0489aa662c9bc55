/*
 * Drives the remote-control screen for an infrared warmer by reusing the air-conditioner edit
 * screen's flow and supplying its own template file, layout, views and listeners. doInitSelfView
 * collects the power buttons into cmdButtonList, doRefreshUi tags each button with its command
 * from sCmdMap and lights it when learned, and the click listeners read those tags back. Power
 * taps and temperature picks on the arc follow one rule: in study mode the command is recorded in
 * mData and learned, otherwise an unlearned command shows a toast and a learned one is sent to the
 * device through the presenter.
 */
package com.peldelia.product.ir.edit.warmer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.widget.ArcView;
import com.peldelia.R;
import com.peldelia.product.ir.edit.aircondition.IRAirConditionEditActivity;
import com.peldelia.product.ir.edit.television.IRTelevisionEditActivity;

import java.util.ArrayList;
import java.util.List;

public class IRWarmerEditActivity extends IRAirConditionEditActivity {

    /**
     * Holds only the buttons whose tag carries a command; refresh and click handling loop over it,
     * while the more button and the arc stay out of it.
     */
    private List<TextView> cmdButtonList = new ArrayList<>();

    private Button mBtnOn;
    private Button mBtnOff;
    private Button mBtnMore;
    private TextView mTvTemp;
    private ArcView mArcProgress;

    @Override
    protected String getTemplateFileName() {
        return "Warmer.txt";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_ir_warmer;
    }

    @Override
    protected void doInitSelfView() {
        mBtnMore = findViewById(R.id.btn_more);
        // The more button is activated here and never passes through doRefreshUi's loop, so it
        // keeps that state.
        mBtnMore.setActivated(true);
        mBtnOn = findViewAndAddToList(R.id.btn_on, cmdButtonList);
        mBtnOff = findViewAndAddToList(R.id.btn_off, cmdButtonList);
        mTvTemp = findViewById(R.id.tv_temperature_number);
        mArcProgress = findViewById(R.id.arc_progress);
        mTvTemp.setText("16");
    }

    @Override
    protected void doRefreshUi() {
        // A name missing from sCmdMap leaves a null tag, which the loop below renders inactive and
        // the click handler ignores.
        mBtnOn.setTag(sCmdMap.get("电源开"));
        mBtnOff.setTag(sCmdMap.get("电源关"));

        for (final TextView textView : cmdButtonList) {
            Object tag = textView.getTag();
            if (tag instanceof DeviceControlCmd) {
                DeviceControlCmd cmd = (DeviceControlCmd) tag;
                // A getIsStudy of 0 marks a command not yet learned; any other value counts as
                // learned.
                if (cmd.getIsStudy() == 0) {
                    textView.setActivated(false);
                } else {
                    textView.setActivated(true);
                }
            } else {
                textView.setActivated(false);
            }
        }
    }

    @Override
    protected void doSelfListener() {
        for (final TextView textView : cmdButtonList) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = textView.getTag();
                    if (tag == null) {
                        return;
                    }
                    DeviceControlCmd cmd = (DeviceControlCmd) tag;
                    // In study mode mData gets each command at most once, guarded by contains,
                    // before learning starts.
                    if (isInStudy()) {
                        if (!mData.contains(cmd)) {
                            mData.add(cmd);
                        }
                        getPresenter().irStudy(cmd);
                        return;
                    }
                    if (cmd.getIsStudy() == 0) {
                        showToast(getString(R.string.key_button_had_not_study));
                        return;
                    }
                    getPresenter().ControlDevice(device, cmd);
                }
            });
        }

        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMoreKeyActivity(WarmerMoreKeyActivity.class);
            }
        });
        mArcProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String tempName) {
                mTvTemp.setText(tempName);
                // The key is the prefix plus the arc's name, so a pick of "20" looks up "温度20";
                // the label above is already updated even when no command matches.
                DeviceControlCmd cmd = sCmdMap.get("温度" + tempName);
                if (cmd == null) {
                    return;
                }

                if (isInStudy()) {
                    if (!mData.contains(cmd)) {
                        mData.add(cmd);
                    }
                    getPresenter().irStudy(cmd);
                    return;
                }
                if (cmd.getIsStudy() == 0) {
                    showToast(getString(R.string.key_button_had_not_study));
                    return;
                }
                getPresenter().ControlDevice(device, cmd);
            }
        });

    }
}
