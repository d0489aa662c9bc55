/*
 * Screen settings page for a cat-eye device, covering resolution, screen timeout and brightness.
 * On start it checks that the device is online, wakes it with type 0 and then asks the presenter
 * for the device info; onCatInfo stores the three values and refreshUi renders them. Tapping a row
 * opens a picker or list, and the chosen value is sent only after another online check and a type
 * 1 wake-up. The presenter callbacks onQuery and onDisplaySetReq show progress and start a timer;
 * each result callback removes the timer and dismisses progress, and it updates the stored value
 * only on success.
 */
package com.peldelia.product.cateye.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.peldelia.R;
import com.peldelia.product.cateye.contract.DisplayEEContract;
import com.peldelia.product.cateye.ptr.DisplayEEPtr;

import java.util.ArrayList;
import java.util.List;

public class DisplayEESetActivity extends BaseMvpActivity<DisplayEEContract.Ptr> implements DisplayEEContract.View {
    /**
     * The four values come from the launching intent: uid is used for wake-up and the info query,
     * bid for the set commands, and catEyeMac for the online check; catRole falls back to 0 when
     * absent.
     */
    private String catEyeUid;
    private String catEyeBid;
    private String catEyeMac;
    private int catRole;

    private LinearLayout mLlResolution;
    private LinearLayout mLlTimeout;
    private LinearLayout mLlBrightness;

    private TextView mTvResolution;
    private TextView mTvTimeout;
    private TextView mTvBrightness;

