/*
 * Shows the About screen and runs the actions started from it: app version, gateway name and
 * version, coordinator channel, MAC and version, and the language choice. Tapping a row can check
 * for an app update over HTTP, ask the gateway to update itself or its hub, rename the gateway,
 * resync all stored gateway data, or switch language. Requests go out through the service objects,
 * and replies reach the UI as messages on MyHandler, keyed by `what`. One-shot java.util.Timer
 * tasks post timeout codes to the same handler: 1 after 8 s, 20 after 30 s, 10 after 90 s and 12
 * after 180 s. The loading dialog, the timers and the resync buffers are shared by all these
 * paths, so each reply or timeout case has to dismiss and cancel what its own request started.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.utils.UpdateServer;
import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.application.UpdateApkDownService;
import com.peldelia.bean.AboutModel;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.bean.Version;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.network.GatewayNettyClient;
import com.peldelia.network.RemoteNettyClient;
import com.peldelia.service.IGwMgmtService;
import com.peldelia.service.IGwService;
import com.peldelia.service.IVersionService;
import com.peldelia.serviceImpl.GwMgmtService;
import com.peldelia.serviceImpl.GwService;
import com.peldelia.serviceImpl.VersionService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SpinnerDialogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutActivity extends BaseActivity {

    public static final int RESPONSE_SET_LANGUAGE = 2001;

    /**
     * Language picker labels built in onCreate. Index 0 follows the system, 1 is Chinese and 2 is
     * English. The same index is used by `trans` in onClick, by the Locale array in setLanguage
     * and by the stored "language" preference, so all four must stay in the same order.
     */
    private String[] datas;
    /**
     * Label of the stored language, taken from datas in init and shown in initList.
     */
    private String lanName;

    /**
     * xUtils binds these row clicks to onClick when x.view().inject(this) runs in onCreate, so the
     * injection must happen before any row can respond.
     */
    @Event(value = {R.id.rl_soft_version  //软件版本
            ,R.id.rl_function_intr //功能介绍
            ,R.id.rl_gateway_name //网关名称
            ,R.id.rl_qrcode //二维码
            ,R.id.rl_gateway_version //网关版本
            ,R.id.rl_update_data //更新数据
            ,R.id.rl_hub  //Hub 版本
            ,R.id.rl_language})//语言设置
    private void onClick(View view){

        // 防止快速重复点击
        long currentTime = System.currentTimeMillis();
        // Drops taps that come within DELAY ms of the last accepted one. Say the last accepted tap
        // was at 5000 ms: a tap at 5600 gives 600, which is not above 1000, so it is ignored.
        // lastClickTime is only updated on an accepted tap, so a tap at 6100 gives 1100 and is
        // accepted.
        if (currentTime - lastClickTime > DELAY) {
            lastClickTime = currentTime;
            switch (view.getId()) {
                case R.id.rl_function_intr:  //  功能介绍
                    //跳转到功能介绍页面
                    Intent intent2 = new Intent(AboutActivity.this,FunctionIntrWebviewActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.rl_gateway_name: //网关名称
                    // The rename dialog opens only when the stored isAdmin value is not 1.
                    // initList uses isAdmin == 0 to show the rename hint and the QR row.
                    if (sp.getInt("isAdmin") != 1){
                        showUpdateNameDialog(sp.getString("gatewayName"));
                    }
                    break;

                case R.id.rl_soft_version: //软件版本
                    // Starts the HTTP version check. Its result is reported by toast or by a
                    // delayed message to the inherited handler.
                    checkSoftwareUpdate();
                    break;
                case R.id.rl_qrcode://二维码
                    Intent  i = new Intent(this,QRCodeActivity.class);
                    startActivity(i);
                    break;
                case R.id.rl_gateway_version:  //网关版本（升级网关）
                    // showDialogInfo gets the localized row title and maps it back to an action by
                    // comparing it with the same string resources. These three calls and its
                    // if-chain must therefore use identical resource IDs.
                    showDialogInfo(getString(R.string.gateway_version));
                    break;
                case R.id.rl_update_data: //更新数据
                    showDialogInfo(getResources().getString(R.string.update_data));
                    break;
                case R.id.rl_hub:  //hub 更新
                    showDialogInfo(getString(R.string.hub));
                    break;
                case R.id.rl_language: //语言设置

                    // Language codes sent to the gateway, in the same order as datas. Picking
                    // position 2 ("English") sends "en".
                    String[] trans = new String[]{"default","zh","en"};
                    SpinnerDialogUtil.spinner(this, false, datas, new SpinnerDialogUtil.selectLisener() {
                        @Override
                        public void select(int position) {
                            try {

                                // Tells the gateway the chosen language code. If building the JSON
                                // fails, the exception is only printed and the app language still
                                // changes below.
                                gwMgmtService.cmd_set_lauguage(MsgTool.buildMsgId(),userTel, config.getCurrentSn(),gwToken,trans[position]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Order matters: apply the locale, persist the index for the next
                            // init, close this screen, then post the "finishMainActivity" string
                            // on EventBus for its subscribers. Strings already drawn keep the old
                            // language until the screens are rebuilt.
                            setLanguage(position);
                            sp.putInt("language",position);
                            finishActivity();
                            EventBus.getDefault().post("finishMainActivity");
                        }
                    });
                    break;
            }
        }
    }


    /**
     * Sends the hardware version query and the gateway and hub update requests. onDestroy sets it
     * to null.
     */
    private IVersionService service = new VersionService();

    /**
     * Sends the gateway rename and language commands.
     */
    private IGwMgmtService gwMgmtService = new GwMgmtService();

    /**
     * Sends the per-module queries during a data resync, through getData.
     */
    private IGwService gService = new GwService();

    /**
     * Single loading dialog shared by every request on this screen. Each request shows it before
     * sending, and a handler case or a timeout dismisses it.
     */
    private LoadingDialog dialog;

    @ViewInject(R.id.rl_soft_version)
    private RelativeLayout rl_soft_version;

    @ViewInject(R.id.rl_function_intr)
    private RelativeLayout rl_function_intr;

    @ViewInject(R.id.rl_gateway_name)
    private RelativeLayout rl_gateway_name;

    @ViewInject(R.id.rl_gateway_version)
    private RelativeLayout rl_gateway_version;

    @ViewInject(R.id.rl_hub)
    private RelativeLayout rl_hub;

    @ViewInject(R.id.rl_update_data)
    private RelativeLayout rl_update_data;

    @ViewInject(R.id.rl_language)
    private RelativeLayout rl_language;

    @ViewInject(R.id.rl_qrcode)
    private RelativeLayout rl_qrcode;


    /**
     * Found by findViewById in initView rather than injected.
     */
    private FrameLayout press_back;
    private TextView theme;

    @ViewInject(R.id.tv_soft_version)
    private TextView tv_soft_version;

    @ViewInject(R.id.tv_gateway_name)
    private TextView tv_gateway_name;

    @ViewInject(R.id.tv_gateway_name_hint)
    private TextView tv_gateway_name_hint;

    @ViewInject(R.id.tv_gateway_version)
    private TextView tv_gateway_version;

    @ViewInject(R.id.tv_chanel)
    private TextView tv_chanel;

    @ViewInject(R.id.tv_mac)
    private TextView tv_mac;

    @ViewInject(R.id.tv_version)
    private TextView tv_version;

    @ViewInject(R.id.tv_update_data)
    private TextView tv_update_data;


    @ViewInject(R.id.tv_language)
    private TextView tv_language;



    /**
     * Collects every AboutModel from hardware version replies (case 0). It is appended to, never
     * cleared, and set to null in onDestroy.
     */
    List<AboutModel> list =new ArrayList<>();


    /**
     * versionCode through contents are filled from the server's version.json in
     * checkSoftwareUpdate. Missing or JSON-null keys leave -1 or null.
     */
    private int versionCode = -1;
    private String versionName = null;
    private String apkUrl = null;
    private String md5 = null;
    private String contents = null;


    /**
     * Debounce window for row taps, in milliseconds.
     */
    public static final int DELAY = 1000;
    private long lastClickTime = 0;

    /**
     * The lists from here to timeModels are resync buffers. Each holds items from partial gateway
     * replies until a reply carries the end flag (arg2 == 1). Then the handler writes the buffer
     * to the database and clears it for the next resync.
     */
    private List<DeviceModel> device = new ArrayList<>();
    private List<SceneModel> model = new ArrayList<>();
    private List<SceneModelContent> content = new ArrayList<>();
    private List<Room> room = new ArrayList<>();
    private List<TimerModel> timer = new ArrayList<>();
    private List<TimerModelContent> time_content = new ArrayList<>();
    private List<ZoneModel> zone = new ArrayList<>();
    private List<ZoneModelSensorList> sensor = new ArrayList<>();
    private List<LinkageModel> linkModel = new ArrayList<>();
    private List<LinkageModelOrigin> origins = new ArrayList<>();
    private List<LinkageModelLink> links = new ArrayList<>();
    private List<LinckageTimeSettingModel> timeModels = new ArrayList<>();

    /**
     * builder1 backs the rename dialog and builder backs the update confirmation dialog. Both are
     * created in initData, so those dialogs need init to have finished first.
     */
    private AlertDialog.Builder builder1;
    private AlertDialog.Builder builder;

    /**
     * Separate GwService instance used by MyHandler to store resync results and by getDeviceState.
     * onDestroy sets it to null.
     */
    private IGwService gwService = new GwService();
    /**
     * Created while the activity is constructed, so it is bound to the main looper. Timer tasks
     * run on background threads and post here so that all view changes happen on the main thread.
     */
    public Handler mHandler = new MyHandler(this);

    /**
     * One-shot 90 s timer started by a gateway update request. It posts message 10.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before inject and initView so the injected and looked-up views
        // exist. datas must be filled before init, because init indexes it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        x.view().inject(this);
        datas = new String[]{getString(R.string.follow_system),"中文","English"};
        initView();

        try {
            // A JSONException from building the version query is only printed. The screen then
            // shows cached values without the loading dialog being dismissed by a reply.
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // These two header views are looked up by hand. Back press simply finishes the screen.
        press_back = (FrameLayout) findViewById(R.id.press_back);
        theme = (TextView) findViewById(R.id.theme);
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void init() throws JSONException {
        theme.setText(getResources().getString(R.string.about));

        // Stored language index. -1 is mapped to 0, the follow-system entry. Any other stored
        // value must be 0..2 to index datas.
        int index = sp.getInt("language");

        if(index == -1){
            index = 0;
        }
        lanName = datas[index];
        // Loading dialog with an empty message. setCanceledOnTouchOutside(false) keeps it up until
        // a reply or timeout dismisses it.
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "", true);
        dialog.setCanceledOnTouchOutside(false);
        // initList shows the cached preference values first, and initData then asks the gateway
        // for fresh ones. The handler's case 0 overwrites both the views and the cache.
        initList();
        initData();
    }

    private void initList() {

        tv_soft_version.setText(getAppVersionName());
        tv_gateway_version.setText(sp.getString("gatewayVersion"));
        // The literal text "null" stored as coordinatorVersion means no network has been built.
        // The channel and MAC lines then turn red and show build hints, and the version line is
        // hidden.
        if (sp.getString("coordinatorVersion").equals("null")){
            tv_mac.setTextColor(getResources().getColor(R.color.red));
            tv_chanel.setTextColor(getResources().getColor(R.color.red));
            tv_chanel.setText(getString(R.string.not_build_net));
            tv_mac.setText(getString(R.string.build_net_hint));
            tv_version.setVisibility(View.INVISIBLE);
        }else{
            tv_chanel.setTextColor(getResources().getColor(R.color.grgray));
            tv_mac.setTextColor(getResources().getColor(R.color.grgray));
            tv_version.setVisibility(View.VISIBLE);
            tv_version.setText(getString(R.string.version_no)+sp.getString("coordinatorVersion"));
            try {
                // The channel is stored as hex text and shown in decimal: "0F" shows 15 and "1A"
                // shows 26. If parsing fails, the exception is printed and the channel line keeps
                // its previous text.
                tv_chanel.setText(getString(R.string.chanel_no)+Integer.parseInt(sp.getString("coordinatorChanel"),16));
            }catch (Exception e){
                e.printStackTrace();
            }

            tv_mac.setText(getString(R.string.mac_address)+sp.getString("coordinatorMac"));
        }

        tv_gateway_name.setText(getResources().getString(R.string.gateway_name)+sp.getString("gatewayName"));

        // The rename hint is shown only for isAdmin == 0 and hidden for every other value.
        if (sp.getInt("isAdmin") == 0)
            tv_gateway_name_hint.setVisibility(View.VISIBLE);
         else
            tv_gateway_name_hint.setVisibility(View.GONE);

        tv_language.setText(lanName);

        // The QR row is made visible only for isAdmin == 0. Otherwise it keeps the visibility set
        // in the layout.
        if (sp.getInt("isAdmin") == 0)
        rl_qrcode.setVisibility(View.VISIBLE);
    }

    private void initData() throws JSONException {
        // Shows the dialog and starts the 8 s call timer before sending, so a lost reply still
        // ends in case 1. A reply arrives as case 0.
        dialog.show();
        addCallTimer();
        service.cmd_hard_ver_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token);

        // Both builders are created here and reused by every later dialog on this screen.
        builder1 = new AlertDialog.Builder(this);
        builder = new AlertDialog.Builder(this);
    }

    /**
     * Changes the locale of this activity's Resources in place. Only strings loaded afterwards use
     * it, which is why the language picker finishes the screen right after calling it.
     */
    @Override
    public void setLanguage(int index) {
        Resources resources = getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。

        // Indexed by the picker position: 0 gives the JVM default locale at call time, 1 gives
        // simplified Chinese and 2 gives English.
        Locale locale[] = {
                Locale.getDefault(),
                Locale.SIMPLIFIED_CHINESE,
                Locale.ENGLISH
        };

        config.locale = locale[index];
        resources.updateConfiguration(config, dm);
    }

    private void checkSoftwareUpdate() {
        dialog.show();
        addCallTimer();
        // Fetches the app's version descriptor, relative to the root returned by
        // UpdateServer.root().
        String versionUrl = UpdateServer.root() + "peldelia/upgrade/android/version.json";
        RequestParams params = new RequestParams(versionUrl);
        x.http().get(params,new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    try {
                        dialog.dismiss();
                        removeCallTimer();
                        // Each field falls back to -1 or null when the key is missing or null.
                        // With versionCode -1 the comparison below fails and the user is told the
                        // app is current.
                        versionCode = result.isNull("versionCode") ? -1
                                : result.getInt("versionCode");
                        versionName = result.isNull("versionName") ? null
                                : result.getString("versionName");
                        apkUrl = result.isNull("url") ? null : result
                                .getString("url");
                        md5 = result.isNull("md5") ? null : result
                                .getString("md5");
                        contents = result.isNull("content") ? null
                                : result.getString("content");

                        // Strict comparison: server 12 against installed 11 offers the update,
                        // while 11 against 11 shows the up-to-date toast.
                        if (versionCode > getCurrentAppVersionCode()) {

                            // While UpdateApkDownService reports an active download notification,
                            // only a toast is shown, so a second download is not started from
                            // here.
                            if (UpdateApkDownService.isHasNotification) {
                                showToast(R.string.toast_is_updating);
                            } else {
                                Message msg = new Message();
                                msg.what = 200;
                                Bundle bundle = new Bundle();
                                bundle.putString("versionName",versionName);
                                bundle.putString("apkUrl",apkUrl);
                                bundle.putString("md5",md5);
                                bundle.putString("content",contents);
                                msg.setData(bundle);
                                // Message 200 goes to the inherited `handler` field, not to
                                // mHandler, which has no case 200. The bundle carries everything
                                // needed to offer the download after 1.5 s.
                                handler.sendMessageDelayed(msg,1500);
                            }
                        } else {
                            showToast(getResources().getString(R.string.toast_is_new_version));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every outcome dismisses the dialog and cancels the 8 s timer. onFinished repeats
                // this cleanup, so a null result in onSuccess is still cleaned up there.
                dialog.dismiss();
                removeCallTimer();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialog.dismiss();
                removeCallTimer();
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
                removeCallTimer();

            }

        });
    }

    /**
     * Maps the row title to an action type: 0 gateway update, 1 data resync, 2 hub update. A title
     * that matches none keeps type 0 with an empty message.
     */
    private void showDialogInfo(String item) {
        String msg = "";
        int type = 0;
        if (item.equals(getString(R.string.gateway_version))){
            type =0;
            msg = getString(R.string.msg_request_update_gateway);
        }else if (item.equals(getString(R.string.update_data))){
            type =1;
            msg = getString(R.string.msg_request_update_data);
        }else if (item.equals(getString(R.string.hub))){
            type =2;
            msg = getString(R.string.msg_request_update_hub);
        }
        if (!builder.create().isShowing()){
            // The shared builder is reconfigured on every call, so the title, message and confirm
            // listener always belong to the latest row tapped.
            builder.setTitle(R.string.hint);
            builder.setMessage(msg);
            builder.setNegativeButton(R.string.cancel, null);
            // A final copy is needed so the anonymous listener can capture the chosen type.
            final int finalType = type;
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (finalType == 1){
                        try {
                            sendUpdateDataCmd();
                        } catch (DbException | JSONException e) {
                            e.printStackTrace();
                        }
                    }else if (finalType == 0){
                        try {
                            sendUpdateGateway();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if (finalType ==2){
                        try {
                            sendUpdateHub();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            builder.create().show();
        }
    }

    private void sendUpdateGateway() throws JSONException {
        // Starts two timers. The 8 s call timer covers the first reply. The 90 s local timer
        // covers the whole update, and if it fires, case 10 treats the gateway as already
        // updating. Replies arrive as case 3.
        dialog.show();
        dialog.setMessage("发送中...");
        addCallTimer();
        addLocalTimer();
        service.cmd_request_gw_update(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token);
    }

    private void sendUpdateHub() throws JSONException {
        // Like the gateway update, but the long timer is the 180 s hub timer, which ends in case
        // 12. Replies arrive as case 4.
        dialog.show();
        dialog.setMessage("发送中...");
        addCallTimer();
        addHubTimer();
        service.cmd_request_hun_update(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),token);
    }

    private void sendUpdateDataCmd() throws DbException, JSONException {
        // First resets every Version row marked done (isUpdate 1) to pending (0), so every module
        // is fetched again. Each module is set back to 1 by its handler case when its last batch
        // is stored.
        db.update(Version.class, WhereBuilder.b().and("isUpdate", "=", 1),
                new KeyValue("isUpdate", 0));

        // Pending modules, excluding the three record modules and "user". Those are not refetched
        // here.
        List<Version> list = db
                .selector(Version.class)
                .where("isUpdate", "=", 0)
                .and("module", "<>", "alarm_record")
                .and("module", "<>", "door_record")
                .and("module", "<>", "event_record")
                .and("module", "<>", "user")
                .findAll();
        // With nothing pending, no dialog, timer or query is started.
        if (list != null && list.size() > 0) {
            dialog.show();
            dialog.setCancelable(false);
            // The 30 s resync timer posts message 20 if the device path has not finished by then.
            // Only case 100 cancels it, when all eight device state queries have reported.
            addTimer();
            /**
             * 用户开始更新数据
             */
            config.setNeedUpdateData(true);
            for (int i = 0; i < list.size(); i++) {
                Version v = list.get(i);
                if (v.getIsUpdate() == 0) {
                    // Sends one query per pending module. Each reply arrives as message 101 to 105
                    // and may come in several batches.
                    getData(v.getModule());
                }
            }
        }
    }

    /**
     * Sends the query for one module name. Names other than these five send nothing.
     */
    public void getData(String module) throws JSONException {
        switch (module) {
            case "device":
                gService.cmd_gateway_device_query(MsgTool.buildMsgId(),
                        userTel, config.getCurrentSn(), gwToken, "");
                break;
            case "scene":

                gService.cmd_gateway_scene_query(MsgTool.buildMsgId(), userTel,
                        config.getCurrentSn(), gwToken, 0);

                break;
            case "timer":
                gService.cmd_gateway_timer_query(MsgTool.buildMsgId(),
                        userTel, config.getCurrentSn(), gwToken, 0);
                break;
            case "linkage":

                gService.cmd_gateway_linkage_query(MsgTool.buildMsgId(),
                        userTel, config.getCurrentSn(), gwToken, 0);

                break;
            case "room":
                gService.cmd_gateway_room_query(MsgTool.buildMsgId(), userTel,
                        config.getCurrentSn(), gwToken);
                break;
        }
    }

    private void showUpdateNameDialog(String title) {
        final EditText et = new EditText(this);
        et.setText(title);
        // title must be non-null, because its length places the cursor at the end of the current
        // name.
        et.setSelection(title.length());

        if (!builder1.create().isShowing()){

            builder1.setTitle(R.string.input_new_gateway_name)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setView(et)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String input = et.getText().toString();

                            // Rules are checked in order: not empty, at most 10 characters, then
                            // CheckInput.isValidName. "Living Room 1" has 13 characters and is
                            // rejected by the length rule before the name check runs. A rejected
                            // name closes the dialog with a toast shown only while this screen is
                            // current.
                            if (input.equals("")) {
                                if (mCurrentActivity instanceof AboutActivity)
                                showToast(getString(R.string.toast_content_cannot_null));
                            } else if(input.length()>10){
                                if (mCurrentActivity instanceof AboutActivity)
                                showToast(getString(R.string.toast_gateway_length_cannot_over_ten));
                            }else if (!CheckInput.isValidName(input)){
                                if (mCurrentActivity instanceof AboutActivity)
                                showToast(getString(R.string.toast_name_cannot_special_char));
                            } else {
                                try {
                                    sendUpdateCmd(input);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        }
    }

    /**
     * Sends the new name with `token`. Case 2 shows the confirmed name and saves it as
     * gatewayName, and case 1 handles the 8 s timeout.
     */
    private void sendUpdateCmd(String s) throws JSONException {

        dialog.show();
        addCallTimer();

        gwMgmtService.cmd_gw_alias_set(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),token,s);
    }

    private void getDeviceState() {
        // Runs on a background thread because of the sleeps. It sends eight per-type state queries
        // 100 ms apart. The count of eight matches the completion check in case 100. If the thread
        // is interrupted, the remaining queries are skipped.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    gwService.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "On/Off Light");
                    Thread.sleep(100);
                    gwService.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Dimmable Light");
                    Thread.sleep(100);
                    gwService.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Window Covering Device");
                    Thread.sleep(100);
                    gwService.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Mains Power Outlet");
                    Thread.sleep(100);
                    gwService.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Door Lock");
                    Thread.sleep(100);
                    gwService.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "IAS Zone");
                    Thread.sleep(100);
                    gwService.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "On/Off Output");
                    Thread.sleep(100);
                    gwService.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Zigbee IO_O");
                } catch (JSONException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Resync timeout in milliseconds (30 s).
     */
    private static final int DELAY2 = 1000 * 30;
    private Timer mtimer;
    /**
     * Running sum of the end flags from device state replies. Case 100 resets it to 0 once it
     * reaches exactly 8.
     */
    private int count =0;

    /**
     * One-shot timer that posts message 20 after DELAY2. The mHandler check stops a post after
     * onDestroy has cleared the handler.
     */
    protected void addTimer() {
        mtimer = new Timer();
        mtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 20;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }, DELAY2);
    }

    /**
     * Cancels the resync timer. Safe to call when none is running.
     */
    public void removeTimer() {
        if (mtimer != null) {
            mtimer.cancel();
            mtimer = null;
        }
    }

    /**
     * Built on the current foreground activity, because this screen may not be in front when the
     * update finishes. Because it cannot be cancelled, the user must press OK, which closes both
     * connections, clears the saved password and both tokens, and logs out.
     */
    private void showUpdatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);

        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.msg_gateway_updating);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                GatewayNettyClient.getInstance().uninit();
                RemoteNettyClient.getInstance().uninit();
                sp.putString("userPwd", "");
                sp.putString("gateway_token", "");
                sp.putString("remote_token", "");
                config.setNetChange(false);
                ((MainApplication) mCurrentActivity.getApplicationContext()).logout();

            }
        });
        builder.setCancelable(false);
        builder.create().show();

    }

    /**
     * Returns the installed versionName, or "" when there is no application context or the package
     * lookup throws.
     */
    public String getAppVersionName() {
        Context context = getApplicationContext();
        if (context == null) {
            return "";
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info == null ? "" : info.versionName;
    }


    /**
     * Dispatches replies and timeouts by `what`. It is static and holds the activity only through
     * a WeakReference, so queued messages do not keep a strong reference to the screen. onDestroy
     * removes pending messages before dropping mHandler.
     */
    public static class MyHandler extends Handler {

        private final WeakReference<AboutActivity> mPage;

        public MyHandler(AboutActivity activity) {
            mPage = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Case 0 is the hardware version reply. arg1 0 means success with a
                    // List<AboutModel> in obj. Any other status is passed to the inherited
                    // checkStatus.
                    mPage.get().dialog.dismiss();
                    mPage.get().removeCallTimer();
                    if (msg.arg1 == 0) {
                        List<AboutModel> mlist = (List<AboutModel>) msg.obj;
                        for (AboutModel a : mlist) {
                            mPage.get().list.add(a);
                            // Entries are recognized by exact title text, one for the gateway
                            // version and one for the coordinator. An entry with any other title
                            // is only stored in list.
                            if (a.getTitle().equals("网关版本")) {
                                mPage.get().tv_gateway_version.setText(a.getInfo());
                                sp.putString("gatewayVersion", a.getInfo());
                            } else if (a.getTitle().equals("协调器")){
                                if (a.getVersion().equals("null")){
                                    mPage.get().tv_chanel.setTextColor(mPage.get().getResources().getColor(R.color.red));
                                    mPage.get().tv_mac.setTextColor(mPage.get().getResources().getColor(R.color.red));
                                    mPage.get().tv_chanel.setText(mPage.get().getString(R.string.not_build_net));
                                    mPage.get().tv_mac.setText(mPage.get().getString(R.string.build_net_hint));
                                    mPage.get().tv_version.setVisibility(View.INVISIBLE);
                                }else {
                                    mPage.get().tv_chanel.setTextColor(mPage.get().getResources().getColor(R.color.grgray));
                                    mPage.get().tv_mac.setTextColor(mPage.get().getResources().getColor(R.color.grgray));
                                    mPage.get().tv_version.setVisibility(View.VISIBLE);
                                    mPage.get().tv_version.setText(mPage.get().getString(R.string.version_no)+a.getVersion());
                                    try {
                                        mPage.get().tv_chanel.setText(mPage.get().getString(R.string.chanel_no)+Integer.parseInt(a.getChanel(),16));

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    mPage.get().tv_mac.setText(mPage.get().getString(R.string.mac_address)+a.getMac());


                                }
                                    // The coordinator values are cached whichever branch ran.
                                    // initList reads them back on the next visit and checks
                                    // coordinatorVersion against "null" to choose the not-built
                                    // display.
                                    sp.putString("coordinatorVersion", a.getInfo());
                                    sp.putString("coordinatorChanel", a.getChanel());
                                    sp.putString("coordinatorMac", a.getMac());
                            }
                        }
                    }else {
                        mPage.get().checkStatus(msg.arg1);
                    }
                    break;
                case 1:

                    // 8 s call timeout. The toast appears only while this screen is current. The
                    // timeout dismisses the dialog but leaves the 90 s and 180 s timers running.
                    if (mCurrentActivity instanceof AboutActivity)
                        mPage.get().showToast(mPage.get().getString(R.string.toast_response_overtime));
                    mPage.get().dialog.dismiss();
                    break;

                case 2: //应答类

                    // Rename reply. On success with a non-empty name, the label and the cached
                    // gatewayName are updated. A success carrying an empty name changes nothing
                    // apart from closing the dialog.
                    mPage.get().dialog.dismiss();
                    mPage.get().removeCallTimer();
                    if (msg.arg1 == 0) {
                        String name = (String) msg.obj;
                        if (name != null && !name.equals("")) {
                            mPage.get().tv_gateway_name.setText(mPage.get().getString(R.string.gateway_name) + name);
                            sp.putString("gatewayName", name);
                            if (mCurrentActivity instanceof AboutActivity)
                                mPage.get().showToast(mPage.get().getString(R.string.toast_update_success));
                        }
                    }else {
                        mPage.get().checkStatus(msg.arg1);
                    }
                    break;

                case 3:  //网关更新

                    // Gateway update progress states: 0 no update, 1 file found and downloading, 2
                    // downloaded and updating, -1 download failed, -2 MD5 check failed. State 1
                    // keeps the dialog and the 90 s timer running. Other states end the request,
                    // and an unknown value is ignored.
                    int update_state = msg.arg1;

                    if (update_state == 0) {//未升级

                        mPage.get().dialog.dismiss();
                        mPage.get().removeCallTimer();
                        mPage.get().removeLocalTimer();
                        if (mCurrentActivity instanceof AboutActivity)
                            mPage.get().showToast(mPage.get().getString(R.string.toast_is_new_version));

                    } else if (update_state == 1) {//表明网关已经找到升级文件

                        mPage.get().removeCallTimer();
                        mPage.get().dialog.setMessageAfterShow(mPage.get().getString(R.string.msg_gateway_downloading));
                        mPage.get().showToast(mPage.get().getString(R.string.toast_find_new_gateway));

                    } else if (update_state == 2) {//表明网关已经下载完毕可以开始更新 开始更新

                        mPage.get().dialog.dismiss();
                        mPage.get().dialog.setMessageAfterShow("");
                        mPage.get().removeCallTimer();
                        mPage.get().removeLocalTimer();
                        mPage.get().showUpdatingDialog();

                    } else if (update_state == -1) {
                        //网关下载升级文件失败
                        mPage.get().dialog.dismiss();
                        mPage.get().dialog.setMessageAfterShow("");
                        mPage.get().removeCallTimer();
                        mPage.get().removeLocalTimer();
                        mPage.get().showToast(mPage.get().getString(R.string.toast_download_gateway_fail));

                    } else if (update_state == -2) {
                        //校验固件 MD5 失败
                        mPage.get().dialog.dismiss();
                        mPage.get().dialog.setMessageAfterShow("");
                        mPage.get().removeCallTimer();
                        mPage.get().removeLocalTimer();
                        mPage.get().showToast(mPage.get().getString(R.string.toast_check_gateway_md5_fail));
                    }

                    break;
                case 4: //Hub 更新

                    // Hub update states: 0 no update, 1 file found, 2 handed to the hub, 201
                    // success, 202 hub update failed, -1 download failed, -2 MD5 failed. States 1
                    // and 2 only update the dialog text and keep the 180 s hub timer running.
                    int state = msg.arg1;

                    if (state == 0) { //未升级

                        mPage.get().dialog.dismiss();
                        mPage.get().removeCallTimer();
                        mPage.get().removeHubTimer();
                        if (mCurrentActivity instanceof AboutActivity)
                            mPage.get().showToast(mPage.get().getString(R.string.toast_is_new_version));

                    } else if (state == 1) { //表明网关已经找到升级文件

                        mPage.get().dialog.setMessageAfterShow(mPage.get().getString(R.string.msg_hub_downloading));
                        mPage.get().removeCallTimer();
                        mPage.get().showToast(mPage.get().getString(R.string.toast_find_new_hub));

                    } else if (state == 2) { //表明网关或已经转发给 Hub 更新

                        mPage.get().dialog.setMessageAfterShow(mPage.get().getString(R.string.msg_hub_updating));
                        mPage.get().removeCallTimer();
                        mPage.get().showToast(mPage.get().getString(R.string.toast_hub_start_update));

                    } else if (state == 201) {
                        //Hub 更新成功

                        mPage.get().dialog.dismiss();
                        mPage.get().dialog.setMessageAfterShow("");
                        mPage.get().removeCallTimer();
                        mPage.get().removeHubTimer();

                        mPage.get().showToast(mPage.get().getString(R.string.toast_hub_update_success));
                    } else if (state == -1) {
                        //表明网关下载Hub升级文件失败
                        mPage.get().dialog.dismiss();
                        mPage.get().dialog.setMessageAfterShow("");
                        mPage.get().removeCallTimer();
                        mPage.get().removeHubTimer();
                        mPage.get().showToast(mPage.get().getString(R.string.toast_download_new_hub_failed));

                    } else if (state == -2) {
                        // 表明网关校验Hub升级文件MD5 失败
                        mPage.get().dialog.dismiss();
                        mPage.get().dialog.setMessageAfterShow("");
                        mPage.get().removeCallTimer();
                        mPage.get().removeHubTimer();
                        mPage.get().showToast(mPage.get().getString(R.string.toast_check_hub_md5_fail));

                    } else if (state == 202) {
                        //表明 Hub 更新失败

                        mPage.get().dialog.dismiss();
                        mPage.get().dialog.setMessageAfterShow("");
                        mPage.get().removeCallTimer();
                        mPage.get().removeHubTimer();

                        mPage.get().showToast(mPage.get().getString(R.string.toast_hub_update_failed));
                    }


                    break;

                // The 90 s gateway update timer expired without a final state, so the screen
                // assumes the update is in progress and asks the user to log out.
                case 10:
                    mPage.get().dialog.dismiss();
                    mPage.get().dialog.setMessageAfterShow("");
                    mPage.get().showUpdatingDialog();
                    break;
                // The 180 s hub timer expired without a final state and is reported as a failed
                // hub update.
                case 12: // Hub 升级超时处理消息
                    mPage.get().dialog.dismiss();
                    mPage.get().dialog.setMessageAfterShow("");
                    mPage.get().showToast(mPage.get().getString(R.string.toast_hub_update_failed));
                    break;

                // The 30 s resync timer expired. The loading dialog closes, while the buffers and
                // the needUpdateData flag are left as they are.
                case 20:
                    mPage.get().dialog.dismiss();
                    mPage.get().showToast(mPage.get().getString(R.string.toast_device_update_fail_4_about));
                    break;

                case 100:

                    // Adds each state reply's end flag to count and merges its DeviceState list
                    // into the shared state map. Eight replies with arg2 = 1 bring count to 8,
                    // which ends the resync: the dialog closes, the 30 s timer is cancelled and
                    // needUpdateData is cleared.
                    int end = msg.arg2;
                    mPage.get().count = mPage.get().count + end;
                    List<DeviceState> list1 = (List<DeviceState>) msg.obj;
                    mPage.get().addStateInfoToMap(getStateMap(), list1);
                    if (mPage.get().count == 8) {
                        mPage.get().dialog.dismiss();
                        mPage.get().removeTimer();
                        mPage.get().count = 0;
                        mPage.get().config.setNeedUpdateData(false);
                    }
                    break;

                case 101:
                    // Device batches are appended until the end flag. The full list is then
                    // stored, the device Version row is marked done, the buffer is cleared and the
                    // eight state queries start. A non-zero status drops the whole message,
                    // including its end flag.
                    int d_end = msg.arg2;
                    int d_status = msg.arg1;
                    if (d_status == 0) {

                        List<DeviceModel> list = (List<DeviceModel>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            for (DeviceModel d : list) {
                                mPage.get().device.add(d);
                            }
                        }
                        if (d_end == 1) {
                            mPage.get().gwService.insertDeviceInfo(mPage.get().db,
                                    mPage.get().device);

                            try {
                                WhereBuilder w = WhereBuilder.b();
                                w.and("module", "=", "device");
                                mPage.get().db.update(Version.class, w,
                                        new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            mPage.get().device.clear();
                            mPage.get().getDeviceState();
                        }
                    }

                    break;
                case 102:

                    // Room batches follow the same accumulate, store, mark done and clear pattern,
                    // with no follow-up query.
                    int r_end = msg.arg2;
                    int r_status = msg.arg1;
                    if (r_status == 0) {
                        List<Room> list = (List<Room>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            for (Room r : list) {
                                mPage.get().room.add(r);
                            }
                        }
                        if (r_end == 1) {
                            mPage.get().gwService.insertRoomInfo(mPage.get().db, mPage.get().room);
                            try {
                                WhereBuilder w = WhereBuilder.b();
                                w.and("module", "=", "room");
                                mPage.get().db.update(Version.class, w,
                                        new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            mPage.get().room.clear();
                        }
                    }
                    break;
                case 103:

                    // obj is a two-item list: index 0 holds the scene models and index 1 their
                    // contents. Both buffers are stored together once the end flag arrives.
                    int s_end = msg.arg2;
                    int s_status = msg.arg1;
                    if (s_status == 0) {
                        List<Object> list = (List<Object>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            List<SceneModel> modelList = (List<SceneModel>) list.get(0);
                            List<SceneModelContent> contentList = (List<SceneModelContent>) list
                                    .get(1);
                            if (modelList != null && !modelList.isEmpty()) {
                                for (SceneModel m : modelList) {
                                    mPage.get().model.add(m);
                                }
                            }
                            if (contentList != null && !contentList.isEmpty()) {
                                for (SceneModelContent c : contentList) {
                                    mPage.get().content.add(c);
                                }
                            }
                        }
                        if (s_end == 1) {
                            mPage.get().gwService
                                    .insertSceneInfo(mPage.get().db, mPage.get().model, mPage.get().content);
                            try {
                                WhereBuilder w = WhereBuilder.b();
                                w.and("module", "=", "scene");
                                mPage.get().db.update(Version.class, w,
                                        new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            mPage.get().model.clear();
                            mPage.get().content.clear();
                        }
                    }

                    break;
                case 104:

                    // Same two-item layout as scenes. Timer contents are inserted only when at
                    // least one was received, while the timer models are always inserted.
                    int t_end = msg.arg2;
                    int t_status = msg.arg1;
                    if (t_status == 0) {
                        List<Object> list = (List<Object>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            List<TimerModel> modelList = (List<TimerModel>) list.get(0);
                            List<TimerModelContent> contentList = (List<TimerModelContent>) list
                                    .get(1);
                            if (modelList != null && !modelList.isEmpty()) {
                                for (TimerModel t : modelList) {
                                    mPage.get().timer.add(t);
                                }
                            }
                            if (contentList != null && !contentList.isEmpty()) {
                                for (TimerModelContent c : contentList) {
                                    mPage.get().time_content.add(c);
                                }
                            }
                        }
                        if (t_end == 1) {
                            mPage.get().gwService.insertTimerModelInfo(mPage.get().db, mPage.get().timer);
                            if (mPage.get().time_content != null
                                    && !mPage.get().time_content.isEmpty())
                                mPage.get().gwService.insertTimerModelContentInfo(
                                        mPage.get().db, mPage.get().time_content);
                            try {

                                WhereBuilder w = WhereBuilder.b();
                                w.and("module", "=", "timer");
                                mPage.get().db.update(Version.class, w,
                                        new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            mPage.get().timer.clear();
                            mPage.get().time_content.clear();

                        }
                    }
                    break;
                case 105:
                    // obj holds four lists in a fixed order: models, origins, links and time
                    // settings. All four are inserted and cleared together once the end flag
                    // arrives.
                    int l_status = msg.arg1;
                    int l_end = msg.arg2;
                    if (l_status == 0) {
                        List<Object> list = (List<Object>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            List<LinkageModel> modelList = (List<LinkageModel>) list.get(0);
                            List<LinkageModelOrigin> originList = (List<LinkageModelOrigin>) list
                                    .get(1);
                            List<LinkageModelLink> linkList = (List<LinkageModelLink>) list.get(2);
                            List<LinckageTimeSettingModel> linckageTimeSettingModels = (List<LinckageTimeSettingModel>) list.get(3);
                            if (modelList != null && !modelList.isEmpty()) {
                                for (LinkageModel m : modelList) {
                                    mPage.get().linkModel.add(m);
                                }
                            }
                            if (originList != null && !originList.isEmpty()) {
                                for (LinkageModelOrigin o : originList) {
                                    mPage.get().origins.add(o);
                                }
                            }
                            if (linkList != null && !linkList.isEmpty()) {
                                for (LinkageModelLink l : linkList) {
                                    mPage.get().links.add(l);
                                }
                            }
                            if (linckageTimeSettingModels != null && !linckageTimeSettingModels.isEmpty()){
                                for (LinckageTimeSettingModel l : linckageTimeSettingModels){
                                    mPage.get().timeModels.add(l);
                                }
                            }
                        }
                        if (l_end == 1) {
                            mPage.get().gwService.insertLinkageModelInfo(mPage.get().db, mPage.get().linkModel);
                            mPage.get().gwService.insertLinkageModelLinkInfo(mPage.get().db, mPage.get().links);
                            mPage.get().gwService.insertLinkageModelOriginInfo(
                                    mPage.get().db, mPage.get().origins);
                            mPage.get().gwService.insertLinckageTimeSettingModelInfo(mPage.get().db, mPage.get().timeModels);
                            try {
                                WhereBuilder w = WhereBuilder.b();
                                w.and("module", "=", "linkage");
                                mPage.get().db.update(Version.class, w,
                                        new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            mPage.get().linkModel.clear();
                            mPage.get().links.clear();
                            mPage.get().origins.clear();
                            mPage.get().timeModels.clear();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // All four timers are cancelled before mHandler is cleared. A task that still runs then
        // sees a null handler and posts nothing, and removeCallbacksAndMessages drops anything
        // already queued.
        service = null;
        gwService = null;
        list = null;
        removeHubTimer();
        removeTimer();
        removeLocalTimer();
        removeCallTimer();
        mCallTimer = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        Log.d("AboutActivity", "aboutActivity_onDestroy");
       // Swaps in an empty layout before the base class tears down.
       setContentView(R.layout.view_null);
        super.onDestroy();
    }


    /**
     * Timeout for one request and reply exchange, in milliseconds (8 s). A timeout posts message
     * 1.
     */
    private final static int CALL_DELAY = 1000 * 8;
    private Timer mCallTimer;
    private Timer hubTimer;

    /**
     * Each request replaces mCallTimer with a new one-shot timer. removeCallTimer cancels the
     * timer currently referenced.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }, CALL_DELAY);
    }

    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Gateway update timeout, 90 000 ms. The hub timer uses twice this, 180 000 ms.
     */
    private final static int LOCAL_DELAY = 1000 * 90;

    protected void addLocalTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }, LOCAL_DELAY);
    }


    public void removeLocalTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * One-shot timer that posts message 12 when a hub update has not finished within 180 s.
     */
    protected void addHubTimer() {
        hubTimer = new Timer();
        hubTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 12;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }, LOCAL_DELAY * 2);
    }


    /**
     * Cancels the hub timer. Safe to call when none is running, as onDestroy does.
     */
    public void removeHubTimer() {
        if (hubTimer != null) {
            hubTimer.cancel();
            hubTimer = null;
        }
    }

}
