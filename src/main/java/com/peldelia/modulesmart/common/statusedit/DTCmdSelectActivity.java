/*
 * Reuses the infrared command picker with a different list adapter, and returns the tapped command
 * to the caller only when it holds a non-empty "cmd" string.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.content.Intent;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageCmdListDTAdapter;

import java.util.List;

public class DTCmdSelectActivity extends IRCmdSelectActivity {

    @Override
    protected BaseQuickAdapter getAdapter(List<JsonObject> cmdList) {
        return new LinkageCmdListDTAdapter(this, R.layout.smart_list_item_linkage_cmd_ir, cmdList);
    }

    @Override
    protected void onCmdClick(JsonObject cmdObj) {
        // A missing or empty "cmd" shows a toast and keeps the screen open; otherwise the whole
        // object, not just the command, goes back as deviceStatus.
        JsonElement cmdElement = cmdObj.get("cmd");
        if (cmdElement == null) {
            showToast(getString(R.string.smart_no_cmd));
            return;
        }
        String cmd = cmdElement.getAsString();
        if (cmd == null || "".equals(cmd)) {
            showToast(getString(R.string.smart_no_cmd));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", cmdObj.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }
}
