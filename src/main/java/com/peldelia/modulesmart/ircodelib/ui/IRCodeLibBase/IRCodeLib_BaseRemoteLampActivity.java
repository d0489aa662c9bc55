/*
 * Base screen for an infrared lamp remote. It binds the lamp layout's buttons and a five-way
 * FanView, and sends every press through one click handler. Each press stores a CmdUtil command
 * string in cmd and a display label in text, then calls a hook (clickView or clickFanView) that is
 * empty here, so a subclass decides what to do with that pair. The parent's command list mCmdList
 * is created before views are set up, returned as the commit list, and cleared on release.
 * initListener attaches listeners to fields that doInitSelfView assigns, so doInitSelfView has to
 * have run first.
 */
package com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.utils.CmdUtil;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLib_BaseActivity;
import com.peldelia.modulesmart.widgets.FanView;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_BaseRemoteLampActivity extends IRCodeLib_BaseActivity implements View.OnClickListener {
    Button btnOff;
    Button btnOn;
    FanView fanView;
    TextView tvColorUp;
    TextView tvColorDown;
    TextView tvTimeUp;
    TextView tvTimeDown;
    TextView tvBrighterUp;
    TextView tvBrighterDown;

    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    Button btn5;
    Button btn6;

    Button btnMode;
    Button btnSet;
    Button btnMore;

    protected CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;

    //========================base========================
    protected String cmd = "";
    /**
     * cmd and text are overwritten on every press, so a hook sees only the latest press. Both
     * start empty until the first press.
     */
    protected String text = "";
    protected int brandCode = 0;//品牌code
    protected int brandId = 0;//品牌id
    /**
     * Stays 0 until doInitSelfView copies it from device. Most CmdUtil calls below take it as
     * their first argument.
     */
    protected int deviceTypeId = 0;//设备类型id

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_control_lamp;
    }

    @Override
    protected void beforeInitView() {
        // Only creates the list when the parent has none, so an existing list and its contents are
        // kept.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void doRelease() {
        // Empties the list but keeps the same object, which getCommitCmdList keeps returning.
        if (mCmdList != null) mCmdList.clear();
    }

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        // Returns the shared list itself, so whatever callers add to or clear from it changes
        // mCmdList.
        return mCmdList;
    }

    @Override
    protected void doInitSelfView() {
        // device must already be set at this point, because its name, brand and type are read
        // straight away.
        setTitle(device.getDeviceName());

        brandId = device.getBrandId();
        brandCode = device.getBrandCode();

        deviceTypeId = device.getDeviceTypeId();

        btnOff = findViewById(R.id.btnOff);
        btnOn = findViewById(R.id.btnOn);

        fanView = findViewById(R.id.fan_view);

        tvColorUp = findViewById(R.id.tvColorUp);
        tvColorDown = findViewById(R.id.tvColorDown);

        tvTimeUp = findViewById(R.id.tvTimeUp);
        tvTimeDown = findViewById(R.id.tvTimeDown);

        tvBrighterUp = findViewById(R.id.tvBrighterUp);
        tvBrighterDown = findViewById(R.id.tvBrighterDown);

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);

        btnMode = findViewById(R.id.btnMode);
        btnSet = findViewById(R.id.btnSet);

        btnMore = findViewById(R.id.btnMore);

        // Every control is set activated here, and nothing in this class clears that state again.
        btnOff.setActivated(true);
        btnOn.setActivated(true);
        tvColorUp.setActivated(true);
        tvColorDown.setActivated(true);
        tvTimeUp.setActivated(true);
        tvTimeDown.setActivated(true);
        tvBrighterUp.setActivated(true);
        tvBrighterDown.setActivated(true);
        btn1.setActivated(true);
        btn2.setActivated(true);
        btn3.setActivated(true);
        btn4.setActivated(true);
        btn5.setActivated(true);
        btn6.setActivated(true);
        btnMode.setActivated(true);
        btnSet.setActivated(true);
        btnMore.setActivated(true);

    }

    @Override
    protected void initListener() {
        // The parent's listeners are set up first, then this screen's own.
        super.initListener();

        // Enables all five FanView regions, so each one reaches dealFanClick.
        fanView.setActivated(true, true, true, true, true);
        fanView.setCenterText("OK", getResources().getDimensionPixelOffset(R.dimen.bw_text_size_normal));
        fanView.setBtnClickListener(new FanView.BtnClickListener() {
            @Override
            public void onBtnClick(FanView.Position position) {
                dealFanClick(position);
            }
        });

        btnOff.setOnClickListener(this);
        btnOn.setOnClickListener(this);
        tvColorUp.setOnClickListener(this);
        tvColorDown.setOnClickListener(this);
        tvTimeUp.setOnClickListener(this);
        tvTimeDown.setOnClickListener(this);
        tvBrighterUp.setOnClickListener(this);
        tvBrighterDown.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnSet.setOnClickListener(this);
        btnMore.setOnClickListener(this);
    }

    /**
     * Empty hook; unless a subclass assigns commonBottomSheetDialogGridRecyclerView, it stays null
     * and the More button does nothing.
     */
    protected void initBottomSheetCmdListDialog() {
    }

    @Override
    protected void doRefreshUi() {
        // A refresh only updates the title; the brand and type fields keep the values from
        // doInitSelfView.
        setTitle(device.getDeviceName());
    }

    @Override
    protected void generateDefaultData() {
    }

    protected void dealFanClick(FanView.Position position) {
        // Example: TOP sets cmd to cmdUp(deviceTypeId) and text to "上", then calls
        // clickFanView(TOP). A position with no case returns before the hook, so nothing is passed
        // on.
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
        // The hook runs only after cmd and text are set for this position.
        clickFanView(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnOff) {
            cmd = CmdUtil.cmdOff(deviceTypeId);
            // The label comes from the button's current text rather than a fixed string, so it
            // follows whatever the layout shows.
            text = btnOff.getText().toString();
            clickView();
        } else if (id == R.id.btnOn) {
            cmd = CmdUtil.cmdOn(deviceTypeId);
            text = btnOn.getText().toString();
            clickView();
        } else if (id == R.id.tvColorUp) {
            cmd = CmdUtil.cmdColor(deviceTypeId, true);
            text = "色温+";
            clickView();
        } else if (id == R.id.tvColorDown) {
            cmd = CmdUtil.cmdColor(deviceTypeId, false);
            text = "色温-";
            clickView();
        } else if (id == R.id.tvTimeUp) {
            cmd = CmdUtil.cmdTime(deviceTypeId, true);
            text = "定时+";
            clickView();
        } else if (id == R.id.tvTimeDown) {
            cmd = CmdUtil.cmdTime(deviceTypeId, false);
            text = "定时-";
            clickView();
        } else if (id == R.id.tvBrighterUp) {
            cmd = CmdUtil.cmdBright(deviceTypeId, true);
            text = "亮度+";
            clickView();
        } else if (id == R.id.tvBrighterDown) {
            cmd = CmdUtil.cmdBright(deviceTypeId, false);
            text = "亮度-";
            clickView();
        } else if (id == R.id.btn1) {
            // Numbered keys pass fixed four-digit codes and do not use deviceTypeId. Example: btn3
            // gives cmdChannelNum("0003") with text "3".
            cmd = CmdUtil.cmdChannelNum("0001");
            text = "1";
            clickView();
        } else if (id == R.id.btn2) {
            cmd = CmdUtil.cmdChannelNum("0002");
            text = "2";
            clickView();
        } else if (id == R.id.btn3) {
            cmd = CmdUtil.cmdChannelNum("0003");
            text = "3";
            clickView();
        } else if (id == R.id.btn4) {
            cmd = CmdUtil.cmdChannelNum("0004");
            text = "4";
            clickView();
        } else if (id == R.id.btn5) {
            cmd = CmdUtil.cmdChannelNum("0005");
            text = "5";
            clickView();
        } else if (id == R.id.btn6) {
            cmd = CmdUtil.cmdChannelNum("0006");
            text = "6";
            clickView();

        } else if (id == R.id.btnMode) {
            cmd = CmdUtil.cmdPattern(deviceTypeId);
            text = btnMode.getText().toString();
            clickView();
        } else if (id == R.id.btnSet) {
            cmd = CmdUtil.cmdSet(deviceTypeId);
            text = btnSet.getText().toString();
            clickView();

        } else if (id == R.id.btnMore) {
            // The null check covers the case where no subclass has built the dialog.
            if (commonBottomSheetDialogGridRecyclerView != null) {
                commonBottomSheetDialogGridRecyclerView.show();
            }
        }
    }


    /**
     * Empty hook for FanView presses; cmd and text already hold the chosen command when it runs.
     */
    protected void clickFanView(FanView.Position position) {
    }

    /**
     * Empty hook for button presses, called after cmd and text are set.
     */
    protected void clickView() {
    }

    /**
     * Empty hook that no code in this class calls.
     */
    protected void clickPinDao() {
    }

}
