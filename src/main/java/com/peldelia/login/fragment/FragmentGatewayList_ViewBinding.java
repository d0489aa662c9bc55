/*
 * Connects the fields marked with view ids in FragmentGatewayList to the views found in a given
 * root view, and clears them again on unbind.
 */
package com.peldelia.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.peldelia.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class FragmentGatewayList_ViewBinding implements Unbinder {
    private FragmentGatewayList target;

    public FragmentGatewayList_ViewBinding(FragmentGatewayList target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field name if a view is missing or has the
        // wrong type, so the layout must contain every id below.
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", RelativeLayout.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mRvGateway = Utils.findRequiredViewAsType(source, R.id.rv_gateway, "field 'mRvGateway'", SwipeRecyclerView.class);
        target.mClNoData = Utils.findRequiredViewAsType(source, R.id.cl_no_data, "field 'mClNoData'", ConstraintLayout.class);
        target.mSrlGateway = Utils.findRequiredViewAsType(source, R.id.srl_gateway, "field 'mSrlGateway'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FragmentGatewayList target = this.target;
        // Unbinding works once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields keeps the fragment from holding views after the bindings are
        // released.
        target.edtSearch = null;
        target.ivSearch = null;
        target.searchLayout = null;
        target.mTvTip = null;
        target.mRvGateway = null;
        target.mClNoData = null;
        target.mSrlGateway = null;
    }
}
