/*
 * Runs a lamp remote screen: the buttons, text controls and a five-region FanView each turn a
 * press into a command string built by CmdUtil from the device type id. The string is stored in
 * cmd and sent by sendMatchCmd through the MatchIRDevPtr presenter, together with the device id,
 * brand id, device type id and brand code. refreshUi must run before any press, since it loads the
 * Device from the intent extra "device" and copies the brand and type ids that both steps read.
 * The presenter calls back onRequest to show progress and onSendSuccess to dismiss it and parse
 * the reply.
 */
package com.peldelia.product.ir_fenghui.control_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.utils.CmdUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.product.ir.edit.FanView;
import com.peldelia.product.ir_fenghui.contract.MatchIRDevContract;
import com.peldelia.product.ir_fenghui.ptr.MatchIRDevPtr;

@Deprecated
public class ControlRemoteLampActivity extends BaseMvpActivity<MatchIRDevContract.Ptr> implements MatchIRDevContract.View {
    @BindView(R.id.fan_view)
    FanView fanView;
    @BindView(R.id.btnOff)
    Button btnOff;
    @BindView(R.id.btnOn)
    Button btnOn;
    @BindView(R.id.tvColorUp)
    TextView tvColorUp;
    @BindView(R.id.tvColorDown)
    TextView tvColorDown;
    @BindView(R.id.tvTimeUp)
    TextView tvTimeUp;
    @BindView(R.id.tvTimeDown)
    TextView tvTimeDown;
    @BindView(R.id.tvBrighterUp)
    TextView tvBrighterUp;
    @BindView(R.id.tvBrighterDown)
    TextView tvBrighterDown;

    @BindView(R.id.btn1)
    Button btn1;
    @BindView(R.id.btn2)
    Button btn2;
    @BindView(R.id.btn3)
    Button btn3;
    @BindView(R.id.btn4)
    Button btn4;
    @BindView(R.id.btn5)
    Button btn5;
    @BindView(R.id.btn6)
    Button btn6;
    @BindView(R.id.btnMode)
    Button btnMode;
    @BindView(R.id.btnSet)
    Button btnSet;

    /**
     * Holds the last built command; each press overwrites it just before sendMatchCmd, and it
     * stays "" until the first press.
     */
    private String cmd = "";
    /**
     * Null until refreshUi reads it from the intent; sendMatchCmd dereferences it, so no press may
     * be sent before then.
     */
    private Device device = null;

