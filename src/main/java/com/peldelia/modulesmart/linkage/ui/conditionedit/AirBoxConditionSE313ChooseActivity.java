/*
 * Same condition-type chooser as the air-box version, but for a device that offers CO2 instead of
 * formaldehyde: the layout's HCHO row is relabelled, given a new icon and routed to the CO2 value
 * screen. Tapping a row starts the matching value screen for a result, passing that reading's min
 * and max and the device status JSON from the incoming "deviceStatus" extra. A valid result from
 * that screen is passed straight back to this screen's caller as an OK result, after which this
 * screen finishes. The visibility and range hooks are protected, so subclasses can change them.
 */
package com.peldelia.modulesmart.linkage.ui.conditionedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.modulesmart.R;

/**
 * Describe 空气盒子联动中配置条件时，根据参数类型,选择设备状态值的activity
 */
public class AirBoxConditionSE313ChooseActivity extends BaseActivity {


    private ConstraintLayout mClTemp;
    private ConstraintLayout mClHum;
    private ConstraintLayout mClPm25;
    private ConstraintLayout mClCO2;
    /**
     * Device status JSON taken from the incoming intent; it is null if absent, and it is forwarded
     * as-is to whichever value screen is opened.
     */
    private String deviceStatusJsonStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.smart_activity_ari_box_conditon_choose);
        setTitle(R.string.smart_choose_condition_type);
    }

    private void initIntentData() {
        deviceStatusJsonStr = getIntent().getStringExtra("deviceStatus");
    }

    @Override
    protected void initView() {
        mClTemp = (ConstraintLayout) findViewById(R.id.cl_temp);
        mClHum = (ConstraintLayout) findViewById(R.id.cl_hum);
        mClPm25 = (ConstraintLayout) findViewById(R.id.cl_pm25);
        // 复用甲醛条目显示CO2
        mClCO2 = (ConstraintLayout) findViewById(R.id.cl_hcho);
        ((TextView)findViewById(R.id.tv_hcho)).setText(R.string.co2);
        ((ImageView)findViewById(R.id.iv_hcho)).setImageResource(R.drawable.environment_icon_co2);

        // The reused row keeps its hcho view ids and only its label and icon change, so mClCO2 is
        // that row, and a false supportCO2 hides it entirely.
        mClTemp.setVisibility(supportTemp() ? View.VISIBLE : View.GONE);
        mClHum.setVisibility(supportHum() ? View.VISIBLE : View.GONE);
        mClPm25.setVisibility(supportPM25() ? View.VISIBLE : View.GONE);
        mClCO2.setVisibility(supportCO2() ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void initListener() {
        mClTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toValChooseActivity(TempValChooseActivity.class, getMinTemp(), getMaxTemp());
            }
        });
        mClHum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toValChooseActivity(HumValChooseActivity.class, getMinHum(), getMaxHum());
            }
        });
        mClPm25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toValChooseActivity(PM25ValChooseActivity.class, getMinPM25(), getMaxPM25());
            }
        });
        mClCO2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By default CO2 uses the same 0 to 2000 span as PM2.5, sent as the "min" and
                // "max" extras.
                toValChooseActivity(CO2VolChooseActivity.class, getMinCO2(), getMaxCO2());
            }
        });
    }

    private void toValChooseActivity(Class<?> targetActivity, int min, int max) {
        Intent intent = new Intent(AirBoxConditionSE313ChooseActivity.this, targetActivity);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("deviceStatus", deviceStatusJsonStr);
        // This request code must match the one tested in onActivityResult, otherwise the chosen
        // value is never forwarded.
        startActivityForResult(intent, BWRequestCode.ACTIVITY_LINKAGE_CONDITION_STATUS_EDIT);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BWRequestCode.ACTIVITY_LINKAGE_CONDITION_STATUS_EDIT) {
            onValChooseBack(resultCode, data);
        }
    }

    private void onValChooseBack(int resultCode, Intent data) {
        //取消操作
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // Forwards the child's Intent unchanged, for example {"co2":800} under "deviceStatus",
        // then closes this chooser so control returns to its caller.
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, data);
        finish();
    }

    protected boolean supportTemp() {
        return true;
    }

    protected boolean supportHum() {
        return true;
    }

    protected boolean supportPM25() {
        return true;
    }

    /**
     * Protected hook; returning false hides the CO2 row, so no CO2 condition can be picked.
     */
    protected boolean supportCO2() {
        return true;
    }

    protected int getMinTemp() {
        return -10;
    }

    protected int getMaxTemp() {
        return 55;
    }

    protected int getMinHum() {
        return 0;
    }

    protected int getMaxHum() {
        return 100;
    }

    protected int getMinPM25() {
        return 0;
    }

    protected int getMaxPM25() {
        return 2000;
    }

    protected int getMinCO2() {
        return 0;
    }

    protected int getMaxCO2() {
        return 2000;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {

    }
}
