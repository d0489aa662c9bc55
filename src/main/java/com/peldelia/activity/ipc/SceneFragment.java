/*
 * Bottom menu for a portrait player screen: five buttons pass their clicks to the hosting activity
 * through PlayMenuPortrait, and a three-column grid lists scenes read from the local database. The
 * host must implement that interface, which onAttach checks. The host also sets each button's
 * pressed or normal image through the setXxxUi methods. Tapping a scene loads its content entries
 * and, if the offline check passes, sends a scene-execute command built from stored user data.
 */
package com.peldelia.activity.ipc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldelia.R;
import com.peldelia.adapter.PlaySceneAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.recyclerViewComponent.BaseAdapter;
import com.peldelia.recyclerViewComponent.ItemDivider;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;
import com.peldelia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.x;

public class SceneFragment extends Fragment implements BaseAdapter.OnItemClickListen {
    @BindView(R.id.play_takepic)
    ImageView takePic;

    @BindView(R.id.play_video_tape)
    ImageView videoTape;

    @BindView(R.id.play_talk)
    ImageView talk;

    @BindView(R.id.play_audio)
    ImageView audio;

    @BindView(R.id.play_tour)
    ImageView tour;

    @BindView(R.id.play_scene_rv)
    RecyclerView bottomSceneRv;

    /**
     * Host activity, set in onAttach and cleared in onDestroy. The click handlers call it without
     * a null check.
     */
    private PlayMenuPortrait playMenuPortrait;

    /**
     * Holds the scenes shown in the grid; onItemClick reads the tapped scene back from it by
     * position.
     */
    private PlaySceneAdapter sceneAdapter;

    private ISceneService sceneService;

    /**
     * Database handle opened in initData and reused by sendControlCMD to read scene contents.
     */
    private DbManager db;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host without the interface never reaches the click handlers.
        if (context instanceof PlayMenuPortrait) {
            playMenuPortrait = (PlayMenuPortrait) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement PlayMenuPortrait");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_portrait_ll, container, false);
        // Binding must happen before initData, which uses bottomSceneRv.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the host reference so the fragment does not keep the activity after destruction.
        playMenuPortrait = null;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initData() {
        sceneService = new SceneService();
        // Three scenes per row.
        bottomSceneRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        bottomSceneRv.addItemDecoration(new ItemDivider(getContext()));
        // Starts empty, so the adapter exists even when the database returns nothing.
        sceneAdapter = new PlaySceneAdapter(getContext(), new ArrayList<SceneModel>());
        // The database config comes from the application object, so the activity's application
        // must be MainApplication or this cast throws.
        DbManager.DaoConfig daoConfig = ((MainApplication) getActivity().getApplication()).getDaoConfig();
        db = x.getDb(daoConfig);
        List<SceneModel> allScene = sceneService.getAllSceneInfo(db);
        // A null result just leaves the grid empty.
        if (allScene != null) {
            sceneAdapter.addData(allScene);
        }
        sceneAdapter.setItemClickListen(this);
        bottomSceneRv.setAdapter(sceneAdapter);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // A JSONException while sending is only printed, so a failed tap shows nothing to the
        // user.
        SceneModel sceneModel = sceneAdapter.getData(position);
        try {
            sendControlCMD(sceneModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendControlCMD(SceneModel sceneModel) throws JSONException {
        String state = "";
        // Entries are fetched for every scene, but only scenes with device id -1 use them below.
        List<SceneModelContent> contentList = sceneService.getAllSceneContentInfo(db, sceneModel);
        // For device id -1, the loop stops at the first entry whose status is the empty string,
        // and that status aborts with the offline toast. For example, statuses "on" then "" stop
        // at the second entry and abort. If no status is empty, state keeps the last one and the
        // command goes out. An empty or null list aborts with the no-devices toast.
        if (sceneModel.getDevice_id() == -1) {
            if (contentList != null && !contentList.isEmpty()) {
                for (SceneModelContent c : contentList) {
                    state = c.getDevice_status();
                    if ("".equals(state)) {
                        break;
                    }
                }
                if (state.equals("")) {
                    ToastUtils.showText(getContext(), "当前设备离线!");
                    return;
                }
            } else {
                ToastUtils.showText(getContext(), "场景中没有可执行的设备!");
                return;
            }
        }
        // The phone number and gateway token come from the "userInfo" preferences, and the serial
        // comes from the Config singleton. Each command gets a fresh id from MsgTool.
        SharedPreferenceHelper sp = SharedPreferenceHelper.getInstance(getContext(), "userInfo");
        String userTel = sp.getString("userTel");
        Config config = Config.getInstance();
        String gwToken = sp.getString("gateway_token");
        sceneService.cmd_gateway_scene_exe(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, sceneModel);
    }

    @OnClick(R.id.play_takepic)
    public void takePic() {
        playMenuPortrait.takePic();
    }

    /**
     * The host decides when the photo button counts as selected; this only swaps between the
     * pressed and normal images.
     */
    public void setTakPicUi(boolean isSelected) {
        if (isSelected) {
            takePic.setImageResource(R.drawable.takepic_press);
        } else {
            takePic.setImageResource(R.drawable.takepic_nor);
        }
    }

    @OnClick(R.id.play_video_tape)
    public void videoTape() {
        playMenuPortrait.videoTape();
    }

    /**
     * Same pressed/normal image swap, for the recording button.
     */
    public void setVideoTapeUi(boolean isSelected) {
        if (isSelected) {
            videoTape.setImageResource(R.drawable.video_tape_press);
        } else {
            videoTape.setImageResource(R.drawable.video_tape_nor);
        }
    }

    @OnClick(R.id.play_talk)
    public void talk() {
        playMenuPortrait.talk();
    }

    /**
     * Same image swap, for the talk button.
     */
    public void setTalkUi(boolean isSelected) {
        if (isSelected) {
            talk.setImageResource(R.drawable.talk_press);
        } else {
            talk.setImageResource(R.drawable.talk_nor);
        }
    }

    @OnClick(R.id.play_audio)
    public void audio() {
        playMenuPortrait.audio();
    }

    /**
     * Same image swap, for the audio button.
     */
    public void setAudioUi(boolean isSelected) {
        if (isSelected) {
            audio.setImageResource(R.drawable.audio_press);
        } else {
            audio.setImageResource(R.drawable.audio_nor);
        }
    }

    /**
     * Tour has no image setter here; the click is only forwarded.
     */
    @OnClick(R.id.play_tour)
    public void tour() {
        playMenuPortrait.tour();
    }

    /**
     * Callbacks the host activity implements. Each runs on the matching button click, and the
     * fragment keeps no state for any of them.
     */
    public interface PlayMenuPortrait{
        void takePic();
        void videoTape();
        void talk();
        void audio();
        void tour();
    }
}
