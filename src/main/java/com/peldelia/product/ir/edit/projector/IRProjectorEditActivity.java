/*
 * Builds the projector remote screen on the television edit screen. It reuses the parent's shared
 * command map, fan pad handling, study flow and sub-screen launch, but has its own layout, button
 * set and template asset. doInitSelfView collects the command buttons, doRefreshUi tags each one
 * with the command stored under a fixed name in sCmdMap, and doSelfListener sends each tap either
 * to learning or to sending. None of the three overrides calls super, so the parent's own button
 * fields stay unset and all three must stay overridden together.
 */
package com.peldelia.product.ir.edit.projector;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.peldelia.R;
import com.peldelia.product.ir.edit.FanView;
import com.peldelia.product.ir.edit.television.IRTelevisionEditActivity;

import java.util.ArrayList;
import java.util.List;

public class IRProjectorEditActivity extends IRTelevisionEditActivity {


    private Button mBtnMore;
    private Button mBtnOn;
    private Button mBtnOff;
    private Button mBtnMenu;
    private Button mBtnPagePre;
    private Button mBtnPageNext;
    private Button mBtnSoundOff;
    private TextView mTvZoomIn;
    private TextView mTvZoomOut;
    private FanView mControlView;
    private TextView mTvSoundAdd;
    private TextView mTvSoundSub;
    private Button mBtnBack;

    /**
     * Holds only this screen's command buttons and is separate from the parent's private list of
     * the same name. doSelfListener and doRefreshUi walk it, so a button left out of it gets no
     * command handling.
     */
    private List<TextView> cmdButtonList = new ArrayList<>();

    @Override
    protected void doInitSelfView() {
        mBtnMore = (Button) findViewById(R.id.btn_more);
        // The more button carries no command and is kept out of cmdButtonList, so it is lit here
        // once and doRefreshUi never turns it off.
        mBtnMore.setActivated(true);
        mBtnOn = findViewAndAddToList(R.id.btn_on, cmdButtonList);
        mBtnOff = findViewAndAddToList(R.id.btn_off, cmdButtonList);
        mBtnMenu = findViewAndAddToList(R.id.btn_menu, cmdButtonList);
        mBtnPagePre = findViewAndAddToList(R.id.btn_page_pre, cmdButtonList);
        mBtnPageNext = findViewAndAddToList(R.id.btn_page_next, cmdButtonList);
        mBtnSoundOff = findViewAndAddToList(R.id.btn_sound_off, cmdButtonList);
        mTvZoomIn = findViewAndAddToList(R.id.tv_zoom_in, cmdButtonList);
        mTvZoomOut = findViewAndAddToList(R.id.tv_zoom_out, cmdButtonList);
        mTvSoundAdd = findViewAndAddToList(R.id.tv_sound_add, cmdButtonList);
        mTvSoundSub = findViewAndAddToList(R.id.tv_sound_sub, cmdButtonList);
        mBtnBack = findViewAndAddToList(R.id.btn_back, cmdButtonList);
        mControlView = (FanView) findViewById(R.id.fan_view);
        // Labels the center segment. Taps on the TOP, LEFT, RIGHT, BOTTOM and CENTER segments go
        // to the inherited dealFanClick.
        mControlView.setCenterText("OK", getResources().getDimensionPixelOffset(R.dimen.bw_text_size_normal));
    }

    @Override
    protected void doSelfListener() {
        for (final TextView textView : cmdButtonList) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = textView.getTag();
                    // doRefreshUi sets a null tag on a button whose name has no entry in sCmdMap,
                    // so a tap on it does nothing.
                    if (tag == null) return;
                    DeviceControlCmd cmd = (DeviceControlCmd) tag;
                    if (isInStudy()) {
                        // In study mode the command is queued once in the shared mData so it is
                        // committed later, with the contains check relying on
                        // DeviceControlCmd.equals; then the presenter starts learning it.
                        if (!mData.contains(cmd)) {
                            mData.add(cmd);
                        }
                        getPresenter().irStudy(cmd);
                    } else {
                        // Outside study mode an unlearned command (isStudy 0) only shows a toast
                        // and nothing is sent.
                        if (cmd.getIsStudy() == 0) {
                            showToast(getString(R.string.key_button_had_not_study));
                            return;
                        }
                        getPresenter().ControlDevice(device, cmd);
                    }
                }
            });
        }

        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the projector variant of the more-keys list, which uses its own index
                // ranges.
                toMoreKeyActivity(ProjectorMoreKeyActivity.class);
            }
        });

        mControlView.setBtnClickListener(new FanView.BtnClickListener() {
            @Override
            public void onBtnClick(FanView.Position position) {
                dealFanClick(position);
            }
        });
    }

    @Override
    protected void doRefreshUi() {
        // Tags are looked up by name on every refresh, so a command replaced in sCmdMap is picked
        // up on the next refresh. A name missing from the map leaves a null tag.
        mBtnOn.setTag(sCmdMap.get("电源开"));
        mBtnOff.setTag(sCmdMap.get("电源关"));
        mTvZoomIn.setTag(sCmdMap.get("放大"));
        mTvZoomOut.setTag(sCmdMap.get("缩小"));
        mTvSoundAdd.setTag(sCmdMap.get("音量+"));
        mTvSoundSub.setTag(sCmdMap.get("音量-"));
        mBtnBack.setTag(sCmdMap.get("返回"));
        mBtnPagePre.setTag(sCmdMap.get("上一页"));
        mBtnPageNext.setTag(sCmdMap.get("下一页"));
        mBtnSoundOff.setTag(sCmdMap.get("静音"));
        mBtnMenu.setTag(sCmdMap.get("菜单"));

        // A button is lit when its command's isStudy is anything other than 0, and dark when it
        // has no command.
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
        // A fan segment, unlike a button, is lit only when its command exists and isStudy is
        // exactly 1. The arguments go in the order left, up, right, down, OK.
        mControlView.setActivated(cmdLeft != null && cmdLeft.getIsStudy() == 1,
                cmdUp != null && cmdUp.getIsStudy() == 1,
                cmdRight != null && cmdRight.getIsStudy() == 1,
                cmdDown != null && cmdDown.getIsStudy() == 1,
                cmdOk != null && cmdOk.getIsStudy() == 1);
    }

    @Override
    protected String getTemplateFileName() {
        // The parent's generateDefaultData reads this asset to build the default command set.
        return "PRO.txt";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_ir_projector;
    }
}
