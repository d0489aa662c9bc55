/*
 * Drives the camera home panel's control buttons and scene grid for the one camera whose uid is
 * read from the fragment arguments. Each toggle button flips a local flag, calls the presenter
 * with cameraUid, marks its ImageView selected and reports the new state to the hosting activity
 * through CameraSceneInteraction. Listening and talking are kept apart: starting either one first
 * stops the other. Scene data goes from querySceneList into onSceneList, which groups scenes per
 * device for the adapter. Tapping a single scene runs it through the presenter, and the response
 * lists each of its instructions in a bottom dialog after that instruction's own delay.
 */
package com.peldelia.product.camera.control;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.SceneExeBottomDialog;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.peldelia.R;
import com.peldelia.modulesmart.scene.adapter.SceneHomeListAdapter;
import com.peldelia.product.camera.contract.CameraSceneContract;
import com.peldelia.product.camera.ptr.CameraScenePtr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 摄像机首页：场景触发等 Fragment
 */
public class CameraSceneFragment extends BaseMvpFragment<CameraSceneContract.Ptr> implements CameraSceneContract.View {
    private RecyclerView mRecyclerView;
    private SceneHomeListAdapter mSceneListAdapter;
    /**
     * Backing list shared by reference with mSceneListAdapter; onSceneList rebuilds it in place
     * and then notifies the adapter, so the field must not be reassigned.
     */
    private List<MultiScene> mData = new ArrayList<>();
    /**
     * Hosting activity, set in onAttach and cleared in onDetach; every button handler and
     * start/stop method calls it, so none of them may run while the fragment is detached.
     */
    private CameraSceneInteraction sceneInteraction;
    private ImageView mIvCapture;
    private ImageView mIvRecord;
    private ImageView mIvSpeak;
    private ImageView mIvListen;
    private ImageView mIvTour;
    private String cameraUid;
    /**
     * Local toggle flags recording what was last requested; none of them is read back from the
     * camera.
     */
    private boolean isTalk = false;
    private boolean isListening = false;
    private boolean isRecord = false;

