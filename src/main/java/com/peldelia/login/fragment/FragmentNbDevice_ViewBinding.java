/*
 * Finds the four views of the fragment's layout by id and stores them in its fields, failing with
 * the quoted field name when a view is missing or has the wrong type. unbind clears those fields
 * and the stored target.
 */
package com.peldelia.login.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.peldelia.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class FragmentNbDevice_ViewBinding implements Unbinder {
  private FragmentNbDevice target;

  public FragmentNbDevice_ViewBinding(FragmentNbDevice target, View source) {
    this.target = target;

    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mRvDevice = Utils.findRequiredViewAsType(source, R.id.rv_nb_list, "field 'mRvDevice'", SwipeRecyclerView.class);
    target.mClNoData = Utils.findRequiredViewAsType(source, R.id.cl_no_data, "field 'mClNoData'", ConstraintLayout.class);
    target.mSrlNB = Utils.findRequiredViewAsType(source, R.id.srl_nb, "field 'mSrlNB'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentNbDevice target = this.target;
    // A second unbind finds the target already null and throws, so bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip = null;
    target.mRvDevice = null;
    target.mClNoData = null;
    target.mSrlNB = null;
  }
}
