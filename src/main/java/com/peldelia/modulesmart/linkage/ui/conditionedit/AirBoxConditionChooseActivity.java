/*
 * Lets the user pick which air-box reading a linkage condition is based on: temperature, humidity,
 * PM2.5 or formaldehyde (HCHO). Each row opens a matching value screen for a result, passing that
 * reading's min and max plus the device status JSON this screen received in its own "deviceStatus"
 * extra. When the value screen returns a valid result under the linkage request code, its Intent
 * is forwarded unchanged as this screen's OK result and the screen closes, so the caller receives
 * the value screen's JSON directly. Row visibility and ranges come from protected hooks that
 * subclasses can override.
 */
package com.peldelia.modulesmart.linkage.ui.conditionedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.modulesmart.R;

/**
 * Describe 空气盒子联动中配置条件时，根据参数类型,选择设备状态值的activity
 */
public class AirBoxConditionChooseActivity extends BaseActivity {


    private ConstraintLayout mClTemp;
    private ConstraintLayout mClHum;
    private ConstraintLayout mClPm25;
    private ConstraintLayout mClHcho;
    /**
     * Raw JSON string from the "deviceStatus" extra; it is null when the caller did not supply it,
     * and it is passed on untouched to each value screen.
     */
    private String deviceStatusJsonStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read first, so deviceStatusJsonStr is set before the layout and its click
        // handlers exist.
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
        mClHcho = (ConstraintLayout) findViewById(R.id.cl_hcho);

        // A row whose support hook returns false is GONE, so it takes no space and cannot be
        // tapped; with the defaults here all four rows show.
        mClTemp.setVisibility(supportTemp() ? View.VISIBLE : View.GONE);
        mClHum.setVisibility(supportHum() ? View.VISIBLE : View.GONE);
        mClPm25.setVisibility(supportPM25() ? View.VISIBLE : View.GONE);
        mClHcho.setVisibility(supportHCHO() ? View.VISIBLE : View.GONE);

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
        mClHcho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toValChooseActivity(HCHOValChooseActivity.class, getMinHCHO(), getMaxHCHO());
            }
        });
    }

    /**
     * Builds the Intent for one value screen. For example, the temperature row sends min -10 and
     * max 55 alongside the device status, under the status-edit request code that onActivityResult
     * checks.
     */
    private void toValChooseActivity(Class<?> targetActivity, int min, int max) {
        Intent intent = new Intent(AirBoxConditionChooseActivity.this, targetActivity);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("deviceStatus", deviceStatusJsonStr);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_LINKAGE_CONDITION_STATUS_EDIT);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code get only the base class handling from the super call.
        if (requestCode == BWRequestCode.ACTIVITY_LINKAGE_CONDITION_STATUS_EDIT) {
            onValChooseBack(resultCode, data);
        }
    }

    private void onValChooseBack(int resultCode, Intent data) {
        //取消操作
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // The value screen's Intent is reused as-is, so its "deviceStatus" JSON, such as
        // {"hum":4500}, reaches this screen's caller.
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

    protected boolean supportHCHO() {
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

    protected int getMinHCHO() {
        return 0;
    }

    protected int getMaxHCHO() {
        return 100;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {

    }
}