    /**
     * Stores the uid in the arguments so it survives re-creation; onCreate reads it back and
     * leaves cameraUid null when there are no arguments.
     */
    public static CameraSceneFragment newInstance(String cameraUid) {
        CameraSceneFragment fragment = new CameraSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cameraUid", cameraUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cameraUid = getArguments().getString("cameraUid");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.app_fragment_camera_scene;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback interface, otherwise attaching fails at
        // once with a RuntimeException.
        if (context instanceof CameraSceneInteraction) {
            sceneInteraction = (CameraSceneInteraction) context;
        } else {
            throw new RuntimeException(context.toString() + "must implement " + CameraSceneInteraction.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both streams are stopped before sceneInteraction is cleared, because stopAudio and
        // stopTalk both notify it.
        stopAudio();
        stopTalk();
        sceneInteraction = null;
    }

    @Override
    protected void initView(View view) {
        mIvCapture = (ImageView) findViewById(R.id.iv_capture);
        mIvRecord = (ImageView) findViewById(R.id.iv_record);
        mIvSpeak = (ImageView) findViewById(R.id.iv_speak);
        mIvListen = (ImageView) findViewById(R.id.iv_listen);
        mIvTour = (ImageView) findViewById(R.id.iv_tour);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_scene);

        // 场景
        GridLayoutManagerWrapper wrapper2 = new GridLayoutManagerWrapper(getContext(), 2);
        // Two-column grid; each cell is one MultiScene, which holds a first scene and may also
        // hold a second.
        mRecyclerView.setLayoutManager(wrapper2);
        mSceneListAdapter = new SceneHomeListAdapter(getContext(), R.layout.smart_list_item_home_scene, mData);
        // The adapter gets mData itself, so the later scene query only needs to refill this list
        // and notify.
        mRecyclerView.setAdapter(mSceneListAdapter);

        // 获取场景数据
        getPresenter().querySceneList();
    }

    @Override
    protected void initListener() {
        // Capture is a one-shot action handed entirely to the host; no local flag changes.
        mIvCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sceneInteraction.onCapture();
            }
        });
        mIvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecord) {
                    stopRecord();
                } else {
                    startRecord();
                }
            }
        });
        mIvSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The speak button never starts talking by itself; startTalk is public so the
                // permission flow can call it, while stopping happens right here.
                if (!isTalk) {
                    // 检查权限，如果拥有权限才调用 startTalk 方法，否则执行 sceneInteraction.onCheckTalkPermission() 检查权限
                    checkPermissionToTalk();
                } else {
                    stopTalk();
                }
            }
        });
        mIvListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isListening) {
                    stopAudio();
                } else {
                    startAudio();
                }
            }
        });
        mIvTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sceneInteraction.onTour();
            }
        });
        mSceneListAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // Items grouping two scenes are ignored by this handler; only a single-scene item
                // runs, using its first scene.
                MultiScene multiScene = mData.get(position);
                if (!multiScene.isMulti()) {
                    Scene scene = multiScene.getSceneOne();
                    getPresenter().exeScene(scene);
                }
            }
        });
    }

    @Override
    public CameraSceneContract.Ptr bindPresenter() {
        return new CameraScenePtr(this);
    }

    @Override
    public void refreshUI() {

    }

    /**
     * Flag, selection and host notification change right after the presenter call, without waiting
     * for any reply from the camera.
     */
    private void startRecord() {
        getPresenter().startRecord(cameraUid, Config.getInstance().getCurrentUser());
        mIvRecord.setSelected(true);
        isRecord = true;
        sceneInteraction.onRecord(true);
    }

    private void stopRecord() {
        getPresenter().stopRecord(cameraUid);
        mIvRecord.setSelected(false);
        isRecord = false;
        sceneInteraction.onRecord(false);
        showToast("录像结束！");
    }

    /**
     * Talk is stopped first so listening and talking are never both flagged on at the same time.
     */
    private void startAudio() {
        stopTalk();
        getPresenter().startAudio(cameraUid);
        isListening = true;
        mIvListen.setSelected(true);
        sceneInteraction.onListener(true);
    }

    private void stopAudio() {
        getPresenter().stopAudio(cameraUid);
        isListening = false;
        mIvListen.setSelected(false);
        sceneInteraction.onListener(false);
    }

    private void stopTalk() {
        getPresenter().stopTalk(cameraUid);
        isTalk = false;
        mIvSpeak.setSelected(false);
        sceneInteraction.onSpeak(false);
    }

    /**
     * 校验说话权限
     */
    private void checkPermissionToTalk() {
        sceneInteraction.onCheckTalkPermission();
    }

    /**
     * 开始对讲，先停止监听
     */
    public void startTalk() {
        // Stopping audio first keeps talking and listening exclusive, matching the first step of
        // startAudio.
        stopAudio();
        getPresenter().startTalk(cameraUid);
        isTalk = true;
        mIvSpeak.setSelected(true);
        sceneInteraction.onSpeak(true);
    }

    @Override
    public void onSceneList(List<Scene> data) {
        // A null list keeps the current grid; any non-null list, even an empty one, replaces it.
        if (data == null) return;
        mData.clear();
        for (Scene scene : data) {
            // Scenes that share a device id are paired into one MultiScene, and -1 means no
            // device, so such scenes always get their own item. Example: A(dev 5), B(-1), C(dev
            // 5), D(-1) gives [5: A+C multi, -1: B, -1: D].
            int sceneDeviceId = scene.getSceneDeviceId();
            boolean isNew = true;
            for (MultiScene multiScene : mData) {
                int multiDeviceId = multiScene.getDeviceId();
                if (sceneDeviceId != -1 && sceneDeviceId == multiDeviceId) {
                    isNew = false;
                    multiScene.setMulti(true);
                    // A third scene with the same device id would overwrite sceneTwo, because the
                    // first matching item is reused each time.
                    multiScene.setSceneTwo(scene);
                    break;
                }
            }
            if (isNew) {
                MultiScene multiScene = new MultiScene();
                multiScene.setDeviceId(sceneDeviceId);
                multiScene.setSceneOne(scene);
                mData.add(multiScene);
            }
        }
        mSceneListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSceneExeReq() {
        loadProgress("场景执行中");
    }

    @Override
    public void onSceneExeResp(final Scene scene) {
        // The execution dialog is opened from the dismiss callback, so it appears only once the
        // progress dialog has closed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showSceneExeDialog(scene);
            }
        });
    }

    private void showSceneExeDialog(Scene scene) {
        final List<SceneInstruct> sceneInstructList = scene.getSceneInstructList();
        if (sceneInstructList == null || sceneInstructList.size() == 0) {
            showToast("场景下没有可执行指令");
            return;
        }
        // Because closing the dialog clears everything pending on uiHandler, instructions whose
        // delay has not yet passed are never added.
        final SceneExeBottomDialog sceneExeDialog = PopViewHelper.getSceneExeDialog(getContext(), sceneInstructList.size(), new PopViewHelper.OnDialogDismissListener() {
            @Override
            public void onDismiss() {
                //弹窗关闭时移除所有消息
                uiHandler.removeCallbacksAndMessages(null);
            }
        });
        sceneExeDialog.show();

        Iterator<SceneInstruct> iter = sceneInstructList.iterator();
        while (iter.hasNext()) {
            final SceneInstruct sceneInstruct = iter.next();
            // Each delay counts from this moment, not from the previous instruction, so items
            // appear in order of their delays: delays 500, 0 and 1000 show the second, the first,
            // then the third.
            int delay = sceneInstruct.getDelay();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sceneExeDialog.addDataAndNotify(sceneInstruct);
                }
            }, delay);
        }
    }

    /**
     * Callbacks the host activity must provide; where a boolean is passed it carries the new
     * on/off state after a toggle.
     */
    public interface CameraSceneInteraction {
        void onCapture();

        void onRecord(boolean startOrStop);

        void onListener(boolean startOrStop);

        void onSpeak(boolean startOrStop);

        void onTour();

        void onCheckTalkPermission();
    }
}
