/*
 * Adds a device-type filter to the home screen. A vertical tab popup is inflated into the root
 * layout and lists only the categories present in the selected room. Choosing a tab sends the
 * presenter a query with a SQL where-fragment and swaps the filter button icon. Three flags track
 * whether the server quick-device list, the local camera list and the local device list have
 * arrived. The banner's quick camera and quick door-lock cards refresh only once their pair of
 * flags is set, and a gateway switch clears all three. The fragment also forwards lifecycle
 * events, camera status, device-deletion reports and quick-device configuration results to the
 * banner, and gives guide targets to HomeGuideHelper.
 */
package com.peldelia.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.message.common.DevDelMsg;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.utils.SizeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.peldelia.R;
import com.peldelia.home.funtionguide.HomeGuideHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.SimpleTabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class NewHomeFragment extends HomeFragment {
    /**
     * Category labels. Each text serves as a tab title and as a case key in doFilterQuery, so a
     * tab's content must match one of these strings exactly for its query to run.
     */
    private final String all = "全部";
    private final String light = "照明";
    private final String curtain = "遮阳";
    private final String power = "电源";
    private final String appliance = "家电";
    private final String thermostat = "暖通";
    private final String security = "安防";
    private final String environment = "环境";
    private final String doorLock = "门锁";
    private final String transport = "接口";
    private final String video = "视频";
    /**
     * Fixed tab order. initTypeTabs indexes this array by position (0 is all, 10 is video), so
     * reordering it changes which category each device product type turns on.
     */
    private String[] allTypes = new String[] {
            all, light, curtain, power, appliance, thermostat,
            security, environment, doorLock, transport, video,
    };

    /**
     * The subset of allTypes shown as tabs, rebuilt for the current room by initTypeTabs. The tab
     * adapter reads this list each time it is asked for a count or title.
     */
    private List<String> typeNames = new ArrayList<>();
    private ConstraintLayout mPopView;
    private ImageView mIvCurrentType;
    private TextView mTvHolder;
    private VerticalTabLayout mTabType;
    /**
     * The label currently filtered on. It is reset to all on a gateway switch, when a device is
     * added, or when its category vanishes from the room.
     */
    private String selectProductType = all;

    /**
     * Readiness flags. tryToRefreshQuickCamera needs the first and second, and
     * tryToRefreshQuickDoorLock needs the first and third. Whichever callback arrives second
     * triggers the banner refresh.
     */
    private boolean hadPullQuickDevListFromServer = false;
    private boolean hadUpdateLocalCameraList = false;
    private boolean hadUpdateLocalDeviceList = false;


    @Override
    protected void initView(View rootView) {
        //添加filterPop
        ConstraintLayout homeRootClView = (ConstraintLayout) rootView;
        // Inflated with attachToRoot false and then added explicitly as a child of the root
        // ConstraintLayout. It starts GONE until the filter button is tapped.
        mPopView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.app_pop_filter_device_type, homeRootClView, false);
        mTabType = mPopView.findViewById(R.id.tab_device_type);
        mPopView.setVisibility(View.GONE);
        homeRootClView.addView(mPopView);


        mIvCurrentType = findViewById(R.id.iv_type);
        mTvHolder = findViewById(R.id.tv_holder);
        super.initView(rootView);

        banner.setHostFragment(NewHomeFragment.this);

        // Posting waits until after layout, so mLlDevContainer and mClTop report real heights.
        // With offset 0 the placeholder fills the space below the top bar.
        mIvCurrentType.post(new Runnable() {
            @Override
            public void run() {
                reLayoutIcon(0);
            }
        });

        // The settings button and the filter button become the targets the helper highlights when
        // it shows its guide.
        HomeGuideHelper.getInstance().setSortGuideTarget(mIvSetting);
        HomeGuideHelper.getInstance().setFilterGuideTarget(mIvCurrentType);
    }

    @Override
    public void onDataUpdateSuccess() {
        // The local device list is now loaded. The quick list is requested only off LAN, so on LAN
        // hadPullQuickDevListFromServer stays false and the quick door-lock and camera cards never
        // refresh through these flags.
        super.onDataUpdateSuccess();
        HomeGuideHelper.getInstance().showGuideView();
        hadUpdateLocalDeviceList = true;
        if (!IsLanCache.getInstance().isLan()) {
            getPresenter().getQuickDeviceList();
        }
    }

    @Override
    public void onGetAllScene(List<Scene> sceneList) {
        super.onGetAllScene(sceneList);

        HomeGuideHelper.getInstance().setSceneHasGet(true);
        HomeGuideHelper.getInstance().showGuideView();
    }

    @Override
    public void onGetQuickDevList(boolean success) {
        super.onGetQuickDevList(success);
        // Set whether or not the pull succeeded, so a failed pull still lets the cards refresh
        // from whatever data exists.
        hadPullQuickDevListFromServer = true;

        tryToRefreshQuickCamera();
        tryToRefreshQuickDoorLock();
    }

    private void tryToRefreshQuickDoorLock() {
        // Called only from onGetQuickDevList. In the non-LAN path the quick list is requested only
        // after hadUpdateLocalDeviceList is set, so both flags are normally true here.
        if (hadPullQuickDevListFromServer && hadUpdateLocalDeviceList) {
            banner.refreshQuickDoorLock();
            banner.refreshQuickContacts();
        }
    }

    @Override
    public void onCameraList(List<Camera> cameraList) {
        // The flag is set before the refresh attempt, so a camera list that arrives after the
        // quick list still triggers the refresh.
        hadUpdateLocalCameraList = true;
        tryToRefreshQuickCamera();
        super.onCameraList(cameraList);
    }

    @Override
    public void onCameraListFailed(String msg) {
        // A failed camera load counts as done, so the quick camera card is not held back for good.
        hadUpdateLocalCameraList = true;
        tryToRefreshQuickCamera();
        super.onCameraListFailed(msg);
    }

    private void tryToRefreshQuickCamera() {
        if (hadPullQuickDevListFromServer && hadUpdateLocalCameraList) {
            banner.refreshQuickCamera();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The app bar offset is 0 when expanded and negative while collapsing. reLayoutIcon
        // subtracts it, so the placeholder grows as the bar collapses.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                reLayoutIcon(i);
            }
        });

        mIvCurrentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFilterPop();
            }
        });

        // Tapping the dimmed area outside the tabs closes the popup. The null tab means no new
        // query runs.
        mPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterPop(null);
            }
        });

        // A selection only highlights the tab and starts closing. The filter query runs when the
        // close animation ends.
        mTabType.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                changeTabBg(tab);
                hideFilterPop(tab);

            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
    }

    /**
     * Maps a label to a presenter query scoped to selectRoomId and updates the button icon. The
     * all case treats a negative room id as every room. A label with no case runs no query and
     * keeps the old icon.
     */
    private void doFilterQuery(String productType) {
        switch (productType) {
            case all:
                if (selectRoomId < 0) {
                    getPresenter().queryAllDeviceFromDb();
                } else {
                    getPresenter().queryDeviceByRoom(selectRoomId);
                }
                changeCurrentTypeIcon(R.drawable.app_icon_device_filter);
                break;
            case light:
                // Light Module rows count as lights only when their DeviceAttr differs from the
                // product type. The same pattern applies to IR, AC gateway and Data Transport
                // below.
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        "(" + DeviceDao.Properties.ProductType.columnName + "=\"On/Off Light\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Dimmable Light\" OR (" + DeviceDao.Properties.ProductType.columnName + "=\"Light Module\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"Light Module\"))"
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_light);
                break;
            case curtain:
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        DeviceDao.Properties.ProductType.columnName + "=\"Window Covering Device\""
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_curtain);
                break;

            case power:
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        "(" + DeviceDao.Properties.ProductType.columnName + "=\"Mains Power Outlet\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"On/Off Output\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"smart air switch\")"
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_power);
                break;
            case appliance:
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        "(" + DeviceDao.Properties.ProductType.columnName + "=\"Air Condition\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Background Music\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Xiangwang Background Music\" OR (" + DeviceDao.Properties.ProductType.columnName + "=\"IR\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"IR\"))"
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_appliances);
                break;
            case thermostat:
                // The product-type OR group is in parentheses, so the trailing not-like test drops
                // any DeviceModel starting with HV344 for every type in the group.
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        "(" + DeviceDao.Properties.ProductType.columnName + "=\"Thermostat\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Floor heat controller\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"New wind controller\" OR (" + DeviceDao.Properties.ProductType.columnName + "=\"AC gateway\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"AC gateway\")) AND " + DeviceDao.Properties.DeviceModel.columnName + " not like \"HV344%\""
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_heating);
                break;
            case environment:
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        "(" + DeviceDao.Properties.ProductType.columnName + "=\"Air Box\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Temperature Humidity Sensor\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Air Quality Sensor\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"HCHO Sensor\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Light Sensor\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Temperature Sensor\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Simple Sensor\")"
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_environment);
                break;
            case security:
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        DeviceDao.Properties.ProductType.columnName + "=\"IAS Zone\""
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_security);
                break;
            case doorLock:
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        DeviceDao.Properties.ProductType.columnName + "=\"Door Lock\""
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_doolock);
                break;
            case transport:
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        "(" + DeviceDao.Properties.ProductType.columnName + "=\"Zigbee IO_I\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"Zigbee IO_O\" OR (" + DeviceDao.Properties.ProductType.columnName + "=\"Data Transport\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"Data Transport\"))"
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_interface);
                break;
            case video:
                getPresenter().queryDeviceByRoomAndDeviceType(
                        selectRoomId,
                        "(" + DeviceDao.Properties.ProductType.columnName + "=\"BwCatEye\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"BwCamera\")"
                );
                changeCurrentTypeIcon(R.drawable.app_icon_device_video);
                break;

        }
    }


    @Override
    public void onGatewaySwitch() {
        super.onGatewaySwitch();

        // A new gateway has a new device set. The filter returns to all, and all three flags must
        // be earned again before the quick cards refresh.
        selectProductType = all;
        hadPullQuickDevListFromServer = false;
        hadUpdateLocalCameraList = false;
        hadUpdateLocalDeviceList = false;
    }

    private void changeCurrentTypeIcon(int iconResId) {
        // Draws the icon over the themed semicircle. The 3 dp right inset on layer 1 narrows the
        // icon's bounds, so the centred bitmap sits 1.5 dp left of the background's centre.
        Drawable background = getResources().getDrawable(R.drawable.app_semicircle_theme);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), iconResId);
        Drawable iconDrawable = new BitmapDrawable(getResources(), icon);
        ((BitmapDrawable) iconDrawable).setGravity(Gravity.CENTER);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {background, iconDrawable});
        layerDrawable.setLayerInset(1, 0, 0, SizeUtils.dp2px(getContext(), 3.0F), 0);
        mIvCurrentType.setImageDrawable(layerDrawable);
    }

    private void hideFilterPop(TabView tab) {
        // Slides the tabs from 0 to minus their own width. The end listener, attached right after
        // start, still receives onAnimationEnd because the 200 ms run finishes later.
        int width = mTabType.getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTabType, "translationX", 0, -width);
        animator.setDuration(200).start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup must be GONE before showCurrentDeviceTypeIcon runs, because that
                // method returns early while the popup is visible.
                mPopView.setVisibility(View.GONE);
                showCurrentDeviceTypeIcon();
                if (tab == null) {
                    return;
                }
                // The tab title is one of the category labels, so it matches a case in
                // doFilterQuery.
                selectProductType = tab.getTitle().getContent();
                doFilterQuery(selectProductType);
            }
        });
    }

    /**
     * The filter icon is hidden while the tabs are open. The tabs are sized to the placeholder's
     * current height, rebuilt from typeNames, set to the current selection, then slid in from
     * minus their width to 0 over 200 ms.
     */
    private void showFilterPop() {
        hideCurrentDeviceTypeIcon();

        int holderHeight = mTvHolder.getHeight();
        mTabType.getLayoutParams().height = holderHeight;
        mTabType.requestLayout();

        mPopView.setVisibility(View.VISIBLE);
        int width = mTabType.getWidth();
        mTabType.setTabAdapter(new SimpleTabAdapter() {
            @Override
            public int getCount() {
                return typeNames.size();
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
               return new ITabView.TabTitle.Builder()
                       .setContent(typeNames.get(position))
                       .setTextColor(getResources().getColor(R.color.app_themeColor), getResources().getColor(R.color.dark_grey))
                       .setTextSize(14)
                       .build();
            }

            @Override
            public int getBackground(int position) {
                return -1;
            }
        });

        // If the current label is not among the tabs, position 0 is used, which initTypeTabs
        // always fills with all.
        int selectedPos = getProductSelectPos(selectProductType);
        mTabType.setTabSelected(selectedPos, false);
        changeTabBg(mTabType.getTabAt(selectedPos));


        ObjectAnimator animator = ObjectAnimator.ofFloat(mTabType, "translationX", -width, 0);
        animator.setDuration(200).start();
    }

    private void reLayoutIcon(int offset) {
        // The placeholder spans from the bottom of the top bar to the bottom of the device
        // container, plus the collapse distance. Example: container 1200, top bar 300, offset -100
        // gives 1000.
        int height = mLlDevContainer.getHeight() - mClTop.getHeight() - offset;
        mTvHolder.getLayoutParams().height = height;
        mTvHolder.requestLayout();
    }

    @Override
    public synchronized void onGetAllDevice(final List<Device> deviceList) {
        // Results are used only while all rooms (-1) is selected, so a late answer to an earlier
        // query cannot overwrite the list after the room changes. The filter icon shows only when
        // the list has devices.
        if (selectRoomId != -1) {
            return;
        }
        if (deviceList != null && deviceList.size() > 0) {
            showCurrentDeviceTypeIcon();

        } else {
            hideCurrentDeviceTypeIcon();
        }
        super.onGetAllDevice(deviceList);
    }

    @Override
    public void onGetDeviceByRoom(int selectNum, final List<Device> deviceList) {
        // Drops results for a room other than the one now selected. An empty or null list hides
        // the filter icon.
        if (selectRoomId != selectNum) {
            return;
        }
        if (deviceList != null && deviceList.size() > 0) {
            showCurrentDeviceTypeIcon();
        } else {
            hideCurrentDeviceTypeIcon();
        }
        super.onGetDeviceByRoom(selectNum, deviceList);
    }


    private void showCurrentDeviceTypeIcon() {
        // The icon stays hidden while the popup is open. Otherwise the guide is asked to show 800
        // ms after the icon appears.
        if (mPopView.getVisibility() == View.VISIBLE) {
            return;
        }
        mIvCurrentType.setVisibility(View.VISIBLE);
        mIvCurrentType.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeGuideHelper.getInstance().showGuideView();
            }
        }, 800);
    }

    private void hideCurrentDeviceTypeIcon() {
        mIvCurrentType.setVisibility(View.GONE);
    }

    @Override
    protected void queryDeviceToRefreshUI(boolean isAdd, boolean setPreviousAll) {
        // Adding a device forces the all filter. The tabs are then rebuilt for the room. If the
        // chosen category is no longer present (for example video after the room's last camera
        // goes), position 0 resets it to all before the query runs.
        if (isAdd) {
            selectProductType = all;
        }
        initTypeTabs(selectRoomId);
        int productSelectPos = getProductSelectPos(selectProductType);
        if (productSelectPos == 0) {
            selectProductType = all;
        }
        doFilterQuery(selectProductType);
        // Stores the caller's flag in the resetFilterType field.
        resetFilterType = setPreviousAll;

    }

    /**
     * Linear search of typeNames for selectProductType. It returns 0 when there is no match, which
     * is the all tab because initTypeTabs always adds it first.
     */
    private int getProductSelectPos(String productType) {
        int size = typeNames.size();
        int pos = 0;
        for (int i = 0; i < size; i++) {
            String name = typeNames.get(i);
            if (selectProductType.equals(name)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void initTypeTabs(int roomId) {
        // Each label starts false except all. Each product type found in the room turns on its
        // category by allTypes index, and unknown types are ignored. Labels are then emitted in
        // allTypes order, so repeated product types add one tab. Example: a room with Dimmable
        // Light and Door Lock yields the all, light and doorLock tabs.
        List<String> productTypes = BwSDK.getDeviceModule().queryDeviceTypeListByRoomId(roomId);
        typeNames.clear();
        Map<String, Boolean> typeMap = new HashMap<>();
        for (String name : allTypes) {
            typeMap.put(name, false);
        }
        typeMap.put(allTypes[0], true);
        for (String ptype : productTypes) {
            switch (ptype) {
                case "On/Off Light":
                case "Dimmable Light":
                    typeMap.put(allTypes[1], true);
                    break;
                case "Window Covering Device":
                    typeMap.put(allTypes[2], true);
                    break;
                case "Mains Power Outlet":
                case "On/Off Output":
                case "smart air switch":
                    typeMap.put(allTypes[3], true);
                    break;
                case "Air Condition":
                case "Background Music":
                case "Xiangwang Background Music":
                case "IR":
                    typeMap.put(allTypes[4], true);
                    break;
                case "Thermostat":
                case "Floor heat controller":
                case "New wind controller":
                case "AC gateway":
                    typeMap.put(allTypes[5], true);
                    break;
                case "IAS Zone":
                    typeMap.put(allTypes[6], true);
                    break;
                case "Air Quality Sensor":
                case "Temperature Humidity Sensor":
                case "HCHO Sensor":
                case "Light Sensor":
                case "Air Box":
                case "Temperature Sensor":
                case "Simple Sensor":
                    typeMap.put(allTypes[7], true);
                    break;
                case "Door Lock":
                    typeMap.put(allTypes[8], true);
                    break;
                case "Data Transport":
                case "Zigbee IO_I":
                case "Zigbee IO_O":
                    typeMap.put(allTypes[9], true);
                    break;
                case "BwCatEye":
                case "BwCamera":
                    typeMap.put(allTypes[10], true);
                    break;
                default:
                    break;
            }
        }

        for (String name : allTypes) {
            Boolean has = typeMap.get(name);
            // Every allTypes entry was put in the map above, so this lookup always finds a value.
            if (has == null) {
                continue;
            }

            if (has) {
                typeNames.add(name);
            }
        }
    }

    private void changeTabBg(TabView tab) {
        // Clears every tab to transparent, then highlights the given one. The tab must be
        // non-null, which holds when it comes from a valid selected position.
        int tabCount = mTabType.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabView tabAt = mTabType.getTabAt(i);
            tabAt.setBackground(R.color.transparent);
        }
        tab.setBackground(R.color.little_grey);
    }

    @Override
    public void onDeviceStatusGetSuccess(String productType, List<DeviceStatusInfo> deviceStatusInfos, boolean fromLocal) {
        // Door-lock and IAS Zone status updates also refresh the banner's lock and contact cards
        // before the base handling.
        if ("Door Lock".equals(productType)) {
            banner.refreshLockUI();
        }
        if ("IAS Zone".equals(productType)) {
            banner.refreshContactsUI();
        }
        super.onDeviceStatusGetSuccess(productType, deviceStatusInfos, fromLocal);
    }

    @Override
    protected void initLocalData(boolean isApResume) {
        // The banner is null-checked because it may not exist yet when local data is first
        // initialised.
        if (banner != null) {
            banner.onResume();
        }
        super.initLocalData(isApResume);
    }

    @Override
    public void onCameraStatusChange(String deviceId, int status) {
        super.onCameraStatusChange(deviceId, status);
        if (banner != null) {
            banner.onCameraStatusChange(deviceId, status);
        }
    }


    @Override
    public void onMsgReport(String module, String msgType, int msgId, String reportInfo) {
        // Device-deletion reports are parsed into DevDelMsg, and the removed ids are posted to the
        // banner on the main thread. The banner step is skipped when the fragment has no activity,
        // and the base handler runs in every case.
        if ("device_mgmt".equals(module) && "device_del".equals(msgType)) {
            DevDelMsg devDelMsg = GlobalGson.json2JavaBean(reportInfo, DevDelMsg.class);
            List delInfoList = devDelMsg.getDeviceIdentifyInfoList();
            if (banner != null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            banner.onDeviceDelReport(delInfoList);
                        }
                    });
                }
            }
        }
        super.onMsgReport(module, msgType, msgId, reportInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful quick-device configuration returns up to three Device extras. Each may be
        // absent and then reaches the banner as null.
        if (requestCode == BWRequestCode.ACTIVITY_QUICK_DEVICE
                && resultCode == BWRequestCode.ACTIVITY_RESULT_OK
                && data != null) {
            Device camera = data.getParcelableExtra("camera");
            Device doorLock = data.getParcelableExtra("doorLock");
            Device contacts = data.getParcelableExtra("contacts");
            banner.onConfigChange(camera, doorLock, contacts);
        }
    }
}