    /**
     * 分辨率,0：高，1：低
     */
    private int resolution;
    /**
     * 超时时间,单位：秒
     */
    private int timeout;
    /**
     * 亮度
     */
    private int brightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catEyeUid = getIntent().getStringExtra("uid");
        catEyeBid = getIntent().getStringExtra("bid");
        catEyeMac = getIntent().getStringExtra("catEyeMac");
        catRole = getIntent().getIntExtra("catRole", 0);
        setContentView(R.layout.app_activity_display_set);
        setTitle("显示设置");
    }

    @Override
    protected void initView() {
        mLlResolution = findViewById(R.id.ll_resolution);
        mLlTimeout = findViewById(R.id.ll_timeout);
        mLlBrightness = findViewById(R.id.ll_brightness);

        mTvResolution = findViewById(R.id.tv_resolution);
        mTvTimeout = findViewById(R.id.tv_timeout);
        mTvBrightness = findViewById(R.id.tv_brightness);

        // The query runs only inside the wake-up listener, so it is never sent when the device is
        // offline; type 0 selects the plain loading text in onWakeUp.
        wakeUpToDoAction(0, new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                getPresenter().getCatEyeCE200DeviceInfo(catEyeUid, catRole);
            }
        });
    }

    @Override
    protected void refreshUi() {
        // Until onCatInfo arrives all three fields are 0, so the page shows "高", "0秒" and "0".
        parseToSetResolution(resolution);
        mTvTimeout.setText(timeout + "秒");
        mTvBrightness.setText(brightness + "");
    }

    private void parseToSetResolution(int resolution) {
        // Only 0 maps to high; any other code, such as 1 or 2, shows "低".
        mTvResolution.setText((resolution == 0) ? "高" : "低");
    }

    @Override
    protected void initListener() {
        mLlResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResolutionDialog();
            }
        });
        mLlTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeoutDialog();
            }
        });
        mLlBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrightnessDialog();
            }
        });
    }

    private void showBrightnessDialog() {
        // The labels run from "1" to "15", which is 15 entries, so a label's index is always its
        // value minus one.
        final List<String> brightnessList = new ArrayList<String>();
        for (int i = 1; i < 16; i++) {
            brightnessList.add(i + "");
        }
        // The picker preselects index brightness - 1, so a stored brightness of 8 highlights label
        // "8".
        OptionsPickerView mPvTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The value is read from the label at the chosen index; picking index 4 gives
                // label "5", so value is 5 and 4 is sent.
                final int value = Integer.parseInt(brightnessList.get(options1));
                wakeUpToDoAction(1, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setScreenBright(catEyeBid, value - 1);
                    }
                });
            }
        }).setTitleText("屏幕亮度")
                .setCancelColor(getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(getResources().getColor(R.color.app_themeColor))
                .setLabels(null, null,
                        null).setSelectOptions(brightness - 1).build();

        // Only the first list is passed, so the picker shows a single unlinked column.
        mPvTime.setNPicker(brightnessList, null, null);
        mPvTime.show();
    }

    private void showTimeoutDialog() {
        final List<DialogListItem> listItems = new ArrayList<>();
        // Each tag holds the seconds as text, and an item is marked when it equals the current
        // timeout; a timeout other than 10, 20 or 30 leaves no item marked.
        listItems.add(new DialogListItem("10", "10s", timeout == 10));
        listItems.add(new DialogListItem("20", "20s", timeout == 20));
        listItems.add(new DialogListItem("30", "30s", timeout == 30));

        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "屏幕超时时间", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The tag is captured before the wake-up so the inner listener can parse it, for
                // example "20" becomes 20.
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(1, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setScreenTimeout(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    private void showResolutionDialog() {
        final List<DialogListItem> listItems = new ArrayList<>();
        // The tags "0" and "1" are the same codes that are stored in resolution and read by
        // parseToSetResolution.
        listItems.add(new DialogListItem("0", "高", resolution == 0));
        listItems.add(new DialogListItem("1", "低", resolution == 1));

        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "屏幕分辨率", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(1, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setResolution(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }


    private void wakeUpToDoAction(int type, IWakeUpListener listener) {
        // When the device is offline an error is shown and the presenter is never called, so the
        // passed listener never runs.
        boolean online = CatEyeStatusCache.getInstance().isOnline(catEyeMac);
        if (!online) {
            onErrorMsg("猫眼不在线");
            return;
        }
        getPresenter().wakeUpCatEye(catEyeUid, type, listener);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public DisplayEEContract.Ptr bindPresenter() {
        return new DisplayEEPtr(this);
    }

    @Override
    public void onWakeUp(int type) {
        // Any nonzero type is a settings action and shows the "in setting" text; type 0 is the
        // info query and shows loading.
        if (type != 0) {
            loadProgress(R.string.app_in_setting);
        } else {
            loadProgress(R.string.loading);
        }
    }

    @Override
    public void onQuery() {
        loadProgress(R.string.loading);
        // The timer started here is removed in onCatInfo or in the result callbacks.
        addTimer();
    }

    @Override
    public void onCatInfo(CatEyeEEDeviceInfo info) {
        dismissProgress(null);
        removeTimer();
        // All three fields are overwritten together, and only then is the UI rendered.
        resolution = info.getResol();
        timeout = info.getLcd_timeout();
        // The device keeps the picker index, one below the label, as DisplayEEPtr reports it.
        brightness = info.getLcd_lum() + 1;
        refreshUi();
    }

    @Override
    public void onDisplaySetReq() {
        loadProgress(R.string.app_in_setting);
        addTimer();
    }

    @Override
    public void onResolutionSet(int newConfig, boolean isSuccess) {
        // The timer and progress are cleared on both success and failure; on failure the old value
        // stays displayed.
        removeTimer();
        dismissProgress(null);
        if (isSuccess) {
            resolution = newConfig;
            refreshUi();
        } else {
            showToast("设置失败");
        }
    }

    @Override
    public void onScreenTimeoutSet(int timeout, boolean isSuccess) {
        removeTimer();
        dismissProgress(null);
        if (isSuccess) {
            // this is needed because the parameter shadows the field.
            this.timeout = timeout;
            refreshUi();
        } else {
            showToast("设置失败");
        }
    }

    @Override
    public void onScreenBrightSet(int bright, boolean isSuccess) {
        removeTimer();
        dismissProgress(null);
        if (isSuccess) {
            // The reported value is stored unchanged, with no offset applied.
            this.brightness = bright;
            refreshUi();
        } else {
            showToast("设置失败");
        }
    }
}
