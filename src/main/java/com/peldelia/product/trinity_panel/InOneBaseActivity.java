/*
 * Activity for a panel device that combines air conditioning, fresh air and floor heating, with
 * one tab fragment per function under a radio group. On start it reads the Device from the intent
 * and looks up every stored device sharing its MAC to learn which of the three functions exist. It
 * then checks and shows the tab matching the intent device's attribute. Switching tabs hides all
 * fragments and shows, or first adds, the chosen one in one transaction, while picking a tab whose
 * device is missing restores the previous tab and shows a toast. The found devices are exposed
 * through getters.
 */
package com.peldelia.product.trinity_panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.R;
import com.peldelia.product.trinity_panel.ui.FragmentHV359FloorHeating354;
import com.peldelia.product.trinity_panel.ui.FragmentHV359FreshAir;
import com.peldelia.product.trinity_panel.ui.FragmentHV359Thermostat353;

import java.util.List;

public class InOneBaseActivity extends BaseActivity {

    private RadioGroup rg;

    protected RadioButton rbAirConditioner;
    protected RadioButton rbFreshAir;
    protected RadioButton rbFloorHeating;

    //标记暂存点击radio的id
    private int tempClickRadioBtnId;


    protected Device intentDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent device must be stored under the key "device". A missing extra leaves it null,
        // and initFragment and queryDavieByMac then throw on it.
        intentDevice = getIntent().getParcelableExtra("device");
        setContentView(R.layout.app_activity_trinity_panel_main);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void initView() {
        rg = findViewById(R.id.rg);
        rbAirConditioner = findViewById(R.id.rbAirConditioner);
        rbFreshAir = findViewById(R.id.rbFreshAir);
        rbFloorHeating = findViewById(R.id.rbFloorHeating);
        rg = findViewById(R.id.rg);


        // Order matters here. The existence flags are filled before the listener can fire, and
        // initFragment checks the first tab before the listener is registered, so that setChecked
        // does not reach the listener and initFragment shows the fragment itself.
        judgeDevExsit();
        initFragment();

        rg.setOnCheckedChangeListener((group, checkedId) -> {
            // A fresh transaction is begun for each change, because showFragment commits the one
            // it is given and a transaction can be committed only once.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // 设备不存在时取消本次选中，恢复之前的选中项
            if (checkedId == R.id.rbAirConditioner) {
                if (!existAirConditioner) {
                    rbAirConditioner.setChecked(false);
                    setRadioBtnChecked();
                    ToastUtil.getInstance().showToast(getApplicationContext(), "设备不存在！");
                    return;
                }
                showFragment(ft, R.id.rbAirConditioner);
                // This tab is remembered only after its fragment is shown, so a later refusal
                // falls back to it. For example, moving from fresh air to a missing floor heating
                // re-checks fresh air.
                tempClickRadioBtnId = rg.getCheckedRadioButtonId();
            } else if (checkedId == R.id.rbFreshAir) {
                if (!existFreshAir) {
                    rbFreshAir.setChecked(false);
                    setRadioBtnChecked();
                    ToastUtil.getInstance().showToast(getApplicationContext(), "设备不存在！");
                    return;
                }
                showFragment(ft, R.id.rbFreshAir);
                tempClickRadioBtnId = rg.getCheckedRadioButtonId();
            } else if (checkedId == R.id.rbFloorHeating) {
                if (!existFloorHeat) {
                    rbFloorHeating.setChecked(false);
                    setRadioBtnChecked();
                    ToastUtil.getInstance().showToast(getApplicationContext(), "设备不存在！");
                    return;
                }
                showFragment(ft, R.id.rbFloorHeating);
                tempClickRadioBtnId = rg.getCheckedRadioButtonId();
            }
        });
    }

    /**
     * 当发生无设备操作时，设置radioBtn的选中状态
     */
    private void setRadioBtnChecked() {
        // If tempClickRadioBtnId is -1 or any other id, no button is re-checked and the group is
        // left with nothing selected.
        if (tempClickRadioBtnId == R.id.rbAirConditioner) {
            rbAirConditioner.setChecked(true);
        } else if (tempClickRadioBtnId == R.id.rbFreshAir) {
            rbFreshAir.setChecked(true);
        } else if (tempClickRadioBtnId == R.id.rbFloorHeating) {
            rbFloorHeating.setChecked(true);
        }
    }

