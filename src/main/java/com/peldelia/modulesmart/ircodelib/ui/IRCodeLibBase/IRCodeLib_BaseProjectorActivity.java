/*
 * Drives a projector remote-control screen with the same flow as the IPTV screen. doInitSelfView
 * copies the brand and type ids from the device and binds the buttons, and initListener routes
 * them and the FanView to this class. Each press stores a CmdUtil command in cmd and a label in
 * text, then calls the empty clickView or clickFanView hook. Power uses separate on and off keys,
 * and zoom, volume and picture each have plus and minus keys; there are no channel digits or
 * channel dialog. mCmdList is created if missing, cleared on release and returned as the commit
 * list.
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

public class IRCodeLib_BaseProjectorActivity extends IRCodeLib_BaseActivity implements View.OnClickListener {
    FanView fanView;
    Button btnOff;
    Button btnOn;
    TextView tvZoomIn;
    TextView tvZoomOut;
    TextView tvVolUp;
    TextView tvVolDown;
    Button btnBack;

    Button btnVideo;
    Button btnMenu;
    Button btnBrightNess;
    Button btnComputer;
    Button btnSignalSource;
    Button btnAuto;
    Button btnPicUp;
    Button btnPicDown;
    Button btnMore;

    /**
     * Sheet shown by the More button. It is not assigned in this class, so More does nothing while
     * it is null.
     */
    protected CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;

    /**
     * Overwritten on each press and read by the hook called right after. It is empty before any
     * press.
     */
    protected String cmd = "";
    protected String text = "";
    protected int brandCode = 0;
    protected int brandId = 0;
    /**
     * Set from the device in doInitSelfView and passed to every CmdUtil call in this class; it is
     * 0 until then.
     */
    protected int deviceTypeId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_control_projector;
    }

    @Override
    protected void beforeInitView() {
        // Keeps an existing list and only creates one when none is present.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void doRelease() {
        // Clears in place, so getCommitCmdList keeps returning the same list object.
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
        // device must already be set, since the title and all three ids are read from it before
        // any view is bound.
        setTitle(device.getDeviceName());
        this.brandId = device.getBrandId();
        this.brandCode = device.getBrandCode();
        this.deviceTypeId = device.getDeviceTypeId();

        btnOff = findViewById(R.id.btnOff);
        btnOn = findViewById(R.id.btnOn);

        fanView = findViewById(R.id.fan_view);

        tvZoomIn = findViewById(R.id.tv_zoom_in);
        tvZoomOut = findViewById(R.id.tv_zoom_out);
        tvVolUp = findViewById(R.id.tvVolUp);
        tvVolDown = findViewById(R.id.tvVolDown);

        btnBack = findViewById(R.id.btn_back);
        btnVideo = findViewById(R.id.btnVideo);
        btnMenu = findViewById(R.id.btnMenu);

        btnBrightNess = findViewById(R.id.btnBrightNess);
        btnComputer = findViewById(R.id.btnComputer);
        btnSignalSource = findViewById(R.id.btnSignalSource);
        btnAuto = findViewById(R.id.btnAuto);
        btnPicUp = findViewById(R.id.btnPicUp);
        btnPicDown = findViewById(R.id.btnPicDown);

        btnMore = findViewById(R.id.btnMore);

        //激活按钮
        btnOff.setActivated(true);
        btnOn.setActivated(true);
        btnMenu.setActivated(true);
        btnBack.setActivated(true);

        btnVideo.setActivated(true);
        btnMore.setActivated(true);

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

        btnOff.setOnClickListener(this);
        btnOn.setOnClickListener(this);

        tvZoomIn.setOnClickListener(this);
        tvZoomOut.setOnClickListener(this);
        tvVolUp.setOnClickListener(this);
        tvVolDown.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        btnMenu.setOnClickListener(this);

        btnComputer.setOnClickListener(this);
        btnSignalSource.setOnClickListener(this);
        btnAuto.setOnClickListener(this);

        btnBrightNess.setOnClickListener(this);
        btnPicUp.setOnClickListener(this);
        btnPicDown.setOnClickListener(this);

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
     * Each region picks a direction or OK command for deviceTypeId, plus a label. An unmatched
     * position returns without calling clickFanView. Example: CENTER sets cmd from
     * CmdUtil.cmdOK(deviceTypeId) and text to "OK", then calls clickFanView(CENTER).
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

        // Each command branch sets cmd, then text, then calls clickView, so the hook never sees a
        // half-updated pair. Only the More branch skips the hook.
        int id = v.getId();
        if (id == R.id.btnOff) {
            cmd = CmdUtil.cmdOff(deviceTypeId);
            text = btnOff.getText().toString();

            clickView();
        } else if (id == R.id.btnOn) {
            cmd = CmdUtil.cmdOn(deviceTypeId);
            text = btnOn.getText().toString();

            clickView();
        } else if (id == R.id.tv_zoom_in) {
            // The zoom, volume and picture pairs each share one CmdUtil call, whose boolean
            // chooses plus (true) or minus (false). They use a fixed label rather than the view's
            // text.
            cmd = CmdUtil.cmdZoom(deviceTypeId, true);
            text = "缩放+";

            clickView();
        } else if (id == R.id.tv_zoom_out) {
            cmd = CmdUtil.cmdZoom(deviceTypeId, false);
            text = "缩放-";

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
        } else if (id == R.id.btnVideo) {
            cmd = CmdUtil.cmdVideo(deviceTypeId);
            text = btnVideo.getText().toString();

            clickView();
        } else if (id == R.id.btnMenu) {
            cmd = CmdUtil.cmdMenu(deviceTypeId);
            text = btnMenu.getText().toString();

            clickView();
        } else if (id == R.id.btnBrightNess) {
            cmd = CmdUtil.cmdBright(deviceTypeId);
            text = btnBrightNess.getText().toString();

            clickView();
        } else if (id == R.id.btnComputer) {
            cmd = CmdUtil.cmdComputer(deviceTypeId);
            text = btnComputer.getText().toString();

            clickView();
        } else if (id == R.id.btnSignalSource) {
            cmd = CmdUtil.cmdSignal(deviceTypeId);
            text = btnSignalSource.getText().toString();

            clickView();
        } else if (id == R.id.btnAuto) {
            cmd = CmdUtil.cmdAuto(deviceTypeId);
            text = btnAuto.getText().toString();

            clickView();
        } else if (id == R.id.btnPicUp) {
            cmd = CmdUtil.cmdPicture(deviceTypeId, true);
            text = "画面+";

            clickView();
        } else if (id == R.id.btnPicDown) {
            cmd = CmdUtil.cmdPicture(deviceTypeId, false);
            text = "画面-";

            clickView();
        } else if (id == R.id.btnMore) {
            if (commonBottomSheetDialogGridRecyclerView != null) {
                commonBottomSheetDialogGridRecyclerView.show();
            }
        }
    }

    protected void clickPinDao() {

    }

    /**
     * Hook run after each direct button command. It is empty here, so a press only updates cmd and
     * text.
     */
    protected void clickView() {

    }

}
