/*
 * Runs the home screen as the view half of an MVP pair with HomePtr. The screen has a gateway name
 * with a switch and quit menu, an unread-message badge, a horizontal scene row, room tabs over a
 * two-column device grid, and a banner for weather and environment readings. Loading runs as a
 * callback chain. initGateWayData asks for the gateway version, and onGwVersionInfo starts either
 * a direct data-version check or the permission fetches, which end in the same check.
 * onDataUpdateSuccess then reloads local data and starts the firmware checks. selectRoomId decides
 * which device query results are kept. completeDeviceList holds every visible device, and
 * mDeviceList holds the slice actually shown.
 */
package com.peldelia.home;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.cache.PermissionWifiDeviceCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.control.ControlModule;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.utils.GpsUtils;
import com.fentezo.uilibs.activity.ScannerActivity;
import com.fentezo.uilibs.adapter.SpaceDecoration;
import com.fentezo.uilibs.dialog.ListPositionDialog;
import com.fentezo.uilibs.dialog.SceneExeBottomDialog;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.MainActivity;
import com.peldelia.R;
import com.peldelia.biometric.DoorLockLocalCleaner;
import com.peldelia.biometric.OpenDoorDialogHandler;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.home.adapter.GridSpacingItemDecoration;
import com.peldelia.home.adapter.HomeDeviceListAdapter;
import com.peldelia.home.adapter.SceneListAdapter;
import com.peldelia.home.beans.QrBean;
import com.peldelia.home.contract.HomeContract;
import com.peldelia.home.ptr.HomePtr;
import com.peldelia.home.weather.Weather;
import com.peldelia.login.GatewayListAndOtherDevActivity;
import com.peldelia.message.MsgHomeActivity;
import com.peldelia.mine.user.UserAddActivity;
import com.peldelia.product.acgateway.control.ACBatchControlActivity;
import com.peldelia.product.acgateway.control.ACBatchControlActivity_HV306_KL;
import com.peldelia.product.adjust_light.AdjustLightColorControlActivity;
import com.peldelia.product.adjust_light.AdjustLightControlActivity;
import com.peldelia.product.cateye.control.VideoCallActivity;
import com.peldelia.product.human_exist_sensor.EditHumanExistSensorParametersActivity;
import com.peldelia.push.OfflinePushData;
import com.peldelia.room.ui.RoomManageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Presenter results come back through the HomeContract.View callbacks below, and most of them open
 * or close the progress dialog inherited from BaseMvpFragment, so each request that calls
 * loadProgress relies on a later callback to call dismissProgress.
 */
public class HomeFragment extends BaseMvpFragment<HomeContract.Ptr> implements HomeContract.View {
    private TextView mTvGatewayName;
    private ImageView mIvMsg;
    private ImageView mIvAdd;
    private ImageView ivScan;
    /**
     * Banner filled by onWeather and by environment status reports; subclasses reach it through
     * the protected refreshBannerEnvironment overloads and resetBannerData.
     */
    protected CustomBanner banner;
    private RecyclerView mRvScene;
    private LinearLayout mLayoutScene;
    private TabLayout mTblRoom;
    protected ImageView mIvSetting;
    protected ConstraintLayout mClTop;
    protected ConstraintLayout mLlDevContainer;
    private EmptyView mDeviceEmpty;
    protected RecyclerView mRvDevice;
    protected AppBarLayout mAppBarLayout;

    /**
     * Gateways offered in the switch dialog; it is refilled in place (clear then addAll) instead
     * of reassigned, and an open dialog is told to redraw after each refill.
     */
    private List<Gateway> gatewayList = new ArrayList<>();
    /**
     * Scene entries grouped by owning device id in onGetAllScene; this instance is the one given
     * to SceneListAdapter in initView, so it is only ever cleared and refilled.
     */
    private List<MultiScene> mSceneList = new ArrayList<>();
    private List<Room> mRoomList = new ArrayList<>();
    /**
     * Devices bound to the grid adapter: either all of completeDeviceList or only its first
     * unExpandCount entries while the grid is collapsed.
     */
    private List<Device> mDeviceList = new ArrayList<>();
    /**
     * Every device for the current room filter after dimming-driver filtering; refreshDevice
     * compares its size with mDeviceList to decide whether the "more" footer is needed.
     */
    private List<Device> completeDeviceList = new ArrayList<>();

    private SceneListAdapter mSceneListAdapter;
    private HomeDeviceListAdapter mDeviceListAdapter;
    /**
     * Rebuilt on every showGatewayListDialog call and kept so gateway list results that arrive
     * later can refresh it while it is showing.
     */
    private ListPositionDialog gatewayListDialog;
    private Badge msgBadge;

    /**
     * Set when the user taps the footer; from then on device reloads show the whole list, until
     * onGatewaySwitch clears it.
     */
    private boolean hasExpand = false;
    /**
     * Collapsed grid size: with 20 devices and hasExpand false, the first 16 are shown and the
     * footer appears; with 16 or fewer everything is shown and no footer is added.
     */
    private int unExpandCount = 16;


    /**
     * -2 is the reset value set by initGateWayData and matches no tab, so onGetAllRoom falls back
     * to the first tab; -1 is the all-devices tab; non-negative values are room ids taken from the
     * tab tags.
     */
    protected int selectRoomId = -2;
    /**
     * Recorded in onGetAllRoom as whether the reselected tab is a different room from before, and
     * passed on as the first argument of queryDeviceToRefreshUI.
     */
    protected boolean resetFilterType = true;
    /**
     * Set when a permission change for the current user triggers getUserPermission, so the next
     * onDataUpdateSuccess calls MainActivity.refreshSmart once and clears it.
     */
    boolean freshSmart;
    private Gateway curGateway;
    /**
     * Posted by onGatewayUpdateReq for 90 s; it only closes the progress dialog, and the final
     * gateway statuses remove it before it can fire.
     */
    private final Runnable gwUpdateTimeout = () -> dismissProgress(null);
    /**
     * Hub counterpart of the gateway timeout, posted by onHubUpdateReq for 180 s and removed by
     * the hub's final statuses or a failed response.
     */
    private final Runnable hubUpdateTimeout = () -> dismissProgress(null);
    /**
     * Optional host listener told after a gateway switch has reset this screen; null is allowed.
     */
    private HomeInteraction homeInteraction;

