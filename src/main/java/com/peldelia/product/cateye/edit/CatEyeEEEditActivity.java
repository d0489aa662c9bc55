/*
 * Shows and edits the settings of one cat-eye device, found by the id passed in the launching
 * intent. Role 0x42 (marked as the shadow device) reads and writes its settings through
 * GetShadowSettingsRequest and copies them into the ShadowCateyeHelper singleton. Every other role
 * goes through the presenter, which connects, fetches the device list to fill in the uid, wakes
 * the device, queries it and reports back through the View callbacks. Device commands first pass
 * through wakeUpToDoAction, which refuses to act while the status cache reports the device
 * offline. Request callbacks open a progress dialog, often with a timer, and the matching result
 * callbacks close them.
 */
package com.peldelia.product.cateye.edit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeShadowStateListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICateyeShadowSettingsDetailListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICateyeShadowUpdateSettingsListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.cateye.util.GetShadowSettingsRequest;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.cateye.contract.CatEyeEEEditContract;
import com.peldelia.product.cateye.ptr.CatEyeEEEditPtr;
import com.peldelia.product.cateye.utils.ShadowCateyeHelper;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatEyeEEEditActivity extends BaseMvpActivity<CatEyeEEEditContract.Ptr> implements CatEyeEEEditContract.View {
    /**
     * Local record of the device, loaded in onCreate from the presenter. Results later write nick,
     * room and uid back into this same object, so other actions on the screen see the updated
     * values.
     */
    private CatEye catEye;

    /**
     * Taken from the "catEyeId" intent extra, or -1 when the extra is missing. That value still
     * goes to queryCatEyeInfo, and the result is then used without a null check.
     */
    private int catEyeId;

    private TextView mTvNick;
    private TextView mTvRoomName;
    private TextView mTvNet;
    private ImageView mIvDoorbellLightSwitch;
    private TextView mTvRing;
    private TextView mTvRingLevel;
    private TextView mTvDevNo;
    private TextView mTvSoftVer;
    private TextView mTvUpdate;
    private TextView mTvAlarmStatus;
    private TextView tv_daynight;
    private TextView tv_wifi_save_power;
    private TextView mTvStorage;
    private LinearLayout mLlEditName;
    private LinearLayout mLlRoomName;
    private LinearLayout ll_doorbell_light;
    private LinearLayout mLlEditRing;
    private LinearLayout mLlEditRingLevel;
    private LinearLayout mLlBodySense;
    private LinearLayout mLlDisplay;
    private LinearLayout mLlStorage;
    private LinearLayout mLlUpdate;
    private LinearLayout mLlClear;
    private LinearLayout ll_daynight_switch;
    private LinearLayout ll_wifi_save_power;

    /**
     * Last reported SD state, written from sd_stat by both the presenter path and the shadow
     * status path. The parsers treat 1 as card present and any other value as no card.
     */
    private int storageStatus = 0;

    private Button mBtnReboot;
    private Button mBtnDelete;

    /**
     * Trimmed name held between the editName request and onCatEyeEditNameBack, so the success
     * callback knows what to store and show.
     */
    private String newName;
    /**
     * Ring tone index as a string, for example "1". It decides which entry is pre-ticked in the
     * ring dialog.
     */
    private String selectedRing;
    /**
     * Volume level as a string. On role 0x42 it is set as soon as the shadow write starts, so the
     * success branch in setShadow can read the chosen value.
     */
    private String selectedRingLevel;
    private boolean alarmEnable;
    /**
     * Display values copied from the last onCatInfo and forwarded to the display screen. They stay
     * 0 until that callback runs.
     */
    private int resolution;
    private int timeout;
    private int brightness;
    /**
     * Shared shadow object taken from the helper in onCreate. The shadow read callbacks fill it
     * and then store it back into the helper.
     */
    private ShadowCateyeHelper.ShadowCateye shadowCateye = null;
    private ListCenterDialog listDialog_daynight;
    private ListCenterDialog listDialog_WifiSavePower;
    /**
     * Day/night tag string ("0", "1" or "2") recorded when the user picks one, so the setShadow
     * success branch can display it.
     */
    private String daynight;
    /**
     * Device role cached in onCreate. Value 0x42 selects the shadow path in initView, refreshUi,
     * the dialogs and toBodySceneSetting.
     */
    private int catEyeRole;
    /**
     * Wifi power tag string ("0" or "1"), filled from the shadow settings or from the user's last
     * pick.
     */
    private String wifiSavePower;
    /**
     * Only setShadow's success callback reads this field. The int passed to wakeUpToDoAction is a
     * separate parameter.
     */
    private int operateType = -1;// 1：门铃音量调节 3 : 昼夜模式调节  4：wifi省电模式
    /**
     * Kept as a field so that setShadow's success callback can reach the volume dialog after the
     * request returns.
     */
    private ListCenterDialog listDialogRingToneVol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        catEyeId = intent.getIntExtra("catEyeId", -1);
        // catEye must be non-null from here on, because the next lines dereference it directly.
        catEye = getPresenter().queryCatEyeInfo(catEyeId);
        catEyeRole = catEye.getRole();
        // The bid and role are stamped into the helper's shadow object before the layout is set,
        // so the shadow requests and the helper refer to this device.
        shadowCateye = ShadowCateyeHelper.getInstance().getShadowCateye();
        shadowCateye.setBid(catEye.getBid());
        shadowCateye.setDevice_type(catEyeRole);
        setContentView(R.layout.app_activity_cat_eye_eeedit);
        setTitle(R.string.settings);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mTvNick = findViewById(R.id.tv_nick);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mTvNet = findViewById(R.id.tv_net);
        mIvDoorbellLightSwitch = findViewById(R.id.iv_doorbell_light_switch);
        mTvRing = findViewById(R.id.tv_ring);
        mTvRingLevel = findViewById(R.id.tv_ring_level);
        mTvDevNo = findViewById(R.id.tv_device_no);
        mTvSoftVer = findViewById(R.id.tv_soft_ver);
        mTvUpdate = findViewById(R.id.tv_version_tip);
        mTvAlarmStatus = findViewById(R.id.tv_alarm_status);
        tv_daynight = findViewById(R.id.tv_daynight);
        tv_wifi_save_power = findViewById(R.id.tv_wifi_save_power);
        mTvStorage = (TextView) findViewById(R.id.tv_storage);
        mLlEditName = (LinearLayout) findViewById(R.id.ll_nick);
        mLlRoomName = (LinearLayout) findViewById(R.id.ll_room);
        ll_doorbell_light = (LinearLayout) findViewById(R.id.ll_doorbell_light);
        mLlEditRing = (LinearLayout) findViewById(R.id.ll_ring_set);
        mLlEditRingLevel = (LinearLayout) findViewById(R.id.ll_ring_level_set);
        mLlBodySense = (LinearLayout) findViewById(R.id.ll_body_sense);
        mLlDisplay = (LinearLayout) findViewById(R.id.ll_display_set);
        mLlStorage = (LinearLayout) findViewById(R.id.ll_storage);
        mLlUpdate = (LinearLayout) findViewById(R.id.ll_hardware_update);
        mLlClear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_daynight_switch = (LinearLayout) findViewById(R.id.ll_daynight_switch);
        ll_wifi_save_power = (LinearLayout) findViewById(R.id.ll_wifi_save_power);
        mBtnReboot = (Button) findViewById(R.id.btn_reboot);
        mBtnDelete = (Button) findViewById(R.id.btn_del);
        // Text and visibility are filled only after every view has been looked up, since the
        // branches below touch rows of both paths.
        SelectorUtils.setBwRedBtnSelector(this, mBtnDelete);
        //默认显示本地信息
        String nick = catEye.getNick();
        // An empty nick falls back to a fixed default label instead of the red not-set text that
        // setTextValue would show.
        if (TextUtils.isEmpty(nick)) {
            setTextValue(mTvNick, "智能猫眼");
        } else {
            setTextValue(mTvNick, nick);
        }
        setTextValue(mTvRoomName, catEye.getRoomName());
        mTvDevNo.setText(catEye.getName());
        // remoteUpg 0 means no newer firmware. Any other value shows the update hint, and the
        // update row click uses the same test.
        if (catEye.getRemoteUpg() == 0) {
            mTvUpdate.setText("已是最新版本");
        } else {
            mTvUpdate.setText("有新版本啦");
        }
        // The role picks the path. Role 0x42 hides the light, ring, display and clear rows, shows
        // the day/night and wifi power rows, and starts both shadow reads back to back. Other
        // roles start the presenter's connect chain, which ends in onCatInfo.
        if (catEye.getRole() == 0x42) { // 影子设备
            ll_doorbell_light.setVisibility(View.GONE);
            mLlEditRing.setVisibility(View.GONE);
            ll_daynight_switch.setVisibility(View.VISIBLE);
            ll_wifi_save_power.setVisibility(View.VISIBLE);
            mLlDisplay.setVisibility(View.GONE);
            mLlClear.setVisibility(View.GONE);
            getShadowSettingDetails();
            getShadowStatus();
        } else {
            ll_doorbell_light.setVisibility(View.VISIBLE);
            mLlEditRing.setVisibility(View.VISIBLE);
            ll_daynight_switch.setVisibility(View.GONE);
            ll_wifi_save_power.setVisibility(View.GONE);
            mLlDisplay.setVisibility(View.VISIBLE);
            mLlClear.setVisibility(View.GONE);
            getPresenter().checkToLogin(this);
        }
    }

    @Override
    protected void setTextValue(TextView textView, String value) {
        // A null view is skipped. An empty value shows the not-set string in red. For example, a
        // room name of "" shows the not-set text rather than a blank row.
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            textView.setTextColor(Color.RED);
            textView.setText(getString(R.string.no_setting));
        } else {
            textView.setTextColor(getResources().getColor(R.color.bw_textColor_sub));
            textView.setText(value);
        }
    }

    @Override
    protected void refreshUi() {
        // Only role 0x42 redraws here. Each row is rebuilt from its cached string and left as is
        // when that string is empty, so a call made before the shadow reads finish changes
        // nothing.
        if (catEyeRole == 0x42) { // 影子设备
            if (!TextUtils.isEmpty(selectedRingLevel)) {
                String alm_vol = ShadowCateyeHelper.getInstance().parseRingToneVol(catEyeRole, selectedRingLevel);
                mTvRingLevel.setText(alm_vol);
            }
            // The alarm text comes from the helper's object, not the alarmEnable field. "1" shows
            // enabled and any other non-empty value shows disabled.
            if (!TextUtils.isEmpty(ShadowCateyeHelper.getInstance().getShadowCateye().getAlarm_enable())) {
                String alarm_enable = ShadowCateyeHelper.getInstance().getShadowCateye().getAlarm_enable();
                mTvAlarmStatus.setText(alarm_enable.equals("1") ? "已开启" : "已关闭");
            }
            if (!TextUtils.isEmpty(daynight)) {
                tv_daynight.setText(ShadowCateyeHelper.getInstance().parseDaynight(daynight));
            }
            if (!TextUtils.isEmpty(wifiSavePower)) {
                tv_wifi_save_power.setText(ShadowCateyeHelper.getInstance().parseWifiSavePower(wifiSavePower));
            }
        }
    }

    @Override
    protected void initListener() {
        mLlEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog();
            }
        });

        mLlRoomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseRoom();
            }
        });

        mIvDoorbellLightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wake-up type 1. The request asks for the opposite of the switch's current
                // selected state. The icon itself flips only in onDoorbellLightSwitch, after the
                // device confirms.
                wakeUpToDoAction(1, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        if (mIvDoorbellLightSwitch.isSelected()) {
                            getPresenter().switchDoorbellLight(catEye.getBid(), false);
                        } else {
                            getPresenter().switchDoorbellLight(catEye.getBid(), true);
                        }
                    }
                });
            }
        });
        mLlEditRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRingChooseDialog();
            }
        });
        mLlEditRingLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens so that a later shadow write knows to refresh the
                // volume row.
                operateType = 1;
                showRingLevelDialog();
            }
        });
        mLlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uid is treated as offline. On the non-shadow path the uid is filled in
                // by onCatEyeList when a device with a matching name is found.
                if (TextUtils.isEmpty(catEye.getUid())) {
                    showToast("设备已离线");
                    return;
                }
                // With no newer firmware reported, the click only shows a toast and no confirm
                // dialog appears.
                if (catEye.getRemoteUpg() == 0) {
                    showToast("已是最新版本！");
                    return;
                }
                showUpdateTip();
            }
        });
        mBtnReboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(catEye.getUid())) {
                    showToast("设备已离线");
                    return;
                }
                showRebootTip();
            }
        });
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTip();
            }
        });
        mLlBodySense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBodySceneSetting();
            }
        });
        mLlDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDisplaySetting();
            }
        });

        ll_daynight_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the pending shadow write as day/night before the chooser opens.
                operateType = 3;
                showDaynightChoose();
            }
        });

        ll_wifi_save_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the pending shadow write as wifi power before the chooser opens.
                operateType = 4;
                showWifiSavePower();
            }
        });
    }

    private void toDisplaySetting() {
        // Passes the cached display values from onCatInfo, together with the device ids and role,
        // to the display screen. This screen does not wait for a result from it.
        Intent intent = new Intent(this, DisplayEESetActivity.class);
        intent.putExtra("uid", catEye.getUid());
        intent.putExtra("bid", catEye.getBid());
        intent.putExtra("resolution", resolution);
        intent.putExtra("timeout", timeout);
        intent.putExtra("brightness", brightness);
        intent.putExtra("catEyeMac",catEye.getName());
        intent.putExtra("catRole",catEye.getRole());
        startActivity(intent);
    }

    private void showFormatStorageTip() {
        // The message is fixed text. The cancel listener comes first and the confirm listener
        // second, the same order the other tip dialogs use.
        Dialog formatTipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip)
                , "该操作会格式化猫眼SD卡，是否继续？"
                , getString(R.string.cancel)
                , getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        formatTipDialog.show();
    }

    private void toBodySceneSetting() {
        // Role 0x42 opens the alarm-mode screen with no extras, so the helper's shadow object
        // filled by getShadowSettingDetails is the only state prepared for it. Other roles pass
        // ids and the current flag and get the result in onBodySceneEditBack.
        if (catEyeRole == 0x42) { // 影子猫眼
            LogUtils.d("------- 缓存的影子设备 shadowcateye ------ :" + new Gson().toJson(ShadowCateyeHelper.getInstance().getShadowCateye()));
            Intent intent = new Intent(this, CE200NEditAlarmModeActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BodySceneEEActivity.class);
            intent.putExtra("uid", catEye.getUid());
            intent.putExtra("bid", catEye.getBid());
            intent.putExtra("role",catEye.getRole());
            intent.putExtra("catEyeMac",catEye.getName());
            intent.putExtra("enable", alarmEnable);
            startActivityForResult(intent, BWRequestCode.ACTIVITY_CAT_EYE_BODY_SCENE);
        }
    }

    private void showDelTip() {
        // Only the second (confirm) listener deletes. The delete needs the local id, the device
        // name and the bid, and its outcome arrives in onCatEyeDel.
        Dialog confirmDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip)
                , "该操作会删除猫眼设备，是否继续？"
                , getString(R.string.cancel)
                , getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().delCatEye(catEyeId, catEye.getName(), catEye.getBid());
                    }
                });
        confirmDialog.show();
    }

    /**
     * Reboot runs behind a confirm dialog and then a wake-up, and the result arrives in onReboot.
     */
    private void showRebootTip() {
        Dialog confirmDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip)
                , "该操作会重启猫眼，是否继续？"
                , getString(R.string.cancel)
                , getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Wake-up type 4. The reboot command is sent only once the presenter
                        // reports the device awake.
                        wakeUpToDoAction(4, new IWakeUpListener() {
                            @Override
                            public void onWakeUp() {
                                getPresenter().rebootCatEye(catEye.getBid());
                            }
                        });
                    }
                });
        confirmDialog.show();
    }

    private void showUpdateTip() {
        Dialog confirmDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip)
                , "升级过程中可通过猫眼左上角通知栏查看固件下载进度，下载完成后升级固件时猫眼会与服务器断开连接，升级成功后请重新进入猫眼列表使用，是否升级猫眼固件程序?"
                , getString(R.string.cancel)
                , getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Wake-up type 5. The firmware update is requested only after wake-up, and
                        // its status code arrives in onCatEyeUpdate.
                        wakeUpToDoAction(5, new IWakeUpListener() {
                            @Override
                            public void onWakeUp() {
                                getPresenter().updateCatEye(catEye.getBid());
                            }
                        });

                    }
                });
        confirmDialog.show();
    }

    private void showRingChooseDialog() {
        List<DialogListItem> listItems = new ArrayList<>();
        // The tags "0" to "2" double as the ring index sent to the device. The entry equal to
        // selectedRing is pre-ticked, and none is ticked before device info arrives, while
        // selectedRing is still null.
        DialogListItem dialogListItemOne = new DialogListItem("0", "门铃一", "0".equals(selectedRing));
        listItems.add(dialogListItemOne);
        DialogListItem dialogListItemTwo = new DialogListItem("1", "门铃二", "1".equals(selectedRing));
        listItems.add(dialogListItemTwo);
        DialogListItem dialogListItemThree = new DialogListItem("2", "门铃三", "2".equals(selectedRing));
        listItems.add(dialogListItemThree);
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "门铃音", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is the clicked row index, so it maps straight back into listItems. The tag
                // is read now and parsed to an int only inside the wake-up callback.
                String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(2, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setDoorbellRingTone(catEye.getBid(), Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    private void showRingLevelDialog() {
        List<DialogListItem> listItems = new ArrayList<>();
        // Role 0x42 offers levels 1 to 7 and other roles offer 0 to 6. The tag and the label are
        // the same digit, and the current level is pre-ticked by string comparison.
        if (catEyeRole == 0x42) {
            DialogListItem dialogListItemZero = new DialogListItem("1", "1", "1".equals(selectedRingLevel));
            listItems.add(dialogListItemZero);
            DialogListItem dialogListItemOne = new DialogListItem("2", "2", "2".equals(selectedRingLevel));
            listItems.add(dialogListItemOne);
            DialogListItem dialogListItemTwo = new DialogListItem("3", "3", "3".equals(selectedRingLevel));
            listItems.add(dialogListItemTwo);
            DialogListItem dialogListItemThree = new DialogListItem("4", "4", "4".equals(selectedRingLevel));
            listItems.add(dialogListItemThree);
            DialogListItem dialogListItemFour = new DialogListItem("5", "5", "5".equals(selectedRingLevel));
            listItems.add(dialogListItemFour);
            DialogListItem dialogListItemFive = new DialogListItem("6", "6", "6".equals(selectedRingLevel));
            listItems.add(dialogListItemFive);
            DialogListItem dialogListItemSix = new DialogListItem("7", "7", "7".equals(selectedRingLevel));
            listItems.add(dialogListItemSix);
        } else {
            DialogListItem dialogListItemZero = new DialogListItem("0", "0", "0".equals(selectedRingLevel));
            listItems.add(dialogListItemZero);
            DialogListItem dialogListItemOne = new DialogListItem("1", "1", "1".equals(selectedRingLevel));
            listItems.add(dialogListItemOne);
            DialogListItem dialogListItemTwo = new DialogListItem("2", "2", "2".equals(selectedRingLevel));
            listItems.add(dialogListItemTwo);
            DialogListItem dialogListItemThree = new DialogListItem("3", "3", "3".equals(selectedRingLevel));
            listItems.add(dialogListItemThree);
            DialogListItem dialogListItemFour = new DialogListItem("4", "4", "4".equals(selectedRingLevel));
            listItems.add(dialogListItemFour);
            DialogListItem dialogListItemFive = new DialogListItem("5", "5", "5".equals(selectedRingLevel));
            listItems.add(dialogListItemFive);
            DialogListItem dialogListItemSix = new DialogListItem("6", "6", "6".equals(selectedRingLevel));
            listItems.add(dialogListItemSix);
        }

        // Stored in the field before the listener is set, so that setShadow's success branch for
        // operateType 1 finds a non-null dialog.
        listDialogRingToneVol = PopViewHelper.getListDialog(this, "门铃音量", listItems);
        listDialogRingToneVol.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String itemTag = listItems.get(which).getItemTag();
                // Wake-up type 3 applies to both roles, so even the shadow write is skipped when
                // the status cache says the device is offline.
                wakeUpToDoAction(3, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        // For role 0x42 the level goes out as the single property ringtone_vol,
                        // for example {"ringtone_vol":"5"}, with no presenter call.
                        // selectedRingLevel is updated just after the request starts, and the
                        // success branch reads it.
                        if (catEyeRole == 0x42) { // 影子设备
                            JsonObject ringToneVol = new JsonObject();
                            ringToneVol.addProperty("ringtone_vol", itemTag);
                            setShadow(ringToneVol);
                            selectedRingLevel = itemTag;
                        } else {
                            // Other roles send the parsed level through the presenter, and the row
                            // changes only in onRingVolumeSetting.
                            getPresenter().setRingVolume(catEye.getBid(), Integer.parseInt(itemTag));
                        }
                    }
                });
            }
        });
        listDialogRingToneVol.show();

    }

    private void showDaynightChoose() {
        List<DialogListItem> listItems= new ArrayList<>();
        // getDaynight_switch must be non-null here, because equals is called on it. The value
        // comes from the helper object that getShadowSettingDetails fills.
        listItems.add(new DialogListItem("0", "自动", shadowCateye.getDaynight_switch().equals("0")));
        listItems.add(new DialogListItem("1", "始终开启", shadowCateye.getDaynight_switch().equals("1")));
        listItems.add(new DialogListItem("2", "始终关闭", shadowCateye.getDaynight_switch().equals("2")));
        listDialog_daynight = PopViewHelper.getListDialog(this, getString(R.string.daynight), getString(R.string.shadow_daynight_hint), listItems);
        // Unlike the volume change, this write goes straight to setShadow with no wake-up or
        // online check.
        listDialog_daynight.setOnItemClickListener((DialogInterface dialog, int which) -> {
            dialog.dismiss();
            String daynightTag = listItems.get(which).getItemTag();
            JsonObject daynightObj = new JsonObject();
            daynightObj.addProperty("daynight_switch", daynightTag);
            setShadow(daynightObj);
            // Recorded right after the request starts, so that setShadow's success branch for
            // operateType 3 can show the new mode.
            daynight = daynightTag;
        });
        listDialog_daynight.show();
    }

    private void showWifiSavePower() {
        List<DialogListItem> listItems= new ArrayList<>();
        // getWifi_save_power must be non-null here for the same reason. Tags "0" and "1" are the
        // values written under wifi_save_power.
        listItems.add(new DialogListItem("0", "正常模式", shadowCateye.getWifi_save_power().equals("0")));
        listItems.add(new DialogListItem("1", "省电模式", shadowCateye.getWifi_save_power().equals("1")));
        listDialog_WifiSavePower = PopViewHelper.getListDialog(this, getString(R.string.working_mode),getString(R.string.working_mode_tips), listItems);
        listDialog_WifiSavePower.setOnItemClickListener((DialogInterface dialog, int which) -> {
            dialog.dismiss();
            String wifiSavePowerTag = listItems.get(which).getItemTag();
            JsonObject wifiSavePowerObj = new JsonObject();
            wifiSavePowerObj.addProperty("wifi_save_power", wifiSavePowerTag);
            setShadow(wifiSavePowerObj);
            // Recorded for setShadow's success branch for operateType 4. The row itself is redrawn
            // only when the write succeeds.
            wifiSavePower = wifiSavePowerTag;
        });
        listDialog_WifiSavePower.show();

    }

    private void toChooseRoom() {
        // The current room id preselects a room in the chooser. The chosen room comes back through
        // onActivityResult to onRoomChooseBack.
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", catEye.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    private void showEditNameDialog() {
        EditDialog nameDialog = PopViewHelper.getEditPopDialog(this);
        nameDialog.setTitle("修改名称")
                .setTip("请输入名称")
                .setEditText(catEye.getNick())
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog stays open when checkInputAndToast rejects the text. On
                        // acceptance the trimmed name is kept in newName until the result
                        // callback.
                        String str = nameDialog.getEditStr();
                        if (checkInputAndToast(str)) {
                            dialog.dismiss();
                            newName = str.trim();
                            // The request carries both the local id and the bid. The label changes
                            // only in onCatEyeEditNameBack.
                            getPresenter().editName(catEyeId, catEye.getBid(), newName);
                        }
                    }
                });
        nameDialog.show();
    }

    @Override
    public CatEyeEEEditContract.Ptr bindPresenter() {
        // Supplies the presenter that getPresenter returns throughout this screen.
        return new CatEyeEEEditPtr(this);
    }

    @Override
    public void onConnectCatEye() {
        // First step of the non-shadow chain: connect, then onCatEyeConnected, the list request,
        // onCatEyeList, onReadyToQuery, the wake-up, the info query and finally onCatInfo.
        loadProgress("正在连接猫眼···");
        addTimer();
    }

    @Override
    public void onCatEyeConnected() {
        // Only the timer is removed here. The progress dialog is not dismissed, and the list
        // request that follows shows its own.
        removeTimer();
        getPresenter().getCatEyeList();
    }

    @Override
    public void onConnectCatEyeError(final String msg) {
        removeTimer();
        // The error tip is shown from the dismiss listener, so it appears only after the progress
        // dialog has gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipDialog(msg);
            }
        });
    }

    @Override
    public void onGetCatEyeListReq() {
        loadProgress(R.string.loading);
        addTimer();

    }

    @Override
    public void onCatEyeList(List<CatEye> catEyeList) {
        removeTimer();
        // A null list just closes progress and leaves the uid unchanged.
        if (catEyeList == null) {
            dismissProgress(null);
            return;
        }
        // Devices are matched by name. The first match copies its uid into the local record and
        // moves on to the query. With no match, progress closes and no query is made.
        for (CatEye ce : catEyeList) {
            if (ce.getName().equals(catEye.getName())) {
                //找到后填充uid
                catEye.setUid(ce.getUid());
                // Progress stays open here and the info query continues from it.
                onReadyToQuery();
                return;
            }
        }
        dismissProgress(null);
    }

    @Override
    public void onWakeUp(int succeed) {
        // succeed 0 shows the loading text. Any other value shows the in-setting text. Neither
        // value stops the action that follows.
        if (succeed == 0) {
            loadProgress(R.string.loading);
        } else {
            loadProgress(R.string.app_in_setting);
        }
    }

    @Override
    public void onReadyToQuery() {
        // Wake-up type 0 is the info query. The presenter receives the record and its role.
        wakeUpToDoAction(0, new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                getPresenter().getCatEyeCE200DeviceInfo(catEye, catEye.getRole());
            }
        });

    }

    /**
     * Shared gate for device commands. The online check uses the device name as the cache key.
     * When offline, an error is shown and the listener is never called. Callers pass 0 for info, 1
     * light, 2 ring, 3 volume, 4 reboot and 5 update.
     */
    private void wakeUpToDoAction(int operateType, IWakeUpListener listener) {
        if (!CatEyeStatusCache.getInstance().isOnline(catEye.getName())) {
            onErrorMsg("猫眼不在线");
            return;
        }
        //要唤醒才能用
        getPresenter().wakeUpCatEye(catEye.getUid(), operateType, listener);
    }

    @Override
    public void onInfoQuery() {
        loadProgress(R.string.loading);
        addTimer();
    }

    @Override
    public void onCatInfo(CatEyeEEDeviceInfo catEyeInfo) {
        LogUtils.d("-------- onCatInfo猫眼详情 --------" + new Gson().toJson(catEyeInfo));
        // Progress and timer are closed first, so the view updates below happen with nothing left
        // pending.
        dismissProgress(null);
        removeTimer();
        //分辨率
        this.resolution = catEyeInfo.getResol();
        //屏幕超时
        this.timeout = catEyeInfo.getLcd_timeout();
        //屏幕亮度
        this.brightness = catEyeInfo.getLcd_lum();
        //信号
        parseToSetSignal(catEyeInfo.getSig_lvl());
        //门铃灯
        int ringLed = catEyeInfo.getRing_led();
        // ring_led 1 is the only value shown as on. Any other value turns the switch off.
        if (ringLed == 1) {
            mIvDoorbellLightSwitch.setSelected(true);
        } else {
            mIvDoorbellLightSwitch.setSelected(false);
        }
        // 门铃声音
        parseToSetRingTone(catEyeInfo.getRing_tone());
        //门铃音量
        int ringVol = catEyeInfo.getRing_vol();
        // Stored as a string so the level dialog can pre-tick it. For example, 3 becomes "3", and
        // the row shows the raw number.
        selectedRingLevel = "" + ringVol;
        mTvRingLevel.setText("" + ringVol);
        //活体状态
        alarmEnable = (catEyeInfo.getPir_stat() == 1);
        mTvAlarmStatus.setText((alarmEnable ? "已开启" : "已关闭"));
        //存储
        parseToSetStorage(catEyeInfo);
        // The version row becomes visible only once a device info reply has arrived.
        mTvSoftVer.setVisibility(View.VISIBLE);
        mTvSoftVer.setText("版本号:" + catEyeInfo.getVersion());

    }

    private void parseToSetStorage(CatEyeEEDeviceInfo catEyeInfo) {
        int sd_stat = catEyeInfo.getSd_stat();
        this.storageStatus = sd_stat;
        // Any sd_stat other than 1 counts as no card. With a card the text shows sd_rem over
        // sd_total in MB. For example, rem 512 and total 8192 give "512MB/8192MB".
        if (sd_stat != 1) {
            //无sd卡
            mTvStorage.setText("未插卡");
        } else {
            //有sd卡
            int size = catEyeInfo.getSd_total();
            int used = catEyeInfo.getSd_rem();
            mTvStorage.setText(used + "MB" + "/" + size + "MB");
        }
    }

    private void parseToSetRingTone(int ringTone) {
        // selectedRing keeps the raw value even when it lies outside 0 to 2. The label falls back
        // to the first ring for such values.
        selectedRing = "" + ringTone;
        switch (ringTone) {
            case 0:
                mTvRing.setText("门铃一");
                break;
            case 1:
                mTvRing.setText("门铃二");
                break;
            case 2:
                mTvRing.setText("门铃三");
                break;
            default:
                mTvRing.setText("门铃一");
                break;
        }
    }

    private void parseToSetSignal(int sigLvl) {
        // Levels 0 to 4 map to five labels from very poor to very good. Any other value leaves the
        // previous text unchanged. Both the presenter path and the shadow status path call this.
        switch (sigLvl) {
            case 0:
                mTvNet.setText("非常差");
                break;
            case 1:
                mTvNet.setText("差");
                break;
            case 2:
                mTvNet.setText("中");
                break;
            case 3:
                mTvNet.setText("好");
                break;
            case 4:
                mTvNet.setText("非常好");
                break;
        }
    }

    @Override
    public void onCatEyeNameEdit() {
        loadProgress(R.string.app_in_setting);
        addTimer();
    }

    @Override
    public void onCatEyeEditNameBack(boolean success) {
        removeTimer();
        dismissProgress(null);
        // The local record and the label change only on success, using the newName saved when the
        // request was sent.
        if (success) {
            catEye.setNick(newName);
            setTextValue(mTvNick, newName);
        } else {
            showToast("设置失败");
        }
    }

    @Override
    public void onCatEyeRoomEdit() {
        // No timer is started for the room change, so onCatEyeRoomEditSuccess only dismisses
        // progress.
        loadProgress(R.string.app_in_setting);
    }

    @Override
    public void onCatEyeRoomEditSuccess(int roomId, String roomName) {
        dismissProgress(null);
        // Updating the local record means toChooseRoom preselects the new room the next time it
        // opens.
        catEye.setRoomId(roomId);
        catEye.setRoomName(roomName);
        setTextValue(mTvRoomName, roomName);
    }

    @Override
    public void onCatEyeConfig() {
        loadProgress(R.string.app_in_setting);
        addTimer();
    }

    @Override
    public void onDoorbellLightSwitch(boolean onOrOff, boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            // The switch takes the state confirmed by the callback, not the state clicked.
            mIvDoorbellLightSwitch.setSelected(onOrOff);
        } else {
            showTipDialog("设置失败");
        }
    }

    @Override
    public void onRingToneSetting(int ringTone, boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            // Values outside 0 to 2 keep the default first-ring label, while selectedRing still
            // records the raw value.
            String ring = "门铃一";
            switch (ringTone) {
                case 0:
                    ring = "门铃一";
                    break;
                case 1:
                    ring = "门铃二";
                    break;
                case 2:
                    ring = "门铃三";
                    break;
            }
            selectedRing = "" + ringTone;
            mTvRing.setText(ring);
        } else {
            showTipDialog("设置失败");
        }
    }

    @Override
    public void onRingVolumeSetting(int level, boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            // The level shows as the raw number, for example 4 becomes "4", and it is also kept
            // for the next pre-tick.
            selectedRingLevel = "" + level;
            mTvRingLevel.setText("" + level);
        } else {
            showTipDialog("设置失败");
        }
    }

    @Override
    public void onCatEyeUpdateReq() {
        loadProgress(R.string.app_update_req);
    }

    @Override
    public void onCatEyeUpdate(final int status) {
        // status is read once the progress dialog has gone. Values 0 to 4 each show a message, and
        // any other value shows nothing.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (status) {
                    case 0:
                        showToast("升级失败");
                        break;
                    case 1:
                        showToast("需要更新");
                        break;
                    case 2:
                        showToast("正在更新，升级过程中猫眼会与服务器断开连接");
                        break;
                    case 3:
                        showToast("电量不足");
                        break;
                    case 4:
                        showToast("存储空间不足");
                        break;
                }
            }
        });
    }

    @Override
    public void onRebootReq() {
        loadProgress(R.string.executing);
        addTimer();
    }

    @Override
    public void onReboot(boolean res) {
        removeTimer();
        dismissProgress(null);
        // res only reports whether the reboot command went out. This screen keeps running and is
        // not refreshed.
        if (res) {
            showToast("重启指令已发送");
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onCatEyeDelReq() {
        loadProgress(R.string.executing);
        addTimer();
    }

    @Override
    public void onCatEyeDel(final boolean success) {
        removeTimer();
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On success the screen closes after the dialog dismisses. On failure it stays
                // open with a toast.
                if (success) {
                    finish();
                } else {
                    showToast("操作失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than these two are ignored.
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_CHOOSE_ROOM:
                onRoomChooseBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_CAT_EYE_BODY_SCENE:
                onBodySceneEditBack(resultCode, data);
                break;
        }
    }

    private void onRoomChooseBack(int resultCode, Intent data) {
        // resultDataInValid decides when to skip. The room change goes through the presenter,
        // keyed by device name, and the UI updates in onCatEyeRoomEditSuccess.
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // roomId is -1 when the extra is missing, and it is still sent to the presenter.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        getPresenter().editRoom(catEye.getName(), roomId, roomName);
    }

    private void onBodySceneEditBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // A missing enable extra keeps the current flag. The text then mirrors whatever the flag
        // holds.
        alarmEnable = data.getBooleanExtra("enable", alarmEnable);
        mTvAlarmStatus.setText((alarmEnable ? "已开启" : "已关闭"));
    }


    /**
     * Reads the shadow settings for this bid. Each callback posts its work through runOnUiThread
     * before touching any view. Failure and timeout only close progress.
     */
    private void getShadowSettingDetails() {
        loadProgress(R.string.loading);
        GetShadowSettingsRequest request = new GetShadowSettingsRequest(catEye.getBid(), GetShadowSettingsRequest.SHADOW_SETTINS_DETAILS);
        String requestUrl = request.getRequestUrl();
        request.load(requestUrl, null, new ICateyeShadowSettingsDetailListener() {
            @Override
            public void onFailed(String msg) {
                runOnUiThread(() -> dismissProgress(null));
            }

            @Override
            public void onTimeout(String msg) {
                runOnUiThread(() -> dismissProgress(null));
            }

            @Override
            public void onGetShadowSettingsBack(String result) {
                runOnUiThread(() -> {
                    dismissProgress(null);
                    runOnUiThread(() -> {
                        try {
                            // Keys are read in order. A missing key throws JSONException at that
                            // point, so fields before it are set, later ones are not, and the
                            // helper is not written.
                            JSONObject reported = new JSONObject(result).getJSONObject("settings");

                            String alm_vol = reported.getString("ringtone_vol");
                            selectedRingLevel = alm_vol;
                            // The raw level text is shown here, while setShadow's success branch
                            // formats it through parseRingToneVol.
                            mTvRingLevel.setText(selectedRingLevel);
                            shadowCateye.setAlm_vol(alm_vol);

                            String alarm_enable = reported.getString("alarm_enable");
                            // "1" means enabled and any other string means disabled. Both the flag
                            // and the helper object are updated.
                            alarmEnable = alarm_enable.equals("1") ? true : false;
                            mTvAlarmStatus.setText((alarmEnable ? "已开启" : "已关闭"));
                            shadowCateye.setAlarm_enable(alarm_enable);

                            String sense_time = reported.getString("sense_time");
                            shadowCateye.setSense_time(sense_time);

                            String format = reported.getString("format");
                            shadowCateye.setFormat(format);

                            String capture_num = reported.getString("capture_num");
                            shadowCateye.setCapture_num(capture_num);

                            String video_time = reported.getString("video_time");
                            shadowCateye.setVideo_time(video_time);

                            String alm_tone = reported.getString("alm_tone");
                            shadowCateye.setAlm_tone(alm_tone);

                            String alm_vol2 = reported.getString("alm_vol");
                            shadowCateye.setAlm_vol(alm_vol2);

                            String linger_alm_time = reported.getString("linger_alm_time");
                            shadowCateye.setLinger_alm_time(linger_alm_time);

                            // Stored in both the field and the helper object, so showWifiSavePower
                            // can pre-tick from the helper and the setShadow callback can draw
                            // from the field.
                            wifiSavePower = reported.getString("wifi_save_power");
                            shadowCateye.setWifi_save_power(wifiSavePower);
                            tv_wifi_save_power.setText(ShadowCateyeHelper.getInstance().parseWifiSavePower(wifiSavePower));

                            // The day/night tag is cached the same way, giving the chooser and the
                            // success callback the same value.
                            daynight = reported.getString("daynight_switch");
                            shadowCateye.setDaynight_switch(daynight);
                            tv_daynight.setText(ShadowCateyeHelper.getInstance().parseDaynight(daynight));
                            LogUtils.d("------- 即将保存的影子设备信息 getShadowSettingDetails ------" + new Gson().toJson(shadowCateye));
                            // Written back into the helper so other readers of the helper see the
                            // values just parsed.
                            ShadowCateyeHelper.getInstance().setShadowCateye(shadowCateye);
                            LogUtils.d("------- 获取保存的影子设备信息 getShadowSettingDetails ------" + new Gson().toJson(ShadowCateyeHelper.getInstance().getShadowCateye()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });

                });
            }
        });
    }

    /**
     * Reads the shadow status (signal, SD card, version) for this bid. It runs right after
     * getShadowSettingDetails, and both calls open a progress dialog.
     */
    private void getShadowStatus() {
        loadProgress(R.string.loading);
        GetShadowSettingsRequest request = new GetShadowSettingsRequest(catEye.getBid(), GetShadowSettingsRequest.SHADOW_STATUS);
        String requestUrl = request.getRequestUrl();
        request.load(requestUrl, null, new ICatEyeShadowStateListener() {
            @Override
            public void onCatEyeShadowState(String result) {
                dismissProgress(null);
                runOnUiThread(() -> {
                    try {
                        // The fields come from the state object, and a missing key stops parsing
                        // through the JSONException catch.
                        JSONObject reported = new JSONObject(result).getJSONObject("state");
                        //信号
                        String wifi_config = reported.getString("wifi_config");
                        String wifi_level = reported.getString("wifi_level");
                        // The level string goes through the same mapping as the presenter path.
                        // For example, "3" shows the good label.
                        parseToSetSignal(Integer.parseInt(wifi_level));
                        shadowCateye.setWifi_config(wifi_config);
                        shadowCateye.setWifi_level(wifi_level);
                        //存储
                        String sd_stat = reported.getString("sd_stat");
                        shadowCateye.setSd_stat(sd_stat);
                        String sd_total = reported.getString("sd_total");
                        shadowCateye.setSd_total(sd_total);
                        String sd_rem = reported.getString("sd_rem");
                        shadowCateye.setSd_rem(sd_rem);
                        // storageStatus mirrors sd_stat before the card check, so it is set even
                        // when no card is present.
                        storageStatus = Integer.parseInt(sd_stat);
                        // Without a card the method returns here, so the version row and the
                        // helper write below are skipped for that reply.
                        if (!sd_stat.equals("1")) {
                            //无sd卡
                            mTvStorage.setText("未插卡");
                            return;
                        }
                        // The helper formats the storage text from the three raw strings.
                        mTvStorage.setText(ShadowCateyeHelper.getInstance().parseStorage(sd_stat, sd_total, sd_rem));
                        mTvSoftVer.setVisibility(View.VISIBLE);
                        String sw_version = reported.getString("sw_version");
                        shadowCateye.setSw_version(sw_version);
                        mTvSoftVer.setText("版本号:" + sw_version);
                        LogUtils.d("------- 即将保存的影子设备信息 getShadowStatus ------");
                        // Stores the updated status into the helper, alongside the settings
                        // written by getShadowSettingDetails.
                        ShadowCateyeHelper.getInstance().setShadowCateye(shadowCateye);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                runOnUiThread(() -> dismissProgress(null));
            }

            @Override
            public void onTimeout(String msg) {
                runOnUiThread(() -> dismissProgress(null));
            }
        });
    }

    /**
     * Writes one setting object to the shadow settings endpoint, for example
     * {"daynight_switch":"1"}. The success callback refreshes only the row chosen by the
     * operateType field, which the click handlers set before opening each dialog.
     */
    private void setShadow(JsonObject ringToneVol) {
        loadProgress(R.string.app_in_setting);
        GetShadowSettingsRequest request = new GetShadowSettingsRequest(catEye.getBid(), GetShadowSettingsRequest.SHADOW_SETTINGS_REQUEST);
        String requestUrl = request.getRequestUrl();
        request.load(requestUrl, ringToneVol, new ICateyeShadowUpdateSettingsListener() {

            @Override
            public void updateShadowBack(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress(null);
                        // Each branch also needs its dialog field to be non-null. A dialog that
                        // was never opened means its row is not redrawn, even if its operateType
                        // is set.
                        if (operateType == 1) {
                            if (listDialogRingToneVol != null) {
                                listDialogRingToneVol.dismiss();
                                //设置成功 更新显示
                                ShadowCateyeHelper.getInstance().getShadowCateye().setRingtone_vol(selectedRingLevel);
                                mTvRingLevel.setText(ShadowCateyeHelper.getInstance().parseRingToneVol(catEyeRole, selectedRingLevel));
                            }
                        }
                        if (operateType == 3) {
                            if (listDialog_daynight != null) {
                                listDialog_daynight.dismiss();
                                // Day/night and wifi power follow the same pattern: the helper
                                // object is updated first, then the row is drawn from the field
                                // set by the chooser.
                                ShadowCateyeHelper.getInstance().getShadowCateye().setDaynight_switch(daynight);
                                tv_daynight.setText(ShadowCateyeHelper.getInstance().parseDaynight(daynight));
                            }
                        }
                        if (operateType == 4) {
                            if (listDialog_WifiSavePower != null) {
                                listDialog_WifiSavePower.dismiss();
                                ShadowCateyeHelper.getInstance().getShadowCateye().setWifi_save_power(wifiSavePower);
                                tv_wifi_save_power.setText(ShadowCateyeHelper.getInstance().parseWifiSavePower(wifiSavePower));
                            }
                        }
                    }
                });
            }

            // Failure and timeout only close progress and leave the displayed row as it was.
            @Override
            public void onFailed(String msg) {
                runOnUiThread(() -> dismissProgress(null));
            }

            @Override
            public void onTimeout(String msg) {
                runOnUiThread(() -> dismissProgress(null));
            }
        });
    }
}
