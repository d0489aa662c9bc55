/*
 * Shows a three-tab panel, one tab per kind of climate unit that shares the passed-in device's
 * MAC, and swaps one fragment per tab inside a single container. On setup it queries the local
 * database for devices with that MAC to learn which kinds exist. It then opens the tab matching
 * the passed device's own kind and starts listening for tab changes. A tab whose kind is absent is
 * refused with a "device does not exist" toast, and the last valid tab is restored. Fragments are
 * created on first selection and afterwards only hidden or shown, and each one created receives
 * every device report.
 */
package com.peldelia.product.trinity_panel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.R;

import java.util.List;

public class TrinityPanelMainActivity_Copy extends BaseActivity {

    /**
     * Set by judgeDevExsit when the MAC query returns a device of the matching kind; the tab
     * listener reads these flags to allow or refuse a tab.
     */
    boolean existAirConditioner = false;
    boolean existFreshAir = false;
    boolean existFloorHeat = false;
    /**
     * Device passed in the launching intent under the key "device"; its MAC selects the sibling
     * devices and its attribute picks the opening tab.
     */
    private Device intentDevice;
    private RadioGroup rg;
    private RadioButton rbAirConditioner;
    private RadioButton rbFreshAir;
    private RadioButton rbFloorHeating;

    /**
     * Each fragment stays null until its tab is first shown, after which the instance is kept and
     * only hidden or shown.
     */
    private FragmentHV359Thermostat353 fragmentHV359Thermostat353;
    private FragmentHV359FreshAir fragmentHV359FreshAir;
    private FragmentHV359FloorHeating354 fragmentHV359FloorHeating354;
    /**
     * Id of the last tab that was successfully shown. It is 0 until initFragment runs. It is -1 if
     * the intent device's kind matched no tab, since no button is then checked, and in that case a
     * refused click restores nothing.
     */
    private int tempClickRadioBtnId;

    /**
     * Device found for each kind, exposed through the getters; each stays null when no device of
     * that kind shares the MAC.
     */
    private Device devCentralAC = null;
    private Device devFreshAir = null;
    private Device devFloorHeat = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentDevice = getIntent().getParcelableExtra("device");