    /**
     * Finds every view and builds both adapters over the list fields, then applies admin-only
     * visibility and starts loading; because the adapters hold those list instances, later code
     * must mutate them in place.
     */
    @Override
    protected void initView(View view) {
        mTvGatewayName = findViewById(R.id.tv_gateway_name);
        mIvMsg = findViewById(R.id.iv_msg);
        // The badge is bound to the message icon with a 10-unit text size; refreshMsgCount sets
        // its number from the cached total.
        msgBadge = new QBadgeView(getContext()).setBadgeTextSize(10, true).bindTarget(mIvMsg);
        mIvAdd = findViewById(R.id.iv_add_device);
        ivScan = findViewById(R.id.iv_scan);
        banner = findViewById(R.id.layout_banner);
        mLayoutScene = findViewById(R.id.layout_scene);
        mRvScene = findViewById(R.id.rv_scene);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvScene.setLayoutManager(layoutManager);
        mSceneListAdapter = new SceneListAdapter(getContext(), R.layout.app_list_item_scene, mSceneList);
        mRvScene.setAdapter(mSceneListAdapter);
        mRvScene.addItemDecoration(new SpaceDecoration(0,
                0, getResources().getDimensionPixelSize(R.dimen.bw_spacing_smallest)));
        mTblRoom = findViewById(R.id.tbl_room);
        mIvSetting = findViewById(R.id.iv_setting);
        mClTop = findViewById(R.id.cl_top);
        mLlDevContainer = findViewById(R.id.ll_device_container);
        mDeviceEmpty = findViewById(R.id.empty_view);
        mRvDevice = findViewById(R.id.rv_device);
        // Two columns here must match the column count given to GridSpacingItemDecoration below,
        // or the spacing is computed for the wrong grid.
        GridLayoutManagerWrapper layoutManagerWrapper = new GridLayoutManagerWrapper(getContext(), 2);
        mRvDevice.setLayoutManager(layoutManagerWrapper);
        mDeviceListAdapter = new HomeDeviceListAdapter(getContext(), mDeviceList);
        mRvDevice.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelOffset(R.dimen.bw_spacing_smallest), false));
        mRvDevice.setAdapter(mDeviceListAdapter);
        mAppBarLayout = findViewById(R.id.app_bar);
        // Must follow the lookups of mIvAdd and ivScan, since it sets their visibility; loading
        // starts last so every view used by the callbacks already exists.
        changeVisibleByPermission();
        checkPermissionToInitWeatherAndGwData();
    }

    /**
     * Weather is fetched only while fine location is granted, but gateway data loads either way,
     * so a denied permission never blocks the home screen from loading.
     */
    private void checkPermissionToInitWeatherAndGwData() {
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            getPresenter().getWeather(getContext());
        }
        initWeatherAndGwData();
    }

    /**
     * Offers to open the system location settings: the first listener (cancel) loads gateway data
     * at once, the second opens settings and leaves loading to onActivityResult with
     * SYSTEM_SETTING_LOCATION.
     */
    private void showGpsTipDialog() {
        PopViewHelper.getTipDialog(getContext(), getString(R.string.tip),
                "开启定位服务，以获取当前城市以及天气，是否开启位置服务？", getString(R.string.cancel), getString(R.string.confirm),
                (dialog12, which) -> {
                    dialog12.dismiss();
                    initWeatherAndGwData();
                },
                (dialog1, which) -> GpsUtils.toGpsSetting(HomeFragment.this, BWRequestCode.SYSTEM_SETTING_LOCATION)).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BWRequestCode.SYSTEM_SETTING_LOCATION) {
            initWeatherAndGwData();
        } else if (requestCode == BWRequestCode.ACTIVITY_SCAN_QR) {
            onScanCodeBack(resultCode, data);
        }

    }

    /**
     * 扫码返回
     */
    private void onScanCodeBack(int resultCode, Intent data) {
        // Only ACTIVITY_RESULT_OK is handled, and any other result code is dropped without a
        // message; the scanned text arrives in the "result" extra.
        switch (resultCode) {
            case BWRequestCode.ACTIVITY_RESULT_OK:
                if (data != null) {
                    String deviceId = data.getStringExtra("result");
                    QrBean qrBean = checkDeviceIdValid(deviceId);
                    if (qrBean != null) {
                        // Actions 3, 4 and 5 open UserAddActivity with the parsed QrBean as the
                        // "QrBean" extra; actions 1 and 2 are only logged, and any other action
                        // shows an error toast.
                        switch (qrBean.getAction()) {
                            case 1:
                                LogHelper.d("1 添加设备");
                                break;
                            case 2:
                                LogHelper.d("2 添加用户");
                                break;
                            case 3:
                            case 4:
                                LogHelper.d("3/4 添加用户和设备 qrBean = " + new Gson().toJson(qrBean));
                                Intent intent = new Intent(getContext(), UserAddActivity.class);
                                intent.putExtra("QrBean", qrBean);
                                startActivity(intent);
                                break;
                            case 5:
                                LogHelper.d("5 添加用户和设备 qrBean = " + new Gson().toJson(qrBean));
                                intent = new Intent(getContext(), UserAddActivity.class);
                                intent.putExtra("QrBean", qrBean);
                                startActivity(intent);
                                break;
                            default:
                                showToast("指令错误");
                                break;
                        }

                    } else {
                        showToast("解析失败");
                    }
                } else {
                    showToast("解析失败");
                }
                break;
            default:

        }
    }

    /**
     * 判断扫码出来的文本是否符合正确的数据格式
     *
     * @param deviceId
     */
    private QrBean checkDeviceIdValid(String deviceId) {

        if (deviceId == null) {
            showToast("无法识别的二维码");
            return null;
        }
        if (!isJSONString(deviceId)) {
            showTipDialog("无法识别的二维码");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(deviceId);
            String action = jsonObject.getString("action");
            long currentTime = jsonObject.getLong("currentTime");
            String userName = jsonObject.getString("userName");
            // Blank values are rejected with a tip dialog, for example
            // {"action":"","currentTime":1,"userName":"a"} passes parsing but fails here because
            // action is empty.
            if (action == null || userName == null || TextUtils.isEmpty(action) || TextUtils.isEmpty(userName)) {
                showTipDialog("无法识别的二维码");
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return new Gson().fromJson(deviceId, QrBean.class);

    }

    /**
     * Checks only the trimmed outer brackets, not the syntax: " {x} " and " [1] " both pass, so
     * real parse errors surface later in checkDeviceIdValid, where an array fails in the
     * JSONObject constructor.
     */
    public static boolean isJSONString(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str = str.trim();
        if (str.startsWith("{") && str.endsWith("}")) {
            return true;
        }
        return str.startsWith("[") && str.endsWith("]");
    }

    /**
     * Single entry point for every permission and settings callback; it only starts gateway
     * loading, and weather is requested separately by checkPermissionToInitWeatherAndGwData.
     */
    private void initWeatherAndGwData() {
        initGateWayData();
    }


    @Override
    public void onRationaleDenied(int requestCode) {
        super.onRationaleDenied(requestCode);
        initWeatherAndGwData();
    }

    @Override
    protected void afterPermissionDenied(int requestCode, List<String> deniedPermissions) {
        super.afterPermissionDenied(requestCode, deniedPermissions);
        initWeatherAndGwData();
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> grantPermissions) {
        super.afterPermissionGranted(requestCode, grantPermissions);
        checkPermissionToInitWeatherAndGwData();
    }

    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        if (requestCode == 2) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkPermissionToInitWeatherAndGwData();
            } else {
                initWeatherAndGwData();
            }
        } else if (requestCode == BWRequestCode.SYSTEM_SETTING_LOCATION) {
            initWeatherAndGwData();
        }
    }

    @Override
    public void changeVisibleByPermission() {
        mIvAdd.setVisibility(Config.getInstance().isGatewayAdmin() ? View.VISIBLE : View.GONE);
        ivScan.setVisibility(Config.getInstance().isGatewayAdmin() ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the room selection to -2 so the next room list selects the first tab, refreshes the
     * unread count, and starts the load chain with a gateway version query answered in
     * onGwVersionInfo.
     */
    private void initGateWayData() {
        selectRoomId = -2;
        getPresenter().getUnReadCount();
        loadProgress("加载中");
        getPresenter().getGwVersionInfo();
    }

    /**
     * Tapping the footer copies all of completeDeviceList into the adapter's list and redraws with
     * the same refreshType; hasExpand then keeps later reloads untruncated.
     */
    private void addFootMore(int refreshType) {
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.app_item_click_text, mRvDevice, false);
        footView.setOnClickListener(v -> {
            mDeviceList.clear();
            mDeviceList.addAll(completeDeviceList);
            refreshDevice(refreshType);
            hasExpand = true;
        });
        mDeviceListAdapter.setFootView(footView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initLocalData(false);
        }
    }

    @Override
    protected void initListener() {
        mTvGatewayName.setOnClickListener(v -> showGatewayListDialog());
        mIvMsg.setOnClickListener(v -> toMsgHomeActivity());
        mIvAdd.setOnClickListener(v -> toDeviceAddActivity());
        ivScan.setOnClickListener(v -> toScanActivity());
        mTblRoom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogHelper.d("房间切换");
                mRvScene.stopScroll();
                TextView tv = (TextView) tab.getCustomView();
                if (tv != null) {
                    TextViewCompat.setTextAppearance(tv, R.style.BwTextStyle_MainText_Bold);
                }
                selectRoomId = (int) tab.getTag();
                queryDeviceToRefreshUI(resetFilterType, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView();
                if (tv != null) {
                    TextViewCompat.setTextAppearance(tv, R.style.BwTextStyle_MainText_Grey);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mIvSetting.setOnClickListener(v -> showPopMenu());

        // Positions outside mDeviceList are ignored, so a stale index cannot throw from get().
        mDeviceListAdapter.setOnItemClickListener((viewHolder, position) -> {
            if (checkIndexValid(mDeviceList, position)) {
                toDeviceControlActivity(mDeviceList.get(position));
            }
        });
        mSceneListAdapter.setSceneSwitchListener(scene -> getPresenter().exeScene(scene));
        // A multi entry holds two scenes owned by one switch device, so a tap only shows a hint
        // that the switch buttons control it; a single entry runs its first scene through the
        // presenter.
        mSceneListAdapter.setItemClickListener((baseQuickAdapter, viewHolder, view, position) -> {
            if (checkIndexValid(mSceneList, position)) {
                MultiScene multiScene = mSceneList.get(position);
                if (multiScene.isMulti()) {
                    showToast("该场景通过开关按键控制");
                } else {
                    Scene scene = multiScene.getSceneOne();
                    getPresenter().exeScene(scene);
                }
            }
        });

        // Commands for NB devices are not acted on here; for other devices a null status means no
        // driver is bound, and a toast is shown instead of sending a request.
        mDeviceListAdapter.setOnControlCmdListener(new HomeDeviceListAdapter.OnControlCmdListener() {
            @Override
            public void onReadyToSendCmd(NbDeviceStatusInfo nbDeviceStatusInfo) {

            }

            @Override
            public void onReadyToSendCmd(DeviceStatusInfo deviceStatusInfo) {
                if (deviceStatusInfo == null) {
                    showToast("未绑定驱动，不可控制");
                    return;
                }
                doDeviceControl(deviceStatusInfo);
            }

            @Override
            public void onDoorReqOpen(int deviceId, String requestCode) {
                doReqDoorCodeToOpen(deviceId, requestCode);
            }

            @Override
            public void onExeSceneSelector(int sceneId) {
                getPresenter().exeSceneSelector(sceneId);
            }

            @Override
            public void controlACExt(DeviceStatusInfo deviceStatusInfo) {
                getPresenter().controlACExt(deviceStatusInfo);
            }

        });

    }

    /**
     * Asks the presenter for a door lock code using the device id and the request code handed over
     * by the adapter; the outcome returns through the door lock callbacks further down.
     */
    public void doReqDoorCodeToOpen(int deviceId, String requestCode) {
        getPresenter().getDoorLockCodeToOpen(deviceId, requestCode);
    }

    /**
     * Passes 12000 for both numeric arguments of controlDevice; progress opens in
     * onDeviceControlReq and closes in onDeviceControl or onDeviceControlTimeout.
     */
    public void doDeviceControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlDevice(deviceStatusInfo, 12000, 12000);
    }


    /**
     * For an "On/Off Light" whose status has a state field, copies only that state into a fresh
     * DeviceStatusInfo with the same device id and reports it through ControlModule; any other
     * product type reports nothing.
     */
    private void sendNRRelayStateReport(DeviceStatusInfo deviceStatusInfo, Device device) {
        int deviceID = deviceStatusInfo.getDeviceId();
        if (device.getProductType().equals("On/Off Light")) {
            if (deviceStatusInfo.getDeviceStatus().has("state")) {
                String deviceState = deviceStatusInfo.getDeviceStatus().get("state").getAsString();
                DeviceStatusInfo deviceStatusReportInfo = new DeviceStatusInfo();
                deviceStatusReportInfo.setDeviceId(deviceID);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("state", deviceState);
                deviceStatusReportInfo.setDeviceStatus(jsonObject);
                ControlModule.getInstance().reportDeviceStatus(deviceStatusReportInfo);
            }
        } else if (device.getProductType().equals("Floor heat controller")) {

        }

    }

    /**
     * Index guard for adapter callbacks: with a list of 3, positions 0 to 2 pass, while -1, 3 or a
     * null list fail.
     */
    private boolean checkIndexValid(List list, int position) {
        if (list == null) {
            return false;
        }
        return position >= 0 && position < list.size();
    }

    private void toDeviceAddActivity() {
        startActivity(new Intent(getContext(), DeviceGroupActivity.class));
    }

    private void toScanActivity() {
        Intent intent = new Intent(getContext(), ScannerActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_SCAN_QR);
    }

    private void toMsgHomeActivity() {
        startActivity(new Intent(getContext(), MsgHomeActivity.class));
    }

    /**
     * Cameras must have status 2 in CameraStatusCache and cat eyes must be online before any
     * screen opens; ProductUIHelper picks the control activity, and a null class means the tap
     * does nothing.
     */
    private void toDeviceControlActivity(Device device) {
        try {
            String type = device.getProductType();
            if ("BwCamera".equals(type)) {
                String mac = device.getDeviceMac();
                int status = CameraStatusCache.getInstance().getCameraStatus(mac);
                if (status != 2) {
                    showToast("摄像机未连接！");
                    return;
                }
            }
            if ("BwCatEye".equals(type)) {
                String mac = device.getDeviceMac();
                boolean isOnline = CatEyeStatusCache.getInstance().isOnline(mac);
                if (!isOnline) {
                    showToast("猫眼不在线");
                    return;
                }
            }
            Class cls = ProductUIHelper.getControlActivityCls(device);
            if (cls != null) {
                Intent intent = new Intent(getContext(), cls);
                // These screens are given only the device id, while the final else branch passes
                // the whole Device object as the "device" extra.
                if (cls == ACBatchControlActivity.class
                        || cls == ACBatchControlActivity_HV306_KL.class
                        || cls == EditHumanExistSensorParametersActivity.class) {
                    intent.putExtra("deviceId", device.getDeviceId());

                } else if (cls == AdjustLightControlActivity.class || cls == AdjustLightColorControlActivity.class) {
                    // A DimmableL light with no IDBind row whose parent is this device is refused
                    // with a toast, since it has no driver bound; a null query result is let
                    // through to the control screen.
                    if ("DimmableL".equals(device.getDeviceAttr())) {
                        List<IDBind> bindDriverIds = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac())
                                .getIDBindDao().queryBuilder().where(IDBindDao.Properties.ParentId.eq(device.getDeviceId())).list();
                        if (bindDriverIds != null && bindDriverIds.size() <= 0) {
                            showToast("未绑定驱动，无法控制");
                            return;
                        }
                    }
                    intent.putExtra("deviceId", device.getDeviceId());

                } else {
                    intent.putExtra("device", device);
                }
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the current gateway by MAC, using -1 when none matches, shows the cached list at once,
     * then asks the presenter for a fresh list so onGetGatewayListFromServer can refresh the open
     * dialog; position -10 leads to the quit dialog, and picking the current gateway does nothing.
     */
    private void showGatewayListDialog() {
        int gatewaySize = gatewayList.size();
        int selectIndex = -1;
        for (int i = 0; i < gatewaySize; i++) {
            Gateway gateway = gatewayList.get(i);
            if (curGateway != null && curGateway.getMac().equals(gateway.getMac())) {
                selectIndex = i;
            }
        }
        gatewayListDialog = PopViewHelper.getTopListDialog(getContext(), gatewayList);
        gatewayListDialog.setSelectIndex(selectIndex);
        gatewayListDialog.setItemSelectListener((position, title) -> {
            if (position == -10) {
                showQuitGatewayDialog();
            } else {
                if (checkIndexValid(gatewayList, position)) {
                    String mac = gatewayList.get(position).getMac();
                    if (mac != null && (curGateway == null || !mac.equals(curGateway.getMac()))) {
                        showSwitchGwDialog(mac);
                    }
                }
            }
        });
        gatewayListDialog.show();
        getPresenter().getGatewayList();
    }

    /**
     * Only the second (confirm) listener switches gateways; the presenter's answer comes back
     * through the gateway switch callbacks further down.
     */
    private void showSwitchGwDialog(String gatewayMac) {
        PopViewHelper.getTipDialog(getContext(), getString(R.string.tip), "该操作将会切换网关，是否继续？", getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog1, which) -> {
                    dialog1.dismiss();

                },
                (dialog1, which) -> {
                    dialog1.dismiss();
                    getPresenter().switchGateway(gatewayMac);

                }).show();
    }

    /**
     * On confirm it logs out through the presenter and finishes the host activity straight away,
     * without waiting for any result.
     */
    private void showQuitGatewayDialog() {
        PopViewHelper.getTipDialog(getContext(), getString(R.string.tip), "该操作将会退出网关，是否继续？", getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog1, which) -> {
                    dialog1.dismiss();

                },
                (dialog1, which) -> {
                    dialog1.dismiss();
                    getPresenter().logoutGateway();
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }

                }).show();
    }


    /**
     * Both menus have two entries: index 0 opens device sorting, and index 1 opens
     * RoomManageActivity, labelled room management for admins and room sort for everyone else.
     */
    private void showPopMenu() {
        String[] items;
        if (Config.getInstance().isGatewayAdmin()) {
            items = new String[]{
                    getString(R.string.app_device_sort), getString(R.string.room_manage)
            };
        } else {
            items = new String[]{getString(R.string.app_device_sort), getString(R.string.room_sort)};
        }
        PopViewHelper.getListAttachView(getContext(), mIvSetting, items, (position, title) -> {
            if (position == 0) {
                toDeviceList();
            } else {
                toRoomList();
            }
        }).show();
    }

    private void toRoomList() {
        startActivity(new Intent(getContext(), RoomManageActivity.class));
    }

    /**
     * Passes selectRoomId as "roomId", which is -1 for the all-devices tab and -2 before the first
     * room list has been applied.
     */
    private void toDeviceList() {
        Intent intent = new Intent(getContext(), DeviceSortActivity.class);
        intent.putExtra("roomId", selectRoomId);
        startActivity(intent);
    }


    /**
     * Runs only while the views exist and the page is visible. Gateway info is applied at once,
     * while the gateway list, scenes and rooms come back through their callbacks; the room
     * callback then selects a tab, which queries devices. This file passes needLoadCamera as true
     * only from onDataUpdateSuccess, which connects each stored camera by its MAC.
     */
    protected void initLocalData(boolean needLoadCamera) {
        if (hasInitView() && getUserVisibleHint()) {
            onGetCurGatewayInfo(getPresenter().queryCurGatewayInfoFromDb());
            getPresenter().queryGatewayListFromDB();
            getPresenter().queryAllSceneFromDb();
            getPresenter().queryAllRoomFromDb();
            if (needLoadCamera) {
                List<Device> deviceList = getPresenter().queryDeviceByType("BwCamera");
                if (deviceList != null && deviceList.size() > 0) {
                    for (Device d : deviceList) {
                        String mac = d.getDeviceMac();
                        Camera camera = getPresenter().queryCamera(mac);
                        getPresenter().connectCamera(camera);
                    }
                }
            }
            refreshMsgCount();
        }
    }

    /**
     * Shows the cached total over every message category; onGetUnReadCount reads this cache and
     * does not use its own count arguments.
     */
    private void refreshMsgCount() {
        int allCount = BwMsgCountCache.getInstance().getAllCount();
        msgBadge.setBadgeNumber(allCount);
    }


    /**
     * refreshType picks the empty-state text: 0 for a single room, 1 for all devices (with an add
     * button for admins), and -1 for status redraws, which keep the earlier text. Synchronized
     * with the two device callbacks that rebuild the lists.
     */
    synchronized public void refreshDevice(int refreshType) {
        if (mDeviceList.size() == 0) {
            //没有设备显示空;
            if (refreshType == 0) {
                mDeviceEmpty.setTip("当前房间下没有设备！").showButton(false, null);
            } else if (refreshType == 1) {
                if (Config.getInstance().isGatewayAdmin()) {
                    mDeviceEmpty.setTip("当前网关下没有设备,请点击右上角\"+\"号添加设备或下方\"+\"按钮添加设备").showButton(true, v -> toDeviceAddActivity());
                } else {
                    mDeviceEmpty.setTip("当前网关下没有设备！").showButton(false, null);
                }
            }

            // Sizes the empty view to the container height minus the top area so it fills the
            // space below it; the heights are 0 until layout has run.
            mDeviceEmpty.getLayoutParams().height = mLlDevContainer.getHeight() - mClTop.getHeight();
            mDeviceEmpty.setVisibility(View.VISIBLE);
            mDeviceListAdapter.notifyDataSetChanged();
            mRvDevice.setVisibility(View.GONE);
            // Expands the app bar so the empty message is not left under a collapsed header.
            mAppBarLayout.setExpanded(true);
            return;
        }
        mDeviceEmpty.setVisibility(View.GONE);
        mRvDevice.setVisibility(View.VISIBLE);
        // Example: 20 complete and 16 shown adds the footer; after expansion 20 of 20 removes it.
        if (mDeviceList.size() < completeDeviceList.size()) {
            addFootMore(refreshType);
        } else {
            mDeviceListAdapter.removeFootView();
        }
        mDeviceListAdapter.notifyDataSetChanged();
    }


    /**
     * Hides the whole scene section when there are no entries, so an empty row takes no space.
     */
    public void refreshScene() {
        if (mSceneList != null && mSceneList.size() > 0) {
            mLayoutScene.setVisibility(View.VISIBLE);
            mSceneListAdapter.notifyDataSetChanged();
        } else {
            mLayoutScene.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.app_fragment_home;
    }

    @Override
    protected void initData() {

    }

    @Override
    public HomeContract.Ptr bindPresenter() {
        // Creates the presenter that answers every request made through getPresenter() in this
        // class.
        return new HomePtr(this);
    }

    @Override
    public void onWeather(Weather weather) {
        banner.setWeatherInfo(weather);
    }

    /**
     * Arms the 90 s gateway timeout; statuses -2, -1, 0 and 2 remove it, while status 1 leaves it
     * running.
     */
    @Override
    public void onGatewayUpdateReq() {
        uiHandler.postDelayed(gwUpdateTimeout, 90000);
    }

    @Override
    public void onGatewayUpdateStatus(int status) {
        judgeGatewayUpdateState(status);
    }

    /**
     * -2 and -1 end quietly; 0 removes the timeout and requests the hub update without closing
     * progress; 1 shows the downloading text; 2 shows a tip and then returns to
     * GatewayListAndOtherDevActivity.
     */
    private void judgeGatewayUpdateState(int status) {
        switch (status) {
            case -2:
            case -1:
                uiHandler.removeCallbacks(gwUpdateTimeout);
                dismissProgress(null);
                break;
            case 0:
                //网关升级完毕后,发送请求更新协调器标识位请求
                uiHandler.removeCallbacks(gwUpdateTimeout);
                getPresenter().requestHubUpdate();
                break;
            case 1:
                loadProgress(R.string.app_gw_hard_downloading);
                break;
            case 2:
                uiHandler.removeCallbacks(gwUpdateTimeout);
                dismissProgress(null);
                showTipDialog(getString(R.string.tip), getString(R.string.app_gw_on_update),
                        getString(R.string.confirm), (dialog, which) -> {
                            dialog.dismiss();
                            ActivityManager.getInstance().backToActivity(GatewayListAndOtherDevActivity.class);
                        });
                break;
            default:
                break;
        }
    }

    /**
     * A failed gateway update request cancels the timeout and closes progress before the error
     * toast.
     */
    @Override
    public void onGatewayUpdateRespFailed(String error) {
        uiHandler.removeCallbacks(gwUpdateTimeout);
        dismissProgress(null);
        showToast(error);
    }

    @Override
    public void onHubUpdateReq() {
        // The hub timeout is twice as long as the gateway one, 180 s against 90 s.
        uiHandler.postDelayed(hubUpdateTimeout, 180000);
    }

    @Override
    public void onHubUpdateStatus(int status) {
        judgeHubUpdateState(status);
    }

    /**
     * 0 removes the timeout and runs onAllDataUpDate; 1 and 2 only change the progress text and
     * keep the timeout; 1001, 1002 and 201 close progress and show tips, with 201 returning to the
     * gateway list; 202, -1 and -2 only close progress; any other value changes nothing.
     */
    private void judgeHubUpdateState(int status) {
        switch (status) {
            case -2:
            case -1:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                break;
            case 0:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                onAllDataUpDate();
                break;
            case 1:
                loadProgress(R.string.app_hub_hard_downloading);
                break;
            case 2:
                loadProgress(R.string.app_hub_on_update);
                break;
            case 1001:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                showTipDialog(R.string.app_hub_no_net);
                break;
            case 1002:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                showTipDialog(R.string.app_hub_netting);
                break;
            case 201:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                showTipDialog(getString(R.string.tip), "协调器升级成功，网关即将重启，此过程大概需要一分钟。请等待网关重启后，重新登录。",
                        getString(R.string.confirm), (dialog, which) -> {
                            dialog.dismiss();
                            ActivityManager.getInstance().backToActivity(GatewayListAndOtherDevActivity.class);
                        });
                break;
            case 202:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                break;
            default:

                break;
        }
    }

    /**
     * Asks the presenter for cameras still waiting to be added and, only if there are any, offers
     * to upload them; cancel simply closes the dialog.
     */
    protected void onAllDataUpDate() {
        List<Camera> cameraList = getPresenter().queryWaitAddCamera();
        if (cameraList != null && cameraList.size() > 0) {
            PopViewHelper.getTipDialog(getContext(), getString(R.string.tip), "您有摄像机未同步到服务器，是否同步？", getString(R.string.cancel),
                    getString(R.string.confirm),
                    (dialog1, which) -> {
                        dialog1.dismiss();

                    },
                    (dialog1, which) -> {
                        dialog1.dismiss();
                        getPresenter().addCameraList(cameraList);
                    }).show();
        }
    }

    @Override
    public void onHubUpdateRespFailed(String error) {
        uiHandler.removeCallbacks(hubUpdateTimeout);
        // The error toast is shown from the dismiss callback, after the progress dialog has
        // closed.
        dismissProgress(dialog -> showToast(error));
    }

    @Override
    public void onCheckVersion() {
        loadProgress(R.string.app_data_updating);
    }

    @Override
    public void onDataUpdate(String progressString) {
        loadProgress(progressString);
    }

    @Override
    public void onDataUpdateSuccess() {
        dismissProgress(dialog -> showToast("更新数据成功！"));
        if (freshSmart) {
            freshSmart = false;
            ((MainActivity) Objects.requireNonNull(getActivity())).refreshSmart("user_mgmt", "fresh_user_permission_smart");
        }
        DoorLockLocalCleaner.checkToCleanUnUseData();
        initLocalData(true);
        checkHardwareUpdate();
        List<Device> list = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq("smart panel")).list();
        if (list != null && list.size() > 0) {
            getPresenter().querySmartPanelChildDevice();
        }
    }

    private void checkHardwareUpdate() {
        // Starts the firmware chain: gateway first, then, from status 0, the hub.
        getPresenter().requestGatewayUpdate();
    }


    @Override
    public void onDeviceStatusGetSuccess(String productType, List<DeviceStatusInfo> deviceStatusInfoList, boolean loadLocal) {
        if ("Temperature Humidity Sensor".equals(productType) || "Air Box".equals(productType)) {
            refreshBannerEnvironment(deviceStatusInfoList);
        }
        if (loadLocal) {
            mDeviceListAdapter.notifyDataSetChanged();
            mSceneListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataUpdateTimeout(String progressString) {
        // Appends manual-update directions to the progress text and shows them in a tip once the
        // dialog has closed.
        dismissProgress(dialog -> showTipDialog(progressString + ",请到\"我的\"-\"关于\"-\"更新数据\"中手动更新数据"));
    }

    /**
     * Appends to completeDeviceList, so callers must clear it first. DimmableLDriver and
     * DimmableLCDriver devices are kept only when no IDBind row has them as a child, hiding bound
     * drivers behind their light; a null query counts as no binding, and every other device is
     * kept. Runs one DB query per driver device.
     */
    private void visibleAdjustLightDriver(List<Device> deviceList) {
        if (deviceList != null) {
            for (Device device : deviceList) {
                String attr = device.getDeviceAttr();
                if (("DimmableLDriver".equals(attr)) || ("DimmableLCDriver".equals(attr))) {
                    List<IDBind> bindDeviceIds = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac())
                            .getIDBindDao().queryBuilder().where(IDBindDao.Properties.ChildId.eq(device.getDeviceId())).list();
                    if (bindDeviceIds == null) {
                        completeDeviceList.add(device);
                    } else if (bindDeviceIds.size() <= 0) {
                        completeDeviceList.add(device);
                    }
                } else {
                    completeDeviceList.add(device);
                }
            }
        }
    }

    @Override
    synchronized public void onGetAllDevice(List<Device> deviceList) {
        if (selectRoomId != -1) return;
        completeDeviceList.clear();
        visibleAdjustLightDriver(deviceList);
        mDeviceList.clear();
        if (hasExpand) {
            mDeviceList.addAll(completeDeviceList);
        } else {
            if (completeDeviceList.size() > unExpandCount) {
                // subList is a view of completeDeviceList, but addAll copies its elements into
                // mDeviceList, so clearing completeDeviceList later does not empty the grid.
                List<Device> devices = completeDeviceList.subList(0, unExpandCount);
                mDeviceList.addAll(devices);
            } else {
                mDeviceList.addAll(completeDeviceList);
            }
        }
        refreshDevice(1);
    }

    @Override
    synchronized public void onGetAllRoom(List<Room> roomList) {
        mRoomList.clear();
        mTblRoom.removeAllTabs();
        if (roomList == null) {
            return;
        }
        mRoomList.addAll(roomList);
        // The "all devices" tab goes at its stored sort position. -1 means no position is stored,
        // so it becomes the first tab; a position past the end, left by deleted rooms, makes it
        // the last.
        int allRoomViewPos = getPresenter().queryRoomSortId(-1);
        if (allRoomViewPos == -1) {
            allRoomViewPos = 0;
        }
        if (allRoomViewPos > mRoomList.size()) {
            allRoomViewPos = mRoomList.size();
        }
        Room allRoom = new Room();
        allRoom.setRoomId(-1);
        allRoom.setRoomName(getString(R.string.app_all_devices));
        mRoomList.add(allRoomViewPos, allRoom);

        // Each tab carries its room id as its tag, -1 for the all-devices tab; onTabSelected
        // unboxes this tag.
        for (Room room : mRoomList) {
            CharSequence roomName = room.getRoomName();
            int roomId = room.getRoomId();
            TabLayout.Tab tab = mTblRoom.newTab();
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.app_tab_room, mTblRoom, false);
            textView.setText(roomName);
            tab.setCustomView(textView);
            tab.setTag(roomId);
            mTblRoom.addTab(tab, false);
        }
        int tabCount = mTblRoom.getTabCount();
        int position = 0;
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = mTblRoom.getTabAt(i);
            if (tab != null) {
                int roomId = (int) tab.getTag();
                if (roomId == selectRoomId) {
                    position = i;
                    break;
                }
            }
        }
        TabLayout.Tab tab = mTblRoom.getTabAt(position);
        if (tab != null) {
            // After initGateWayData, selectRoomId is -2, no tab matches, position 0 is chosen and
            // resetFilterType becomes true; it is set before select() so the listener passes the
            // new value on.
            int oldRoomId = selectRoomId;
            selectRoomId = (int) tab.getTag();
            resetFilterType = selectRoomId != oldRoomId;
            tab.select();
        }
    }

    @Override
    public void onGetAllScene(List<Scene> sceneList) {
        if (sceneList == null) {
            return;
        }
        mSceneList.clear();
        for (Scene scene : sceneList) {
            int sceneDeviceId = scene.getSceneDeviceId();
            boolean exist = false;
            for (MultiScene multiScene : mSceneList) {
                int deviceId = multiScene.getDeviceId();
                if (sceneDeviceId != -1 && sceneDeviceId == deviceId) {
                    multiScene.setMulti(true);
                    multiScene.setSceneTwo(scene);
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                MultiScene multiScene = new MultiScene();
                multiScene.setDeviceId(sceneDeviceId);
                multiScene.setSceneOne(scene);
                mSceneList.add(multiScene);
            }
        }
        refreshScene();
    }

    @Override
    public void onGetDeviceByRoom(int roomId, List<Device> deviceList) {
        if (selectRoomId != roomId) return;
        completeDeviceList.clear();
        visibleAdjustLightDriver(deviceList);
        mDeviceList.clear();
        if (hasExpand) {
            mDeviceList.addAll(completeDeviceList);
        } else {
            if (completeDeviceList.size() > unExpandCount) {
                List<Device> devices = completeDeviceList.subList(0, unExpandCount);
                mDeviceList.addAll(devices);
            } else {
                mDeviceList.addAll(completeDeviceList);
            }
        }
        refreshDevice(0);
    }

    @Override
    public void onGetGatewayListFromDb(List<Gateway> gatewayList) {
        if (gatewayList == null) {
            return;
        }
        this.gatewayList.clear();
        this.gatewayList.addAll(gatewayList);
        if (gatewayListDialog != null && gatewayListDialog.isShow()) {
            gatewayListDialog.notifyDataSetChange();
        }
    }

    @Override
    public void onGetGatewayListFromServer(List<Gateway> gatewayList) {
        if (gatewayList == null) {
            return;
        }
        this.gatewayList.clear();
        this.gatewayList.addAll(gatewayList);
        if (gatewayListDialog != null && gatewayListDialog.isShow()) {
            gatewayListDialog.notifyDataSetChange();
        }
        Gateway info = getPresenter().queryCurGatewayInfoFromDb();
        onGetCurGatewayInfo(info);
    }

    @Override
    public void onGetCurGatewayInfo(Gateway gatewayInfo) {
        if (gatewayInfo == null) {
            return;
        }
        this.curGateway = gatewayInfo;
        String name = gatewayInfo.getDeviceName();
        mTvGatewayName.setText(name);
    }

    @Override
    public void onGatewaySwitchRequest() {
        // Opens the switching progress dialog; the callbacks below report whether the switch was
        // forbidden or went ahead.
        loadProgress(R.string.app_in_switch);
    }

    @Override
    public void onGatewaySwitchForbid() {
        showTipDialog("局域网登录模式，不允许切换网关，请返回网关列表进行切换！");
    }

    @Override
    public void onGatewaySwitch() {
        hasExpand = false;
        mAppBarLayout.setExpanded(true);
        mDeviceList.clear();
        resetBannerData();
        initGateWayData();
        if (homeInteraction != null) {
            homeInteraction.onGatewaySwitch();
        }
    }


    @Override
    public void onDeviceControlReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceControl(int deviceId) {
        dismissProgress(null);
        refreshDevice(-1);
    }

    @Override
    public void onDeviceControlTimeout() {
        // The timeout toast and redraw run only after the progress dialog has closed.
        dismissProgress(dialog -> {
            showToast(getString(R.string.request_timeout));
            refreshDevice(-1);
        });
    }

    @Override
    public void onDoorLockOpenSuccess(int deviceId) {
        dismissProgress(null);
        OpenDoorDialogHandler.onDeviceControlSuccess(deviceId, () -> showTipDialog("开锁成功,手机指纹开锁已启用"));
    }

    @Override
    public void onDoorLockOpenFailed(int deviceId, String error) {
        if (!OpenDoorDialogHandler.onFailedWhenEnableFinger(deviceId, error, this::onErrorMsg)) {
            onErrorMsg(error);
        }
    }

    @Override
    public void onDoorLockOpenTimeout(int deviceId) {
        dismissProgress(v -> {
            if (!OpenDoorDialogHandler.onFailedWhenEnableFinger(deviceId, "响应超时", this::showToast)) {
                showToast("响应超时");
            }
        });
    }

    @Override
    public void onSceneControlReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSceneControl(Scene scene) {
        // The execution dialog opens only after the progress dialog has closed.
        dismissProgress(dialog -> showSceneExeDialog(scene));
    }

    /**
     * Each instruct is added after its own delay in ms counted from now, not from the previous
     * one, so delays 0, 500 and 200 appear in the order 0, 200, 500. The callback given to the
     * dialog removes everything pending on uiHandler, the update timeouts included.
     */
    private void showSceneExeDialog(Scene curScene) {
        List<SceneInstruct> sceneInstructs = curScene.getSceneInstructList();
        if (sceneInstructs == null || sceneInstructs.size() == 0) {
            showToast("场景下没有可执行指令");
            return;
        }
        SceneExeBottomDialog dialog = PopViewHelper.getSceneExeDialog(getContext(), sceneInstructs.size(), () ->
                uiHandler.removeCallbacksAndMessages(null));
        dialog.show();
        for (SceneInstruct sceneInstruct : sceneInstructs) {
            int delay = sceneInstruct.getDelay();
            uiHandler.postDelayed(() -> dialog.addDataAndNotify(sceneInstruct), delay);
        }
    }

    @Override
    public void onGetUnReadCount(int syncMsgCount, int safeMsgCount, int analyzeMsgCount) {
        refreshMsgCount();
    }

    @Override
    public void onOldCameraUploading() {
        loadProgress("摄像机同步中");
    }

    @Override
    public void onOldCameraUpLoaded() {
        dismissProgress(null);
        queryDeviceToRefreshUI(false, false);
    }

    @Override
    public void onOldCameraUploadFailed(String error) {
        dismissProgress(dialog -> {
            showToast(error);
            queryDeviceToRefreshUI(false, false);
        });
    }

    @Override
    public void onOldCameraUploadTimeout() {
        dismissProgress(dialog -> {
            showToast("响应超时");
            queryDeviceToRefreshUI(false, false);
        });
    }

    @Override
    public void onCameraList(List<Camera> cameraList) {
        queryDeviceToRefreshUI(false, false);
        if (cameraList == null || cameraList.size() == 0) {
            return;
        }
        for (Camera camera : cameraList) {
            getPresenter().connectCamera(camera);
        }
    }

    @Override
    public void onCameraListFailed(String error) {
        LogHelper.e(error);
    }

    @Override
    public void onCameraStatusChange(String mac, int status) {
        refreshDevice(-1);
    }

    @Override
    public void onCatEyeLogin() {
        getPresenter().getCatEyeList();
    }

    @Override
    public void onCatEyeList(List<CatEye> catEyes) {
        queryDeviceToRefreshUI(false, false);
        getPresenter().setCatEyeStatusListener();
        OfflinePushData.CatEyePush catEyePush = OfflinePushData.getInstance().getCatEyePush();
        if (catEyePush != null) {
            Intent intent = new Intent(getContext(), VideoCallActivity.class);
            intent.putExtra("catEyeUid", "");
            intent.putExtra("catEyeMac", catEyePush.getCateEyeMac());
            startActivity(intent);
            OfflinePushData.getInstance().setCatEyePush(null);
        }
    }

    @Override
    public void onCatEyeStatusChange(String mac, boolean isOnline) {
        refreshDevice(-1);
    }

    @Override
    public void onAddUserDevice(boolean swhOn) {
        dismissProgress(null);
    }

    @Override
    public void onGetUserPermissionWifiDevice(List<String> permissionWifiDeviceList) {
        //要把权限都给缓存起来
        PermissionWifiDeviceCache.getInstance().cachePermissionWifiDeviceList(permissionWifiDeviceList);
        // Success and error continue the same way: data version check, cat-eye login, then the
        // camera list.
        getPresenter().checkVersionToUpdateData();
        getPresenter().loginCatEyeServer(getContext());
        getPresenter().getCameraList();
    }

    @Override
    public void onGetUserPermissionWifiDeviceError(String error) {
        getPresenter().checkVersionToUpdateData();
        getPresenter().loginCatEyeServer(getContext());
        getPresenter().getCameraList();
    }

    @Override
    public void onGetUserPermissionDevice(boolean swhOn, List<Device> permissionDeviceList) {
        PermissionWifiDeviceCache.getInstance().setSwhOn(swhOn);
        getPresenter().getUserWifiPermission();
    }

    @Override
    public void onGetUserPermissionDeviceError(String error) {
        getPresenter().getUserWifiPermission();
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    @Override
    public void onQuerySmartPanelChildDeviceReq() {
        // Progress for the smart panel child query started by onDataUpdateSuccess; the result flag
        // is not checked when closing it.
        loadProgress("处理数据中");
    }

    @Override
    public void onQuerySmartPanelChildDevice(boolean isSuccess) {
        dismissProgress(null);
    }

    @Override
    public void onGetGwVersionReq() {
        loadProgress("网关版本查询中···");
    }

    @Override
    public void onGwVersionInfo(HardVersion version) {
        dismissProgress(null);
        boolean enableApiOnLan = IsLanCache.getInstance().isLan();
        if (enableApiOnLan) {
            getPresenter().checkVersionToUpdateData();
        } else {
            getPresenter().getUserPermission();
        }

    }

    @Override
    public void onGetQuickDevList(boolean isSuccess) {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected boolean useBaseTitle() {
        return false;
    }

    /**
     * The host registers here to hear about gateway switches; passing null just stops the
     * notification.
     */
    public void setHomeInteraction(HomeInteraction homeInteraction) {
        this.homeInteraction = homeInteraction;
    }

    public interface HomeInteraction {
        void onGatewaySwitch();
    }

    @Override
    public void onMsgReport(String module, String method, int errorCode, String resultData) {
        super.onMsgReport(module, method, errorCode, resultData);
        if ("device_mgmt".equals(module)) {
            queryDeviceToRefreshUI(false, resetFilterType);
        } else if ("user_mgmt".equals(module)) {
            if ("user_permission_set".equals(method)) {
                // resultData must hold user.phone_num as a string; if it does not, the JSON calls
                // throw.
                JsonObject jsonObject = JsonParser.parseString(resultData).getAsJsonObject();
                String phoneNumber = jsonObject.get("user").getAsJsonObject().get("phone_num").getAsString();
                if (Config.getInstance().getCurrentUser().equals(phoneNumber)) {
                    freshSmart = true;
                    getPresenter().getUserPermission();
                }
            }
        } else if ("scene_mgmt".equals(module)) {
            getPresenter().queryAllSceneFromDb();
        } else if ("control_mgmt".equals(module)) {
            //判断一下温湿度和空气质量有刷新
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    mDeviceListAdapter.notifyDataSetChanged();
                    mSceneListAdapter.notifyDataSetChanged();
                    refreshBannerEnvironment(resultData);
                });
            }
        } else if ("room_mgmt".equals(module)) {
            getPresenter().queryAllRoomFromDb();
        } else if ("msg_mgmt".equals(module)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(this::refreshMsgCount);
            }
        }
    }

    /**
     * List form, fed by status queries in onDeviceStatusGetSuccess; the String overload below
     * instead parses a raw control report.
     */
    protected void refreshBannerEnvironment(List<DeviceStatusInfo> deviceStatusInfoList) {
        banner.bindDataToView(deviceStatusInfoList);
    }

    protected void refreshBannerEnvironment(String reportData) {
        banner.parseReportToRefreshUi(reportData);
    }


    /**
     * Clears the readings of the previous gateway from the banner; the null check covers a call
     * before initView has found the banner.
     */
    protected void resetBannerData() {
        if (banner != null) {
            banner.resetEnvironmentValue();
        }
    }

    /**
     * Negative ids (-1 for all devices, -2 after a reset) query all devices, others query one
     * room; replies land in onGetAllDevice or onGetDeviceByRoom, which drop them if the selection
     * has changed, so with -2 the all-devices reply is discarded.
     */
    protected void queryDeviceToRefreshUI(boolean needFresh, boolean isNeedToScrollToTop) {
        if (selectRoomId < 0) {
            getPresenter().queryAllDeviceFromDb();
        } else {
            getPresenter().queryDeviceByRoom(selectRoomId);
        }
    }

}
