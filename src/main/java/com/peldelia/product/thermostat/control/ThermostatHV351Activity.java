/*
 * Adds mode and fan-speed buttons to the base thermostat screen. Each press moves to the next
 * value in a fixed list, wrapping around at the end, and sends that value to the device. initView
 * fills the mode list through getSupportModes, so subclasses can narrow it. changeMode and
 * changeSpeed both find the current value with getIndex, step forward by one, and pass a
 * DeviceStatusInfo holding deviceId and a single property to onCommitControl. Both buttons do
 * nothing while isPowerOff returns true.
 */
package com.peldelia.product.thermostat.control;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonObject;
import com.peldelia.R;

public class ThermostatHV351Activity extends ThermostatControlActivity {

    private Group mGpFunction;
    private Button mBtnMode;
    private Button mBtnSpeed;

    private String[] modes={ "fan_only", "cool", "heat","floor_heating_only", "floor_heating_air", "fan_heating"};


    @Override
    protected void initView() {
        super.initView();
        // A subclass override of getSupportModes replaces the six-mode default here. In this class
        // the call just assigns the same array back.
        modes = getSupportModes();
        mGpFunction = findViewById(R.id.group_function);
        mGpFunction.setVisibility(View.VISIBLE);
        mBtnMode = findViewById(R.id.btn_mode);
        mBtnSpeed = findViewById(R.id.btn_speed);
    }

    protected String[] getSupportModes(){
        return modes;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) return;
                changeMode();
            }
        });
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) return;
                // The fan speed cannot be changed in floor_heating_only mode, so the tap only
                // shows a toast and sends nothing.
                if ("floor_heating_only".equals(curMode)) {
                    showToast("地暖模式不能设置风速");
                    return;
                }
                changeSpeed();
            }
        });
    }

    protected String[] speeds = new String[]{"low", "medium", "high", "auto"};

    protected void changeSpeed() {
        // getIndex returns 0 for an unknown speed, so an unrecognised value steps to "medium".
        // Example: "high" gives 2+1=3, which is "auto"; "auto" gives 3+1=4, and 4%4=0 gives "low".
        int i = getIndex(speeds, speed)+1;
        i=i%speeds.length;
        // "auto" is the last entry; wrap to the first one when the mode does not allow it
        if(i == speeds.length-1){
            // In fan_only mode the step from "high" lands on "auto" (index 3) and is sent to 0,
            // "low", instead.
            if(!isSupportAutoSpeed(curMode)){
                i = 0;
            }
        }
        // This local shadows the inherited speed, so the screen's own value is not changed by the
        // tap.
        String speed = speeds[i];
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("fan_mode",speed);
        deviceStatusInfo.setDeviceStatus(object);
        onCommitControl(deviceStatusInfo);
    }

    protected boolean isSupportAutoSpeed(String mode) {
        return !"fan_only".equals(mode);
    }

    private void changeMode() {
        // An unknown curMode counts as index 0, so it steps to "cool". Example: "fan_heating" is
        // index 5, 5+1=6, and 6%6=0 gives "fan_only".
        int i = getIndex(modes, curMode)+1;
        i = i % modes.length;
        String mode = modes[i];
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("sys_mode",mode);
        deviceStatusInfo.setDeviceStatus(object);
        onCommitControl(deviceStatusInfo);
    }

    /**
     * Returns the first index whose entry equals curMode, or 0 when none does, including a null
     * curMode. Every entry in strings must be non-null.
     */
    protected int getIndex(String[] strings, String curMode) {
        int index = 0;
        for (int i = 0; i < strings.length; i++) {
            if(strings[i].equals(curMode)){
                index = i;
                break;
            }
        }

        return index;
    }


    /**
     * Setpoint limits for this model are 5 to 35, moving in steps of 2.
     */
    @Override
    protected int getMaxTemp() {
        return 35;
    }

    @Override
    protected int getMinTemp() {
        return 5;
    }

    @Override
    protected int getTempInterval() {
        return 2;
    }
}
