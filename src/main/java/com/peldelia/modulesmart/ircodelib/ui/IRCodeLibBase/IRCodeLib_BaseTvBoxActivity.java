/*
 * Set-top box remote screen that turns each key press into a command string and leaves sending to
 * subclasses. doInitSelfView copies the device's brand and type fields and binds the keypad views,
 * and initListener routes all keys to onClick and the direction pad to dealFanClick. Each press
 * stores a CmdUtil command in cmd and a label in text, then calls an empty hook (clickView,
 * clickFanView or clickPinDao) that subclasses override to act on those two fields. initListener
 * dereferences the bound views, so it needs doInitSelfView to have run first.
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

/**
 * 机顶盒
 */
public class IRCodeLib_BaseTvBoxActivity extends IRCodeLib_BaseActivity implements View.OnClickListener {
    /**
     * Key views bound in doInitSelfView; they are null until then.
     */
    Button btnHome;
    Button btnPower;
    FanView fanView;
    TextView tvChUp;
    TextView tvChDown;
    TextView tvVolUp;
    TextView tvVolDown;
    Button btnBack;
    Button btnAvtv;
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

    /**
     * Last built command and its label, overwritten by every recognised press just before a hook
     * is called, so a hook always reads the values for its own press.
     */
    protected String cmd = "";
    protected String text = "";

    /**
     * Copied from device in doInitSelfView; a command built before that would use type id 0.
     */
    protected int brandCode = 0;
    protected int brandId = 0;
    protected int deviceTypeId = 0;
    /**
     * Stays null unless a subclass builds it, which is why the More key checks for null before
     * showing it.
     */
    protected CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;

