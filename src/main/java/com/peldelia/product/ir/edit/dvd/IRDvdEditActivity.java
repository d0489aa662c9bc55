/*
 * Drives a DVD remote screen that reuses the television editor with its own layout and key set.
 * doInitSelfView gathers thirteen command views into cmdButtonList. doRefreshUi tags each view
 * with its command from sCmdMap by name, activates it only when learned, and sets the five pad
 * segments the same way. doSelfListener reads those tags on each tap, so a tap acts on whatever
 * doRefreshUi last assigned. The number and more buttons open the DVD subclasses that limit which
 * indices those screens show.
 */
package com.peldelia.product.ir.edit.dvd;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.peldelia.R;
import com.peldelia.product.ir.edit.FanView;
import com.peldelia.product.ir.edit.television.IRTelevisionEditActivity;

import java.util.ArrayList;
import java.util.List;

public class IRDvdEditActivity extends IRTelevisionEditActivity {
    private Button mBtnNumber;
    private Button mBtnMore;
    private Button mBtnSubTitle;
    private Button mBtnHome;
    private Button mBtnPower;
    private Button mBtnLanguage;
    private Button mBtnPre;
    private Button mBtnNext;
    private Button mBtnPlay;
    private Button mBtnInOut;
    private Button mBtnFastForward;
    private Button mBtnFastBackward;
    private Button mBtnStop;
    private TextView mTvSoundAdd;
    private TextView mTvSoundSub;
    private FanView mControlView;
    /**
     * Each view in this list is tagged in doRefreshUi and wired in doSelfListener. A view whose
     * command is never found stays inactive and ignores taps.
     */
    private List<TextView> cmdButtonList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_ir_dvd;
    }

    @Override
    protected void doInitSelfView() {
        mBtnNumber = (Button) findViewById(R.id.btn_number);
        mBtnMore = (Button) findViewById(R.id.btn_more);
        // Always shown as active, because these two open other screens rather than sending a
        // learned command.
        mBtnNumber.setActivated(true);
        mBtnMore.setActivated(true);
        mBtnHome = findViewAndAddToList(R.id.btn_home, cmdButtonList);
        mBtnPower = findViewAndAddToList(R.id.btn_power, cmdButtonList);
        mBtnSubTitle = findViewAndAddToList(R.id.btn_sub_title, cmdButtonList);
        mBtnLanguage = findViewAndAddToList(R.id.btn_language, cmdButtonList);
        mBtnPre = findViewAndAddToList(R.id.btn_pre, cmdButtonList);
        mBtnNext = findViewAndAddToList(R.id.btn_next, cmdButtonList);
        mBtnInOut = findViewAndAddToList(R.id.btn_in_out, cmdButtonList);
        mBtnFastBackward = findViewAndAddToList(R.id.btn_fast_backward, cmdButtonList);
        mBtnFastForward = findViewAndAddToList(R.id.btn_fast_forward, cmdButtonList);
        mBtnPlay = findViewAndAddToList(R.id.btn_play, cmdButtonList);
        mBtnStop = findViewAndAddToList(R.id.btn_stop, cmdButtonList);
        mTvSoundAdd = findViewAndAddToList(R.id.tv_sound_add, cmdButtonList);
        mTvSoundSub = findViewAndAddToList(R.id.tv_sound_sub, cmdButtonList);
        mControlView = (FanView) findViewById(R.id.fan_view);
        mControlView.setCenterText("OK", getResources().getDimensionPixelOffset(R.dimen.bw_text_size_normal));
    }

    @Override
    protected String getTemplateFileName() {
        return "DVD.txt";
    }

    @Override
    protected void doRefreshUi() {
        // Lookups use exact key names, and a name absent from sCmdMap gives a null tag, which the
        // loop below treats as unlearned.
        mBtnHome.setTag(sCmdMap.get("主页"));
        mBtnPower.setTag(sCmdMap.get("电源"));
        mBtnPlay.setTag(sCmdMap.get("播放/暂停"));
        mBtnStop.setTag(sCmdMap.get("停止"));
        mBtnFastBackward.setTag(sCmdMap.get("快退"));
        mBtnFastForward.setTag(sCmdMap.get("快进"));
        mBtnPre.setTag(sCmdMap.get("上一曲"));
        mBtnNext.setTag(sCmdMap.get("下一曲"));
        mTvSoundAdd.setTag(sCmdMap.get("音量+"));
        mTvSoundSub.setTag(sCmdMap.get("音量-"));
        mBtnLanguage.setTag(sCmdMap.get("语言"));
        mBtnInOut.setTag(sCmdMap.get("进/出仓"));
        mBtnSubTitle.setTag(sCmdMap.get("字幕"));


        // For example, a command tag with isStudy 1 activates its view, while isStudy 0 or a tag
        // that is not a command deactivates it.
        for (TextView textView : cmdButtonList) {
            Object tag = textView.getTag();
            if (tag instanceof DeviceControlCmd) {
                int study = ((DeviceControlCmd) tag).getIsStudy();
                if (study == 0) {
                    textView.setActivated(false);
                } else {
                    textView.setActivated(true);
                }
            } else {
                textView.setActivated(false);
            }
        }

        DeviceControlCmd cmdUp = sCmdMap.get("上");
        DeviceControlCmd cmdDown = sCmdMap.get("下");
        DeviceControlCmd cmdLeft = sCmdMap.get("左");
        DeviceControlCmd cmdRight = sCmdMap.get("右");
        DeviceControlCmd cmdOk = sCmdMap.get("OK");

        // The argument order is left, up, right, down, OK. A segment is active only if its command
        // exists and its isStudy is exactly 1.
        mControlView.setActivated(cmdLeft != null && cmdLeft.getIsStudy() == 1,
                cmdUp != null && cmdUp.getIsStudy() == 1,
                cmdRight != null && cmdRight.getIsStudy() == 1,
                cmdDown != null && cmdDown.getIsStudy() == 1,
                cmdOk != null && cmdOk.getIsStudy() == 1);
    }

    @Override
    protected void doSelfListener() {
        for (final TextView textView : cmdButtonList) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = textView.getTag();
                    // An untagged view, whose name had no match in sCmdMap, does nothing.
                    if (tag == null) return;
                    DeviceControlCmd cmd = (DeviceControlCmd) tag;
                    if (isInStudy()) {//学习
                        // The contains check adds the command to mData only once, so learning the
                        // same key again does not list it twice.
                        if (!mData.contains(cmd)) mData.add(cmd);
                        getPresenter().irStudy(cmd);
                    } else {//控制
                        // Outside learning mode, an unlearned key only shows a toast.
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
            public void onClick(View v) {
                toNumberKeyActivity(DVDNumberKeyActivity.class);
            }
        });
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMoreKeyActivity(DVDMoreKeyActivity.class);
            }
        });
        // Pad taps pass their segment position to the inherited dealFanClick.
        mControlView.setBtnClickListener(new FanView.BtnClickListener() {
            @Override
            public void onBtnClick(FanView.Position position) {
                dealFanClick(position);
            }
        });
    }
}
