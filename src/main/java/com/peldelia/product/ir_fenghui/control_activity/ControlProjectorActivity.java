/*
 * Drives a projector remote-control screen: each button or fan-pad position is turned into a
 * command string by CmdUtil for the device's type and handed to the MatchIRDevPtr presenter to
 * send. refreshUi loads the Device from the launching intent and copies its brand code, brand id
 * and device type id into fields that every send reads. The presenter reports back through
 * onRequest, which shows a progress dialog, and onSendSuccess, which dismisses it and parses the
 * reply as a BaseMsg. The last built command sits in the shared cmd field between the click
 * handlers and sendMatchCmd.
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

/**
 * Deprecated projector remote screen acting as the view side of MatchIRDevContract, with its
 * presenter created in bindPresenter.
 */
@Deprecated
public class ControlProjectorActivity extends BaseMvpActivity<MatchIRDevContract.Ptr>
        implements MatchIRDevContract.View {

    @BindView(R.id.btnOff)
    Button btnOff;
    @BindView(R.id.btnOn)
    Button btnOn;
    @BindView(R.id.fan_view)
    FanView fanView;
    @BindView(R.id.tv_zoom_in)
    TextView tvZoomIn;
    @BindView(R.id.tv_zoom_out)
    TextView tvZoomOut;
    @BindView(R.id.tvVolUp)
    TextView tvVolUp;
    @BindView(R.id.tvVolDown)
    TextView tvVolDown;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btnVideo)
    Button btnVideo;
    @BindView(R.id.btnMenu)
    Button btnMenu;
    @BindView(R.id.btn_sound_off)
    Button btnSoundOff;
    @BindView(R.id.btnComputer)
    Button btnComputer;
    @BindView(R.id.btnSignalSource)
    Button btnSignalSource;
    @BindView(R.id.btnAuto)
    Button btnAuto;
    @BindView(R.id.btnBrightNess)
    Button btnBrightNess;
    @BindView(R.id.btnPicUp)
    Button btnPicUp;
    @BindView(R.id.btnPicDown)
    Button btnPicDown;

    /**
     * Read from the intent only while null, so a later refreshUi keeps the same Device instead of
     * reloading it.
     */
    private Device device = null;
    /**
     * Holds the command built by the latest click; onViewClicked and dealFanClick overwrite it,
     * and sendMatchCmd reads it straight after.
     */
    private String cmd = "";
    private int cmdChannel = 1;
    private int cmdBtutton = 0;
    private int cmd3 = 0;
    private int brandCode = 0;
    private int brandId = 0;
    private int deviceTypeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies the layout whose ids the @BindView fields and the @OnClick handler refer to.
        setContentView(R.layout.app_activity_control_projector);
    }

    @Override
    public MatchIRDevPtr bindPresenter() {
        // Each call builds a new presenter that reports back to this activity as its view.
        return new MatchIRDevPtr(this);
    }

    @Override
    protected void initView() {
        // The label size comes from a dimension resource converted to whole pixels, so it follows
        // screen density.
        fanView.setCenterText("OK", getResources().getDimensionPixelOffset(R.dimen.bw_text_size_normal));

        // Fan taps bypass onViewClicked and go to dealFanClick, which maps the five pad positions
        // to navigation commands.
        fanView.setBtnClickListener(new FanView.BtnClickListener() {
            @Override
            public void onBtnClick(FanView.Position pos) {
                dealFanClick(pos);
            }
        });

        // Puts the controls into the activated state so state-list backgrounds can draw them as
        // available.
        btnOff.setActivated(true);
        btnOn.setActivated(true);
        btnMenu.setActivated(true);
        btnBack.setActivated(true);
        btnVideo.setActivated(true);
        btnSoundOff.setEnabled(true);
        btnComputer.setActivated(true);
        btnSignalSource.setActivated(true);
        btnAuto.setActivated(true);
        btnBrightNess.setActivated(true);
        btnPicUp.setActivated(true);
        btnPicDown.setActivated(true);
        tvZoomIn.setActivated(true);
        tvZoomOut.setActivated(true);
        tvVolUp.setActivated(true);
        tvVolDown.setActivated(true);

        fanView.setActivated(true, true, true, true, true);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {

        if (device == null)
            device = this.getIntent().getParcelableExtra("device");
        // The title and the three codes are copied from the device on each refresh; the click
        // handlers pass these fields to CmdUtil and the presenter, so commands use the last
        // refreshed values.
        setTitle(device.getDeviceName());
        brandCode = device.getBrandCode();
        brandId = device.getBrandId();
        deviceTypeId = device.getDeviceTypeId();
    }

    @Override
    public void onRequest() {
        // Shown when the presenter starts a send; onSendSuccess dismisses it.
        loadProgress(R.string.app_send_cmd);
    }

    @Override
    public void onSendSuccess(String cmd) {
        dismissProgress(null);

        // The reply string is parsed as JSON into BaseMsg so its status can be read.
        BaseMsg msg = new Gson().fromJson(cmd, BaseMsg.class);
        int state = msg.getStatus();
    }

    @OnClick({R.id.btnOff, R.id.btnOn, R.id.tv_zoom_in, R.id.tv_zoom_out, R.id.tvVolUp,
            R.id.tvVolDown, R.id.btn_back, R.id.btnVideo, R.id.btnMenu, R.id.btn_sound_off,
            R.id.btnComputer, R.id.btnSignalSource, R.id.btnAuto, R.id.btnBrightNess,
            R.id.btnPicUp, R.id.btnPicDown
    })
    public void onViewClicked(View view) {
        // Every id in the @OnClick list has a case here, so each click replaces cmd before the
        // send below; for example tvVolUp calls cmdVolumeUpOrDown with true and tvVolDown with
        // false, and both send at once.
        switch (view.getId()) {
            case R.id.btnOff:
                //关闭
                cmd = CmdUtil.cmdOff(deviceTypeId);
                break;
            case R.id.btnOn:
                cmd = CmdUtil.cmdOn(deviceTypeId);
                break;
            case R.id.tv_zoom_in:
                //变焦+
                cmd = CmdUtil.cmdZoom(deviceTypeId, true);
                break;
            case R.id.tv_zoom_out:
                //变焦-
                cmd = CmdUtil.cmdZoom(deviceTypeId, false);
                break;
            case R.id.tvVolUp:
                //音量+
                cmd = CmdUtil.cmdVolumeUpOrDown(deviceTypeId, true);
                break;
            case R.id.tvVolDown:
                //音量 -
                cmd = CmdUtil.cmdVolumeUpOrDown(deviceTypeId, false);
                break;
            case R.id.btn_back:
                cmd = CmdUtil.cmdBack(deviceTypeId);
                break;
            case R.id.btnVideo:
                cmd = CmdUtil.cmdVideo(deviceTypeId);
                break;
            case R.id.btnMenu:
                // 菜单
                cmd = CmdUtil.cmdMenu(deviceTypeId);
                break;
            case R.id.btn_sound_off://静音
                cmd = CmdUtil.cmdVolOff(deviceTypeId);
                break;
            case R.id.btnComputer: //电脑
                cmd = CmdUtil.cmdComputer(deviceTypeId);
                break;
            case R.id.btnSignalSource: //信号
                cmd = CmdUtil.cmdSignal(deviceTypeId);
                break;
            case R.id.btnAuto: //自动
                cmd = CmdUtil.cmdAuto(deviceTypeId);
                break;
            case R.id.btnBrightNess: //亮度
                cmd = CmdUtil.cmdBright(deviceTypeId);
                break;
            case R.id.btnPicUp:
                cmd = CmdUtil.cmdPicture(deviceTypeId, true);
                break;
            case R.id.btnPicDown:
                cmd = CmdUtil.cmdPicture(deviceTypeId, false);
                break;
        }


        // Sends once per click, after the switch, whichever case ran.
        sendMatchCmd();
    }

    protected void dealFanClick(FanView.Position pos) {

        // Unlike onViewClicked, a position outside the five cases returns before sending, so no
        // earlier command is sent again.
        switch (pos) {
            case TOP: // up
                this.cmd = CmdUtil.cmdUp(deviceTypeId);
                break;
            case LEFT: // left
                this.cmd = CmdUtil.cmdLeft(deviceTypeId);
                break;
            case RIGHT: // right
                this.cmd = CmdUtil.cmdRight(deviceTypeId);
                break;
            case BOTTOM: // bottom
                this.cmd = CmdUtil.cmdDown(deviceTypeId);
                break;
            case CENTER: // 确定
                this.cmd = CmdUtil.cmdOK(deviceTypeId);
                break;
            default:
                return;
        }

        sendMatchCmd();
    }

    private String intCmd2strCmd(int num) {
        String cmd;
        if (String.valueOf(num).length() == 1) {
            cmd = "000" + num;
        } else if (String.valueOf(num).length() == 2) {
            cmd = "00" + num;
        } else if (String.valueOf(num).length() == 3) {
            cmd = "0" + num;
        } else {
            cmd = String.valueOf(num);
        }
        return cmd;
    }

    private void sendMatchCmd() {
        // The fixed string "1" goes in as the fifth argument, and cmd is passed through
        // CmdUtil.cmdAirconditioner before it reaches the presenter together with the ids copied
        // in refreshUi; device must already be loaded for getDeviceId.
        getPresenter().sendMatchCmd(device.getDeviceId(), brandId, deviceTypeId, brandCode, "1",
                CmdUtil.cmdAirconditioner(cmd));
    }
}
