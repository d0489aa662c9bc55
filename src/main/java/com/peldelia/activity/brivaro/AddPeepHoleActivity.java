/*
 * Walks the user through adding a peephole device as a six-step wizard held in currentStep, where
 * each step value picks one fixed arrangement of the shared views in initPage. Clicking the
 * confirm text moves steps 1 to 4 forward. Step 2 first checks that Wi-Fi is connected and both
 * fields are filled, then builds the QR bitmap that step 4 shows from the network name, the
 * password and the current serial. From step 4 only messages delivered to mHandler move the page
 * on: to step 5 on success, or to step 6 with the failure text kept in fail. Step 5's button
 * closes the screen and step 6's restarts at step 1.
 */
package com.peldelia.activity.brivaro;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.Config;
import com.peldelia.utils.NetworkDetect;
import com.peldelia.utils.ScreenUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_peep_hole)
public class AddPeepHoleActivity extends BaseActivity {
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.iv_step)
    private ImageView iv_step;
    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    @ViewInject(R.id.ll_edittext)
    private LinearLayout ll_edittext;
    @ViewInject(R.id.tv_confirm_info)
    private TextView tv_confirm_info;
    @ViewInject(R.id.iv_notice_info)
    private ImageView iv_notice_info;
    @ViewInject(R.id.et_wifi_pwd)
    private EditText et_wifi_pwd;
    @ViewInject(R.id.et_wifi_name)
    private EditText et_wifi_name;
    @ViewInject(R.id.tv_wifi_notice)
    private TextView tv_wifi_notice;

    /**
     * Built when step 2 is confirmed; step 4 shows it only when it is not null.
     */
    private Bitmap qrBitmap;

    /**
     * Wizard step, 1 to 6, starting at 1; every change made by onClick or the handler is followed
     * by initPage so the views match it.
     */
    private int currentStep = 1;

    /**
     * Text shown on the step 6 page. onCreate sets it to the generic bind-failure string, and the
     * handler replaces it with a specific reason before each switch to step 6.
     */
    private String fail = "";

    /**
     * Runs on the looper of the thread that created the activity and only acts on what 0, whose
     * obj must be a JSONObject; other what values and unknown methods are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    // An add request: an empty oldbdy is acknowledged with 1 and the page waits
                    // for on_addbdy_result, while a non-empty oldbdy sends no acknowledgement and
                    // ends on step 6 with the already-bound text.
                    if ("on_addbdy_req".equals(method)) {
                        String reqid = json.optString("reqid");
                        String oldbdy = json.optString("oldbdy");
                        if (TextUtils.isEmpty(oldbdy)) {
                            icvss.brivaroAckAddResponse(reqid, 1);
                        } else {
                            fail = getString(R.string.peephole_has_binded);
                            currentStep = 6;
                            initPage(currentStep);
                        }
                    } else if ("on_addbdy_result".equals(method)) {
                        // optInt gives 0 when code is missing, which matches no branch; any code
                        // other than the four listed leaves the page where it is.
                        int code = json.optInt("code");
                        if (code == 4000) {
                            currentStep = 5;
                            initPage(currentStep);
                        } else if (code == 4002) {
                            fail = getString(R.string.request_overtime);
                            currentStep = 6;
                            initPage(currentStep);
                        } else if (code == 4407) {
                            fail = getString(R.string.peephole_added);
                            currentStep = 6;
                            initPage(currentStep);
                        } else if (code == 4412) {
                            fail = getString(R.string.device_or_user_not_exsit);
                            currentStep = 6;
                            initPage(currentStep);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        fail = getString(R.string.bind_fail);
        theme.setText(R.string.add_peephole);
        initPage(currentStep);
    }

    /**
     * The parameter shadows the field, and callers pass the field itself; values outside 1 to 6
     * change nothing. Steps 1, 2, 3, 5 and 6 each set the step image, Wi-Fi notice, notice image,
     * notice text, input row and confirm button, so going from 6 back to 1 restores the first
     * layout.
     */
    private void initPage(int currentStep) {
        switch (currentStep) {
            case 1:
                iv_step.setImageResource(R.mipmap.image_progress_indicator_1);
                tv_wifi_notice.setVisibility(View.INVISIBLE);
                iv_notice_info.setImageResource(R.mipmap.image_wifi_diagram_r23);
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice.setText(R.string.confirm_wifi_connected);
                ll_edittext.setVisibility(View.GONE);
                tv_confirm_info.setVisibility(View.VISIBLE);
                tv_confirm_info.setText(R.string.ready);
                break;
            case 2:
                iv_step.setImageResource(R.mipmap.image_progress_indicator_2);
                tv_wifi_notice.setVisibility(View.VISIBLE);
                iv_notice_info.setImageResource(R.mipmap.image_router);
                tv_notice.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE);
                // Prefills the network name from the current connection each time step 2 is shown,
                // replacing typed text whenever the name read is non-empty.
                initEditext();
                tv_confirm_info.setVisibility(View.VISIBLE);
                tv_confirm_info.setText(R.string.start_connect);
                break;
            case 3:
                iv_step.setImageResource(R.mipmap.image_progress_indicator_3);
                tv_wifi_notice.setVisibility(View.INVISIBLE);
                iv_notice_info.setImageResource(R.mipmap.image_r23_operating_instructions);
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice.setText(R.string.start_up_scan_qrcode);
                ll_edittext.setVisibility(View.GONE);
                tv_confirm_info.setVisibility(View.VISIBLE);
                tv_confirm_info.setText(R.string.ready);
                break;
            case 4:
                iv_step.setImageResource(R.mipmap.image_progress_indicator_3);
                tv_wifi_notice.setVisibility(View.INVISIBLE);
                // Without a bitmap, the step 3 instructions image stays in place.
                if (null != qrBitmap) {
                    iv_notice_info.setImageBitmap(qrBitmap);
                }
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice.setText(R.string.start_scan_qrcode);
                ll_edittext.setVisibility(View.GONE);
                // With the confirm button hidden, step 4 can only be left through mHandler or the
                // back button.
                tv_confirm_info.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.GONE);
                break;
            case 5:
                iv_step.setImageResource(R.mipmap.image_progress_indicator_4);
                tv_wifi_notice.setVisibility(View.INVISIBLE);
                iv_notice_info.setImageResource(R.mipmap.image_success);
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice.setText(R.string.bind_success);
                ll_edittext.setVisibility(View.GONE);
                tv_confirm_info.setVisibility(View.VISIBLE);
                tv_confirm_info.setText(R.string.return_peephole_list);
                break;
            case 6:
                iv_step.setImageResource(R.mipmap.image_progress_indicator_5);
                tv_wifi_notice.setVisibility(View.INVISIBLE);
                iv_notice_info.setImageResource(R.mipmap.share_bt);
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice.setText(fail);
                ll_edittext.setVisibility(View.GONE);
                tv_confirm_info.setVisibility(View.VISIBLE);
                tv_confirm_info.setText(R.string.re_bind);
                break;
        }
    }

    /**
     * Android reports the SSID wrapped in double quotes when it can be decoded as UTF-8, so the
     * quotes are stripped: "Home" in quotes becomes Home. A value of length 2 or less, such as a
     * bare pair of quotes, is kept as it is. An empty name leaves the field untouched.
     */
    private void initEditext() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        String wifiName = ssid;
        if (wifiName.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
            wifiName = ssid.substring(1, ssid.length() - 1);
        }
        if (!TextUtils.isEmpty(wifiName))
            et_wifi_name.setText(wifiName);
    }

    /**
     * Steps 1 and 3 just advance. At step 2, if the network check does not return exactly "WIFI:
     * CONNECTED" or either field is empty, a toast is shown and the early break skips initPage, so
     * the step stays.
     */
    @Event({R.id.tv_confirm_info, R.id.press_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.tv_confirm_info:
                if (currentStep == 1) {
                    currentStep++;
                } else if (currentStep == 2) {
                    if (!NetworkDetect.checkNetworkInfo(this).equals("WIFI: CONNECTED")) {
                        showToast(R.string.toast_connect_wifi);
                        break;
                    } else if (et_wifi_name.getText().toString().length() == 0) {
                        showToast(R.string.toast_enter_wifi_name);
                        break;
                    } else if (et_wifi_pwd.getText().toString().length() == 0) {
                        showToast(R.string.hint_input_wifi_pwd);
                        break;
                    }
                    // The QR width is two thirds of the screen width with the integer division
                    // done first: 1080 px gives 1080/3*2 = 720, while 1000 px gives 333*2 = 666.
                    qrBitmap = icvss.brivaroCreateQrcode(et_wifi_name.getText().toString(), et_wifi_pwd.getText().toString(),
                            "YOUR_BRIVARO_APP_KEY", Config.getInstance().getCurrentSn(), 2, ScreenUtils.getScreenWidth(this)/3*2);
                    currentStep++;
                } else if (currentStep == 3) {
                    currentStep++;
                } else if (currentStep == 5) {
                    finishActivity();
                } else if (currentStep == 6) {
                    // Restarting from the failure page goes back to the Wi-Fi check of step 1, not
                    // to the QR step.
                    currentStep = 1;
                }
                initPage(currentStep);
                break;
        }
    }
}