        setContentView(R.layout.app_activity_trinity_panel_main);
        setTitle("三合一温控器");
    }

    @Override
    protected void initView() {
        rg = findViewById(R.id.rg);
        rbAirConditioner = findViewById(R.id.rbAirConditioner);
        rbFreshAir = findViewById(R.id.rbFreshAir);
        rbFloorHeating = findViewById(R.id.rbFloorHeating);
        rg = findViewById(R.id.rg);


        // The existence flags are filled before the listener is attached. The opening tab is also
        // checked before the listener exists, so initFragment calls showFragment itself.
        judgeDevExsit();
        initFragment();
        rg.setOnCheckedChangeListener((radioGroup, i) -> {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (i == R.id.rbAirConditioner) {
                // Refused tab: the click is undone and the previously shown tab is re-checked,
                // which comes back through this listener with a kind that exists.
                if (!existAirConditioner) {
                    rbAirConditioner.setChecked(false);
                    setRadioBtnChecked();
                    ToastUtil.getInstance().showToast(getApplicationContext(), "设备不存在！");
                } else {
                    showFragment(fragmentTransaction, i);
                    // Recorded only after a successful show, so it names either the opening tab or
                    // a tab whose device exists.
                    tempClickRadioBtnId = rg.getCheckedRadioButtonId();
                }
            } else if (i == R.id.rbFreshAir) {
                if (!existFreshAir) {
                    rbFreshAir.setChecked(false);
                    setRadioBtnChecked();
                    ToastUtil.getInstance().showToast(getApplicationContext(), "设备不存在！");
                } else {
                    showFragment(fragmentTransaction, i);
                    tempClickRadioBtnId = rg.getCheckedRadioButtonId();
                }
            } else if (i == R.id.rbFloorHeating) {
                if (!existFloorHeat) {
                    rbFloorHeating.setChecked(false);
                    setRadioBtnChecked();
                    ToastUtil.getInstance().showToast(getApplicationContext(), "设备不存在！");
                } else {
                    showFragment(fragmentTransaction, i);
                    tempClickRadioBtnId = rg.getCheckedRadioButtonId();
                }
            }
        });
    }


    // Restores the last valid selection after a click on a missing device
    private void setRadioBtnChecked() {
        if (tempClickRadioBtnId == R.id.rbAirConditioner) {
            rbAirConditioner.setChecked(true);
        } else if (tempClickRadioBtnId == R.id.rbFreshAir) {
            rbFreshAir.setChecked(true);
        } else if (tempClickRadioBtnId == R.id.rbFloorHeating) {
            rbFloorHeating.setChecked(true);
        }
    }

    private void initFragment() {
        // Uses the intent device's own attribute; the existence flags are not consulted here.
        String type = intentDevice.getDeviceAttr();

        // A null or empty attribute leaves no tab checked and no fragment shown, and
        // tempClickRadioBtnId keeps its default of 0.
        if (TextUtils.isEmpty(type)) {
            ToastUtil.getInstance().showToast(getApplicationContext(), "设备异常");
            return;
        }
        // For example, an intent device with attribute "NewWindController" checks the fresh-air
        // tab and shows FragmentHV359FreshAir; any other non-empty value checks nothing.
        if (type.equals("Thermostat")) {
            rbAirConditioner.setChecked(true);
            showFragment(getSupportFragmentManager().beginTransaction(), R.id.rbAirConditioner);
        } else if (type.equals("NewWindController")) {
            rbFreshAir.setChecked(true);
            showFragment(getSupportFragmentManager().beginTransaction(), R.id.rbFreshAir);
        } else if (type.equals("FloorHeating")) {
            rbFloorHeating.setChecked(true);
            showFragment(getSupportFragmentManager().beginTransaction(), R.id.rbFloorHeating);
        }
        tempClickRadioBtnId = rg.getCheckedRadioButtonId();
    }


    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Hides only fragments already created and does not commit; the caller commits the same
     * transaction.
     */
    void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (fragmentHV359Thermostat353 != null) {
            fragmentTransaction.hide(fragmentHV359Thermostat353);
        }
        if (fragmentHV359FreshAir != null) {
            fragmentTransaction.hide(fragmentHV359FreshAir);
        }
        if (fragmentHV359FloorHeating354 != null) {
            fragmentTransaction.hide(fragmentHV359FloorHeating354);
        }
    }

    /**
     * Hides every existing fragment, then either adds the chosen one to R.id.frameLayout on first
     * use or shows the cached instance, so one fragment is visible after the commit. An id outside
     * the three tabs hides all fragments and shows none. commitAllowingStateLoss avoids the
     * exception a plain commit throws once the activity state has been saved.
     */
    void showFragment(FragmentTransaction fragmentTransaction, int i) {
        hideAllFragment(fragmentTransaction);

        switch (i) {
            case R.id.rbAirConditioner:
                if (fragmentHV359Thermostat353 == null) {
                    fragmentHV359Thermostat353 = FragmentHV359Thermostat353.newInstance();
                    fragmentTransaction.add(R.id.frameLayout, fragmentHV359Thermostat353);
                } else {
                    fragmentTransaction.show(fragmentHV359Thermostat353);
                }
                break;
            case R.id.rbFreshAir:
                if (fragmentHV359FreshAir == null) {
                    fragmentHV359FreshAir = FragmentHV359FreshAir.newInstance();
                    fragmentTransaction.add(R.id.frameLayout, fragmentHV359FreshAir);
                } else {
                    fragmentTransaction.show(fragmentHV359FreshAir);
                }
                break;
            case R.id.rbFloorHeating:
                if (fragmentHV359FloorHeating354 == null) {
                    fragmentHV359FloorHeating354 = FragmentHV359FloorHeating354.newInstance();
                    fragmentTransaction.add(R.id.frameLayout, fragmentHV359FloorHeating354);
                } else {
                    fragmentTransaction.show(fragmentHV359FloorHeating354);
                }
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean useBaseTitle() {
        return true;
    }

    @Override
    protected void onMsgReport(String deviceId, String deviceAttr, int onLineStatus, String msg) {
        // Forwards each report to every fragment created so far; a tab that was never opened gets
        // no reports until it is.
        super.onMsgReport(deviceId, deviceAttr, onLineStatus, msg);

        if (fragmentHV359Thermostat353 != null) {
            fragmentHV359Thermostat353.onMsgReport(deviceId, deviceAttr, onLineStatus, msg);
        }

        if (fragmentHV359FreshAir != null) {
            fragmentHV359FreshAir.onMsgReport(deviceId, deviceAttr, onLineStatus, msg);
        }

        if (fragmentHV359FloorHeating354 != null) {
            fragmentHV359FloorHeating354.onMsgReport(deviceId, deviceAttr, onLineStatus, msg);
        }
    }

    /**
     * Finds devices whose MAC equals the intent device's, in the database session keyed by the
     * current user and the current gateway's MAC; the list may be empty.
     */
    private List<Device> queryDavieByMac() {
        String currentUser = Config.getInstance().getCurrentUser();
        List<Device> list = DbManager.getInstance().getDaoSession(currentUser, Config.getInstance().getGatewayInfo().getGatewayMac())
                .getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(intentDevice.getDeviceMac())).list();
        return list;

    }

    /**
     * Records one device per known kind. If two matches share a kind, the later one in the list
     * wins. Other kinds are ignored, and an empty list leaves all flags false, so every tab click
     * is then refused.
     */
    private void judgeDevExsit() {
        List<Device> devices = queryDavieByMac();
        for (int i = 0; i < devices.size(); i++) {
            Device dev = devices.get(i);
            if ("Thermostat".equals(dev.getDeviceAttr())) {
                existAirConditioner = true;
                devCentralAC = devices.get(i);
            } else if ("NewWindController".equals(dev.getDeviceAttr())) {
                existFreshAir = true;
                devFreshAir = devices.get(i);
            } else if ("FloorHeating".equals(dev.getDeviceAttr())) {
                existFloorHeat = true;
                devFloorHeat = devices.get(i);
            }
        }
    }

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
