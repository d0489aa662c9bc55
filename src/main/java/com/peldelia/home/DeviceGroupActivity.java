/*
 * Lets the user pick a kind of device to add and opens the matching setup screen. A vertical tab
 * strip lists product categories, and a two-column grid shows the device entries of the selected
 * category. The categories are built once in onCreate into productTypes, before the view setup
 * reads the first of them. Selecting a tab copies that category's entries into mData, the list the
 * grid adapter holds, and then redraws. Tapping an entry branches on its device-type code: most
 * codes start a setup screen directly, while code 5 first opens a QR scanner whose answer returns
 * through onActivityResult.
 */
package com.peldelia.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.activity.ScannerActivity;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.peldelia.R;
import com.peldelia.guide.AddDeviceGuideActivity;
import com.peldelia.home.adapter.DeviceTypeListAdapter;
import com.peldelia.home.beans.DeviceType;
import com.peldelia.home.beans.ProductType;
import com.peldelia.product.camera.edit.AddCameraActivity;
import com.peldelia.product.cateye.AddCatEyeActivity;
import com.peldelia.product.cateye.AddCatEyeCE200Activity;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.SimpleTabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * The tab strip and the grid share one index space through productTypes: tab position N shows
 * productTypes.get(N), and grid position M is mData.get(M).
 */