    private int cmdChannel = 1;
    private int cmdBtutton = 0;
    private int cmd3 = 0;
    /**
     * brandId, brandCode and deviceTypeId stay 0 until refreshUi copies them from device.
     */
    private int brandId = 0;
    private int brandCode = 0;
    private int deviceTypeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_control_lamp);
    }

    @Override
    public MatchIRDevPtr bindPresenter() {
        return new MatchIRDevPtr(this);
    }

    @Override
    protected void initView() {
        // The centre label size comes from a dimension resource as whole pixels.
        fanView.setCenterText("OK", getResources().getDimensionPixelOffset(R.dimen.bw_text_size_normal));
        // Taps on the fan regions go to dealFanClick instead of onViewClicked.
        fanView.setBtnClickListener(position -> dealFanClick(position));
        btnOff.setActivated(true);
        btnOn.setActivated(true);
        btn1.setActivated(true);
        btn2.setActivated(true);
        btn3.setActivated(true);
        btn4.setActivated(true);
        btn5.setActivated(true);
        btn6.setActivated(true);
        tvColorUp.setActivated(true);
        tvColorDown.setActivated(true);
        tvTimeUp.setActivated(true);
        tvTimeDown.setActivated(true);
        tvBrighterUp.setActivated(true);
        tvBrighterDown.setActivated(true);
        btnMode.setActivated(true);
        btnSet.setActivated(true);
        // All five flags are true, matching the other controls set active above.
        fanView.setActivated(true, true, true, true, true);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {
        // Loaded only while null, so later refreshUi calls keep the first device; the intent must
        // carry a Device under "device", or getParcelableExtra returns null and the next line
        // throws.
        if (device == null) {
            device = getIntent().getParcelableExtra("device");
        }
        setTitle(device.getDeviceName());

        // Copied here so the CmdUtil builders and sendMatchCmd read them without going back to
        // device.
        brandId = device.getBrandId();
        brandCode = device.getBrandCode();
        deviceTypeId = device.getDeviceTypeId();

    }


    @Override
    protected void releaseResources() {

    }

    @Override
    public void onRequest() {
        loadProgress(R.string.app_send_cmd);
    }

    @Override
    public void onSendSuccess( String msg) {
        // Progress is dismissed before the reply JSON is parsed into BaseMsg to read its status.
        dismissProgress(null);
        BaseMsg baseMsg = new Gson().fromJson(msg, BaseMsg.class);
        int status = baseMsg.getStatus();
    }

    @OnClick({ R.id.btnOff, R.id.btnOn, R.id.tvColorUp, R.id.tvColorDown,
            R.id.tvTimeUp, R.id.tvTimeDown, R.id.tvBrighterUp, R.id.tvBrighterDown,
            R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btnMode, R.id.btnSet,
    })
    public void onViewClicked(View view) {
        // Every id listed in @OnClick has a case below, so each click sets cmd before it is sent.
        switch (view.getId()) {
            case R.id.btnOn://开
                cmd = CmdUtil.cmdOn(deviceTypeId);
                break;
            case R.id.btnOff://关
                cmd = CmdUtil.cmdOff(deviceTypeId);
                break;
            case R.id.btn1:
                // Channel buttons pass fixed four-digit strings, e.g. btn3 gives "0003", not
                // deviceTypeId.
                cmd = CmdUtil.cmdChannelNum("0001");
                break;
            case R.id.btn2:
                cmd = CmdUtil.cmdChannelNum("0002");
                break;
            case R.id.btn3:
                cmd = CmdUtil.cmdChannelNum("0003");
                break;
            case R.id.btn4:
                cmd = CmdUtil.cmdChannelNum("0004");
                break;
            case R.id.btn5:
                cmd = CmdUtil.cmdChannelNum("0005");
                break;
            case R.id.btn6:
                cmd = CmdUtil.cmdChannelNum("0006");
                break;
            case R.id.tvColorUp:
                cmd = CmdUtil.cmdColor(deviceTypeId, true);
                break;
            case R.id.tvColorDown:
                cmd = CmdUtil.cmdColor(deviceTypeId, false);
                break;
            case R.id.tvTimeUp:
                cmd = CmdUtil.cmdTime(deviceTypeId, true);
                break;
            case R.id.tvTimeDown:
                cmd = CmdUtil.cmdTime(deviceTypeId, false);
                break;
            case R.id.tvBrighterUp:
                cmd = CmdUtil.cmdBright(deviceTypeId, true);
                break;
            case R.id.tvBrighterDown:
                cmd = CmdUtil.cmdBright(deviceTypeId, false);
                break;
            case R.id.btnMode:
                cmd = CmdUtil.cmdPattern(deviceTypeId);
                break;
            case R.id.btnSet:
                cmd = CmdUtil.cmdSet(deviceTypeId);
                break;
        }
        sendMatchCmd();
    }

    /**
     * Maps the five FanView regions to direction and OK commands; any other position returns
     * before sendMatchCmd, so nothing is sent and cmd keeps its previous value.
     */
    protected void dealFanClick(FanView.Position position) {
        switch (position) {
            case TOP:
                cmd = CmdUtil.cmdUp(deviceTypeId);
                break;
            case LEFT:
                cmd = CmdUtil.cmdLeft(deviceTypeId);
                break;
            case RIGHT:
                cmd = CmdUtil.cmdRight(deviceTypeId);
                break;
            case BOTTOM:
                cmd = CmdUtil.cmdDown(deviceTypeId);
                break;
            case CENTER:
                cmd = CmdUtil.cmdOK(deviceTypeId);
                break;
            default:
                return;
        }
        sendMatchCmd();
    }

    /**
     * Left-pads the decimal form with zeros to four characters by its length: 7 gives "0007", 42
     * gives "0042", 315 gives "0315", and 12345 is returned unchanged.
     */
    private String intCmd2strCmd(int cmd) {
        String sCmd = "";
        if (String.valueOf(cmd).length() == 1) {
            sCmd = "000" + cmd;
        } else if (String.valueOf(cmd).length() == 2) {
            sCmd = "00" + cmd;
        } else if (String.valueOf(cmd).length() == 3) {
            sCmd = "0" + cmd;
        } else {
            sCmd = String.valueOf(cmd);
        }
        return sCmd;
    }

    /**
     * Wraps cmd with CmdUtil.cmdAirconditioner and passes the fixed argument "1" along with the
     * ids copied in refreshUi; device must already be set.
     */
    private void sendMatchCmd() {
        getPresenter().sendMatchCmd(device.getDeviceId(), brandId, deviceTypeId, brandCode, "1", CmdUtil.cmdAirconditioner(cmd));
    }

}
