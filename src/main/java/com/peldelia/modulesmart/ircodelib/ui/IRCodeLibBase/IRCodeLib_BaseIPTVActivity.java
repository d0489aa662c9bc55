/*
 * Drives an IPTV remote-control screen. doInitSelfView copies the device's brand and type ids and
 * binds the buttons, and initListener routes every button and the directional FanView back to this
 * class. Each press goes through onClick, dealFanClick or the channel dialog. It stores a CmdUtil
 * command in cmd and a display label in text, then calls an empty hook (clickView, clickFanView or
 * clickPinDao) that a subclass can fill in to act on that pair. Channel keys ignore deviceTypeId
 * and send a zero-padded four-digit channel number. The inherited mCmdList is created before the
 * views are built, cleared on release and returned as the commit list.
 */
package com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.utils.CmdUtil;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLib_BaseActivity;
import com.peldelia.modulesmart.widgets.FanView;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_BaseIPTVActivity extends IRCodeLib_BaseActivity implements View.OnClickListener {
    Button btnHome;
    Button btnPower;
    TextView tvChUp;
    TextView tvChDown;
    TextView tvVolUp;
    TextView tvVolDown;
    Button btnBack;
    Button btnPlayPause;
    Button btnMenu;
    Button btnSoundOff;
    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    Button btn5;
    Button btn6;
    Button btn7;
    Button btn8;
    Button btn9;
    Button btn0;
    Button btnNum;
    Button btnMore;
    FanView fanView;
    /**
     * Bottom sheet opened by the More button. Nothing in this class assigns it, so More does
     * nothing while it stays null.
     */
    protected CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;

    /**
     * Holds the command built by the latest press. Each press overwrites it, and the hook called
     * right after reads it. It is empty before any press.
     */
    protected String cmd = "";
    /**
     * Label for the latest press: either the pressed button's own text or a fixed string set in
     * code.
     */
    protected String text = "";
    protected int brandCode = 0;
    protected int brandId = 0;
    /**
     * Copied from the device in doInitSelfView and passed to CmdUtil for every key except the
     * channel digits. It is 0 until that call runs.
     */
    protected int deviceTypeId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_control_iptv;
    }

    @Override
    protected void beforeInitView() {
        // Creates the list only when absent, so a list already supplied is kept rather than
        // replaced.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void doRelease() {
        // Empties the list but keeps the same instance, so getCommitCmdList still returns that
        // object, now with no entries.
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected void generateDefaultData() {

    }

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        return mCmdList;
    }

    @Override
    protected void doInitSelfView() {
        // device must already be set here, since the title and all three ids are read from it
        // before any view is bound.
        setTitle(device.getDeviceName());
        this.brandId = device.getBrandId();
        this.brandCode = device.getBrandCode();
        this.deviceTypeId = device.getDeviceTypeId();

        btnHome = findViewById(R.id.btnHome);
        btnPower = findViewById(R.id.btnPower);

        fanView = findViewById(R.id.fan_view);

        tvChUp = findViewById(R.id.tvChUp);
        tvChDown = findViewById(R.id.tvChDown);
        tvVolUp = findViewById(R.id.tvVolUp);
        tvVolDown = findViewById(R.id.tvVolDown);

        btnBack = findViewById(R.id.btn_back);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        btnMenu = findViewById(R.id.btnMenu);

        btnSoundOff = findViewById(R.id.btn_sound_off);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        btn7 = findViewById(R.id.btn7);
        btn8 = findViewById(R.id.btn8);
        btn9 = findViewById(R.id.btn9);
        btn0 = findViewById(R.id.btn0);
        btnNum = findViewById(R.id.btnNum);

        btnMore = findViewById(R.id.btnMore);

        //激活按钮
        btnHome.setActivated(true);
        btnPower.setActivated(true);
        btnMenu.setActivated(true);
        btnBack.setActivated(true);
        btnPlayPause.setActivated(true);
        btnSoundOff.setActivated(true);

        btnSoundOff.setActivated(true);

        btn1.setActivated(true);
        btn2.setActivated(true);
        btn3.setActivated(true);
        btn4.setActivated(true);
        btn5.setActivated(true);
        btn6.setActivated(true);
        btn7.setActivated(true);
        btn8.setActivated(true);
        btn9.setActivated(true);
        btn0.setActivated(true);

        btnNum.setActivated(true);

        tvChUp.setActivated(true);
        tvChDown.setActivated(true);
        tvVolUp.setActivated(true);
        tvVolDown.setActivated(true);

        btnMore.setActivated(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Relies on doInitSelfView having bound fanView and every button; a view missing from the
        // layout would make these calls throw.
        fanView.setActivated(true, true, true, true, true);
        fanView.setCenterText("OK", getResources().getDimensionPixelOffset(R.dimen.bw_text_size_normal));
        fanView.setBtnClickListener(new FanView.BtnClickListener() {
            @Override
            public void onBtnClick(FanView.Position position) {
                // Fan presses go through dealFanClick, which fills cmd and text before calling
                // clickFanView.
                dealFanClick(position);
            }
        });

        btnHome.setOnClickListener(this);
        btnPower.setOnClickListener(this);

        tvChUp.setOnClickListener(this);
        tvChDown.setOnClickListener(this);
        tvVolUp.setOnClickListener(this);
        tvVolDown.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        btnPlayPause.setOnClickListener(this);
        btnMenu.setOnClickListener(this);

        btnSoundOff.setOnClickListener(this);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn0.setOnClickListener(this);

        btnNum.setOnClickListener(this);

        btnMore.setOnClickListener(this);

    }

    protected void initBottomSheetCmdListDialog() {

    }

    @Override
    protected void doRefreshUi() {
        // Re-reads the name so a renamed device shows the new title after a refresh.
        setTitle(device.getDeviceName());
    }

    /**
     * Maps the pressed fan region to a command and a label. An unmatched position returns early,
     * so clickFanView is only reached with cmd and text freshly set. Example: BOTTOM sets cmd from
     * CmdUtil.cmdDown(deviceTypeId), then calls clickFanView(BOTTOM).
     */
    protected void dealFanClick(FanView.Position position) {
        switch (position) {
            case TOP:
                cmd = CmdUtil.cmdUp(deviceTypeId);
                text = "上";
                break;
            case LEFT:
                cmd = CmdUtil.cmdLeft(deviceTypeId);
                text = "左";
                break;
            case RIGHT:
                cmd = CmdUtil.cmdRight(deviceTypeId);
                text = "右";
                break;
            case BOTTOM:
                cmd = CmdUtil.cmdDown(deviceTypeId);
                text = "下";
                break;
            case CENTER:
                cmd = CmdUtil.cmdOK(deviceTypeId);
                text = "OK";
                break;
            default:
                return;
        }

        clickFanView(position);
    }

    protected void clickFanView(FanView.Position position) {

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id through an if-chain. Each command branch sets cmd, then text,
        // and calls clickView last, so the hook never sees a half-updated pair. The Num and More
        // branches open a dialog or sheet instead and call no hook directly.
        int id = v.getId();
        if (id == R.id.btnHome) {
            cmd = CmdUtil.cmdHome(deviceTypeId);
            text = btnHome.getText().toString();

            clickView();
        } else if (id == R.id.btnPower) {
            cmd = CmdUtil.cmdPower(deviceTypeId);
            text = btnPower.getText().toString();

            clickView();
        } else if (id == R.id.tvChUp) {
            // Channel and volume keys each share one CmdUtil call, with the boolean choosing up
            // (true) or down (false).
            cmd = CmdUtil.cmdChannelUpOrDown(deviceTypeId, true);
            text = "频道+";

            clickView();
        } else if (id == R.id.tvChDown) {
            cmd = CmdUtil.cmdChannelUpOrDown(deviceTypeId, false);
            text = "频道-";

            clickView();
        } else if (id == R.id.tvVolUp) {
            cmd = CmdUtil.cmdVolumeUpOrDown(deviceTypeId, true);
            text = "音量+";

            clickView();
        } else if (id == R.id.tvVolDown) {
            cmd = CmdUtil.cmdVolumeUpOrDown(deviceTypeId, false);
            text = "音量-";

            clickView();
        } else if (id == R.id.btn_back) {
            cmd = CmdUtil.cmdBack(deviceTypeId);
            text = btnBack.getText().toString();

            clickView();
        } else if (id == R.id.btnPlayPause) {
            cmd = CmdUtil.cmdPlayOrPause(deviceTypeId);
            text = btnPlayPause.getText().toString();

            clickView();
        } else if (id == R.id.btnMenu) {
            cmd = CmdUtil.cmdMenu(deviceTypeId);
            text = btnMenu.getText().toString();

            clickView();
        } else if (id == R.id.btn_sound_off) {
            cmd = CmdUtil.cmdVolOff(deviceTypeId);
            text = btnSoundOff.getText().toString();

            clickView();
        } else if (id == R.id.btn1) {
            // Digit keys send a channel number rather than a key code. The digit is already padded
            // to four places, the same form parseCmd gives dialog input, and deviceTypeId is not
            // used.
            cmd = CmdUtil.cmdChannelNum("0001");
            text = "频道1";

            clickView();
        } else if (id == R.id.btn2) {
            cmd = CmdUtil.cmdChannelNum("0002");
            text = "频道2";

            clickView();
        } else if (id == R.id.btn3) {
            cmd = CmdUtil.cmdChannelNum("0003");
            text = "频道3";

            clickView();
        } else if (id == R.id.btn4) {
            cmd = CmdUtil.cmdChannelNum("0004");
            text = "频道4";

            clickView();
        } else if (id == R.id.btn5) {
            cmd = CmdUtil.cmdChannelNum("0005");
            text = "频道5";

            clickView();
        } else if (id == R.id.btn6) {
            cmd = CmdUtil.cmdChannelNum("0006");
            text = "频道6";

            clickView();
        } else if (id == R.id.btn7) {
            cmd = CmdUtil.cmdChannelNum("0007");
            text = "频道7";

            clickView();
        } else if (id == R.id.btn8) {
            cmd = CmdUtil.cmdChannelNum("0008");
            text = "频道8";

            clickView();
        } else if (id == R.id.btn9) {
            cmd = CmdUtil.cmdChannelNum("0009");
            text = "频道9";

            clickView();
        } else if (id == R.id.btn0) {
            cmd = CmdUtil.cmdChannelNum("0000");
            text = "频道0";

            clickView();
        } else if (id == R.id.btnNum) {
            // Opens a numeric dialog for multi-digit channels. Its confirm path ends in
            // clickPinDao, not clickView.
            showChannelDialog();
        } else if (id == R.id.btnMore) {
            if (commonBottomSheetDialogGridRecyclerView != null) {
                commonBottomSheetDialogGridRecyclerView.show();
            }
        }
    }

    /**
     * Builds a number-only dialog limited to 4 characters. On confirm, the trimmed input goes to
     * checkInputAndToast. Only if that check passes are cmd and text set, the dialog dismissed and
     * clickPinDao called; otherwise the dialog stays open and cmd is unchanged.
     */
    private void showChannelDialog() {

        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(IRCodeLib_BaseIPTVActivity.this);
        editPopDialog
                .setTitle("请输入频道")
                .setTip(getString(R.string.no_more_than_4))
                .setEditMaxLength(4)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setEditText("")
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    String channel = editPopDialog.getEditStr().trim();
                    if (checkInputAndToast(channel)) {
                        //输入的是 1231;
                        cmd = CmdUtil.cmdChannelNum(parseCmd(channel));
                        text = channel;
                        dialog.dismiss();
                        clickPinDao();
                    }
                });
        editPopDialog.show();
    }

    /**
     * Pads a channel number shorter than 4 digits with leading zeros.
     * eg. 1 -> 0001, 23 -> 0023, 1231 -> 1231
     *
     * @param srcStr
     * @return
     */
    private String parseCmd(String srcStr) {
        // The length comes from the trimmed value, but the padding branches prepend to srcStr as
        // given; the dialog caller trims first, so the two agree there. An empty string, or one of
        // 4 or more characters, falls through and is returned trimmed without padding.
        int length = String.valueOf(srcStr).trim().length();
        if (length == 1) {
            return "000" + srcStr;
        } else if (length == 2) {
            return "00" + srcStr;
        } else if (length == 3) {
            return "0" + srcStr;
        }
        return String.valueOf(srcStr).trim();
    }

    /**
     * Hook run after a confirmed channel-dialog entry, with cmd holding the padded channel command
     * and text the typed digits. It is empty here.
     */
    protected void clickPinDao() {

    }

    /**
     * Hook run after each direct button command in onClick. It is empty here, so a press only
     * updates cmd and text.
     */
    protected void clickView() {

    }

}
