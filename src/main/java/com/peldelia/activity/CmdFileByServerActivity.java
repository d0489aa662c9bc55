package com.peldelia.activity;

import android.os.Bundle;

import com.peldelia.product.datatransport.edit.DTCmdWebViewActivity;

/**
 * The older version's name for the list of command files on the server, which downloads the chosen
 * file into the cmdFiles folder (DTCmdWebViewActivity). ImportCmdActivity opens it with request
 * code 230 and reloads its file listing on result code 231.
 */
public class CmdFileByServerActivity extends DTCmdWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(231);
    }
}
