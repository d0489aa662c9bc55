package com.peldelia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.peldelia.R;

/**
 * Shows the text of a command file, passed by CmdFileListAdapter as the CharSequence extra
 * "cmdInfo".
 */
public class CmdInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_dtcmd_info);
        setTitle(R.string.app_cmd_detail);
        CharSequence cmdInfo = getIntent().getCharSequenceExtra("cmdInfo");
        TextView tvCmdDetail = (TextView) findViewById(R.id.tv_cmd_detail);
        tvCmdDetail.setText(cmdInfo);
    }
}
