/*
 * Shows the current settings of a device's constant-temperature and leave-home scene modes and
 * lets the user open an editor for either one. initView asks the presenter for the device's mode
 * status. Each onModeStatus reply is stored in the field that matches its scene mode, and both
 * labels are then redrawn. The edit icons start the config screen for a result, and a returned
 * configInfo replaces the stored info for its scene mode in the same way. Subclasses change the
 * editor class through getConfigActivity and the label format through parseToSetText.
 */
package com.peldelia.product.thermostat.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneMode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatWorkMode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.peldelia.R;
import com.peldelia.product.thermostat.contract.ThermostatModeQueryContract;
import com.peldelia.product.thermostat.ptr.ThermostatModeQueryPtr;

public class ThermostatACModeActivity extends BaseMvpActivity<ThermostatModeQueryContract.Ptr> implements ThermostatModeQueryContract.View {
    /**
     * Taken from the launching intent, or -1 when the extra is absent; it is passed unchanged to
     * the presenter and to the config screen.
     */
    private int deviceId;
    protected TextView mTvConstantStatus;
    protected TextView mTvLeaveStatus;
    protected ImageView mIvEditConstant;
    protected ImageView mIvEditLeave;

    /**
     * Both stay null until the presenter or the config screen delivers info for that scene mode,
     * and a null one leaves its label untouched.
     */
    protected ThermostatSceneModeInfo constantInfo;
    protected ThermostatSceneModeInfo leaveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.app_activity_thermostat_mode);
        setTitle(R.string.app_mode_setting);
    }

    private void initIntentData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
    }

    @Override
    protected void initView() {
        mTvConstantStatus = (TextView) findViewById(R.id.tv_constant_status);
        mTvLeaveStatus = (TextView) findViewById(R.id.tv_leave_status);
        mIvEditConstant = (ImageView) findViewById(R.id.iv_constant_edit);
        mIvEditLeave = (ImageView) findViewById(R.id.iv_leave_edit);

        // The query is sent only after the views are found, because replies arrive in
        // onModeStatus, which writes into these TextViews through refreshUi.
        getPresenter().getModeStatus(deviceId);
    }

    @Override
    protected void refreshUi() {
        parseToSetText(mTvConstantStatus, constantInfo);
        parseToSetText(mTvLeaveStatus, leaveInfo);
    }

    /**
     * Builds the label from the work mode: COOL with temp 24 gives "制冷24℃", and with a null temp
     * just "制冷". FAN gives "送风" with no temperature, and any other mode sets an empty string.
     */
    protected void parseToSetText(TextView textView, ThermostatSceneModeInfo info) {
        if (info == null)
            return;
        ThermostatWorkMode workMode = info.getWorkMode();
        String str = "";
        switch (workMode) {
            case COOL:
                str = "制冷";
                Integer temp = info.getTemp();
                if (temp != null)
                    str = "制冷" + temp + "℃";
                break;
            case  HEAT:
                str = "制热";
                temp = info.getTemp();
                if (temp != null)
                    str = "制热" + temp + "℃";
                break;
            case  FAN:
                str = "送风";
                break;
            default:
                break;
        }
        textView.setText(str);
    }

    @Override
    protected void initListener() {
        mIvEditConstant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toModeConfigActivity(ThermostatSceneMode.CONSTANT_TEMP, constantInfo);
            }
        });
        mIvEditLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toModeConfigActivity(ThermostatSceneMode.LEAVE_HOME, leaveInfo);

            }
        });
    }

    /**
     * info may still be null if no status has arrived yet, in which case the config screen builds
     * its own default.
     */
    private void toModeConfigActivity(ThermostatSceneMode sceneMode, ThermostatSceneModeInfo info) {
        Intent intent = new Intent(this, getConfigActivity());
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("sceneMode", (Parcelable) sceneMode);
        intent.putExtra("configInfo", info);
        startActivityForResult(intent, REQ_MODE_CONFIG);
    }

    /**
     * Overridden by the floor-heating subclass to open its own editor; the class returned must
     * send back a configInfo extra for onConfigModeBack.
     */
    protected Class getConfigActivity() {
        return ThermostatACModeConfigActivity.class;
    }

    @Override
    public ThermostatModeQueryContract.Ptr bindPresenter() {
        return new ThermostatModeQueryPtr(this);
    }

    @Override
    public void onModeQuery() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onModeStatus(ThermostatSceneModeInfo info) {
        dismissProgress(null);
        ThermostatSceneMode sceneMode = info.getSceneMode();
        switch (sceneMode) {
            case LEAVE_HOME:
                leaveInfo = info;
                break;
            case CONSTANT_TEMP:
                constantInfo = info;
                break;
            default:
                break;
        }

        refreshUi();
    }

    /**
     * Request code used when starting the config screen; onActivityResult ignores results with any
     * other code.
     */
    private static final int REQ_MODE_CONFIG = BWRequestCode.ACTIVITY_CONFIG_TEMP_SCENE_MODE;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_MODE_CONFIG:
                onConfigModeBack(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void onConfigModeBack(int resultCode, Intent data) {
        // Returns early when the base-class check rejects the result code or data, so the previous
        // info stays.
        if (resultDataInValid(resultCode, data))
            return;
        // The config screen returns its edited sceneModeInfo under this key, and the scene mode it
        // carries decides which field is replaced.
        ThermostatSceneModeInfo info = data.getParcelableExtra("configInfo");
        ThermostatSceneMode sceneMode = info.getSceneMode();

        switch (sceneMode) {
            case LEAVE_HOME:
                leaveInfo = info;
                break;
            case CONSTANT_TEMP:
                constantInfo = info;
                break;
            default:
                break;
        }

        refreshUi();
    }

    @Override
    protected void releaseResources() {

    }
}
