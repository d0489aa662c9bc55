/*
 * Lists scenes for management, merging scenes that share a device id into one entry, as the home
 * grid does. Any user can reorder by dragging the handle. Each move swaps mData and the adapter
 * together, and the final order is sent to the presenter when the drag ends. Gateway admins also
 * get an add icon, a delete icon and tap-to-edit. Merged entries open a separate edit screen and
 * cannot be deleted here. refreshUi reloads the sorted list from the presenter, and
 * onAllSortedScene rebuilds mData and switches between the list and the empty view.
 */
package com.peldelia.modulesmart.scene.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.scene.adapter.SceneManageListAdapter;
import com.peldelia.modulesmart.scene.contract.SceneManageContract;
import com.peldelia.modulesmart.scene.presenter.SceneManagePtr;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneManageActivity extends BaseMvpActivity<SceneManageContract.Ptr> implements SceneManageContract.View {

    private SwipeRecyclerView mSrvScene;
    private SceneManageListAdapter mAdapter;
    private List<MultiScene> mData = new ArrayList<>();
    private TextView mTvTip;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_scene_manage);
        setTitle(R.string.smart_scene_manage);
        // Only gateway admins get the add icon in the title bar.
        if (Config.getInstance().isGatewayAdmin()) {
            addTitleAddIcon(v -> toSceneAddActivity());
        }
    }

    private void toSceneAddActivity() {
        Intent intent = new Intent(this, SceneAddActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.empty_view);
        emptyView.setTip(getString(R.string.scene_is_empty));
        mTvTip = findViewById(R.id.tv_tip);
        mSrvScene = findViewById(R.id.srv_scene);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mSrvScene.setLayoutManager(layoutManager);
        mAdapter = new SceneManageListAdapter(this, R.layout.smart_list_item_manage_scene, mData)
                .setShowDelIcon(needShowDelIcon());
        mSrvScene.setAdapter(mAdapter);
    }

    /**
     * Decides whether the adapter draws the delete icon. Subclasses can override this apart from
     * the listener check in initListener.
     */
    protected boolean needShowDelIcon() {
        return Config.getInstance().isGatewayAdmin();
    }

    @Override
    protected void refreshUi() {
        // Refreshing means requesting the sorted list again. onAllSortedScene then redraws, and a
        // deletion also comes back through here.
        getPresenter().queryAllSceneSorted();
    }

    @Override
    protected void initListener() {
        initSortListener();
        // Drag sorting is wired for everyone, while delete and edit clicks are wired only for
        // admins.
        if (Config.getInstance().isGatewayAdmin()) {
            initClickListener();
        }
    }

    private void initClickListener() {
        mAdapter.addChildClickListener(R.id.iv_del, (adapter, holder, view, position) -> {
            MultiScene multiScene = mData.get(position);
            // Merged entries ignore the delete tap. Only a single scene can be deleted from here.
            if (multiScene.isMulti()) {
                return;
            }
            Scene scene = multiScene.getSceneOne();
            showDelTip(scene);
        });
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            MultiScene multiScene = mData.get(position);
            toSceneEditActivity(multiScene);
        });
    }


    private void toSceneEditActivity(MultiScene multiScene) {
        Intent intent;
        // A merged entry passes the whole MultiScene to the second edit screen. A single scene
        // passes only its id under "sceneId", the key SceneEditActivity reads.
        if (multiScene.isMulti()) {
            intent = new Intent(this, SceneEdit2Activity.class);
            intent.putExtra("multiScene", multiScene);
        } else {
            Scene scene = multiScene.getSceneOne();
            intent = new Intent(this, SceneEditActivity.class);
            intent.putExtra("sceneId", scene.getSceneId());
        }
        startActivity(intent);
    }

    private void showDelTip(Scene scene) {
        // The message is the delete prompt followed by the scene name. Cancel only closes the
        // dialog, and confirm deletes by scene id.
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.smart_if_to_del_scene) + scene.getSceneName(),
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                    dialog.dismiss();
                    int sceneId = scene.getSceneId();
                    getPresenter().deleteScene(sceneId);
                }).show();
    }

    private void initSortListener() {
        mSrvScene.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // mData is swapped along with the adapter move, so the list order always matches
                // what is on screen when it is sent for sorting.
                Collections.swap(mData, fromPosition, toPosition);
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });

        mSrvScene.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                //拖拽结束（空闲状态）才需要同步数据
                if (actionState == 0) {
                    // The whole current order is sent once per finished drag, not on every swap.
                    getPresenter().sortScene(mData);
                }
            }
        });

        mAdapter.addChildTouchListener(R.id.iv_drag, new BaseQuickAdapter.OnItemTouchListener() {
            @Override
            public boolean onItemTouch(BaseQuickAdapter adapter, BaseViewHolder holder, View view, MotionEvent event, int position) {
                // The drag starts on the handle's touch down. Returning true consumes the touch so
                // it does not also act as an item click.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSrvScene.startDrag(holder);
                }
                return true;
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public SceneManageContract.Ptr bindPresenter() {
        return new SceneManagePtr(this);
    }

    @Override
    public void onAllSortedScene(List<Scene> sceneList) {
        mData.clear();
        // A null result is treated as empty, so the empty view is shown.
        if (null == sceneList) sceneList = new ArrayList<>();
        mData.clear();
        // Same grouping as the home grid: scenes with equal device ids other than -1 merge into
        // the first entry for that id, with the later scene stored as sceneTwo.
        for (Scene scene : sceneList) {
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
        mAdapter.notifyDataSetChanged();
        // The tip text and the list are shown only when there is at least one entry, and otherwise
        // the empty view replaces them.
        if (mData.size() > 0) {
            mTvTip.setVisibility(View.VISIBLE);
            mSrvScene.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            mTvTip.setVisibility(View.GONE);
            mSrvScene.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelSceneReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSceneDel(List<Integer> sceneIdList) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The list is reloaded only after the progress dialog has closed.
                refreshUi();
            }
        });
    }

}
