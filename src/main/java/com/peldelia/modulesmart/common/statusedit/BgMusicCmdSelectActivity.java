/*
 * A command picker built on IRCmdSelectActivity that swaps in a music-specific list adapter and
 * returns the tapped command's JSON as the activity result.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.content.Intent;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageCmdListMusicAdapter;

import java.util.List;

public class BgMusicCmdSelectActivity extends IRCmdSelectActivity {


    @Override
    protected BaseQuickAdapter getAdapter(List<JsonObject> data) {
        return new LinkageCmdListMusicAdapter(this, R.layout.smart_list_item_linkage_cmd_ir, data);
    }

    @Override
    protected void onCmdClick(JsonObject item) {
        // Returns the whole tapped item, serialised, under "deviceStatus" and closes the picker.
        Intent data = new Intent();
        data.putExtra("deviceStatus", item.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, data);
        finish();
    }

}
