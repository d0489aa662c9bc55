/*
 * Lets the user compose an air conditioner command, or pick a learned one, and hands it back to
 * the calling activity as a JSON string in the "deviceStatus" result extra. An incoming
 * "deviceStatus" extra is parsed in beforeInitView. In doRefreshUi, its "cmd" value is unpacked
 * into the inherited command fields before the UI is drawn. Button presses in onClick rebuild cmd
 * and a preview line, and the confirm text button returns that cmd. A learned item chosen in the
 * bottom sheet returns only its name and index. Both return paths set ACTIVITY_RESULT_OK and
 * finish the activity.
 */
package com.peldelia.modulesmart.ircodelib.ui.set_condition;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.utils.StringUtil;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseAirConditionerActivity;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_SetAirConditionerActivity extends IRCodeLib_BaseAirConditionerActivity {

    /**
     * Bottom sheet listing mCmdList for this device; it is built once in doInitSelfView and opened
     * only by the tvMore button.
     */
    private CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;

    /**
     * Preview line that is made visible on the first handled button press and then shows the state
     * the returned command will set.
     */
    private TextView tvCmdResult;

    /**
     * Parsed form of the incoming "deviceStatus" extra; it stays null when the extra is missing or
     * empty, and doRefreshUi then skips restoring the fields.
     */
    private JsonObject deviceStatus;


    @Override
    protected void beforeInitView() {
        // Forced to false before the views are built; this is the value later handed to the bottom
        // sheet.
        canAdd = false;
        // Guarantees a non-null list, because the bottom sheet is given mCmdList when it is built.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
        String status = getIntent().getStringExtra("deviceStatus");
        if (!TextUtils.isEmpty(status)) {
            // A non-empty extra must be a JSON object: Gson throws JsonSyntaxException for
            // malformed text and IllegalStateException for valid JSON that is not an object, and
            // neither is caught here.
            deviceStatus = JsonParser.parseString(status).getAsJsonObject();
        }
    }

    @Override
    protected void doRelease() {
        // Empties the command list on release; the list object itself is kept.
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected void doInitSelfView() {
        super.doInitSelfView();
        // The confirm button returns whatever cmd holds at that moment. Restoring from
        // deviceStatus sets only the individual fields, not cmd, so cmd changes only when a button
        // press rebuilds it.
        addRightText("确定", view -> {
            onIRCodeLibCmdClick();
        });
        // Must run after device is set, because the dialog is built with device.getDeviceId().
        initBottomSheetCmdListDialog();

        // ====== cmd测试 ======
        tvCmdResult = findViewById(R.id.tvCmdResult);


    }

    @Override
    protected void doRefreshUi() {
        setTitle(device.getDeviceName());
        // Restores the saved state so the screen opens on it; without a "cmd" key the inherited
        // field values stay as they are.
        if (deviceStatus != null && deviceStatus.get("cmd") != null) {
            String cmdStr = deviceStatus.get("cmd").getAsString();
            parseCmd(cmdStr);
        }
        // Runs after parseCmd so the display reflects the restored values.
        updateUI();
    }


    @Override
    public void onClick(View v) {
        // Every handled control except tvOff sets cmdPower to 1, so changing mode, wind speed or
        // temperature also means switching the unit on.
        int id = v.getId();
        if (id == R.id.tvOn) {
            cmdPower = 1;
        } else if (id == R.id.tvOff) {
            cmdPower = 0;
        } else if (id == R.id.tvModel) {
            cmdPower = 1;
            switchModel();
        } else if (id == R.id.tvWindSpeed) {
            cmdPower = 1;
            switchWindSpeed();
        } else if (id == R.id.tvTempUp) {
            cmdPower = 1;
            setTemp(true);
        } else if (id == R.id.tvTempDown) {
            cmdPower = 1;
            setTemp(false);
        } else if (id == R.id.tvMore) {
            // Opening the list returns early, so cmd and the preview are left untouched.
            commonBottomSheetDialogGridRecyclerView.show();
            return;
        }

        // 添加测试 cmd
        cmd = appendCmd();
        // Reached after appendCmd has rebuilt cmd for every id except tvMore, including ids not
        // matched above.
        tvCmdResult.setVisibility(View.VISIBLE);
        // With cmdPower 0 the preview reads off. With 1 it joins the wind speed, mode and
        // temperature labels; for example, labels A, B and 26 give "A B 26℃" after the prefix. Any
        // other cmdPower value leaves the previous text.
        if (cmdPower == 0) {
            tvCmdResult.setText("设置空调状态为：关");
        } else if (cmdPower == 1) {
            tvCmdResult.setText(String.format("设置空调状态为：%s %s %s℃", new Object[]{
                    tvWindSpeedShow.getText().toString(), tvModelShow.getText().toString(),
                    tvTEMPShow.getText().toString()
            }));
        }
    }


    private void initBottomSheetCmdListDialog() {
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(this, mCmdList, device.getDeviceId(), canAdd, false);
        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((cmd, position) -> {
            // Only items with isStudy 1 are returned to the caller; 0 shows a toast asking the
            // user to learn the button first, and any other value is ignored.
            if (cmd.getIsStudy() == 0) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "请学习该按钮");
            } else if (cmd.getIsStudy() == 1) {
                onIRStudyCmdClick(cmd);
            }
        });
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> list, boolean isFinish) {
        super.onGetCmdList(list, isFinish);
    }

    private void parseCmd(String cmd) {
        // A null or empty cmd leaves all fields unchanged.
        if (!TextUtils.isEmpty(cmd)) {
            // Elements 1 to 5 of the array from StringUtil.strToStrArr(cmd, 2) map in order to
            // wind speed, mode, control mode, power and temperature, and element 0 is not read.
            // Fewer than six elements throws ArrayIndexOutOfBoundsException and a non-numeric
            // element throws NumberFormatException.
            String[] split = StringUtil.strToStrArr(cmd, 2);
            cmdWindSpeed = Integer.parseInt(split[1]);
            cmdMode = Integer.parseInt(split[2]);
            cmdControlMode = Integer.parseInt(split[3]);
            cmdPower = Integer.parseInt(split[4]);
            cmdTemp = Integer.parseInt(split[5]);
        }
    }

    private void onIRStudyCmdClick(DeviceControlCmd item) {
        // The result carries only the learned command's name and index, with none of the brand,
        // cmd or resultStr keys that onIRCodeLibCmdClick writes.
        JsonObject hvac = new JsonObject();
        hvac.addProperty("name", item.getCmdName());
        hvac.addProperty("index", item.getCmdIndex());

        Intent intent = new Intent();
        intent.putExtra("deviceStatus", hvac.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }


    /**
     * Packs the device identity, the fixed type_id "1", the current cmd and a readable resultStr
     * into the "deviceStatus" extra, then sets ACTIVITY_RESULT_OK and finishes.
     */
    private void onIRCodeLibCmdClick() {

        if (device != null) {

            JsonObject hvac = new JsonObject();
            hvac.addProperty("brand", device.getBrandId());
            hvac.addProperty("device_type", device.getDeviceTypeId());
            hvac.addProperty("brand_code", device.getBrandCode());
            hvac.addProperty("type_id", "1");
            hvac.addProperty("cmd", cmd);
            // resultStr mirrors the preview text without its prefix; when cmdPower is neither 0
            // nor 1, the key is left out.
            if (cmdPower == 0) {
                hvac.addProperty("resultStr", "关");
            } else if (cmdPower == 1) {
                hvac.addProperty("resultStr", String.format("%s %s %s℃", new Object[]{
                        tvWindSpeedShow.getText().toString(), tvModelShow.getText().toString(),
                        tvTEMPShow.getText().toString()
                }));
            }

            Intent intent = new Intent();
            intent.putExtra("deviceStatus", hvac.toString());
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
            finish();

        } else {
            // Without a device nothing is returned and the screen stays open.
            ToastUtil.getInstance().showToast(getApplicationContext(), "Device is null !");
        }
    }

}
