/*
 * Shows the constant-temperature and leave-home scene modes of one thermostat, each with a status
 * line and an edit icon. The device id and attribute come from the launching intent. initView asks
 * the presenter for mode status. onModeQuery shows progress, and each onModeStatus call stores one
 * mode's info in the matching field and redraws. Tapping an edit icon opens a floor-heating or AC
 * config screen with that mode's current info. Its result comes back through onActivityResult and
 * replaces the same field, so the next edit starts from the saved values.
 */
package com.peldelia.product.thermostat.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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

public class ThermostatModeActivity extends BaseMvpActivity<ThermostatModeQueryContract.Ptr> implements
        ThermostatModeQueryContract.View {

    private ImageView mIvEditConstant, mIvEditLeave;
    private TextView mTvConstantStatus, mTvLeaveStatus;

    /**
     * Defaults to -1 when the intent carries no "deviceId". It is sent both to the presenter query
     * and to the config screen.
     */
    private int deviceId;
    /**
     * Only the exact value "FloorHeating" selects the floor-heating config screen.
     */
    private String deviceAttr;
    /**
     * Stays null until the presenter or a config result supplies it, and a null value leaves its
     * status text unchanged.
     */
    private ThermostatSceneModeInfo leaveInfo;
    private ThermostatSceneModeInfo constantInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.app_activity_thermostat_mode);
        setTitle(R.string.app_mode_setting);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        deviceId = intent.getIntExtra("deviceId",-1);
        deviceAttr = intent.getStringExtra("deviceAttr");
    }

    @Override
    protected void initView() {
        mTvConstantStatus = (TextView) findViewById(R.id.tv_constant_status);
        mTvLeaveStatus = (TextView) findViewById(R.id.tv_leave_status);

        mIvEditConstant = (ImageView) findViewById(R.id.iv_constant_edit);
        mIvEditLeave = (ImageView) findViewById(R.id.iv_leave_edit);
        // The query starts as soon as the views are found. Results arrive later through
        // onModeQuery and onModeStatus.
        getPresenter().getModeStatus(deviceId);
    }

    @Override
    protected void initListener() {
        mIvEditConstant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // May pass null if the tap comes before the query has returned. The config screen
                // then gets no starting info.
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

    @Override
    protected void refreshUi() {
        parseToSetText(mTvConstantStatus, constantInfo);
        parseToSetText(mTvLeaveStatus, leaveInfo);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Builds the status text from the work mode and an optional whole-degree temperature. COOL
     * with temp 24 gives "制冷24℃", COOL with a null temp gives just "制冷", and FAN ignores the
     * temperature. Any other work mode clears the text.
     */
    private void parseToSetText(TextView tv, ThermostatSceneModeInfo info) {
        if (info == null) {
            return;
        }
        ThermostatWorkMode workMode = info.getWorkMode();
        String s;
        switch (workMode) {
            case FAN:
                s = "送风";
                break;
            case COOL:
                s = "制冷";
                Integer temp = info.getTemp();
                if (temp != null) {
                    s = "制冷" + temp + "℃";
                }
                break;
            case HEAT:
                s = "制热";
                Integer temp1 = info.getTemp();
                if (temp1 != null) {
                    s = "制热" + temp1 + "℃";
                }
                break;
            default:
                s = "";
        }
        tv.setText(s);
    }

    private void toModeConfigActivity(ThermostatSceneMode mode, ThermostatSceneModeInfo info) {

        //如果是地暖，使用地暖的activity配置
        Intent intent;
        // Any other attribute, including a missing one, falls through to the AC config screen.
        if("FloorHeating".equals(deviceAttr)){
            intent = new Intent(ThermostatModeActivity.this, ThermostatFLModeConfigActivity.class);
        }else{
            intent = new Intent(ThermostatModeActivity.this, ThermostatACModeConfigActivity.class);
        }
        intent.putExtra("deviceId",deviceId);
        // The cast picks the Parcelable overload of putExtra. An enum is also Serializable, so
        // without the cast the call would be ambiguous.
        intent.putExtra("sceneMode", (Parcelable) mode);
        intent.putExtra("configInfo", info);
        // The same request code is matched in onActivityResult to route the reply to
        // onConfigModeBack.
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CONFIG_TEMP_SCENE_MODE);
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
    public void onModeStatus(final ThermostatSceneModeInfo info) {
        // Dismisses the progress shown by onModeQuery. A scene mode other than the two handled
        // ones is dropped, but the screen still redraws.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are only handled by the base class.
        if (requestCode == BWRequestCode.ACTIVITY_CONFIG_TEMP_SCENE_MODE) {
            onConfigModeBack(resultCode, data);
        }
    }

    private void onConfigModeBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // The config screen answers under the same "configInfo" key used when launching it. Its
        // scene mode decides which of the two fields is replaced.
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
}