    /**
     * Empty hook for subclasses that build the extra-command bottom sheet.
     */
    protected void initBottomSheetCmdListDialog() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_control_tvbox;
    }

    @Override
    protected void beforeInitView() {
        // Creates the list only if none exists, so an existing list is kept rather than replaced.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void generateDefaultData() {

    }

    @Override
    protected void doRelease() {
        // Empties the list without nulling the field, so the same list object stays usable.
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        // Returns the live list rather than a copy, so callers see and change the same entries as
        // this screen.
        return mCmdList;
    }

    @Override
    protected void doInitSelfView() {
        // device must be non-null here; the brand and type fields below are read from it only
        // once.
        setTitle(device.getDeviceName());
        brandId = device.getBrandId();
        brandCode = device.getBrandCode();
        deviceTypeId = device.getDeviceTypeId();

        btnHome = (Button) findViewById(R.id.btnHome);
        btnPower = (Button) findViewById(R.id.btnPower);
        fanView = (FanView) findViewById(R.id.fan_view);
        tvChUp = (TextView) findViewById(R.id.tvChUp);
        tvChDown = (TextView) findViewById(R.id.tvChDown);
        tvVolUp = (TextView) findViewById(R.id.tvVolUp);
        tvVolDown = (TextView) findViewById(R.id.tvVolDown);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnAvtv = (Button) findViewById(R.id.btnAvTv111);
        btnMenu = (Button) findViewById(R.id.btnMenu);
        btnSoundOff = (Button) findViewById(R.id.btn_sound_off);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn4 = (Button) findViewById(R.id.btn4);
        btn5 = (Button) findViewById(R.id.btn5);
        btn6 = (Button) findViewById(R.id.btn6);
        btn7 = (Button) findViewById(R.id.btn7);
        btn8 = (Button) findViewById(R.id.btn8);
        btn9 = (Button) findViewById(R.id.btn9);
        btn0 = (Button) findViewById(R.id.btn0);
        btnNum = (Button) findViewById(R.id.btnNum);

        btnMore = (Button) findViewById(R.id.btnMore);

        // 红外学习按钮变色
        btnHome.setActivated(true);
        btnPower.setActivated(true);
        btnMenu.setActivated(true);
        btnBack.setActivated(true);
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

        // The direction pad is activated here and again in initListener.
        fanView.setActivated(true, true, true, true, true);
    }

    @Override
    protected void doRefreshUi() {
        // Only the title is refreshed; brandId, brandCode and deviceTypeId keep the values read in
        // doInitSelfView.
        setTitle(device.getDeviceName());
    }

    @Override
    protected void initListener() {
        // The superclass listeners are registered before the keys of this screen.
        super.initListener();
        fanView.setActivated(true, true, true, true, true);
        fanView.setCenterText("OK", getResources().getDimensionPixelOffset(R.dimen.bw_text_size_normal));
        // Direction pad presses go through dealFanClick, not onClick.
        fanView.setBtnClickListener(new FanView.BtnClickListener() {
            @Override
            public void onBtnClick(FanView.Position position) {
                dealFanClick(position);
            }
        });
        // Every key shares this activity as its listener, and onClick tells them apart by view id.
        btnHome.setOnClickListener(this);
        btnPower.setOnClickListener(this);
        tvChUp.setOnClickListener(this);
        tvChDown.setOnClickListener(this);
        tvVolUp.setOnClickListener(this);
        tvVolDown.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnAvtv.setOnClickListener(this);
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

    /**
     * Maps a pad position to the direction or OK command for the current deviceTypeId. For any
     * other position it returns early, so no hook runs and cmd and text keep the previous press's
     * values.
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
        // Called only after both cmd and text are set for this position.
        clickFanView(position);
    }

    /**
     * 按下方向键的回调
     */
    protected void clickFanView(FanView.Position position) {

    }

    @Override
    public void onClick(View v) {
        // The view id picks the branch; ids that match no branch change nothing.
        int i = v.getId();
        if (i == R.id.btnHome) {
            cmd = CmdUtil.cmdHome(deviceTypeId);
            // The label comes from the button's own text, so it follows the layout, while the
            // channel and volume keys use fixed labels.
            text = btnHome.getText().toString();
            clickView();

        } else if (i == R.id.btnPower) {
            cmd = CmdUtil.cmdPower(deviceTypeId);
            text = btnPower.getText().toString();
            clickView();

        } else if (i == R.id.tvChUp) {
            // true selects channel up and false channel down; the volume keys below follow the
            // same pattern.
            cmd = CmdUtil.cmdChannelUpOrDown(deviceTypeId, true);
            text = "频道+";
            clickView();

        } else if (i == R.id.tvChDown) {
            cmd = CmdUtil.cmdChannelUpOrDown(deviceTypeId, false);
            text = "频道-";
            clickView();

        } else if (i == R.id.tvVolUp) {
            cmd = CmdUtil.cmdVolumeUpOrDown(deviceTypeId, true);
            text = "音量+";
            clickView();

        } else if (i == R.id.tvVolDown) {
            cmd = CmdUtil.cmdVolumeUpOrDown(deviceTypeId, false);
            text = "音量-";
            clickView();

        } else if (i == R.id.btn_back) {
            cmd = CmdUtil.cmdBack(deviceTypeId);
            text = btnBack.getText().toString();
            clickView();

        } else if (i == R.id.btnAvTv111) {

        } else if (i == R.id.btnMenu) {
            cmd = CmdUtil.cmdMenu(deviceTypeId);
            text = btnMenu.getText().toString();
            clickView();

        } else if (i == R.id.btn_sound_off) {

        } else if (i == R.id.btn1) {
            // Digit keys send a four-character zero-padded channel number, the same format
            // parseCmd gives for dialog input, e.g. btn1 gives "0001".
            cmd = CmdUtil.cmdChannelNum("0001");
            text = "频道1";
            clickView();

        } else if (i == R.id.btn2) {
            cmd = CmdUtil.cmdChannelNum("0002");
            text = "频道2";
            clickView();

        } else if (i == R.id.btn3) {
            cmd = CmdUtil.cmdChannelNum("0003");
            text = "频道3";
            clickView();

        } else if (i == R.id.btn4) {
            cmd = CmdUtil.cmdChannelNum("0004");
            text = "频道4";
            clickView();

        } else if (i == R.id.btn5) {
            cmd = CmdUtil.cmdChannelNum("0005");
            text = "频道5";
            clickView();

        } else if (i == R.id.btn6) {
            cmd = CmdUtil.cmdChannelNum("0006");
            text = "频道6";
            clickView();

        } else if (i == R.id.btn7) {
            cmd = CmdUtil.cmdChannelNum("0007");
            text = "频道7";
            clickView();

        } else if (i == R.id.btn8) {
            cmd = CmdUtil.cmdChannelNum("0008");
            text = "频道8";
            clickView();

        } else if (i == R.id.btn9) {
            cmd = CmdUtil.cmdChannelNum("0009");
            text = "频道9";
            clickView();

        } else if (i == R.id.btn0) {
            cmd = CmdUtil.cmdChannelNum("0000");
            text = "频道0";
            clickView();

        } else if (i == R.id.btnNum) {
            // This key only opens the dialog; the send hook runs later, from the dialog's confirm
            // button.
            showChannelDialog();

        } else if (i == R.id.btnMore) {
            if (commonBottomSheetDialogGridRecyclerView != null) {
                commonBottomSheetDialogGridRecyclerView.show();
            }
        }
    }

    protected void clickView() {

    }

    /**
     * Asks for up to 4 digits. Confirm trims the input and, only if checkInputAndToast accepts it,
     * sets cmd and text, closes the dialog and calls clickPinDao. On rejected input the dialog
     * stays open and cmd is unchanged.
     */
    private void showChannelDialog() {
        final EditDialog dialog = PopViewHelper.getEditPopDialog(this);
        dialog
                .setTitle("请输入频道")
                .setTip(getString(R.string.no_more_than_4))
                .setEditMaxLength(4)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setEditText("")
                .setOnNegativeClick(getString(R.string.cancel), (dlg, which) -> {
                    dlg.dismiss();
                })
                .setOnPositiveClick(getString(R.string.confirm), (dlg, which) -> {

                    // Reads from the outer dialog reference, which the lambda captures as final.
                    String channelNum = dialog.getEditStr().trim();

                    if (checkInputAndToast(channelNum)) {

                        cmd = CmdUtil.cmdChannelNum(parseCmd(channelNum));
                        // The label keeps the input as typed, e.g. "7" gives text "7" while cmd is
                        // built from "0007".
                        text = channelNum;

                        dlg.dismiss();

                        // The dialog is closed before the hook runs.
                        clickPinDao();
                    }
                });

        dialog.show();
    }

    /**
     * Left-pads to four characters by length: "5" gives "0005", "42" gives "0042" and "305" gives
     * "0305". Any other length, including 0 or more than 4, is returned trimmed and unpadded.
     */
    private String parseCmd(String channelNum) {
        int length = String.valueOf(channelNum).trim().length();
        if (length == 1) {
            return "000" + channelNum;
        } else if (length == 2) {
            return "00" + channelNum;
        } else if (length == 3) {
            return "0" + channelNum;
        } else {
            return String.valueOf(channelNum).trim();
        }
    }

    /**
     * Empty hook run after a confirmed channel-number entry.
     */
    protected void clickPinDao() {

    }
}