public class DeviceGroupActivity extends BaseActivity {
    private VerticalTabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter at construction; refreshDeviceTypes refills this same
     * instance instead of assigning a new list, so the adapter keeps seeing it, and a notify
     * through refreshUi is still needed to redraw.
     */
    private List<DeviceType> mData = new ArrayList<>();
    private DeviceTypeListAdapter mAdapter;
    /**
     * One ProductType per tab, in tab order; filled once by initProductDeviceType and only read
     * afterwards.
     */
    private List<ProductType> productTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and the view setup because initView reads productTypes.get(0)
        // and the tab adapter sizes itself from this list; it uses getString and getResources, so
        // it comes after super.onCreate.
        initProductDeviceType();
        setContentView(R.layout.app_activity_device_group);
        setTitle(R.string.add_device);
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.v_tab_layout);
        // Span count 2 lays the device entries out two per row.
        GridLayoutManagerWrapper gridLayoutManagerWrapper = new GridLayoutManagerWrapper(this, 2);
        mRecyclerView = findViewById(R.id.rv_device_type);
        mRecyclerView.setLayoutManager(gridLayoutManagerWrapper);
        // The adapter gets the mData reference itself, which is why in-place refills plus
        // notifyDataSetChanged are enough to change what the grid shows.
        mAdapter = new DeviceTypeListAdapter(this, R.layout.app_list_item_device_type, mData);
        mRecyclerView.setAdapter(mAdapter);

        mTabLayout.setTabAdapter(new SimpleTabAdapter() {
            @Override
            public int getCount() {
                // One tab per category, so 11 tabs with the list built in initProductDeviceType.
                return productTypes.size();
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                // Tab label is the category name, drawn in the theme colour when selected and
                // opaque black otherwise.
                return new ITabView.TabTitle.Builder()
                        .setContent(productTypes.get(position).getProductName())
                        .setTextColor(
                                getResources().getColor(R.color.app_themeColor), 0xFF000000)
                        .build();
            }

            @Override
            public int getBackground(int position) {
                // Every tab starts with the plain underline background; changeTabBg later swaps
                // the selected one to the white solid variant.
                return R.drawable.bg_layout_line_bottom;
            }
        });

        // 设置第一个为默认
        refreshDeviceTypes(productTypes.get(0).getDeviceTypes());
        // Loads and highlights the first category so the screen opens on it; productTypes.get(0)
        // throws if the category list is empty, so at least one category must be built.
        changeTabBg(mTabLayout.getTabAt(0));
    }

    @Override
    protected void refreshUi() {
        // Redraws the whole grid from the current contents of mData; callers refill mData first.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void releaseResources() {
        // Drops the tab listeners registered in initListener.
        mTabLayout.clearTabSelectedListener();
    }

    @Override
    protected void initListener() {
        mTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // Order matters: mData is refilled before refreshUi, so the notify redraws the
                // newly chosen category rather than the old one.
                changeTabBg(tab);
                List<DeviceType> deviceTypes = productTypes.get(position).getDeviceTypes();
                refreshDeviceTypes(deviceTypes);
                DeviceGroupActivity.this.refreshUi();
            }

            // Reselecting the current tab needs no work, since the grid already shows that
            // category.
            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });

        // The clicked position indexes mData, the adapter's own list, so it always maps to an
        // entry of the category currently shown.
        mAdapter.setItemClickListener((adapter, holder, view, position) -> toDeviceSingleAdd(mData.get(position)));
    }

    /**
     * Clears the highlight on every tab, then sets it on the given one, so exactly one tab looks
     * selected; e.g. moving from tab 0 to tab 3 resets all 11 tabs and whitens tab 3.
     */
    private void changeTabBg(TabView tab) {
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabView tabAt = mTabLayout.getTabAt(i);
            tabAt.setBackground(R.drawable.bg_layout_line_bottom);
        }
        tab.setBackground(R.drawable.bg_layout_line_bottom_white_solid);
    }

    private void toDeviceSingleAdd(DeviceType deviceType) {
        // Unknown codes fall to default and nothing opens.
        switch (deviceType.getDeviceType()) {
            case 1://zigbee设备
                Intent toAddGuide1 = new Intent(this, AddDeviceGuideActivity.class);
                // The setup guide receives the entry's zigbee type id under the "zigbeeId" key.
                toAddGuide1.putExtra("zigbeeId", deviceType.getZigbeeTypeId());
                startActivity(toAddGuide1);
                break;
            case 2://wifi设备
                startActivity(new Intent(this, AddWifiDeviceActivity.class));
                break;
            case 3://摄像机
                startActivity(new Intent(this, AddCameraActivity.class));
                break;
            case 4://猫眼
                Intent toAddGuide4;
                // A zigbee type id of 8 opens AddCatEyeActivity and any other value opens
                // AddCatEyeCE200Activity; both get the id as "devType".
                if (deviceType.getZigbeeTypeId() == 8) {
                    toAddGuide4 = new Intent(this, AddCatEyeActivity.class);
                } else {
                    toAddGuide4 = new Intent(this, AddCatEyeCE200Activity.class);
                }
                toAddGuide4.putExtra("devType", deviceType.getZigbeeTypeId());
                startActivity(toAddGuide4);
                break;
            case 5://NB设备
                // NB entries start no setup screen directly; they go through the scanner and come
                // back in onActivityResult.
                toScanNBActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the grid's contents with a copy of the given entries; null leaves mData empty, so
     * the grid shows nothing. It does not notify the adapter.
     */
    private void refreshDeviceTypes(List<DeviceType> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
    }

    /**
     * Builds the 11 categories in tab order, each holding its device entries in grid order; most
     * category titles come from string resources, and the last two are literal text.
     */
    private void initProductDeviceType() {
        // Entries take a numeric id, a label whose \n splits it over two lines in the grid cell,
        // and an icon resource.
        ProductType productType1 = new ProductType(getString(R.string.app_zigbee_group_light));
        List<DeviceType> deviceTypes1 = new ArrayList<>();
        deviceTypes1.add(new DeviceType(0, "开关控制器", R.drawable.product_icon_panel));
        deviceTypes1.add(new DeviceType(25, "灯光遥控器", R.drawable.product_icon_panel));
        deviceTypes1.add(new DeviceType(38, "调光驱动\nDM301", R.drawable.product_icon_adjust_light));
        deviceTypes1.add(new DeviceType(45, "调光驱动\nDM302", R.drawable.product_icon_adjust_light));
        deviceTypes1.add(new DeviceType(47, "智能调光模块\nDM303", R.drawable.product_icon_adjust_light));
        deviceTypes1.add(new DeviceType(40, "智能调光面板\nDM342", R.drawable.product_icon_panel));
        deviceTypes1.add(new DeviceType(41, "智能调色面板\nDM344", R.drawable.product_icon_panel));
        deviceTypes1.add(new DeviceType(42, "智能面板", R.drawable.product_icon_panel));
        deviceTypes1.add(new DeviceType(63, "协议开关模块\nLG315", R.drawable.product_icon_module));
        productType1.setDeviceTypes(deviceTypes1);
        productTypes.add(productType1);

        ProductType productType2 = new ProductType(getString(R.string.app_zigbee_group_window_cover));
        List<DeviceType> deviceTypes2 = new ArrayList<>();
        deviceTypes2.add(new DeviceType(0, "窗帘控制器", R.drawable.product_icon_panel));
        deviceTypes2.add(new DeviceType(67, "窗帘遥控器", R.drawable.product_icon_panel));
        deviceTypes2.add(new DeviceType(2, "无线遥控器", R.drawable.product_icon_remote_control));
        deviceTypes2.add(new DeviceType(1, "窗帘模块", R.drawable.product_icon_module));
        deviceTypes2.add(new DeviceType(26, "电动窗帘电机MT104-Pro", R.drawable.product_icon_motor));
        deviceTypes2.add(new DeviceType(34, "电动窗帘电机\nMT106", R.drawable.product_icon_motor));
        deviceTypes2.add(new DeviceType(50, "电动窗帘电机\nMT301", R.drawable.product_icon_motor));
        productType2.setDeviceTypes(deviceTypes2);
        productTypes.add(productType2);

        ProductType productType3 = new ProductType(getString(R.string.app_zigbee_group_power));
        List<DeviceType> deviceTypes3 = new ArrayList<>();
        deviceTypes3.add(new DeviceType(3, "电源控制器\nSK321", R.drawable.product_icon_power_controller));
        deviceTypes3.add(new DeviceType(4, "电源控制器\nSK351", R.drawable.product_icon_power_controller));
        deviceTypes3.add(new DeviceType(48, "电源控制器\nSK352", R.drawable.product_icon_power_controller));
        deviceTypes3.add(new DeviceType(49, "电源控制器\nSK353", R.drawable.product_icon_power_controller));
        deviceTypes3.add(new DeviceType(51, "智能断路器\nSK301", R.drawable.product_icon_intelligent_breaker));
        deviceTypes3.add(new DeviceType(1, "开关模块", R.drawable.product_icon_module));
        deviceTypes3.add(new DeviceType(59, "电源控制器\nSK342", R.drawable.product_icon_power_controller));
        deviceTypes3.add(new DeviceType(60, "电源控制器\nSK361", R.drawable.product_icon_power_controller));
        deviceTypes3.add(new DeviceType(66, "电源控制器\nSK302", R.drawable.product_icon_power_controller));
        productType3.setDeviceTypes(deviceTypes3);
        productTypes.add(productType3);

        ProductType productType4 = new ProductType(getString(R.string.app_zigbee_group_appliance));
        List<DeviceType> deviceTypes4 = new ArrayList<>();
        deviceTypes4.add(new DeviceType(5, "空调控制器", R.drawable.product_icon_air_condition));
        deviceTypes4.add(new DeviceType(6, "红外转发控制器\nIR321", R.drawable.product_icon_ir));
        deviceTypes4.add(new DeviceType(43, "红外转发控制器\nIR301", R.drawable.product_icon_ir));
        deviceTypes4.add(new DeviceType(7, "背景音乐\nZigBee", R.drawable.product_icon_bg_music));
        // The String-first constructor takes a trailing number; here 2, the value the click switch
        // treats as a wifi device, while 3 and 4 below match the camera and cat-eye cases.
        deviceTypes4.add(new DeviceType("背景音乐\nWIFI", R.drawable.product_icon_bg_music, 2));
        productType4.setDeviceTypes(deviceTypes4);
        productTypes.add(productType4);

        ProductType productType5 = new ProductType(getString(R.string.app_zigbee_group_heating));
        List<DeviceType> deviceTypes5 = new ArrayList<>();
        deviceTypes5.add(new DeviceType(8, "温控器\nHV301", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(9, "温控器\nHV351", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(27, "温控器\nHV353", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(28, "温控器\nHV354", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(29, "温控器\nHV355", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(54, "温控器\nHV305", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(0, "新风控制器\nHV332", R.drawable.product_icon_panel));
        deviceTypes5.add(new DeviceType(30, "空调网关\nHV352", R.drawable.product_icon_ac_gw_352));
        deviceTypes5.add(new DeviceType(55, "空调网关\nHV304", R.drawable.product_icon_ac_gw_304));
        deviceTypes5.add(new DeviceType(31, "空调网关\nHV356", R.drawable.product_icon_ac_gw_356));
        deviceTypes5.add(new DeviceType(32, "空调网关\nHV357", R.drawable.product_icon_ac_gw_357));
        deviceTypes5.add(new DeviceType(35, "空调网关\nHV358", R.drawable.product_icon_ac_gw_358));
        deviceTypes5.add(new DeviceType(52, "二合一温控器\nHV342", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(44, "三合一温控器\nHV359", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(53, "三合一温控器\nHV343", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(57, "空调模块\nHV306", R.drawable.product_icon_module));
        deviceTypes5.add(new DeviceType(58, "温控器\nHV344", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(64, "温控器\nHV362", R.drawable.product_icon_temperature_controller));
        deviceTypes5.add(new DeviceType(65, "温控器\nHV366", R.drawable.product_icon_temperature_controller));
        productType5.setDeviceTypes(deviceTypes5);
        productTypes.add(productType5);

        ProductType productType6 = new ProductType(getString(R.string.app_zigbee_group_security_device));
        List<DeviceType> deviceTypes6 = new ArrayList<>();
        deviceTypes6.add(new DeviceType(10, "红外探测器\nSP301", R.drawable.product_icon_sensor_infrared));
        deviceTypes6.add(new DeviceType(11, "红外人体移动传感器\nSP311", R.drawable.product_icon_sensor_infrared));
        deviceTypes6.add(new DeviceType(12, "可燃气体探测器\nSP302", R.drawable.product_icon_sensor_gas));
        deviceTypes6.add(new DeviceType(13, "燃气泄漏传感器\nSP312", R.drawable.product_icon_sensor_gas));
        deviceTypes6.add(new DeviceType(14, "烟雾探测器\nSP303", R.drawable.product_icon_sensor_smoke));
        deviceTypes6.add(new DeviceType(15, "无线烟雾传感器\nSP313", R.drawable.product_icon_sensor_smoke));
        deviceTypes6.add(new DeviceType(16, "浸水探测器\nSP304", R.drawable.product_icon_sensor_immersion));
        deviceTypes6.add(new DeviceType(17, "水浸传感器\nSP314", R.drawable.product_icon_sensor_immersion));
        deviceTypes6.add(new DeviceType(18, "门窗磁\nSP305", R.drawable.product_icon_sensor_contact));
        deviceTypes6.add(new DeviceType(19, "门窗开关传感器\nSP315", R.drawable.product_icon_sensor_contact));
        deviceTypes6.add(new DeviceType(20, "紧急按钮\nSP316", R.drawable.product_icon_danger_button));
        deviceTypes6.add(new DeviceType(21, "声光警号", R.drawable.product_icon_sensor_voice_light));
        deviceTypes6.add(new DeviceType(56, "人体存在传感器\nSP318", R.drawable.product_icon_sensor_infrared));
        productType6.setDeviceTypes(deviceTypes6);
        productTypes.add(productType6);

        ProductType productType7 = new ProductType(getString(R.string.app_zigbee_group_environment));
        List<DeviceType> deviceTypes7 = new ArrayList<>();
        deviceTypes7.add(new DeviceType(22, "空气盒子", R.drawable.product_icon_sensor_humiture));
        deviceTypes7.add(new DeviceType(23, "温湿度传感器", R.drawable.product_icon_sensor_humiture));
        deviceTypes7.add(new DeviceType(33, "空气盒子\nSE313", R.drawable.product_icon_sensor_humiture));
        productType7.setDeviceTypes(deviceTypes7);
        productTypes.add(productType7);

        ProductType productType8 = new ProductType(getString(R.string.app_zigbee_group_door_lock));
        List<DeviceType> deviceTypes8 = new ArrayList<>();
        deviceTypes8.add(new DeviceType(24, "智能门锁SL302", R.drawable.product_icon_doorlock));
        deviceTypes8.add(new DeviceType(36, "智能门锁SL305", R.drawable.product_icon_doorlock));
        deviceTypes8.add(new DeviceType(37, "智能门锁SL306", R.drawable.product_icon_doorlock));
        deviceTypes8.add(new DeviceType(62, "智能门锁SL320", R.drawable.product_icon_doorlock));
        productType8.setDeviceTypes(deviceTypes8);
        productTypes.add(productType8);

        ProductType productType9 = new ProductType(getString(R.string.app_zigbee_group_interface));
        List<DeviceType> deviceTypes9 = new ArrayList<>();
        // All three entries share the numeric id 1 and differ only by label and position; such ids
        // also repeat across categories (0 and 1 appear several times), so nothing here treats
        // them as unique keys.
        deviceTypes9.add(new DeviceType(1, "协议转换器", R.drawable.product_icon_module));
        deviceTypes9.add(new DeviceType(1, "DI", R.drawable.product_icon_module));
        deviceTypes9.add(new DeviceType(1, "DO", R.drawable.product_icon_module));
        productType9.setDeviceTypes(deviceTypes9);
        productTypes.add(productType9);

        ProductType productType10 = new ProductType("集控");
        List<DeviceType> deviceTypes10 = new ArrayList<>();
        deviceTypes10.add(new DeviceType(0, "场景控制器", R.drawable.product_icon_panel));
        deviceTypes10.add(new DeviceType(61, "终端控制器", R.drawable.product_icon_bg_music));
        productType10.setDeviceTypes(deviceTypes10);
        productTypes.add(productType10);

        ProductType productType11 = new ProductType("视频监控");
        List<DeviceType> deviceTypes11 = new ArrayList<>();
        deviceTypes11.add(new DeviceType("摄像机", R.drawable.product_icon_camera, 3));
        DeviceType deviceType1 = new DeviceType("猫眼\nSL303", R.drawable.product_icon_cateye, 4);
        // Only indices 0 and 2 are read, so this array resource needs at least three elements, or
        // the lookup throws ArrayIndexOutOfBoundsException while onCreate runs.
        int[] int_array = getResources().getIntArray(R.array.app_add_dev_left_list_doorbell);
        deviceType1.setZigbeeTypeId(int_array[0]);
        deviceTypes11.add(deviceType1);
        // Reusing the variable is harmless because the first cat-eye entry is already in the list;
        // this creates a separate object for the second.
        deviceType1 = new DeviceType("猫眼\nSL304", R.drawable.product_icon_cateye, 4);
        deviceType1.setZigbeeTypeId(int_array[2]);
        deviceTypes11.add(deviceType1);
        productType11.setDeviceTypes(deviceTypes11);
        productTypes.add(productType11);
    }

    /**
     * 跳转到扫码界面
     */
    private void toScanNBActivity() {
        // The scanner is started for a result tagged ACTIVITY_SCAN_QR, the code onActivityResult
        // checks for.
        Intent scanIntent = new Intent(getActivity(), ScannerActivity.class);
        startActivityForResult(scanIntent, BWRequestCode.ACTIVITY_SCAN_QR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code get only the superclass handling.
        if (requestCode == BWRequestCode.ACTIVITY_SCAN_QR) {
            onScanCodeBack(resultCode, data);
        }
    }

    private void onScanCodeBack(int resultCode, Intent data) {
        // A cancelled or otherwise unsuccessful scan returns quietly, without a toast.
        if (resultCode != BWRequestCode.ACTIVITY_RESULT_OK) {
            return;
        }
        // A successful result with no Intent shows the parse-failure toast.
        if (data != null) {
            //扫描的二维码信息
            data.getStringExtra("result");
        } else {
            showToast("解析失败");
        }
    }

    /**
     * Returns its argument as given; when that argument is null, it shows a toast first and then
     * returns null.
     */
    private String checkDeviceIdValid(String deviceIdQR) {
        String deviceID = deviceIdQR;
        if (deviceID == null) {
            showToast("无法识别的二维码");
            deviceID = null;
        }
        return deviceID;
    }
}