    /**
     * 根据设备属性初始化fragment
     */
    private void initFragment() {
        reclaimRestoredFragments();
        // These attribute strings must match those tested in judgeDevExsit. An attribute matching
        // none of the three leaves no tab checked and no fragment shown, while an empty one only
        // shows a toast and returns.
        String deviceAttr = intentDevice.getDeviceAttr();
        if (TextUtils.isEmpty(deviceAttr)) {
            ToastUtil.getInstance().showToast(getApplicationContext(), "设备异常");
            return;
        }
        if (deviceAttr.equals("Thermostat")) {
            rbAirConditioner.setChecked(true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            showFragment(ft, R.id.rbAirConditioner);
        } else if (deviceAttr.equals("NewWindController")) {
            rbFreshAir.setChecked(true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            showFragment(ft, R.id.rbFreshAir);
        } else if (deviceAttr.equals("FloorHeating")) {
            rbFloorHeating.setChecked(true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            showFragment(ft, R.id.rbFloorHeating);
        }
        // getCheckedRadioButtonId returns -1 when no button is checked, which later makes
        // setRadioBtnChecked do nothing.
        tempClickRadioBtnId = rg.getCheckedRadioButtonId();
    }

    /**
     * Each field is null until its tab is first shown or the fragment is taken back after
     * recreation, and hideAllFragment skips the null ones.
     */
    protected FragmentHV359Thermostat353 fragmentHV359Thermostat353;
    protected FragmentHV359FreshAir fragmentHV359FreshAir;
    protected FragmentHV359FloorHeating354 fragmentHV359FloorHeating354;

    /**
     * After the activity is recreated, the fragment manager has already restored the tab
     * fragments. They are taken back into the fields, so showFragment shows and hides them instead
     * of adding new ones.
     */
    private void reclaimRestoredFragments() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentHV359Thermostat353) {
                fragmentHV359Thermostat353 = (FragmentHV359Thermostat353) f;
            } else if (f instanceof FragmentHV359FreshAir) {
                fragmentHV359FreshAir = (FragmentHV359FreshAir) f;
            } else if (f instanceof FragmentHV359FloorHeating354) {
                fragmentHV359FloorHeating354 = (FragmentHV359FloorHeating354) f;
            }
        }
    }

    /**
     * 隐藏所有fragment
     */
    void hideAllFragment(FragmentTransaction ft) {
        if (fragmentHV359Thermostat353 != null) {
            ft.hide(fragmentHV359Thermostat353);
        }

        if (fragmentHV359FreshAir != null) {
            ft.hide(fragmentHV359FreshAir);
        }

        if (fragmentHV359FloorHeating354 != null) {
            ft.hide(fragmentHV359FloorHeating354);
        }
    }

    /**
     * 显示对应的fragment
     */
    void showFragment(FragmentTransaction ft, int rbId) {
        //第一步// 将所有的Fragment都隐藏起来
        hideAllFragment(ft);

        //第二步：根据选项ID显示选项的fragment
        switch (rbId) {
            case R.id.rbAirConditioner:
                if (fragmentHV359Thermostat353 == null) {
                    fragmentHV359Thermostat353 = FragmentHV359Thermostat353.newInstance();
                    ft.add(R.id.frameLayout, fragmentHV359Thermostat353);
                } else {
                    ft.show(fragmentHV359Thermostat353);
                }
                break;

            case R.id.rbFreshAir:
                if (fragmentHV359FreshAir == null) {
                    fragmentHV359FreshAir = FragmentHV359FreshAir.newInstance();
                    ft.add(R.id.frameLayout, fragmentHV359FreshAir);
                } else {
                    ft.show(fragmentHV359FreshAir);
                }
                break;

            case R.id.rbFloorHeating:
                if (fragmentHV359FloorHeating354 == null) {
                    fragmentHV359FloorHeating354 = FragmentHV359FloorHeating354.newInstance();
                    ft.add(R.id.frameLayout, fragmentHV359FloorHeating354);
                } else {
                    ft.show(fragmentHV359FloorHeating354);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved. The cost is that this change may be lost if the activity is then restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public boolean useBaseTitle() {
        return true;
    }

    // 标记各类设备是否存在
    boolean existAirConditioner = false;
    boolean existFreshAir = false;
    boolean existFloorHeat = false;

    /**
     * 查询与当前设备mac相同的所有设备
     */
    private List<Device> queryDavieByMac() {
        // Uses the database session of the current user and gateway and keeps only rows whose
        // DeviceMac equals the intent device's MAC, so the intent device, if stored, is among
        // them.
        return DbManager.getInstance()
                .getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao()
                .queryBuilder()
                .where(DeviceDao.Properties.DeviceMac.eq(intentDevice.getDeviceMac())).list();
    }

    // 找到的相应设备
    private Device devCentralAC = null;
    private Device devFreshAir = null;
    private Device devFloorHeat = null;

    /**
     * 判断设备是否存在并且找到相应设备
     */
    private void judgeDevExsit() {
        // If two devices share an attribute, the later one in the list wins, and a device whose
        // attribute matches none of the three is ignored. The flags are only ever set to true
        // here.
        List<Device> devList = queryDavieByMac();
        for (int i = 0; i < devList.size(); i++) {
            Device device = devList.get(i);
            if ("Thermostat".equals(device.getDeviceAttr())) {
                existAirConditioner = true;
                devCentralAC = devList.get(i);
            } else if ("NewWindController".equals(device.getDeviceAttr())) {
                existFreshAir = true;
                devFreshAir = devList.get(i);
            } else if ("FloorHeating".equals(device.getDeviceAttr())) {
                existFloorHeat = true;
                devFloorHeat = devList.get(i);
            }
        }
    }

    /**
     * Null until judgeDevExsit finds a Thermostat device with the same MAC. The other two getters
     * follow the same rule for their own attributes.
     */
    public Device getDevCentralAC() {
        return devCentralAC;
    }

    public Device getDevFreshAir() {
        return devFreshAir;
    }

    public Device getDevFloorHeat() {
        return devFloorHeat;
    }
}
