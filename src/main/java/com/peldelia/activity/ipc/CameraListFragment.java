/*
 * Activity that lists the cameras stored for the logged-in user and the current device serial.
 * When none exist it swaps the list for an empty-state view. On each resume it restarts
 * connections for cameras in certain stored states. Status updates posted on the default EventBus
 * change the matching rows. Results from the add screen (request 101) and the settings screen
 * (request 201) add, remove or replace rows. The adapter's list is the single in-memory copy that
 * all of these paths change.
 */
package com.peldelia.activity.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ipc.adapter.ListCameraAdapter;
import com.peldelia.recyclerViewComponent.BaseAdapter;
import com.peldelia.serviceImpl.IPCameraService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraListFragment extends BaseActivity {

    private static final String TAG = "CameraListFragment";

    @BindView(R.id.list_camera)
    RecyclerView listCameraRv;

    @BindView(R.id.ll_no_find)
    LinearLayout noFindLl;
    @BindView(R.id.list_camera_scrollview)
    NestedScrollView listCameraSv;

    private ListCameraAdapter listCameraAdapter;
    private IPCameraService ipCameraService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy. The pair must stay matched, or EventBus
        // keeps delivering to a dead activity.
        EventBus.getDefault().register(this);
        // initView creates listCameraAdapter, which initDate fills, so this order must be kept.
        initView();
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored cameras again on every resume, including the first one right after
        // onCreate.
        List<IPCamera> allIPCamera = ipCameraService.getAllIPCamera(db, userTel, config.getCurrentSn());
        for (IPCamera ipCamera : allIPCamera) {
            int status = ipCamera.getStatus();
            // reconnect cameras in status 3, 7 or 6
            if (status == 3 ||
                    status == 7 ||
                    status == 6) {
                // The old connection is stopped before startPPP, so a reconnect replaces it
                // instead of adding a second one.
                ipCameraService.stopPPPAsync(ipCamera.getUID());
                Log.i(TAG, "connect...:" + ipCamera.getUID() + " " + ipCamera.getName());
                ipCameraService.startPPP(ipCamera.getUID(), ipCamera.getUserName(), ipCamera.getUserPwd());
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initDate() {
        //初始化摄像机服务
        ipCameraService = new IPCameraService();
        //从数据库中查询该用户下该关联设备(网关)下面的所有摄像头
        List<IPCamera> allIPCamera = ipCameraService.getAllIPCamera(db, userTel, config.getCurrentSn());
        // With no cameras the adapter stays empty and only the empty-state view is shown.
        // onActivityResult switches the views back when a camera is added.
        if (allIPCamera.isEmpty()) {
            //未设置摄像头
            listCameraSv.setVisibility(View.GONE);
            noFindLl.setVisibility(View.VISIBLE);
            return;
        }
        //设置过摄像头
        noFindLl.setVisibility(View.GONE);
        listCameraSv.setVisibility(View.VISIBLE);
        listCameraAdapter.addDataAndNotify(allIPCamera);
    }

    private void initView() {
        listCameraRv.setLayoutManager(new LinearLayoutManager(this));
        listCameraRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The RecyclerView sits inside a NestedScrollView, so the outer view does the scrolling.
        listCameraRv.setNestedScrollingEnabled(false);
        listCameraAdapter = new ListCameraAdapter(this, new ArrayList<IPCamera>());
        listCameraRv.setAdapter(listCameraAdapter);

        // Each setter returns the adapter, which lets the three listeners be chained.
        listCameraAdapter.setItemEditListen(new ListCameraAdapter.OnItemEditListen() {
            @Override
            public void onEditListen(View view, int position) {
                editCameraParams(position);
            }
        }).setCloudVideoListen(new ListCameraAdapter.OnItemCloudVideoListen() {
            @Override
            public void onCloudVideoListen(View view, int position) {
                playTFCloudVideo(position);
            }
        }).setItemClickListen(new BaseAdapter.OnItemClickListen() {
            @Override
            public void onItemClick(View itemView, int position) {
                IPCamera data = listCameraAdapter.getData(position);
                // status 2: connected
                if (data.getStatus() == 2) {
                    Intent intent = new Intent(CameraListFragment.this, PlayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("camera", data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    // Any status other than 2 only shows a wait message, and PlayActivity is not
                    // opened.
                    showToast("正在链接设备请稍后");
                }
            }
        });
    }

    /**
     * 播放摄像头TF卡录像
     *
     * @param position item position
     */
    private void playTFCloudVideo(int position) {
        Intent intent = new Intent(this,PlayBackTFActivity.class);
        // The camera object is passed as a Serializable extra under "camera", the same key
        // editCameraParams uses.
        intent.putExtra("camera",listCameraAdapter.getData(position));
        startActivity(intent);
    }

    /**
     * 修改摄像头参数
     *
     * @param position item position
     */
    private void editCameraParams(int position) {
        Intent intent = new Intent(this,SettingMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera",listCameraAdapter.getData(position));
        intent.putExtras(bundle);
        // 201 is matched in onActivityResult together with
        // SettingMainActivity.RESULT_CAMERA_CHANGED.
        startActivityForResult(intent,201);
    }

    //返回按钮监听
    @OnClick(R.id.press_back)
    public void titleBack() {
        onBackPressed();
    }

    @OnClick({R.id.btn_add, R.id.list_camera_add})
    public void addCamera() {
        // 101 pairs with result code 102 set by AddCameraActivity.save.
        startActivityForResult(new Intent(this, AddCameraActivity.class), 101);
    }

    @OnClick(R.id.open_list_video_img)
    public void listVideoImg(){
        startActivity(new Intent(this,ListVideoImgActivity.class));
    }

    /**
     * Delivered on the main thread, so adapter notifications are allowed here. Every row whose UID
     * matches takes the new status and snapshot. An event with no matching row changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ipCameraStatusChange(IPCamera ipCamera) {
        Log.i(TAG, ipCamera.toString());
        List<IPCamera> data = listCameraAdapter.getData();
        IPCamera camera;
        for (int i = 0, size = data.size(); i < size; i++) {
            camera = data.get(i);
            if (camera.getUID().equals(ipCamera.getUID())) {
                camera.setStatus(ipCamera.getStatus());
                camera.setSnapshot(ipCamera.getSnapshot());
                listCameraAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is assumed non-null for this pair of codes. The camera is appended and the list
        // view is made visible again in case it was empty.
        if (requestCode == 101 && resultCode == 102) {
            noFindLl.setVisibility(View.GONE);
            listCameraSv.setVisibility(View.VISIBLE);
            IPCamera ipCamera = (IPCamera) data.getSerializableExtra("addCam");
            listCameraAdapter.addDataAndNotify(ipCamera);
        }

        if (requestCode == 201 && resultCode == SettingMainActivity.RESULT_CAMERA_CHANGED) {
            IPCamera newCamera = (IPCamera) data.getSerializableExtra("camera");
            String flag = data.getStringExtra("flag");
            // The flag extra decides the action. "delete" removes the camera, and an empty list
            // brings back the empty-state view.
            if ("delete".equals(flag)) {
                listCameraAdapter.removeDataAndNotify(newCamera);
                if (listCameraAdapter.getData().isEmpty()) {
                    listCameraSv.setVisibility(View.GONE);
                    noFindLl.setVisibility(View.VISIBLE);
                }
            }
            if ("save".equals(flag)) {
                IPCamera oldCamera = (IPCamera) data.getSerializableExtra("oldCamera");
                // indexOf relies on IPCamera's equals to find the pre-edit camera. If it is not
                // found (-1), nothing changes. Otherwise the new camera replaces it at the same
                // position, so the order of the list is kept.
                int index = listCameraAdapter.getData().indexOf(oldCamera);
                if (index >= 0) {
                    List<IPCamera> camera = listCameraAdapter.getData();
                    camera.remove(index);
                    camera.add(index, newCamera);
                    listCameraAdapter.notifyItemChanged(index);
                }
            }
        }
    }
}
