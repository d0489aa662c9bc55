/*
 * Base screen for an infrared TV remote. It binds the TV layout's buttons, a five-way FanView and
 * a number pad, and handles every press in one click handler. Most presses store a CmdUtil command
 * string in cmd and a label in text, then call an empty hook (clickView or clickFanView) that a
 * subclass overrides. The number key instead opens an input dialog: a valid entry of up to four
 * digits is left-padded to four digits, turned into a channel command, and handed to clickPinDao.
 * The parent's mCmdList is created before views are set up, returned as the commit list, and
 * cleared on release. initListener uses fields that doInitSelfView assigns, so doInitSelfView has
 * to have run first.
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

public class IRCodeLib_BaseTvActivity extends IRCodeLib_BaseActivity implements View.OnClickListener {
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

    protected CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;

    //========================base========================
    protected String cmd = "";
    /**
     * Holds the label for the latest press; like cmd it is overwritten on each press, so hooks see
     * only the newest values.
     */
    protected String text = "";
    protected int brandCode = 0;//品牌code
    protected int brandId = 0;//品牌id
    /**
     * Stays 0 until doInitSelfView copies it from device. All non-numeric commands below take it.
     */
    protected int deviceTypeId = 0;//设备类型id

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_control_tv;
    }

    @Override
    protected void beforeInitView() {
        // Creates the list only when missing, so a list the parent already holds is reused.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void doRelease() {
        // Clears the contents but keeps the object that getCommitCmdList returns.
        if (mCmdList != null) mCmdList.clear();
    }

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        // Returns the shared list itself rather than a copy.
        return mCmdList;
    }

    @Override
    protected void doInitSelfView() {
        // device must already be set, because its name, brand and type are read here.
        setTitle(device.getDeviceName());

        brandId = device.getBrandId();
        brandCode = device.getBrandCode();

        deviceTypeId = device.getDeviceTypeId();

        btnHome = findViewById(R.id.btnHome);
        btnPower = findViewById(R.id.btnPower);

        fanView = findViewById(R.id.fan_view);

        tvChUp = findViewById(R.id.tvChUp);
        tvChDown = findViewById(R.id.tvChDown);

        tvVolUp = findViewById(R.id.tvVolUp);
        tvVolDown = findViewById(R.id.tvVolDown);


        // Back and mute use underscore ids, unlike the other controls, and onClick compares
        // against those same ids.
        btnBack = findViewById(R.id.btn_back);
        btnAvtv = findViewById(R.id.btnAvtv);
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

        // All controls are set activated, and nothing in this class clears that state.
        btnHome.setActivated(true);
        btnPower.setActivated(true);
        btnMenu.setActivated(true);
        btnBack.setActivated(true);
        btnAvtv.setActivated(true);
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
        // The parent's listeners are registered before this screen's own.
        super.initListener();

        // Enables all five FanView regions so each one reaches dealFanClick.
        fanView.setActivated(true, true, true, true, true);
        fanView.setCenterText("OK", getResources().getDimensionPixelOffset(R.dimen.bw_text_size_normal));
        fanView.setBtnClickListener(new FanView.BtnClickListener() {
            @Override
            public void onBtnClick(FanView.Position position) {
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
     * Empty hook; without a subclass assigning the bottom sheet, it stays null and the More button
     * does nothing.
     */
    protected void initBottomSheetCmdListDialog() {
    }

    @Override
    protected void doRefreshUi() {
        // A refresh only updates the title; the type and brand fields keep their values from
        // doInitSelfView.
        setTitle(device.getDeviceName());
    }

    @Override
    protected void generateDefaultData() {
    }

    protected void dealFanClick(FanView.Position position) {
        // Example: LEFT sets cmd to cmdLeft(deviceTypeId) and text to "左", then calls
        // clickFanView(LEFT). A position with no case returns before the hook.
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnHome) {
            cmd = CmdUtil.cmdHome(deviceTypeId);
            // The label is read from the button's current text, so it matches whatever the layout
            // shows.
            text = btnHome.getText().toString();
            clickView();
        } else if (id == R.id.btnPower) {
            cmd = CmdUtil.cmdPower(deviceTypeId);
            text = btnPower.getText().toString();
            clickView();
        } else if (id == R.id.tvChUp) {
            // Channel and volume keys share one builder each, with the boolean choosing up (true)
            // or down (false).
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
        } else if (id == R.id.btnAvtv) {
            cmd = CmdUtil.cmdAvOrTv(deviceTypeId);
            text = btnAvtv.getText().toString();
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
            // Digit keys pass fixed four-digit codes without deviceTypeId. Example: btn1 gives
            // cmdChannelNum("0001") with text "频道1", and btn0 gives "0000".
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
            // Unlike the other keys, this one sets nothing directly; cmd and text change only if
            // the dialog input is accepted.
            showChannelDialog();
        } else if (id == R.id.btnMore) {
            // The null check covers the case where no subclass built the sheet.
            if (commonBottomSheetDialogGridRecyclerView != null) {
                commonBottomSheetDialogGridRecyclerView.show();
            }
        }
    }

    private void showChannelDialog() {
        // Declared final so the confirm lambda can read the typed text from the same dialog.
        final EditDialog editPopDialog = PopViewHelper.getEditPopDialog(IRCodeLib_BaseTvActivity.this);
        // Input is limited to four numeric characters, which matches the four-digit codes that
        // parseCmd builds.
        editPopDialog.setTitle("请输入频道").setTip(this.getString(R.string.no_more_than_4))
                .setEditMaxLength(4)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setEditText("")
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    // Trimmed before the check, so surrounding spaces do not count toward the
                    // length parseCmd pads.
                    String editStr = editPopDialog.getEditStr().trim();
                    // Only when the parent's check returns true are cmd and text set and the
                    // dialog closed; otherwise the dialog stays open.
                    if (checkInputAndToast(editStr)) {
                        // Example: input "42" gives parseCmd "0042" and cmdChannelNum("0042"),
                        // with text "42".
                        cmd = CmdUtil.cmdChannelNum(parseCmd(editStr));
                        text = editStr;
                        dialog.dismiss();
                        // Runs after cmd and text hold the entered channel and the dialog is
                        // dismissed.
                        clickPinDao();
                    }

                });
        editPopDialog.show();
    }

    // Left-pads the channel number with zeros to four digits
    private String parseCmd(String num) {
        // Pads by the trimmed length. Example: "7" becomes "0007", "123" becomes "0123", and four
        // characters are returned trimmed and unchanged.
        int length = String.valueOf(num).trim().length();
        if (length == 1) {
            return "000" + num;
        } else if (length == 2) {
            return "00" + num;
        } else if (length == 3) {
            return "0" + num;
        } else {
            // Inputs of four or more characters are returned as they are, with no truncation.
            return String.valueOf(num).trim();
        }
    }


    /**
     * Empty hook for FanView presses, called with cmd and text already set.
     */
    protected void clickFanView(FanView.Position position) {
    }

    /**
     * Empty hook for button presses other than the number dialog and More.
     */
    protected void clickView() {
    }

    /**
     * Empty hook, called only after a channel number entered in the dialog has been accepted.
     */
    protected void clickPinDao() {
    }

}
