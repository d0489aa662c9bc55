/*
 * Shows every scene in a two-column grid, merging scenes that share a device id into one
 * MultiScene entry. Loading is gated on two flags: the view must be built and the fragment must be
 * visible. A visibility change or initData calls getAllScene only when both hold. Tapping a single
 * entry runs that scene through the presenter, while merged entries only show a toast. A run shows
 * progress on request, then, after the progress closes, opens a bottom dialog that adds each
 * instruction as its delay elapses on uiHandler.
 */
package com.peldelia.modulesmart.scene.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.uilibs.dialog.SceneExeBottomDialog;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.scene.adapter.SceneHomeListAdapter;
import com.peldelia.modulesmart.scene.contract.SceneHomeContract;
import com.peldelia.modulesmart.scene.presenter.SceneHomePtr;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends BaseMvpFragment<SceneHomeContract.Ptr> implements SceneHomeContract.View {

    private RecyclerView mRvSceneList;
    private SceneHomeListAdapter mAdapter;
    private List<MultiScene> mData = new ArrayList<>();
    /**
     * Set once initView finishes. It stops a second initView from rebuilding the adapter, and
     * together with isVisibleToUser it gates initData.
     */
    private boolean hasInitView = false;
    private boolean isVisibleToUser = false;
    private LinearLayout mLlNoData;

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_scene;
    }

    @Override
    protected void initView(View view) {
        // A repeated initView returns early, which keeps the existing adapter bound to mData.
        if (hasInitView) {
            return;
        }
        mLlNoData = findViewById(R.id.ll_no_data);
        mRvSceneList = findViewById(R.id.rv_scene_list);
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getContext(), 2);
        mRvSceneList.setLayoutManager(layoutManager);

        mAdapter = new SceneHomeListAdapter(getContext(), R.layout.smart_list_item_home_scene, mData);
        mRvSceneList.setAdapter(mAdapter);
        hasInitView = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // initData still checks hasInitView, so a visible hint that arrives before the view exists
        // loads nothing.
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void initListener() {
        // The switch callback runs the scene it is given directly, with no merged-entry check.
        mAdapter.setSceneSwitchListener(scene -> {
            getPresenter().exeScene(scene);
        });
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            MultiScene multiScene = mData.get(position);
            // Merged entries are not run from the grid. Only entries holding a single scene are
            // passed to exeScene.
            if (multiScene.isMulti()) {
                showToast("该场景通过开关按键控制");
                return;
            }
            getPresenter().exeScene(multiScene.getSceneOne());

        });
    }

    @Override
    public void initData() {
        if (isVisibleToUser && hasInitView) {
            getPresenter().getAllScene();
        }
    }

    @Override
    public void refreshUI() {
        // An empty list hides the grid and shows the no-data layout. Only a non-empty list
        // triggers a full adapter refresh.
        if (null == mData || mData.size() <= 0) {
            mRvSceneList.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        } else {
            mLlNoData.setVisibility(View.GONE);
            mRvSceneList.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public SceneHomeContract.Ptr bindPresenter() {
        return new SceneHomePtr(this);
    }

    @Override
    public void onGetAllScene(List<Scene> data) {
        // A null result keeps the old list, while an empty one clears it and shows the no-data
        // layout.
        if (null == data) return;
        mData.clear();

        // Grouping is by device id, and -1 never matches. For scenes A(5), B(-1), C(5), D(-1) the
        // result is [A+C merged, B, D]. A third scene on device 5 would replace C as sceneTwo.
        for (Scene scene : data) {
            int sceneDeviceId = scene.getSceneDeviceId();
            boolean isExist = false;
            for (MultiScene item : mData) {
                int deviceId = item.getDeviceId();
                if (sceneDeviceId != -1 && sceneDeviceId == deviceId) {
                    item.setMulti(true);
                    item.setSceneTwo(scene);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                MultiScene multiScene = new MultiScene();
                multiScene.setDeviceId(sceneDeviceId);
                multiScene.setSceneOne(scene);
                mData.add(multiScene);
            }
        }
        refreshUI();
    }

    @Override
    public void onSceneExeReq() {
        loadProgress("场景执行中");
    }

    @Override
    public void onSceneExeResp(Scene scene) {
        // The execution dialog opens only after the progress dialog has been dismissed.
        dismissProgress(dialog -> showSceneExeDialog(scene));
    }

    private void showSceneExeDialog(Scene scene) {
        List<SceneInstruct> sceneInstructList = scene.getSceneInstructList();
        // With no instructions, a toast is shown instead of the dialog.
        if (null == sceneInstructList || sceneInstructList.size() == 0) {
            showToast("场景下没有可执行指令");
            return;
        }
        SceneExeBottomDialog sceneExeDialog = PopViewHelper.getSceneExeDialog(getContext(), sceneInstructList.size(), () -> {
            // Closing the dialog clears every pending callback and message on uiHandler, which
            // stops the instruction rows that have not yet appeared.
            uiHandler.removeCallbacksAndMessages(null);
        });
        sceneExeDialog.show();
        for (SceneInstruct sceneInstruct : sceneInstructList) {
            int delay = sceneInstruct.getDelay();
            // Each delay counts from this moment and is not cumulative. Delays 0, 1000 and 500
            // show the rows at 0 ms, 500 ms (third) and 1000 ms (second).
            uiHandler.postDelayed(() -> sceneExeDialog.addDataAndNotify(sceneInstruct), delay);
        }
    }
}
