/*
 * Shows a form for Wi-Fi name and password, turns the entries into a QR code bitmap, and waits for
 * the presenter to report whether the cat-eye device bound. In initView the activity reads the
 * device type from the intent, binds the views and sets the tip text, then runs
 * checkAllPermission. That check asks for fine location, requires location services on Android 8.0
 * and later, and pre-fills the Wi-Fi name with the connected SSID. Permission results and returns
 * from settings (request codes 2 and 100) either run that check again or leave the screen. Tapping
 * the button validates the input, draws the QR code, and calls the presenter's addBindReqListener;
 * the presenter then answers through onBindSuccess or onBindFailed.
 */
package com.peldelia.product.cateye;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.utils.GpsUtils;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.baselib.utils.WifiUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.cateye.contract.AddCatEyeContract;
import com.peldelia.product.cateye.ptr.AddCatEyePtr;

import java.util.List;

/**
 * 添加猫眼界面
 */
public class AddCatEyeActivity extends BaseMvpActivity<AddCatEyeContract.Ptr> implements AddCatEyeContract.View {

    private EditText mEtWifiName;
    private EditText mEtWifiPwd;
    private Button mBtnCreateQrCode;
    /**
     * Protected so a subclass's generateQrCode override can put its bitmap into the same view.
     */
    protected ImageView mIvQrCode;
    //设备类型
    private int devType;
    private TextView mTvAddTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_add_cat_eye);
        setTitle("添加猫眼");
    }

    @Override
    public AddCatEyeContract.Ptr bindPresenter() {
        return new AddCatEyePtr(this);
    }

    @Override
    protected void initView() {
        // Defaults to 0 when the intent carries no "devType" extra; the value is passed unchanged
        // into every QR code built here.
        devType = getIntent().getIntExtra("devType", 0);
        mEtWifiName = ((EditText) findViewById(R.id.et_wifi_name));
        mEtWifiPwd = ((EditText) findViewById(R.id.et_wifi_pwd));
        mBtnCreateQrCode = ((Button) findViewById(R.id.btn_generate_qr_code));
        mIvQrCode = ((ImageView) findViewById(R.id.iv_qr_code));
        mTvAddTip = ((TextView) findViewById(R.id.tv_add_tip));
        // getAddText is a hook, so a subclass can swap the tip string without touching this
        // method.
        mTvAddTip.setText(getAddText());
        // Runs last because it writes into mEtWifiName, which must already be bound.
        checkAllPermission();
    }

    private void checkAllPermission() {
        // Request code 2 is the one afterAppSetting matches when the user comes back from the app
        // settings page.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermission(2, "为了实现猫眼设备的添加，需要访问您的位置权限后获取wifi信息，如果您拒绝开启，将无法使用此功能！", Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // On Android 8.0 and later with location services off, this stops before reading the
            // SSID; the dialog's confirm button opens settings with code 100, which later
            // re-enters this method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !GpsUtils.isGpsEnable(this)) {
                showTipDialog();
                return;
            }
            WifiUtils instance = WifiUtils.getInstance(this);
            String connectedWifiSSID = instance.getConnectedWifiSSID();
            //返回的名称可能被引号包括，去掉首尾引号
            int length = connectedWifiSSID.length();
            // Quotes are stripped only when the name is longer than two characters and starts and
            // ends with a quote. For example, a 6-character value made of a quote, Home and a
            // quote becomes Home. A value that is exactly two quote characters is left as it is.
            if (connectedWifiSSID.length() > 2 && connectedWifiSSID.charAt(0) == '"'
                    && connectedWifiSSID.charAt(length - 1) == '"') {
                connectedWifiSSID = connectedWifiSSID.substring(1, length - 1);
            }
            // An empty name and the "<unknown ssid>" placeholder both clear the field, so the user
            // has to type the name by hand.
            if (!TextUtils.isEmpty(connectedWifiSSID) && !("<unknown ssid>").equals
                    (connectedWifiSSID)) {
                mEtWifiName.setText(connectedWifiSSID);
            } else {
                mEtWifiName.setText("");
            }
        }
    }

    private void showTipDialog() {
        // Cancel closes the screen because the Wi-Fi name cannot be read without location
        // services; confirm opens the location settings with request code 100.
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "开启定位服务，以搜索附近Wi-Fi，是否开启位置服务？",
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GpsUtils.toGpsSetting(AddCatEyeActivity.this, 100);
                    }
                }).show();
    }

    @Override
    protected void initListener() {
        mBtnCreateQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    /**
     * Checks run in order and stop at the first empty field with a toast. An empty password is
     * rejected just like an empty name.
     */
    private void checkInput() {
        String ssid = mEtWifiName.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            showToast("请输入WiFi名称");
            return;
        }
        String password = mEtWifiPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入WiFi密码");
            return;
        }
        // Stays as the empty string when Config holds no gateway info.
        String macAddr = "";
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        if (gatewayInfo != null) {
            macAddr = gatewayInfo.getGatewayMac();
        }
        // The QR code is drawn before the presenter is told to listen. Each valid tap redraws the
        // code and calls addBindReqListener again.
        generateQrCode(ssid, password, macAddr, devType);
        getPresenter().addBindReqListener();
    }

    /**
     * Overridable per device model; the 200 dp size is converted to pixels for the current screen
     * density.
     */
    protected void generateQrCode(String ssid, String password, String macAddr, int devType) {
        //生成二维码图片
        Bitmap qrCode = CatEyeModule.getInstance().createQRCode(ssid, password, macAddr, SizeUtils.dp2px(this, 200), devType);
        mIvQrCode.setImageBitmap(qrCode);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        // Running the check again after the grant moves the flow on to the location-services check
        // and the SSID fill.
        checkAllPermission();
    }

    @Override
    protected void afterPermissionDenied(int requestCode, List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);
        // Any denial leaves the screen, because the form cannot be pre-filled without location
        // access.
        onBackPressed();
    }

    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        // Code 2 means the user is back from app settings: continue if the permission is now held,
        // otherwise leave. Code 100 means the user is back from location settings: run the whole
        // check again.
        if (2 == requestCode) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkAllPermission();
            } else {
                onBackPressed();
            }
        } else if (100 == requestCode) {
            checkAllPermission();
        }
    }

    @Override
    public void onBindSuccess() {
        // Confirming the success dialog finishes the activity.
        showTipDialog(getString(R.string.cancel), "猫眼绑定成功", getString(R
                .string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onBindFailed(String errMsg) {
        // On failure the screen stays open with the error message, so the user can edit the input
        // and generate the code again.
        showTipDialog(errMsg);
    }

    protected int getAddText() {
        return R.string.app_add_cateye_tip;
    }
}
