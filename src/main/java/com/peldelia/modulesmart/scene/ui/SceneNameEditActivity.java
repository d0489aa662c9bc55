/*
 * Scene-name editing on top of the shared name editor. initData loads the existing scenes from the
 * database and fills the suggestion list with nine fixed default names. isNameExist rejects any
 * name exactly equal to an existing scene's name and shows a toast.
 */
package com.peldelia.modulesmart.scene.ui;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Scene;
import com.peldelia.modulesmart.common.NameEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SceneNameEditActivity extends NameEditActivity {

    private List<Scene> existScene = new ArrayList<>();

    @Override
    protected void initData() {
        existScene.clear();
        // Existing scenes are read once per initData. A null result leaves the list empty, so
        // every name passes the check.
        List<Scene> sceneList = BwSDK.getSceneModule().queryAllSceneFromDb(false, false);
        if (sceneList != null) {
            existScene.addAll(sceneList);
        }
        //默认场景名
        List<String> defaultScene = Arrays.asList("回家模式",
                "休闲模式",
                "电视模式",
                "离家模式",
                "影院模式",
                "娱乐模式",
                "会客模式",
                "用餐模式",
                "阅读模式");
        mData.clear();
        mData.addAll(defaultScene);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isNameExist(String name) {
        // Matching is an exact, case-sensitive equals against each stored name. The first match
        // shows a toast and returns true.
        for (Scene scene : existScene) {
            if (scene.getSceneName().equals(name)) {
                showToast("场景名称已存在，请重新输入！");
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getNameTag() {
        return "场景名称";
    }

    @Override
    protected String getTitleStr() {
        return "场景名称";
    }
}
