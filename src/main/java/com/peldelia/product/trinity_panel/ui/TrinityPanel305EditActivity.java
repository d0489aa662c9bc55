/*
 * Same page as its parent, but the tv_tag_see label reads "绑定新风模块", set after the parent builds
 * the view.
 */
package com.peldelia.product.trinity_panel.ui;

import android.widget.TextView;

import com.peldelia.R;

public class TrinityPanel305EditActivity extends TrinityPanel359EditActivity {
    @Override
    protected void initView() {
        super.initView();
        TextView textView = findViewById(R.id.tv_tag_see);
        textView.setText("绑定新风模块");
    }
}
