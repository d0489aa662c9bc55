/*
 * Name-entry screen for linkages. It offers a fixed list of seven preset names and rejects any
 * name already used by a linkage fetched from the linkage module when data is initialised.
 */
package com.peldelia.modulesmart.linkage.ui;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Linkage;
import com.peldelia.modulesmart.common.NameEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 联动名称编辑界面
 */
public class LinkageNameEditActivity extends NameEditActivity {

    private List<Linkage> existLinkage = new ArrayList<>();

    @Override
    protected void initData() {
        existLinkage.clear();
        // Existing names are captured here once, so isNameExist does not see a linkage created
        // after initData ran.
        List<Linkage> linkages = BwSDK.getLinkageModule().queryAllLinkageFromDb(false);
        if (linkages != null) {
            existLinkage.addAll(linkages);
        }
        String[] data = new String[]{"风雨联动关窗", "气感联动关阀", "空调联动",
                "浸水联动关阀", "开门联动开灯", "门锁离家联动", "烟感联动开窗"};
        List<String> stringList = Arrays.asList(data);
        mData.clear();
        mData.addAll(stringList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isNameExist(String name) {
        for (Linkage linkage : existLinkage) {
            // The match is exact and case-sensitive; the first hit shows a toast and reports the
            // name as taken.
            if (linkage.getLinkageName().equals(name)) {
                showToast("联动名称已存在，请重新输入！");
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getNameTag() {
        return "联动名称";
    }

    @Override
    protected String getTitleStr() {
        return "联动名称";
    }
}
