/*
 * Shows and edits a gateway's network settings: either DHCP, or a static IP with netmask, DNS,
 * gateway and port, where each address is typed into four separate octet fields. initView finds
 * the views, builds an ordered list of the sixteen octet fields, and asks the presenter for the
 * current config. The presenter answers through onGetIPConfig and onIPConfigBack, which keep the
 * loaded bean, select the matching radio button and fill the fields. On save, checkData builds a
 * new bean from the form, which is compared with the loaded bean and validated before a
 * confirmation dialog hands it to the presenter's setIPConfig. After a successful save the user is
 * logged out and sent to the login screen.
 */
package com.peldelia.mine.ipconfig;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.gateway.messagebean.IPConfigBean;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.peldelia.R;
import com.peldelia.login.LoginActivity;
import com.peldelia.mine.contract.IPConfigContract;
import com.peldelia.mine.ptr.IPConfigPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the contract's View, so the presenter drives the progress dialogs and reports results
 * back through the on* callbacks below.
 */
public class IPConfigActivity extends BaseMvpActivity<IPConfigContract.Ptr> implements
        TextWatcher, IPConfigContract.View {

    LinearLayout layoutIP;
    LinearLayout layoutNetMask;
    LinearLayout layoutDNS;
    RadioGroup rgType;
    RadioButton rbDhcp;
    RadioButton rbIP;
    Button btnSave;
    Button btnCancel;
    EditText etPort;  // 端口

    EditText etIP1;  // IP输入信息
    EditText etIP2;
    EditText etIP3;
    EditText etIP4;
    EditText etGW1; // GW 网关
    EditText etGW2;
    EditText etGW3;
    EditText etGW4;
    EditText etNetMask1;  //网/子网掩码
    EditText etNetMask2;
    EditText etNetMask3;
    EditText etNetMask4;
    EditText etDns1;
    EditText etDns2;
    EditText etDns3;
    EditText etDns4;

    /**
     * The sixteen octet fields in a fixed order: indices 0–3 are IP, 4–7 netmask, 8–11 DNS and
     * 12–15 gateway. checkData picks its toast by these index ranges, and setViews writes at
     * offsets 0, 4, 8 and 12, so the order must not change.
     */
    List<EditText> editTextList;

    /**
     * The config last loaded from the presenter. It stays null until onIPConfigBack receives a
     * non-null bean, and the save handler compares against it to skip unchanged settings.
     */
    IPConfigBean ipConfigBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_ipconfig);
    }

    @Override
    protected void initView() {
        setTitle("网关配置");

        layoutIP = findViewById(R.id.layoutIP);
        layoutNetMask = findViewById(R.id.layoutNetMask);
        layoutDNS = findViewById(R.id.layoutDNS);

        rgType = findViewById(R.id.rgType);
        rbDhcp = findViewById(R.id.rbDhcp);
        rbIP = findViewById(R.id.rbIP);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        etPort =  findViewById(R.id.etPort);

        etIP1 = findViewById(R.id.etIP1);
        etIP2 = findViewById(R.id.etIP2);
        etIP3 = findViewById(R.id.etIP3);
        etIP4 = findViewById(R.id.etIP4);
        etGW1  = findViewById(R.id.etGW1);
        etGW2  = findViewById(R.id.etGW2);
        etGW3  = findViewById(R.id.etGW3);
        etGW4  = findViewById(R.id.etGW4);
        etNetMask1  = findViewById(R.id.etNetMask1);
        etNetMask2  = findViewById(R.id.etNetMask2);
        etNetMask3  = findViewById(R.id.etNetMask3);
        etNetMask4  = findViewById(R.id.etNetMask4);
        etDns1  = findViewById(R.id.etDns1);
        etDns2  = findViewById(R.id.etDns2);
        etDns3  = findViewById(R.id.etDns3);
        etDns4 = findViewById(R.id.etDns4);

        // The add order below sets the index ranges that checkData and setViews depend on.
        editTextList = new ArrayList<>();
        editTextList.add(etIP1);
        editTextList.add(etIP2);
        editTextList.add(etIP3);
        editTextList.add(etIP4);

        editTextList.add(etNetMask1);
        editTextList.add(etNetMask2);
        editTextList.add(etNetMask3);
        editTextList.add(etNetMask4);

        editTextList.add(etDns1);
        editTextList.add(etDns2);
        editTextList.add(etDns3);
        editTextList.add(etDns4);

        editTextList.add(etGW1);
        editTextList.add(etGW2);
        editTextList.add(etGW3);
        editTextList.add(etGW4);
        SelectorUtils.setBwRedBtnSelector(this, btnSave);

        // The result arrives asynchronously through onGetIPConfig and then onIPConfigBack.
        getPresenter().getIPConfig();
    }

    @Override
    protected void initListener() {
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching modes only enables or disables the fields; the text already typed is
                // kept.
                if (checkedId == R.id.rbDhcp) { // 选中动态识别DHCP的时候
                    isDHCP();
                } else if (checkedId == R.id.rbIP) {
                    notDHCP();
                }
            }
        });

        // Each octet field reports to this activity's TextWatcher callbacks. The port field is not
        // registered.
        for (int i = 0; i < editTextList.size(); i++) {
            editTextList.get(i).addTextChangedListener(this);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means checkData has already shown a toast explaining what is
                // missing or out of range.
                final IPConfigBean bean =  checkData();
                if (bean == null) {
                    return;
                }
                // Mode 0 is DHCP and mode 1 is static, as set by checkData from the radio buttons.
                if (bean.getNetMode() == 0) {
                    // 选择动态获取IP成立的条件
                    if (ipConfigBean != null && ipConfigBean.getNetMode() == 0) {
                        showToast("原配置方式即是动态IP，无需重新设置");
                        return;
                    }
                } else if (bean.getNetMode() == 1) {
                    // 选择静态IP  符合这些条件就不用重新配置
                    if (ipConfigBean == null
                            || ipConfigBean.getNetMode() != 1
                            || !ipConfigBean.getIp().equals(bean.getIp())
                            || ipConfigBean.getPort() != bean.getPort()
                            || !ipConfigBean.getDns().equals(bean.getDns())
                            || !ipConfigBean.getNetmask().equals(bean.getNetmask())
                            || !ipConfigBean.getGateway().equals(bean.getGateway())) {

                    } else {
                        // Reached only when a static config was loaded and ip, port, dns, netmask
                        // and gateway are all equal. If there is no loaded bean or any value
                        // differs, the empty branch above falls through to validation.
                        showToast("配置参数未发生改变，无需重新设置");
                        return;
                    }
                }

                // Both checks read the edit fields directly rather than the bean, so they also run
                // when DHCP is selected, using whatever text the disabled fields still hold.
                if (!verifyNetIpAndGWIp()) {
                    showToast("IP地址和网关地址配置不合法！");
                    return;
                }

                if (!verifyNetmask()) {
                    showToast("子网掩码配置不合法！");
                    return;
                }

                // The first listener only dismisses the dialog; the second sends the built bean to
                // the presenter, which leads to onSetIPConfig and then onSetIPConfigSuccess.
                PopViewHelper.getTipDialog(IPConfigActivity.this,
                        getString(R.string.warnings),
                        "本操作将引起网关重启，是否确认继续？",
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getPresenter().setIPConfig(bean);
                            }
                        }).show();
            }
        });
    }

    /**
     * Disables all sixteen octet fields plus the port. The text stays, so it is still read by the
     * validators on save.
     */
    private void isDHCP() {
        for (int i = 0; i < editTextList.size(); i++) {
            editTextList.get(i).setEnabled(false);
        }
        etPort.setEnabled(false);
    }

    private void notDHCP() {
        for (int i = 0; i < editTextList.size(); i++) {
            editTextList.get(i).setEnabled(true);
        }
        etPort.setEnabled(true);
    }

    /**
     * For DHCP the bean carries only netMode 0. If neither radio button is checked, a bean with
     * default values is returned. For static mode, the fields are checked in list order and the
     * first empty one stops the check. For example, an empty etNetMask2 sits at index 5, which
     * gives the subnet mask toast and a null result.
     */
    private IPConfigBean checkData() {
        IPConfigBean bean = new IPConfigBean();
        if (rbDhcp.isChecked()) { // 动态IP
            bean.setNetMode(0);
        } else if (rbIP.isChecked()) {
            bean.setNetMode(1);
            // 检验是否输入
            for (int i = 0; i < editTextList.size(); i++) {
                if (TextUtils.isEmpty(editTextList.get(i).getText().toString())) {
                    if (i == 0 || i == 1 || i == 2 || i == 3) {
                        showToast("请完善IP地址");
                    }
                    if (i == 4 || i == 5 || i == 6 || i == 7) {
                        showToast("请完善子网掩码");
                    }
                    if(i == 8 || i == 9 || i == 10 || i == 11) {
                        showToast("请完善DNS");
                    }
                    if (i == 12 || i == 13 || i == 14 || i == 15) {
                        showToast("请完善网关地址");
                    }
                    return null;
                }
            }
            String ip = etIP1.getText().toString()
                    + "." + etIP2.getText().toString()
                    + "." + etIP3.getText().toString()
                    + "." + etIP4.getText().toString();
            String netmask = etNetMask1.getText().toString()
                    + "." + etNetMask2.getText().toString()
                    + "." + etNetMask3.getText().toString()
                    + "." + etNetMask4.getText().toString();
            String dns = etDns1.getText().toString()
                    + "." + etDns2.getText().toString()
                    + "." + etDns3.getText().toString()
                    + "." + etDns4.getText().toString();
            String gateWay = etGW1.getText().toString()
                    + "." + etGW2.getText().toString()
                    + "." + etGW3.getText().toString()
                    + "." + etGW4.getText().toString();

            bean.setIp(ip);
            bean.setNetmask(netmask);
            bean.setDns(dns);
            bean.setGateway(gateWay);

            String portStr = etPort.getText().toString();
            if (TextUtils.isEmpty(portStr)) {
                showToast("请输入端口号");
                return null;
            }

            int port = Integer.parseInt(portStr);
            // Both bounds are inclusive: 9999 is rejected, while 10000 and 15000 are accepted.
            if (port < 10000 || port > 15000) {
                showToast("端口号设置范围为10000 ~ 15000");
                return null;
            }
            bean.setPort(port);
            // The serial number comes from the MAC of the gateway currently stored in Config.
            bean.setSn(Config.getInstance().getGatewayInfo().getGatewayMac());
        }
        return bean;
    }

    @Override
    public IPConfigContract.Ptr bindPresenter() {
        return new IPConfigPtr(this);
    }

    @Override
    public void onGetIPConfig() {
        loadProgress("获取配置中");
    }

    @Override
    public void onIPConfigBack(IPConfigBean ipConfigBean) {
        dismissProgress(null);
        LogHelper.e(GlobalGson.GSON.toJson(ipConfigBean));
        // A null result leaves the form unusable. The dialog's only button closes the activity.
        if (ipConfigBean != null) {
            this.ipConfigBean = ipConfigBean;
            if (ipConfigBean.getNetMode() == 0) {
                rbDhcp.setChecked(true);
                isDHCP();
            } else if (ipConfigBean.getNetMode() == 1) {
                rbIP.setChecked(true);
                notDHCP();
            }

            // The fields are filled after the mode is chosen, so in DHCP mode they show the loaded
            // values while disabled.
            setViews(ipConfigBean);
        } else {
            showTipDialog("提示", "获取配置失败，无法进行操作", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onSetIPConfig() {
        loadProgress("设置中");
    }

    @Override
    public void onSetIPConfigSuccess() {
        dismissProgress(null);
        showTipDialog("提示", "当前网关网络配置发生改变，即将重启，请稍后尝试重新登录", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BwSDK.getGatewayModule().logout();

                if(ActivityManager.getInstance().backToActivity(LoginActivity.class) == null) {
                    Intent intent = new Intent(IPConfigActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                finish();

            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    private void setViews(IPConfigBean ipConfigBean) {
        if (ipConfigBean == null) {
            return;
        }
        String ip = ipConfigBean.getIp();
        if (!TextUtils.isEmpty(ip)) {
            String[] split = ip.split("\\.");
            for (int i = 0; i < split.length; i++) {
                editTextList.get(i).setText(split[i]);
            }
        }

        String netmask = ipConfigBean.getNetmask();
        if (!TextUtils.isEmpty(netmask)) {
            String[] split = netmask.split("\\.");
            for (int i = 0; i < split.length; i++) {
                editTextList.get(i + 4).setText(split[i]);
            }
        }

        String dns = ipConfigBean.getDns();
        if (!TextUtils.isEmpty(dns)) {
            String[] split = dns.split("\\.");
            for (int i = 0; i < split.length; i++) {
                editTextList.get(i + 8).setText(split[i]);
            }
        }

        String gateway = ipConfigBean.getGateway();
        if (!TextUtils.isEmpty(gateway)) {
            String[] split = gateway.split("\\.");
            for (int i = 0; i < split.length; i++) {
                editTextList.get(i + 12).setText(split[i]);
            }
        }

        int port = ipConfigBean.getPort();
        etPort.setText(String.valueOf(port));
    }

    // 检验IP地址和网关地址配置是否合法：前两段须相同
    private boolean verifyNetIpAndGWIp() {
        String ip1 =  etIP1.getText().toString();
        String ip2 =  etIP2.getText().toString();
        String gw1 =  etGW1.getText().toString();
        String gw2 =  etGW2.getText().toString();

        if (TextUtils.isEmpty(ip1) || !ip1.equals(gw1)) {
            return false;
        }
        if (TextUtils.isEmpty(ip2) || !ip2.equals(gw2)) {
            return false;
        }else {
            return true;
        }
    }

    // 检验子网掩码是否合法
    private boolean verifyNetmask() {
        String netWorkMask1 = etNetMask1.getText().toString();
        String netWorkMask2 = etNetMask2.getText().toString();
        if (TextUtils.isEmpty(netWorkMask1) || !"255".equals(netWorkMask1)) {
            return false;
        } else if (netWorkMask1.equals(netWorkMask2)){
           return  true;
        } else {
            return false;
        }
    }

    @Override
    protected void releaseResources() {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {


    }
}
