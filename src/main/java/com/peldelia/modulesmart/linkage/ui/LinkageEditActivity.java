/*
 * Reuses the add-linkage screen to edit an existing linkage. The id comes from the intent, and the
 * presenter loads that linkage. Its conditions and results are copied into the inherited lists
 * with room names filled in. Commit sends the edited linkage back under the same id.
 */
package com.peldelia.modulesmart.linkage.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.util.LinkageListDataUtil;

import java.util.List;

/**
 * 注： 编辑联动和增加联动可以共用一个界面
 */

public class LinkageEditActivity extends LinkageAddActivity {


    private int linkageId;

    @Override
    protected void initParam() {
        Intent intent = getIntent();
        // -1 is the fallback when the intent carries no linkageId extra.
        linkageId = intent.getIntExtra("linkageId", -1);
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_edit_linkage;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().queryLinkageInfo(linkageId);
    }

    @Override
    public void onLinkageInfo(Linkage linkage) {
        this.linkage = linkage;
        List<LinkageCondition> conditions = this.linkage.getConditions();
        if (conditions != null) {
            conditionList.addAll(conditions);
        }
        List<LinkageResult> results = this.linkage.getResults();
        if (results != null) {
            resultList.addAll(results);
        }
        // Room names are filled in from room ids on the merged lists, and these lists replace the
        // linkage's own before refreshUi redraws.
        this.linkage.setConditions(LinkageListDataUtil.getInstance().setLinkageConditionOfDeviceRoomNameByRoomId(conditionList));
        this.linkage.setResults(LinkageListDataUtil.getInstance().setLinkageResultOfDeviceRoomNameByRoomId(false, resultList));
        refreshUi();
    }

    @Override
    protected void onLinkageCommit(Linkage linkage) {
        Linkage resetLinkage = resetCommitData(linkage);
        // resetCommitData builds the linkage to send, and the stored id is stamped on it so the
        // presenter edits the linkage that was loaded.
        resetLinkage.setLinkageId(linkageId);
        getPresenter().editLinkage(resetLinkage);
    }
}
