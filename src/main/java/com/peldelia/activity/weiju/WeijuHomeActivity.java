/*
 * Home screen for one apartment in the Weiju door-entry service: it shows the community and room,
 * 30-day counts of visitor calls and unlock records, the last-viewed door monitor, and starts door
 * unlocking by scanned QR code or by a played sound wave. Each onResume either uses the
 * ApartmentInfo passed in the Intent or fetches the apartment list and keeps its first entry, then
 * init() fires four independent WeijuManage commands whose callbacks fill the shared fields. Click
 * handlers read those fields, so a tap before a callback has stored its data finds null and does
 * nothing or shows a toast. The QR scan returns through onActivityResult, which parses the scanned
 * URL and sends a code-unlock command.
 */
package com.peldelia.activity.weiju;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evideo.voip.sdk.EVVoipException;
import com.evideo.voip.sdk.EVVoipManager;
import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.apartment.ObtainApartmentListCommand;
import com.evideo.weiju.command.unlock.CodeUnlockCommand;
import com.evideo.weiju.command.unlock.ObtainUnlockListByTimeCommand;
import com.evideo.weiju.command.voip.ObtainCallListByTimeCommand;
import com.evideo.weiju.command.voip.ObtainMonitorListCommand;
import com.evideo.weiju.command.voip.ObtainVoipInfoCommand;
import com.evideo.weiju.command.wave.CreateUnlockWaveCommand;
import com.evideo.weiju.command.wave.ObtainUnlockWaveListByPageCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.apartment.ApartmentInfo;
import com.evideo.weiju.info.apartment.ApartmentInfoList;
import com.evideo.weiju.info.unlock.CreateUnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockInfoList;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfoList;
import com.evideo.weiju.info.voip.CallInfoList;
import com.evideo.weiju.info.voip.MonitorInfo;
import com.evideo.weiju.info.voip.MonitorInfoList;
import com.evideo.weiju.info.voip.VoipInfo;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.constants.WeiJuConstant;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Views are bound by xUtils from the layout above; onCreate must call x.view().inject(this) before
 * any field below is touched.
 */
@ContentView(R.layout.activity_weiju_home)
public class WeijuHomeActivity extends BaseActivity {

    @ViewInject(R.id.tv_district)
    private TextView tv_district;

    @ViewInject(R.id.tv_room)
    private TextView tv_room;

    @ViewInject(R.id.iv_explain)
    private ImageView iv_explain;

    @ViewInject(R.id.ll_visitor_scan)
    private LinearLayout ll_visitor_scan;

    @ViewInject(R.id.tv_visitor_record)
    private TextView tv_visitor_record;

    @ViewInject(R.id.ll_visitor_record)
    private LinearLayout ll_visitor_record;

    @ViewInject(R.id.tv_home_reminder)
    private TextView tv_home_reminder;

    @ViewInject(R.id.ll_home_reminder)
    private LinearLayout ll_home_reminder;

