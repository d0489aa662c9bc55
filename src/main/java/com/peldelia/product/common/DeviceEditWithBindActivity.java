/*
 * Extends the base device edit screen with a bound-device row. initView asks the SDK which device
 * is bound, looks that device up and shows its name. The edit icon opens a chooser for result
 * under ACTIVITY_BIND_CURTAIN, and the name it returns replaces the shown one. Empty values show a
 * red "not set" text through the overridden setTextValue.
 */
package com.peldelia.product.common;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindInfoListener;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;

public class DeviceEditWithBindActivity extends BaseDeviceEditActivity {

    private Group mGpBindDevice;
    private TextView mTvBindDevice;
    private ImageView mIvEditBindDevice;

    @Override
    protected void initView() {
        // The base screen is set up first; this screen then reveals the bind row and finds its own
        // views.
        super.initView();
        mGpBindDevice = findViewById(R.id.group_bind_device);
        mGpBindDevice.setVisibility(View.VISIBLE);
        mTvBindDevice = findViewById(R.id.tv_bind_device);
        mIvEditBindDevice = findViewById(R.id.iv_bind_device_edit);

        // The progress dialog is dismissed only in onBindInfo; the failure and timeout paths hand
        // over to onErrorMsg and onRequestTimeout instead.
        loadProgress(R.string.loading);
        BwSDK.getDeviceModule().getBindDevice(deviceId, new IDeviceBindInfoListener() {
            @Override
            public void onBindInfo(int bindResult, int bindDeviceId) {
                dismissProgress(null);
                // The lookup runs on the callback's thread; only the view update is posted to the
                // UI thread.
                Device bDevice = BwSDK.getDeviceModule().queryDevice(bindDeviceId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBindDevice(bDevice);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onErrorMsg(msg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRequestTimeout();
                    }
                });
            }
        });
    }

    private void setBindDevice(Device bindDevice) {
        // No bound device found shows the red "not set" text.
        if (bindDevice == null) {
            setTextValue(mTvBindDevice, null);
            return;
        }
        setTextValue(mTvBindDevice, bindDevice.getDeviceName());
    }

    @Override
    protected void setTextValue(TextView textView, String value) {
        // Ignores a null view, and treats an empty or null value as "not set" in red; any other
        // value is shown in black.
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            textView.setTextColor(Color.RED);
            textView.setText(getString(R.string.no_setting));
        } else {
            textView.setTextColor(Color.BLACK);
            textView.setText(value);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvEditBindDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseBindDevice();
            }
        });
    }

    private void toChooseBindDevice() {
        // Nothing opens when ProductUIHelper has no chooser class for this device.
        Class cls = ProductUIHelper.getBindChooseActivityCls(device);
        if (cls != null) {
            Intent intent = new Intent(this, cls);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, BWRequestCode.ACTIVITY_BIND_CURTAIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BWRequestCode.ACTIVITY_BIND_CURTAIN) {
            onBindDeviceBack(resultCode, data);
        }
    }

    private void onBindDeviceBack(int resultCode, Intent data) {
        // Returns unless resultDataInValid accepts the result code and intent; only then is the
        // bindDeviceName extra read, and an empty name shows the "not set" text.
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        String bindName = data.getStringExtra("bindDeviceName");
        setTextValue(mTvBindDevice, bindName);
    }

}
