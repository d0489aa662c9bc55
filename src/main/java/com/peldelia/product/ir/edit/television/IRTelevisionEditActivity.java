/*
 * Drives a learnable infrared television remote. It fills the static sCmdMap, keyed by command
 * name, from a JSON template asset and from stored data. Each on-screen key is bound to the
 * command under a fixed name, and a tap either learns that command or sends it through the
 * presenter, depending on isInStudy. Commands tapped in study mode and everything loaded from
 * storage collect in the static mData, which getCommitCmdList hands back for committing. Both
 * collections are static, so the sub-screens started from here reach the same objects, and
 * doRelease empties them.
 */
package com.peldelia.product.ir.edit.television;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.utils.FileUtil;
import com.google.gson.reflect.TypeToken;
import com.peldelia.R;
import com.peldelia.product.ir.edit.FanView;
import com.peldelia.product.ir.edit.IRDeviceEditActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IRTelevisionEditActivity extends IRDeviceEditActivity {

    // Shared with the sub-key activities (number / more keys)
    public static List<DeviceControlCmd> mData = new ArrayList<>();
    /**
     * Holds one command per name: put replaces any command already stored under that name.
     */
    public static HashMap<String, DeviceControlCmd> sCmdMap = new HashMap<>();

    private Button mBtnExport;
    private Button mBtnPower;
    private Button mBtnHome;
    private Button mBtnNumber;
    private Button mBtnMore;
    private Button mBtnInfo;
    private Button mBtnBack;
    private Button mBtnMenu;
    private Button mBtnSoundOff;
    private TextView mTvChSub;
    private TextView mTvChAdd;
    private TextView mTvSoundAdd;
    private TextView mTvSoundSub;
    private FanView mControlView;

    private List<TextView> cmdButtonList = new ArrayList<>();

    @Override
    protected void beforeInitView() {
        // The public static fields can be reassigned from outside, so either one that was set to
        // null is re-created before views and data use it.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (sCmdMap == null) {
            sCmdMap = new HashMap<>();
        }
    }

    @Override
    protected void generateDefaultData() {
        // The template is a JSON array of commands. Each one gets this device's id and is stored
        // under its name, with a later entry of the same name replacing an earlier one. Template
        // commands go only into sCmdMap, not into mData.
        String json = FileUtil.loadStringFromAssets(this, getTemplateFileName());
        List<DeviceControlCmd> list = GlobalGson.GSON.fromJson(json, new TypeToken<List<DeviceControlCmd>>() {
        }.getType());
        for (DeviceControlCmd cmd : list) {
            cmd.setDeviceId(device.getDeviceId());
            sCmdMap.put(cmd.getCmdName(), cmd);
        }
    }

    @Override
    protected void doRelease() {
        // Empties the shared collections in place, so the next screen does not start with this
        // device's commands.
        if (mData != null) {
            mData.clear();
        }
        if (sCmdMap != null) {
            sCmdMap.clear();
        }
    }

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        // Returns the live static list, not a copy.
        return mData;
    }

    @Override
    protected void doInitSelfView() {
        mBtnNumber = (Button) findViewById(R.id.btn_number);
        mBtnMore = (Button) findViewById(R.id.btn_more);
        // The number and more buttons open sub-screens rather than sending a command, so they stay
        // out of cmdButtonList and are lit here once for good.
        mBtnNumber.setActivated(true);
        mBtnMore.setActivated(true);
        mBtnHome = findViewAndAddToList(R.id.btn_home, cmdButtonList);
        mBtnPower = findViewAndAddToList(R.id.btn_power, cmdButtonList);
        mBtnBack = findViewAndAddToList(R.id.btn_back, cmdButtonList);
        mBtnSoundOff = findViewAndAddToList(R.id.btn_sound_off, cmdButtonList);
        mBtnInfo = findViewAndAddToList(R.id.btn_info, cmdButtonList);
        mBtnMenu = findViewAndAddToList(R.id.btn1, cmdButtonList);
        mTvChSub = findViewAndAddToList(R.id.tv_ch_sub, cmdButtonList);
        mTvChAdd = findViewAndAddToList(R.id.tv_ch_add, cmdButtonList);
        mTvSoundSub = findViewAndAddToList(R.id.tv_sound_sub, cmdButtonList);
        mTvSoundAdd = findViewAndAddToList(R.id.tv_sound_add, cmdButtonList);
        mBtnExport = findViewAndAddToList(R.id.btn_export, cmdButtonList);
        mControlView = (FanView) findViewById(R.id.fan_view);
        mControlView.setCenterText("OK", getResources().getDimensionPixelOffset(R.dimen.bw_text_size_normal));
    }

    /**
     * Finds a view by id and appends it to list when the list is non-null. If the id is not in the
     * layout, it returns null and adds nothing. The cast to T is unchecked, so a wrongly typed
     * field fails with ClassCastException at the caller's assignment.
     */
    protected <T extends TextView> T findViewAndAddToList(int resId, List<TextView> list) {
        T view = (T) findViewById(resId);
        if (view == null) {
            return null;
        }
        if (list != null) {
            list.add(view);
        }
        return view;
    }

    @Override
    protected void doSelfListener() {
        for (final TextView textView : cmdButtonList) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = textView.getTag();
                    if (tag == null) return;
                    DeviceControlCmd cmd = (DeviceControlCmd) tag;
                    // In study mode the command is added to mData once, then learned; otherwise an
                    // unlearned command (isStudy 0) only shows a toast.
                    if (isInStudy()) {
                        if (!mData.contains(cmd)) {
                            mData.add(cmd);
                        }
                        getPresenter().irStudy(cmd);
                    } else {
                        if (cmd.getIsStudy() == 0) {
                            showToast(getString(R.string.key_button_had_not_study));
                            return;
                        }
                        getPresenter().ControlDevice(device, cmd);
                    }
                }
            });
        }

        mBtnNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toNumberKeyActivity(TVNumberKeyActivity.class);
            }
        });

        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMoreKeyActivity(TVMoreKeyActivity.class);
            }
        });

        mControlView.setBtnClickListener(new FanView.BtnClickListener() {
            @Override
            public void onBtnClick(FanView.Position position) {
                dealFanClick(position);
            }
        });
    }

    /**
     * Passes the device, enableEdit and the current study mode. The more-keys screen adds new
     * commands straight into the static mData, so nothing needs to come back as a result.
     */
    protected void toMoreKeyActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("device", device);
        intent.putExtra("enableEdit", enableEdit());
        intent.putExtra("isStudy", isInStudy());
        startActivity(intent);
    }

    /**
     * Sends no enableEdit flag; TVNumberKeyActivity never allows editing anyway.
     */
    protected void toNumberKeyActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("device", device);
        intent.putExtra("isStudy", isInStudy());
        startActivity(intent);
    }

    /**
     * Maps a fan segment to the command under a fixed name in sCmdMap, then follows the same
     * study-or-send rule as the buttons. An unknown position, or a name missing from the map, ends
     * with no action.
     */
    protected void dealFanClick(FanView.Position position) {
        DeviceControlCmd cmd;
        switch (position) {
            case TOP:
                cmd = sCmdMap.get("上");
                break;
            case LEFT:
                cmd = sCmdMap.get("左");
                break;
            case RIGHT:
                cmd = sCmdMap.get("右");
                break;
            case BOTTOM:
                cmd = sCmdMap.get("下");
                break;
            case CENTER:
                cmd = sCmdMap.get("OK");
                break;
            default:
                return;
        }
        if (cmd == null) {
            return;
        }
        if (isInStudy()) {
            if (!mData.contains(cmd)) {
                mData.add(cmd);
            }
            getPresenter().irStudy(cmd);
        } else {
            if (cmd.getIsStudy() == 0) {
                showToast(getString(R.string.key_button_had_not_study));
                return;
            }
            getPresenter().ControlDevice(device, cmd);
        }

    }

    @Override
    protected void doSelfDealOnGetDataFromDb(List<DeviceControlCmd> dataList) {
        // Dismisses the loading dialog first, even when storage returned nothing.
        dismissProgress(null);
        if (dataList != null) {
            // Every stored command goes into mData, so it is committed again along with any new
            // ones. Each is also put into sCmdMap under its name, replacing any command already
            // held there, such as a template one.
            mData.addAll(dataList);
            for (DeviceControlCmd cmd : dataList) {
                String cmdName = cmd.getCmdName();
                sCmdMap.put(cmdName, cmd);
            }
        }
    }

    @Override
    protected boolean enableEdit() {
        return true;
    }

    @Override
    protected void doRefreshUi() {
        mBtnHome.setTag(sCmdMap.get("主页"));
        mBtnPower.setTag(sCmdMap.get("电源"));
        mTvChAdd.setTag(sCmdMap.get("频道+"));
        mTvChSub.setTag(sCmdMap.get("频道-"));
        mTvSoundAdd.setTag(sCmdMap.get("音量+"));
        mTvSoundSub.setTag(sCmdMap.get("音量-"));
        mBtnExport.setTag(sCmdMap.get("输出"));
        mBtnBack.setTag(sCmdMap.get("返回"));
        mBtnSoundOff.setTag(sCmdMap.get("静音"));
        mBtnInfo.setTag(sCmdMap.get("信息"));
        mBtnMenu.setTag(sCmdMap.get("菜单"));

        for (TextView button : cmdButtonList) {
            Object tag = button.getTag();
            if (tag instanceof DeviceControlCmd) {
                int isStudy = ((DeviceControlCmd) tag).getIsStudy();
                if (isStudy == 0) {
                    button.setActivated(false);
                } else {
                    button.setActivated(true);
                }
            } else {
                button.setActivated(false);
            }
        }
        DeviceControlCmd cmdUp = sCmdMap.get("上");
        DeviceControlCmd cmdDown = sCmdMap.get("下");
        DeviceControlCmd cmdLeft = sCmdMap.get("左");
        DeviceControlCmd cmdRight = sCmdMap.get("右");
        DeviceControlCmd cmdOk = sCmdMap.get("OK");
        // Fan segments need isStudy exactly 1, while buttons need anything but 0. The arguments go
        // in the order left, up, right, down, OK.
        mControlView.setActivated(cmdLeft != null && cmdLeft.getIsStudy() == 1,
                cmdUp != null && cmdUp.getIsStudy() == 1,
                cmdRight != null && cmdRight.getIsStudy() == 1,
                cmdDown != null && cmdDown.getIsStudy() == 1,
                cmdOk != null && cmdOk.getIsStudy() == 1);
    }

    @Override
    public void onStudySuccess(int result, String data, int index) {
        super.onStudySuccess(result, data, index);
        DeviceControlCmd cmd = sCmdMap.get(data);
        if (cmd != null) {
            cmd.setIsStudy(1);
            refreshUi();
        }
    }

    /**
     * The projector screen overrides this to load its own template.
     */
    protected String getTemplateFileName() {
        return "TV.txt";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_ir_televison;
    }
}
