/*
 * Reuses the add screen to edit an existing command. The title is forced to the edit string, and a
 * delete button is shown that returns the command with ACTIVITY_RESULT_DEL instead of saving it.
 */
package com.peldelia.product.datatransport.edit.custom;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fentezo.baselib.constants.BWRequestCode;
import com.peldelia.R;

public class DTCmdEditActivity extends DTCmdAddActivity {

    private Button mBtnDelCmd;
    @Override
    protected void initView() {
        super.initView();
        mBtnDelCmd = (Button)findViewById(R.id.btn_delete_cmd);
        mBtnDelCmd.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores resId, so the add title set by the parent's initView is replaced by the edit title.
     */
    @Override
    public void setTitle(int resId) {
        super.setTitle(R.string.edit_cmd);
    }

    /**
     * Needs initView to have run first; otherwise mBtnDelCmd is still null.
     */
    @Override
    protected void initListener() {
        super.initListener();
        mBtnDelCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("cmd", cmd);
                setResult(BWRequestCode.ACTIVITY_RESULT_DEL, intent);
                finish();
            }
        });

    }
}
