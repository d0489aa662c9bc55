/*
 * Adapter for Wi-Fi ScanResult rows, built on the com.chad BaseQuickAdapter instead of the uilibs
 * one.
 */
package com.peldelia.login.adpter;

import android.net.wifi.ScanResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WlanListAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    public WlanListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ScanResult data) {

    }
}