    @ViewInject(R.id.btn_add)
    private FrameLayout setting;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.iv_access_control)
    private ImageView iv_access_control;

    @ViewInject(R.id.ll_monitor)
    private LinearLayout ll_monitor;

    @ViewInject(R.id.tv_monitor)
    private TextView tv_monitor;

    @ViewInject(R.id.iv_videocall)
    private ImageView iv_videocall;

    @ViewInject(R.id.ll_monitor_name)
    private LinearLayout ll_monitor_name;

    @ViewInject(R.id.tv_monitor_name)
    private TextView tv_monitor_name;

    @ViewInject(R.id.tv_monitor_status)
    private TextView tv_monitor_status;
    /**
     * Monitor whose id matches the saved "latest_monitor_id"; stays null when no monitor matches,
     * which makes the access-control image tap do nothing.
     */
    private MonitorInfo monitorInfo;
    /**
     * Full monitor list from the last successful request; it is kept here but only scanned once
     * for the latest-viewed match.
     */
    private List<MonitorInfo> monitorList;


    /**
     * Last 30 days of calls; null until the request succeeds, and the visitor-record tap shows a
     * no-data toast while it is null.
     */
    private CallInfoList callInfoList;

    /**
     * Last 30 days of unlock records, used the same way for the home-reminder tap.
     */
    private UnlockInfoList unlockInfoList;

    /**
     * Apartment all commands are scoped to; every request in init() calls getId() on it, so init()
     * may only run once this is set.
     */
    private ApartmentInfo apartmentInfo;

    /**
     * Account returned by ObtainVoipInfoCommand, forwarded to the settings screen; it may still be
     * null if that request has not succeeded.
     */
    private VoipInfo voipInfo;

    /**
     * Request code shared by startActivityForResult for the QR scanner and the check in
     * onActivityResult.
     */
    public static final int UNLOCK_BY_QCODE = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Reading the apartment here rather than in onResume means a value fetched later by
        // getApartmentList() is kept across resumes.
        apartmentInfo = (ApartmentInfo) getIntent().getSerializableExtra("apartmentInfo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running init() on every resume refreshes the counts and monitor each time the user comes
        // back from another screen.
        if (apartmentInfo != null) {
            init();
        } else {
            getApartmentList();
        }
    }

    private void getApartmentList() {
        ObtainApartmentListCommand arg = new ObtainApartmentListCommand(this.getApplicationContext());
        // Only the first page of up to 20 apartments from cursor 0 is requested; the first entry
        // is then used as the current apartment.
        arg.setCount(20);            // 设置请求数量
        arg.setCursor(0);           // 设置请求的游标
        arg.setStartTime(new Date(System.currentTimeMillis()));   // 设置开始时间
        arg.setCallback(new InfoCallback<ApartmentInfoList>() {
            @Override
            public void onSuccess(final ApartmentInfoList result) {
                // An empty or null list leaves apartmentInfo null and skips init(), so the screen
                // stays blank and the next resume tries again.
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    apartmentInfo = result.getList().get(0);
                    init();
                }
            }

            @Override
            public void onFailure(final CommandError error) {
                // The failure text is the localized prefix followed by whatever WeiJuConstant maps
                // the numeric status to.
                showToast(getString(R.string.query_apartment_list_failure) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
            }
        });
        WeijuManage.execute(arg);
    }

    private void init() {
        // The room label drops a leading community prefix: community "Park" and name "ParkB-12"
        // show "B-12". A name equal to the community is not longer than it, so it is kept whole
        // instead of becoming empty.
        String community = apartmentInfo.getCommunity();
        String name = apartmentInfo.getName();
        tv_district.setText(community);
        if (name.startsWith(community) && name.length() > community.length()) {
            name = name.substring(community.length());
        }
        tv_room.setText(name);
        // The four requests are sent without waiting on each other, so their callbacks may arrive
        // in any order.
        getHomeReminderList();
        getVisitorRecordList();
        obtainVoipInfo();
        getMonitorList();


    }


    /**
     * 获取Voip账号
     */
    private void obtainVoipInfo() {
        // A failure is ignored, leaving voipInfo null and no VoIP login attempted.
        ObtainVoipInfoCommand obtainVoipInfoCommand = new ObtainVoipInfoCommand(this.getApplicationContext());
        obtainVoipInfoCommand.setCallback(new InfoCallback<VoipInfo>() {
            @Override
            public void onSuccess(VoipInfo result) {
                //初始化VOIP账号
                initVoipAccount(result.getUsername(), result.getPassword(), "", result.getDomain(), result.getPort());
                // The login runs before the result is stored, and an EVVoipException from it is
                // caught inside initVoipAccount, so the result is stored either way.
                WeijuHomeActivity.this.voipInfo = result;
            }

            @Override
            public void onFailure(CommandError error) {

            }
        });
        WeijuManage.execute(obtainVoipInfoCommand);

    }

    /**
     * 初始化voip账号
     */
    private void initVoipAccount(String username, String password, String displayName, String domain, int port) {
        try {
            // Login is skipped when the SDK reports it is not ready, leaving
            // MainApplication.evVoipAccount unchanged.
            if (EVVoipManager.isReadly()) {
                MainApplication.evVoipAccount = EVVoipManager.login(username, password, displayName, domain, port);
            }
        } catch (EVVoipException e) {
            e.printStackTrace();
        }
    }

    private void getVisitorRecordList() {
        // The SDK takes times in seconds, hence the division of milliseconds by 1000.
        long etime = System.currentTimeMillis() / 1000;//秒
        // 86400 seconds per day times 30 is 2592000, so with etime 1700000000 the window starts at
        // 1697408000, thirty days earlier.
        long stime = etime-86400*30;
        ObtainCallListByTimeCommand obtainCallListCommand = new ObtainCallListByTimeCommand(this.getApplicationContext(), apartmentInfo.getId(), stime, etime);
        obtainCallListCommand.setCallback(new InfoCallback<CallInfoList>() {
            @Override
            public void onSuccess(CallInfoList data) {
                // A null result keeps any list stored earlier, so the count on screen is not
                // cleared.
                if (data == null || data.getList() == null) return;
                callInfoList = data;
                // Concatenating with an empty string turns the int count into text; a bare int
                // would be read by setText as a resource id.
                tv_visitor_record.setText(data.getList().size() + "");
            }

            @Override
            public void onFailure(CommandError error) {
            }
        });
        WeijuManage.execute(obtainCallListCommand);


    }


    private void getHomeReminderList() {
        long etime = System.currentTimeMillis() / 1000;//秒
        // Same 30-day window in seconds as the visitor record request.
        long stime = etime-86400*30;
        ObtainUnlockListByTimeCommand obtainUnlockListCommand = new ObtainUnlockListByTimeCommand(this.getApplicationContext(), apartmentInfo.getId(), stime, etime);
        obtainUnlockListCommand.setCallback(new InfoCallback<UnlockInfoList>() {
            @Override
            public void onSuccess(UnlockInfoList data) {
                // Null data keeps the previous unlockInfoList and count, as in the call list
                // request.
                if (data == null || data.getList() == null) return;
                unlockInfoList = data;
                tv_home_reminder.setText(data.getList().size() + "");
            }

            @Override
            public void onFailure(CommandError error) {
            }
        });
        WeijuManage.execute(obtainUnlockListCommand);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns a null Intent and is ignored.
        if (null == data) {
            return;
        }
        // Only results from the QR scanner started with UNLOCK_BY_QCODE are handled here; other
        // request codes fall through.
        if (requestCode == UNLOCK_BY_QCODE) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String result = bundle.getString("result_string");
            // The scanner puts its decoded text under the "result_string" key; an absent or empty
            // value is ignored.
            if (result == null || TextUtils.isEmpty(result)) {
                return;
            }
            Map<String, String> queryMap = getQueryMap(result);
            String type = null;
            if (queryMap != null) {
                type = queryMap.get("type");
            }
            if (type != null && type.equals("2") && apartmentInfo != null) {
                String str = queryMap.get("str");
                // The scanned code is tied to the current apartment id for the unlock request.
                CodeUnlockCommand arg = new CodeUnlockCommand(getApplicationContext(), str, apartmentInfo.getId());
                arg.setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        showToast(getString(R.string.unlock_successfully));
                    }

                    @Override
                    public void onFailure(final CommandError error) {
                        showToast(getString(R.string.unlock_failed) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
                    }
                });
                WeijuManage.execute(arg);
            }
        }
    }


    // 解析url 的所有字段
    private Map<String, String> getQueryMap(String inputUrl) {
        Map<String, String> queryMap = null;
        try {
            // Parsing needs a full URL with a protocol; plain text throws MalformedURLException,
            // which the catch turns into a parse-error toast and a null map.
            URL url = new URL(inputUrl);
            String queryString = url.getQuery();
            if (queryString == null) {
                showToast(getString(R.string.toast_parse_error));
                return null;
            }
            // Empty pieces, such as those from "a=1&&b=2", are skipped by the isEmpty check below.
            String[] queryStrings = queryString.split("&");

            queryMap = new HashMap<String, String>(queryStrings.length);
            for (String qs : queryStrings) {
                if (!TextUtils.isEmpty(qs)) {
                    // Only the text between the first and second '=' is kept, so "k=a=b" stores
                    // "a". A piece with no '=' makes index 1 out of range, which the catch turns
                    // into a null map.
                    String[] queryStringParam = qs.split("=");
                    queryMap.put(queryStringParam[0], queryStringParam[1]);
                }
            }
        } catch (Exception e) {
            showToast(getString(R.string.toast_parse_error));
            e.printStackTrace();
            // Any exception discards pairs parsed so far, so callers see either a full map or
            // null.
            queryMap = null;
        }
        return queryMap;
    }

    /**
     * Player is created lazily on the first wave to play and dropped again when playback reports
     * an error.
     */
    private AudioPlayer mAudioPlayer = null;

    private void unlockByWave() {
        // Without an apartment there is no id to ask for waves, so nothing is shown or sent.
        if (apartmentInfo == null) return;
        // First page of up to 20 stored unlock waves; only the first one is ever played.
        ObtainUnlockWaveListByPageCommand obtainUnlockWaveListByPageCommand = new ObtainUnlockWaveListByPageCommand(getApplicationContext(), apartmentInfo.getId(), 0);
        obtainUnlockWaveListByPageCommand.setPage(0);
        obtainUnlockWaveListByPageCommand.setSize(20);

        obtainUnlockWaveListByPageCommand.setCallback(new InfoCallback<UnlockWaveInfoList>() {
            @Override
            public void onSuccess(final UnlockWaveInfoList result) {
                // An existing wave is played directly; when none exists a new one is created and
                // its audio played instead.
                if (result.getList() != null && result.getList().size() > 0) {
                    // Every path through these callbacks dismisses mDialog, which is shown just
                    // before the first request is sent.
                    mDialog.dismiss();
                    UnlockWaveInfo unlockWaveInfo = result.getList().get(0);
                    if (mAudioPlayer == null) {
                        mAudioPlayer = new AudioPlayer(null);
                        mAudioPlayer.setPlayCallback(mWavePlayCallback);
                    }
                    if (!TextUtils.isEmpty(unlockWaveInfo.getAudio_url()))
                        mAudioPlayer.playUrl(unlockWaveInfo.getAudio_url());

                } else {
                    // The nested create request runs only after the list came back empty, so the
                    // dialog stays up through both requests.
                    CreateUnlockWaveCommand createUnlockWaveCommand = new CreateUnlockWaveCommand(getApplicationContext(), apartmentInfo.getId(), 0);
                    createUnlockWaveCommand.setCount(0);
                    createUnlockWaveCommand.setCallback(new InfoCallback<CreateUnlockWaveInfo>() {
                        @Override
                        public void onSuccess(final CreateUnlockWaveInfo result) {
                            // The audio is played only when the created wave has a non-empty URL;
                            // otherwise the dialog closes with nothing played.
                            mDialog.dismiss();

                            if (mAudioPlayer == null) {
                                mAudioPlayer = new AudioPlayer(null);
                                mAudioPlayer.setPlayCallback(mWavePlayCallback);
                            }
                            if (!TextUtils.isEmpty(result.getAudio_url()))
                                mAudioPlayer.playUrl(result.getAudio_url());
                        }

                        @Override
                        public void onFailure(final CommandError error) {
                            mDialog.dismiss();
                            showToast(getString(R.string.failed_to_create_sound_wave) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));

                        }
                    });
                    WeijuManage.execute(createUnlockWaveCommand);
                }
            }

            @Override
            public void onFailure(final CommandError error) {
                mDialog.dismiss();
                showToast(getString(R.string.failed_to_obtain_unlock_wave_list) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
            }
        });


        // The dialog is shown before execute so that a quickly returning callback cannot dismiss
        // it before it appears.
        mDialog.show();
        WeijuManage.execute(obtainUnlockWaveListByPageCommand);
    }

    /**
     * Completion does nothing, so the same player is reused for the next wave.
     */
    private PlayCallback mWavePlayCallback = new PlayCallback() {

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
            // Clearing the field after stop makes the next unlockByWave build a new player with
            // the callback attached again.
            if (mAudioPlayer != null) {
                mAudioPlayer.stop();
                mAudioPlayer = null;
            }
        }
    };

    private void getMonitorList() {
        // apartmentInfo is read without a null check, so this must only be called from init().
        ObtainMonitorListCommand obtainMonitorListCommand = new ObtainMonitorListCommand(this.getApplicationContext(), this.apartmentInfo.getId());

        obtainMonitorListCommand.setCount(20);            // 设置请求数量
        obtainMonitorListCommand.setCursor(0);           // 设置请求的游标
        obtainMonitorListCommand.setStartTime(new Date(System.currentTimeMillis()));   // 设置开始时间
        obtainMonitorListCommand.setCallback(new InfoCallback<MonitorInfoList>() {
            @Override
            public void onSuccess(MonitorInfoList monitorInfoList) {
                // An empty list clears monitorInfo, so a monitor from a previous resume is not
                // kept.
                if (monitorInfoList != null && monitorInfoList.getList() != null && monitorInfoList.getList().size() > 0) {
                    monitorList = monitorInfoList.getList();
                    for (MonitorInfo monitor : monitorList) {
                        // The saved id picks the monitor last viewed; if none matches, the labels
                        // and thumbnail keep their previous state and monitorInfo keeps its
                        // previous value.
                        if (sp.getInt("latest_monitor_id") == monitor.getId()) {
                            monitorInfo = monitor;
                            ll_monitor_name.setVisibility(View.VISIBLE);
                            tv_monitor.setText(getString(R.string.access_control));
                            tv_monitor_name.setText(monitorInfo.getName() + getString(R.string.latest_view));
                            tv_monitor_status.setText(monitorInfo.getVoip_online() == 1 ? getString(R.string.online) : getString(R.string.offline));
                            if (!TextUtils.isEmpty(monitorInfo.getThumb_url())) {

                                // Adding the current time as a query value gives each load a
                                // distinct URL, so Glide does not reuse a cached thumbnail.
                                Glide.with(getApplicationContext())
                                        .load(monitorInfo.getThumb_url() + "?v=" + System.currentTimeMillis())
                                        .centerCrop()
                                        .into(iv_access_control);
                            }
                            break;
                        }
                    }
                } else {
                    // With no monitors the access-control tap finds null and does nothing.
                    monitorInfo = null;
                }
            }

            @Override
            public void onFailure(final CommandError error) {
                // A failed request also clears the monitor so a stale one cannot start a video
                // call.
                monitorInfo = null;
                showToast(getString(R.string.failed_to_apply_for_monitoring_list) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
            }
        });
        WeijuManage.execute(obtainMonitorListCommand);
    }

    /**
     * One handler serves all nine clickable views, switching on the view id.
     */
    @Event({R.id.btn_add, R.id.press_back, R.id.iv_access_control, R.id.ll_monitor, R.id.iv_videocall, R.id.ll_visitor_scan, R.id.ll_visitor_record, R.id.ll_home_reminder, R.id.iv_explain})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_add:
                // Settings opens only after an apartment is known; voipInfo may still be null when
                // passed.
                if (this.apartmentInfo != null) {
                    intent = new Intent(this, WeijuSettingActivity.class);
                    intent.putExtra("voipInfo", voipInfo);
                    intent.putExtra("apartmentInfo", this.apartmentInfo);
                    startActivity(intent);
                }
                break;
            case R.id.iv_access_control:
                // The video call needs both a matched monitor and the apartment id; the call
                // target is the monitor's VoIP username.
                if (monitorInfo != null && apartmentInfo != null) {
                    // Online status is the value read when the monitor list was last loaded, not
                    // checked again at tap time.
                    if (monitorInfo.getVoip_online() == 1) {
                        intent = new Intent(this, VideoCallActivity.class);
                        intent.putExtra("monitorInfo", monitorInfo);
                        intent.putExtra("toNumber", monitorInfo.getVoip_username());
                        intent.putExtra("apartmentId", apartmentInfo.getId());
                        startActivity(intent);
                    } else {
                        showToast(R.string.toast_device_offline);
                    }

                }
                break;
            case R.id.iv_explain:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.help)
                        .setMessage(R.string.wave_unlock_explain)
                        .setPositiveButton(R.string.I_know, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                break;
            case R.id.iv_videocall:
                unlockByWave();
                break;
            case R.id.ll_visitor_scan:
                // Without camera permission no scanner opens; the user must tap again once
                // permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    // When a rationale is due, only a toast is shown and no permission dialog is
                    // raised.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mCurrentActivity,
                            Manifest.permission.CAMERA)) {
                        showToast(getResources().getString(R.string.toast_permission_forbided));
                    } else {
                        // Request code 1 is distinct from UNLOCK_BY_QCODE.
                        ActivityCompat.requestPermissions(mCurrentActivity, new String[]{Manifest.permission.CAMERA}, 1);
                    }
                } else {
                    // The scanner's result comes back to onActivityResult under UNLOCK_BY_QCODE.
                    intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, UNLOCK_BY_QCODE);
                }
                break;
            case R.id.ll_visitor_record:
                // Returning here also skips the break below; the list stays null until the call
                // record request succeeds.
                if (callInfoList == null) {
                    showToast(R.string.toast_data_is_null);
                    return;
                }
                intent = new Intent(this, VisitRecordActivity.class);
                intent.putExtra("callInfoList", callInfoList);
                startActivity(intent);
                break;
            case R.id.ll_home_reminder:
                if (unlockInfoList == null) {
                    showToast(R.string.toast_data_is_null);
                    return;
                }
                intent = new Intent(this, HomeRemindActivity.class);
                intent.putExtra("unlockInfoList", unlockInfoList);
                startActivity(intent);
                break;
            case R.id.ll_monitor:
                if (this.apartmentInfo != null) {
                    intent = new Intent(this, AccessControlActivity.class);
                    intent.putExtra("apartmentInfo", apartmentInfo);
                    startActivity(intent);
                }
                break;
            case R.id.press_back:
                // Back is handled by the base class's finishActivity rather than by finish() here.
                this.finishActivity();
                break;
        }
    }


}
