/*
 * Reuses the curtain binding screen to bind switch-type devices instead: lights, on/off outputs
 * and mains outlets. Devices are dropped when their MAC is empty or contains any of the four
 * SCType markers. While a bind is pending, a progress dialog with an 8-second timer is shown
 * instead of the hint image. When the bind result arrives, the dialog is closed and the result
 * goes to the inherited dealBindStatus.
 */
package com.peldelia.product.windowcovercontroller;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.peldelia.R;

import java.util.List;

public class LightListActivity extends CurtainListActivity {

    /**
     * Each constant's text is matched as a substring of a device MAC to exclude that device from
     * the list.
     */
    enum SCType {
        NR("NR"),
        ZKSW("ZKSW"),
        SBK("SBK"),
        BWS("BWS");

        private String type;

        SCType(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
    }

    @Override
    protected void initData() {
        getPresenter().getDeviceListByType("On/Off Light", "On/Off Output", "Mains Power Outlet");
    }

    @Override
    public void onDeviceList(List<Device> list) {
        mData.clear();
        if (list != null) {
            for (Device mDevice : list) {
                // For example, a MAC containing "ZKSW" anywhere is skipped by the second check,
                // and a null or empty MAC by this first one.
                if (TextUtils.isEmpty(mDevice.getDeviceMac())) {
                    // 排除没有MAC地址的设备
                    continue;
                }
                if (mDevice.getDeviceMac().contains(SCType.NR.getType())) {
                    continue;
                }
                if (mDevice.getDeviceMac().contains(SCType.ZKSW.getType())) {
                    continue;
                }
                if (mDevice.getDeviceMac().contains(SCType.SBK.getType())) {
                    continue;
                }
                if (mDevice.getDeviceMac().contains(SCType.BWS.getType())) {
                    continue;
                }
                mData.add(mDevice);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onControlBindReq() {
        loadProgress(R.string.executing);
        // Uses the base class's single-argument timer rather than curtainBindTimeout; the removal
        // in onBindCallBack still runs.
        addTimer(8000);
    }

    @Override
    protected void onBindCallBack(final int status) {
        // The status is handled only after the timer is removed and the dialog is dismissed. It is
        // posted to the UI thread because dealBindStatus shows toasts or finishes the activity.
        removeTimerDismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealBindStatus(status);
                    }
                });
            }
        });
    }

}
