/*
 * Gateway management screen: it sets its layout and looks up the version and MAC text views in
 * initView. The listener, refresh and release hooks are empty, so nothing is loaded or written
 * into these views.
 */
package com.peldelia.product.acgateway;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.R;

/**
 * Function: 网关管理
 */
public class ACGWManageActivity extends BaseActivity {
    private TextView mTvVersion,mTvMac;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_ac_gw_manage);
    }

    @Override
    protected void initView() {
        mTvVersion = findViewById(R.id.tv_version);
        mTvMac = findViewById(R.id.tv_mac);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

}
