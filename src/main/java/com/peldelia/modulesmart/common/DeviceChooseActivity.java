/*
 * Shows one vertical tab per room, plus an "other" tab and, when enabled, zone and gateway tabs,
 * and lets the user tick devices and scenes that are sent back in a result intent. The caller
 * passes preselected ids, the chosen zone id and the gateway mac as intent extras. The presenter
 * first loads the sorted rooms, then the devices and scenes outside any room, which land in
 * otherRoom. Switching tabs rebuilds currentList, the list the adapter shares, from the chosen
 * Room. Each click flips isChecked on those same beans, so selections survive tab changes, and
 * confirm walks every room to collect what is checked.
 */
package com.peldelia.modulesmart.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.smart.ISmartBase;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.common.adapter.DeviceChooseListAdapter;
import com.peldelia.modulesmart.common.contract.DevChooseContract;
import com.peldelia.modulesmart.common.ptr.DevChoosePtr;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class DeviceChooseActivity extends BaseMvpActivity<DevChooseContract.Ptr> implements DevChooseContract.View {

    protected VerticalTabLayout mTabLayout;
    protected RecyclerView mRecyclerView;
    protected TextView mTvNoDevice;
    protected CheckBox mCbAll;
    protected ConstraintLayout mClChooseAll;
    protected DeviceChooseListAdapter mAdapter;
    /**
     * The index in this list is the tab position: tab i shows rooms.get(i), so every lookup by
     * getSelectedTabPosition depends on the list being built in the order the tab adapter reads
     * it.
     */
    protected List<Room> rooms = new ArrayList<>();//房间列表 + 其他/防区/网关房间
    /**
     * This same instance is handed to mAdapter in initView and is cleared and refilled in place,
     * never reassigned, so notifyDataSetChanged sees the new contents.
     */
    protected List<ISmartBase> currentList = new ArrayList<>();//当前tab显示的数据
    protected ZoneChooseHandler zoneChooseHandler;
    protected GatewayChooseHelper gatewayChooseHelper;
    protected List<Integer> choseDeviceIds = new ArrayList<>();
    /**
     * Scenes whose idInSmartSupport appears here are left out of the room lists in
     * refreshRoomDeviceList.
     */
    protected List<Integer> choseSceneIds = new ArrayList<>();
    protected String choosedGatewayMac;

    /**
     * Opened for the current user and gateway mac; isShowStatus uses it to look up a scene's
     * device.
     */
    private DaoSession daoSession;

    /**
     * Synthetic room with id -1; onQueryOtherRoomDevices and onQueryOtherRoomScenes recognise the
     * selected tab as this one by that id.
     */
    private Room otherRoom;//放置不属于任何房间的设备和场景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_device_choose);
        daoSession = DbManager.getInstance().
                getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac());
        setTitle(getTitleName());
        addTitleConfirmIcon(v -> onConfirm());
        // Must run before markAlreadySelected, which writes into the zone and gateway helpers
        // created here, and before the query whose callback fills otherRoom.
        initBaseData();
        markAlreadySelected();
        // The rooms come back through onQueriedAllSortedRoom, which also starts the queries for
        // devices and scenes outside any room.
        getPresenter().queryAllSortedRoom();
    }


    private void initBaseData() {
        otherRoom = new Room();
        otherRoom.setRoomName("其他");
        otherRoom.setRoomId(-1);
        zoneChooseHandler = new ZoneChooseHandler();
        gatewayChooseHelper = new GatewayChooseHelper();
    }

    protected void markAlreadySelected() {
        //判断是否有选定项
        Intent intent = getIntent();
        //1.设备
        ArrayList<Integer> deviceIds = intent.getIntegerArrayListExtra("choseDeviceIds");
        if (deviceIds != null) {
            choseDeviceIds.addAll(deviceIds);
        }
        //2.场景
        ArrayList<Integer> sceneIds = intent.getIntegerArrayListExtra("choseSceneIds");
        if (sceneIds != null) {
            choseSceneIds.addAll(sceneIds);
        }
        //3.防区选定id
        int zoneId = intent.getIntExtra("choseZoneId", -1);
        zoneChooseHandler.setChosenZoneId(zoneId);

        //4.选定网关mac
        choosedGatewayMac = intent.getStringExtra("gatewayMac");
        gatewayChooseHelper.setChoosedGatewayMac(choosedGatewayMac);
    }


    protected void onConfirm() {
        List<Device> selectedDevices = new ArrayList<>();
        List<Scene> selectedSences = new ArrayList<>();
        Zone selectedZone = null;
        Gateway selectedGateway = null;
        // Zone and gateway rooms are not scanned item by item; each helper reports its single
        // selection instead.
        for (Room room : rooms) {
            if (zoneChooseHandler.isZoneRoom(room)) {
                selectedZone = zoneChooseHandler.getSelectedZone();
                continue;
            }
            if (gatewayChooseHelper.isGatewayRoom(room)) {
                selectedGateway = gatewayChooseHelper.getSelectedGateway();
                continue;
            }
            List<Device> devices = room.getDeviceList();
            if (devices != null) {
                for (Device device : devices) {
                    if (device.isChecked()) {
                        selectedDevices.add(device);
                    }
                }
            }
            List<Scene> scenes = room.getSceneList();
            if (scenes != null) {
                for (Scene scene : scenes) {
                    if (scene.isChecked()) {
                        selectedSences.add(scene);
                    }
                }
            }

        }
        Intent intent = new Intent();
        // The casts hold because both lists were created as ArrayList just above.
        intent.putParcelableArrayListExtra("devices", (ArrayList<? extends Parcelable>) selectedDevices);
        intent.putParcelableArrayListExtra("scenes", (ArrayList<? extends Parcelable>) selectedSences);
        intent.putExtra("zone", selectedZone);
        intent.putExtra("gateway", selectedGateway);
        // The zone and gateway extras stay null when those tabs are absent or nothing in them is
        // picked.
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    /**
     * Looks up the device whose id equals the scene's sceneDeviceId and returns true only when its
     * model is one of the four listed strings; a missing device or an empty model gives false.
     */
    private boolean isShowStatus(Scene scene) {
        Device device = daoSession.getDeviceDao()
                .queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(scene.getSceneDeviceId()))
                .unique();
        if (device != null) {
            String deviceModel = device.getDeviceModel();
            if (!TextUtils.isEmpty(deviceModel)) {
                return deviceModel.equals("SC343-Z212") ||
                        deviceModel.equals("SC344-Z212") ||
                        deviceModel.equals("SC345-Z212") ||
                        deviceModel.equals("SC346-Z212");
            }
        }
        return false;
    }

    protected int getTitleName() {
        return R.string.smart_choose_device;
    }

    @Override
    protected void initView() {
        mClChooseAll = (ConstraintLayout) this.findViewById(R.id.ll_choose_all);
        mTvNoDevice = (TextView) this.findViewById(R.id.tv_no_device);
        mCbAll = (CheckBox) this.findViewById(R.id.cb_all);
        mTabLayout = (VerticalTabLayout) this.findViewById(R.id.v_tab_layout);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DeviceChooseListAdapter(this, R.layout.smart_list_item_dev_choose, currentList);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void refreshUi() {
        // Empty tab: hides the list and the select-all row and shows the no-device text.
        if (currentList == null || currentList.size() == 0) {
            mClChooseAll.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mTvNoDevice.setVisibility(View.VISIBLE);
        } else {
            // Reached only with a non-empty currentList, which is filled only after rooms has been
            // built, so the selected tab index maps into rooms.
            int currentTabPosition = mTabLayout.getSelectedTabPosition();
            Room room = rooms.get(currentTabPosition);
            // Zone and gateway tabs hide the select-all row; their item clicks are routed to the
            // helpers instead.
            if (zoneChooseHandler.isZoneRoom(room)) {
                //防区选择
                mTvNoDevice.setVisibility(View.GONE);
                mClChooseAll.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } else if (gatewayChooseHelper.isGatewayRoom(room)) {
                //网关选择
                mTvNoDevice.setVisibility(View.GONE);
                mClChooseAll.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                mTvNoDevice.setVisibility(View.GONE);
                mClChooseAll.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                // The select-all box mirrors the tab: it is checked only when every item is
                // checked, so 3 of 3 gives true and 2 of 3 gives false.
                int checkCount = 0;
                for (ISmartBase iSmartBase : currentList) {
                    if (iSmartBase.isChecked()) {
                        ++checkCount;
                    }
                }
                if (checkCount == currentList.size()) {
                    mCbAll.setChecked(true);
                } else {
                    mCbAll.setChecked(false);
                }
            }

        }
    }

    @Override
    protected void releaseResources() {
        // Detaches the tab listener registered in initListener.
        mTabLayout.clearTabSelectedListener();
    }

    @Override
    protected void initListener() {

        mTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tabView, int i) {
                //切换房间, 刷新列表
                Room room = rooms.get(i);
                refreshRoomDeviceList(room);
                refreshUi();
            }

            @Override
            public void onTabReselected(TabView tabView, int i) {

            }
        });
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                int currentTabPosition = mTabLayout.getSelectedTabPosition();
                Room room = rooms.get(currentTabPosition);
                if (zoneChooseHandler.isZoneRoom(room)) {
                    zoneChooseHandler.onZoneClick(currentList, position);
                    refreshUi();
                } else if (gatewayChooseHelper.isGatewayRoom(room)) {
                    gatewayChooseHelper.onGatewayClick(currentList, position);
                    refreshUi();
                } else {
                    // In plain rooms any number of items may be picked; each click toggles one
                    // item.
                    ISmartBase iSmartBase = currentList.get(position);
                    iSmartBase.setChecked(!iSmartBase.isChecked());
                    refreshUi();
                }
            }
        });
        mClChooseAll.setOnClickListener(v -> {
            // The box's current state decides the direction: if it is checked, every item in this
            // tab is cleared, otherwise every item is checked; other tabs are untouched.
            if (mCbAll.isChecked()) {
                mCbAll.setChecked(false);
                for (ISmartBase iSmartBase : currentList) {
                    iSmartBase.setChecked(false);
                }
                refreshUi();
            } else {
                mCbAll.setChecked(true);
                for (ISmartBase iSmartBase : currentList) {
                    iSmartBase.setChecked(true);
                }
                refreshUi();
            }
        });
    }

    @Override
    public DevChooseContract.Ptr bindPresenter() {
        return new DevChoosePtr(this);
    }

    @Override
    public void onQueriedAllSortedRoom(List<Room> _rooms) {
        rooms.clear();
        // Drops the previous out-of-room results so a reload does not show stale items before the
        // follow-up queries answer.
        otherRoom.setDeviceList(null);
        otherRoom.setSceneList(null);
        if (_rooms != null) {
            rooms.addAll(_rooms);
        }
        // The tab order is therefore loaded rooms, then "other", then zone, then gateway; the id
        // checks for "other" (-1) and the helpers' room checks rely on this.
        rooms.add(otherRoom);//这里记得把其他也加入进去
        if (showZoneChoose()) {
            //有防区的房间
            Room zoneRoom = zoneChooseHandler.generateZoneRoom();
            rooms.add(zoneRoom);
        }
        if (showGatewayRoom()) {
            //放入网关
            Room gatewayRoom = gatewayChooseHelper.createGatewayRoomAndChildDevice();
            rooms.add(gatewayRoom);
        }

        mTabLayout.setTabAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return rooms.size();
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                // Uses the theme color and black as the two title text colors.
                return new ITabView.TabTitle.Builder()
                        .setContent(rooms.get(position).getRoomName())
                        .setTextColor(getResources().getColor(R.color.app_themeColor), Color.BLACK)
                        .build();
            }

            @Override
            public ITabView.TabIcon getIcon(int position) {
                return null;
            }

            @Override
            public ITabView.TabBadge getBadge(int position) {
                return null;
            }

            @Override
            public int getBackground(int position) {
                return R.drawable.bg_layout_line_bottom;
            }
        });
        // Always true here, since otherRoom was just added; fills the list for the first tab.
        if (rooms.size() > 0) {
            Room room = rooms.get(0);
            refreshRoomDeviceList(room);
            refreshUi();
        }
        //继续查其他房间设备
        getPresenter().queryOutOfRoomDevices(_rooms);
        //继续查其他房间场景
        getPresenter().queryOutOfRoomScenes(_rooms);
    }


    @Override
    public void onQueryOtherRoomDevices(List<Device> devices) {
        otherRoom.setDeviceList(devices);
        //通知刷新Devices
        int currentTabPosition = mTabLayout.getSelectedTabPosition();
        Room currentRoom = rooms.get(currentTabPosition);
        // Redraws only when the "other" tab (id -1) is on screen; otherwise the new list is picked
        // up when that tab is next selected.
        if (currentRoom.getRoomId() == -1) {
            refreshRoomDeviceList(currentRoom);
            refreshUi();
        }
    }

    @Override
    public void onQueryOtherRoomScenes(List<Scene> scenes) {
        otherRoom.setSceneList(scenes);
        // Rewrites scene names in every room, not only otherRoom, each time scenes arrive.
        resetSceneName(rooms);
        //通知刷新Scenes
        int currentTabPosition = mTabLayout.getSelectedTabPosition();
        Room currentRoom = rooms.get(currentTabPosition);
        if (currentRoom.getRoomId() == -1) {
            refreshRoomDeviceList(currentRoom);
            refreshUi();
        }
    }

    private void resetSceneName(List<Room> rooms) {
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        for (int i = 0; i < rooms.size(); i++) {
            List<Scene> scenes = rooms.get(i).getSceneList();
            if (scenes == null || scenes.isEmpty()) {
                continue;
            }
            for (int j = 0; j < scenes.size(); j++) {
                boolean showStatus = isShowStatus(scenes.get(j));
                if (showStatus) {
                    // For matching scenes, status 1 appends " - 开" and status 0 appends " - 关" to
                    // getDisplayName; for example, "Lamp" with status 1 becomes "Lamp - 开". Any
                    // other status leaves the name as it is.
                    if (scenes.get(j).getStatus() == 1) {
                        scenes.get(j).setSceneName(scenes.get(j).getDisplayName() + " - " + "开");
                    } else if (scenes.get(j).getStatus() == 0) {
                        scenes.get(j).setSceneName(scenes.get(j).getDisplayName() + " - " + "关");
                    }
                }
            }
        }
    }


    protected void refreshRoomDeviceList(Room room) {
        currentList.clear();
        // The gateway branch also requires showGatewayRoom; zone and gateway lists are copied
        // whole, without isValid.
        if (showGatewayRoom() && gatewayChooseHelper.isGatewayRoom(room)) {
            //1. 网关房间下的所有设备
            List<Device> devices = room.getDeviceList();
            if (devices != null) {
                currentList.addAll(devices);
            }
        } else if (zoneChooseHandler.isZoneRoom(room)) {
            List<Device> devices = room.getDeviceList();
            if (devices != null) {
                currentList.addAll(devices);
            }
        } else {
            // Plain room: devices pass through isValid, and scenes are appended after them when
            // showSceneInRoom allows.
            List<Device> devices = room.getDeviceList();
            if (devices != null) {
                for (Device device : devices) {
                    if (isValid(device)) {
                        currentList.add(device);
                    }
                }
            }
            if (showSceneInRoom()) {
                List<Scene> scenes = room.getSceneList();
                if (scenes != null) {
                    for (Scene scene : scenes) {
                        int idInSmartSupport = scene.getIdInSmartSupport();
                        // Scenes the caller already chose are hidden; with choseSceneIds [7], a
                        // scene whose idInSmartSupport is 7 never appears.
                        if (!choseSceneIds.contains(idInSmartSupport)) {
                            currentList.add(scene);
                        }
                    }
                }
            }
        }

    }

    /**
     * Overridable hooks with defaults: every device is valid, there is no zone or gateway tab, and
     * scenes are shown. Overriding them changes both the tab list and the filtering.
     */
    protected boolean isValid(Device device) {
        return true;
    }

    protected boolean showZoneChoose() {
        return false;
    }

    protected boolean showGatewayRoom() {
        return false;
    }

    protected boolean showSceneInRoom() {
        return true;
    }
}
