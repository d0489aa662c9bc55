/*
 * Shows the gateway's stored devices in a pinned-header expandable list grouped by category, and
 * lets the user send gateway commands from it. initData reads DeviceModel rows from the local
 * xUtils database into the settingGroup list, which the adapter displays and refrenshList rebuilds
 * on resume or when the handler is told to. Tapping a device sends an identify command; the start
 * and end buttons send a network-open command with a non-zero or zero value. Gateway replies
 * arrive as handler messages that drive the open-network countdown, the loading dialog, list
 * refreshes and replacing a stored device. The handler is nulled in onDestroy, so timer tasks
 * check it before posting.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.SettingPageAdapter.PinnedHeaderExpandableAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.constants.SettingGroup;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.service.IGwMgmtService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.serviceImpl.GwMgmtService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.NetOpenCount;
import com.peldelia.utils.SharedPreferenceHelper;
import com.peldelia.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_device_manager_setting)
public class DeviceManagerSettingActivity extends BaseActivity {
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.start_net)
    private TextView startNet;
    @ViewInject(R.id.end_net)
    private TextView endNet;
    @ViewInject(R.id.explistview)
    private PinnedHeaderExpandableListView mExplistview;
    /**
     * Rebuilt in place by initData, so the same list object is cleared and refilled on every
     * refresh and then handed to the adapter through update.
     */
    private List<SettingGroup> settingGroup = new ArrayList<>();
    private SharedPreferenceHelper sp;
    private String userTel;
    private String remoteToken;
    private Timer mCallTimer;
    private LoadingDialog dialog;
    private Config config;
    private String gwToken;
    private IGwMgmtService service;
    private int type;
    /**
     * Countdown shown on the start button; stays null until a handler message with status 0 and a
     * non-zero time creates it, and is uninitialised on every back path.
     */
    private NetOpenCount count;
    private boolean isAddTime = false;
    /**
     * Set to the most recently expanded group's index; stays -1 until the user expands a group.
     */
    private int groupPosition = -1;
    private DbManager db;
    /**
     * Group titles read from resources; initData uses indexes 0 to 10 in fixed category order, so
     * the array needs an entry for each category that has at least one device.
     */
    private String[] groupOptions;
    /**
     * Built once in onCreate after the first initData; refrenshList hides the list while this is
     * null.
     */
    private PinnedHeaderExpandableAdapter mAdapter;
    private int flag;

    /**
     * Wires the screen in order: views must be injected before theme is set, and the preferences,
     * config, database and option array must exist before initData runs. The adapter is then given
     * the already-filled group list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils fills every @ViewInject field here; theme and the other views are null before
        // this call.
        x.view().inject(this);
        theme.setText(R.string.title_device_manage);
        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        config = Config.getInstance();
        userTel = sp.getString("userTel");
        remoteToken = sp.getString("remote_token");
        gwToken = sp.getString("gateway_token");
        type = config.getCurrentNetType();
        service = new GwMgmtService();
        dialog = new LoadingDialog(mCurrentActivity, R.layout.view_tips_loading, "发送中...");
        dialog.setCanceledOnTouchOutside(false);
        // The database comes from the application's own DAO config, so this activity reads the
        // same tables other screens write.
        db = x.getDb(((MainApplication)getApplicationContext()).getDaoConfig());
        groupOptions = getResources().getStringArray(R.array.device_group_options);
        // A database error is only printed; settingGroup then holds whatever was added before the
        // failure, possibly nothing, and the list is hidden below.
        try {
            initData();
        } catch (DbException e) {
            e.printStackTrace();
        }
        mAdapter = new PinnedHeaderExpandableAdapter(settingGroup, mCurrentActivity, mExplistview);
        mExplistview.setAdapter(mAdapter);
        // The pinned header is only attached when there is at least one group; with no devices the
        // whole list is GONE.
        if (settingGroup == null || settingGroup.size() == 0) {
            mExplistview.setVisibility(View.GONE);
        } else {
            mExplistview.setVisibility(View.VISIBLE);
            mExplistview.setHeaderView(getLayoutInflater().inflate(R.layout.setting_group_head, mExplistview,
                    false));
        }
        // Only records the position; expanding does not reload anything.
        mExplistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                DeviceManagerSettingActivity.this.groupPosition = groupPosition;
            }
        });
        // Any child tap sends an identify request for that device rather than opening an editor.
        mExplistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                DeviceModel productDev = (DeviceModel) mAdapter.getChild(groupPosition, childPosition);
                if (productDev != null) {
                    try {
                        // The what=10 message dismisses the dialog and shows the send-success
                        // toast after 500 ms. It is queued before the command, so the dialog still
                        // closes even if building the command throws JSONException.
                        dialog.show();
                        handler.sendEmptyMessageDelayed(10, 500);
                        // Identifies the tapped device by its device_id on the current gateway
                        // serial; the trailing 10 is passed through to the service unchanged.
                        service.cmd_gw_identify(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, productDev.getDevice_id(), 10);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true marks the click as consumed, so the list does not run its default
                // child-click handling.
                return true;
            }
        });
    }

    /**
     * 进入编辑设备页
     */
    public void gotoEditDevice(DeviceModel productDev) {
        // Each branch below is a separate if, not else-if, so a device matching two rules starts
        // two activities. Every match is an exact, case-sensitive string comparison; a type
        // matching no rule opens nothing.
        String productType = productDev.getProduct_type();
        productDev.getDevice_id();
        String device_attr = productDev.getDevice_attr();
        // The first five tests are on device_attr or product_type, mixing the two fields. A light
        // with device_attr "Light" or "DimmableL" goes to DeviceEditActivity along with the listed
        // product types.
        if (device_attr.equals("Light") || device_attr.equals("DimmableL") || productType.equals("Window Covering Device") || device_attr.equals("Power")
                || productType.equals("On/Off Output") || productType.equals("Zigbee IO_O") || productType.equals("Thermostat") || productType.equals("Window Lock")) {
            Intent intent = new Intent(this, DeviceEditActivity.class);
            intent.putExtra("device", productDev);
            startActivity(intent);
        }
        // Background music, scene selector, door lock and air box devices share the second editor.
        if (productType.equals("Background Music") || productType.equals("Scene Selector") || productType.equals("Door Lock") || productType.equals("Air Box")) {
            Intent intent = new Intent(this, DeviceEditTwoActivity.class);
            intent.putExtra("device", productDev);
            startActivity(intent);
        }
        // "IR" is compared here against product_type, while initData groups IR devices by
        // device_attr.
        if (productType.equals("IR") || productType.equals("Data Transport")) {
            Intent intent = new Intent(this, IRDataTransportActivity.class);
            intent.putExtra("device", productDev);
            startActivity(intent);
        }

        // The input side "Zigbee IO_I" goes to the third editor; the output side "Zigbee IO_O"
        // matched the first rule.
        if (productType.equals("IAS Zone") || productType.equals("Warning Device") || productType.equals("Zigbee IO_I")) {
            Intent intent = new Intent(this, DeviceEditThreeActivity.class);
            intent.putExtra("device", productDev);
            startActivity(intent);
        }

        // Air conditioners have a dedicated editor.
        if (productType.equals("Air Condition")) {
            Intent intent = new Intent(this, DeviceEdit4AirConditonActivity.class);
            intent.putExtra("device", productDev);
            startActivity(intent);
        }
    }


    /**
     * Counts devices whose isNew flag is set; for a list [new, old, new] it returns 2, and 0 for
     * an empty list.
     */
    private int returnCurrentNum(List<DeviceModel> list) {
        int currentNum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isNew()) {
                currentNum++;
            }
        }
        return currentNum;
    }

    /**
     * Issues eleven selector queries, one per category. Each drops rows with a null or empty
     * device_attr and adds a SettingGroup only when rows remain, so group positions in the list do
     * not match groupOptions indexes once a category is empty.
     */
    private void initData() throws DbException {
        // Clearing first lets refrenshList call this repeatedly without duplicating groups.
        settingGroup.clear();
        // findAll may return null when nothing matches, which is why every block checks for null
        // before iterating.
        List<DeviceModel> lightList = db.selector(DeviceModel.class).where("product_type", "=", "On/Off Light").or("product_type", "=", "Dimmable Light").findAll();
        if (lightList != null) {
            Iterator<DeviceModel> iter = lightList.iterator();
            while (iter.hasNext()) {
                DeviceModel light = iter.next();
                // The Iterator's remove is used because removing from the list inside a for-each
                // loop would throw ConcurrentModificationException.
                if (light.getDevice_attr() == null || light.getDevice_attr().equals("")) {
                    iter.remove();
                }
            }
        }
        if (lightList != null && lightList.size() > 0) {
            SettingGroup lightGroup = new SettingGroup();
            // Each group stores its devices, totalNum as the filtered size, and currentNum as the
            // count of new devices; for 4 lights with one new, that is 4 and 1.
            lightGroup.setGroupName(groupOptions[0]);
            lightGroup.setDeviceModelList(lightList);
            lightGroup.setTotalNum(lightList.size());
            lightGroup.setCurrentNum(returnCurrentNum(lightList));
            settingGroup.add(lightGroup);
        }

        // Window locks get their own group here, separate from the window coverings grouped next.
        List<DeviceModel> windLockList = db.selector(DeviceModel.class).where("product_type", "=", "Window Lock").findAll();
        if (windLockList != null) {
            Iterator<DeviceModel> iterwin = windLockList.iterator();
            while (iterwin.hasNext()) {
                DeviceModel sunshade = iterwin.next();
                if (sunshade.getDevice_attr() == null || sunshade.getDevice_attr().equals("")) {
                    iterwin.remove();
                }
            }
        }
        if (windLockList != null && windLockList.size() > 0) {
            SettingGroup windlockGroup = new SettingGroup();
            windlockGroup.setGroupName(groupOptions[1]);
            windlockGroup.setDeviceModelList(windLockList);
            windlockGroup.setTotalNum(windLockList.size());
            windlockGroup.setCurrentNum(returnCurrentNum(windLockList));
            settingGroup.add(windlockGroup);
        }

        List<DeviceModel> sunshadeList = db.selector(DeviceModel.class).where("product_type", "=", "Window Covering Device").findAll();
        if (sunshadeList != null) {
            Iterator<DeviceModel> itersun = sunshadeList.iterator();
            while (itersun.hasNext()) {
                DeviceModel sunshade = itersun.next();
                if (sunshade.getDevice_attr() == null || sunshade.getDevice_attr().equals("")) {
                    itersun.remove();
                }
            }
        }
        if (sunshadeList != null && sunshadeList.size() > 0) {
            SettingGroup sunshadeGroup = new SettingGroup();
            sunshadeGroup.setGroupName(groupOptions[2]);
            sunshadeGroup.setDeviceModelList(sunshadeList);
            sunshadeGroup.setTotalNum(sunshadeList.size());
            sunshadeGroup.setCurrentNum(returnCurrentNum(sunshadeList));
            settingGroup.add(sunshadeGroup);
        }

        List<DeviceModel> powerList = db.selector(DeviceModel.class).where("product_type", "=", "Mains Power Outlet").or("product_type", "=", "On/Off Output").findAll();
        if (powerList != null) {
            Iterator<DeviceModel> iterpower = powerList.iterator();
            while (iterpower.hasNext()) {
                DeviceModel power = iterpower.next();
                if (power.getDevice_attr() == null || power.getDevice_attr().equals("")) {
                    iterpower.remove();
                }
            }
        }
        if (powerList != null && powerList.size() > 0) {
            SettingGroup powerGroup = new SettingGroup();
            powerGroup.setGroupName(groupOptions[3]);
            powerGroup.setDeviceModelList(powerList);
            powerGroup.setTotalNum(powerList.size());
            powerGroup.setCurrentNum(returnCurrentNum(powerList));
            settingGroup.add(powerGroup);
        }
        // This query mixes a device_attr test with product_type tests. A row whose device_attr is
        // "IR" is also listed in any product-type group it matches, so one device can appear in
        // two groups.
        List<DeviceModel> appliancesList = db.selector(DeviceModel.class).where("device_attr", "=", "IR")
                .or("product_type", "=", "Air Condition").or("product_type", "=", "Background Music").findAll();
        if (appliancesList != null) {
            Iterator<DeviceModel> iterapp = appliancesList.iterator();
            while (iterapp.hasNext()) {
                DeviceModel app = iterapp.next();
                if (app.getDevice_attr() == null || app.getDevice_attr().equals("")) {
                    iterapp.remove();
                }
            }
        }
        if (appliancesList != null && appliancesList.size() > 0) {
            SettingGroup appliancesGroup = new SettingGroup();
            appliancesGroup.setGroupName(groupOptions[4]);
            appliancesGroup.setDeviceModelList(appliancesList);
            appliancesGroup.setTotalNum(appliancesList.size());
            appliancesGroup.setCurrentNum(returnCurrentNum(appliancesList));
            settingGroup.add(appliancesGroup);
        }

        List<DeviceModel> heatingList = db.selector(DeviceModel.class).where("product_type", "=", "Thermostat").findAll();
        if (heatingList != null) {
            Iterator<DeviceModel> iterheat = heatingList.iterator();
            while (iterheat.hasNext()) {
                DeviceModel heat = iterheat.next();
                if (heat.getDevice_attr() == null || heat.getDevice_attr().equals("")) {
                    iterheat.remove();
                }
            }
        }
        if (heatingList != null && heatingList.size() > 0) {
            SettingGroup heatingGroup = new SettingGroup();
            heatingGroup.setGroupName(groupOptions[5]);
            heatingGroup.setDeviceModelList(heatingList);
            heatingGroup.setTotalNum(heatingList.size());
            heatingGroup.setCurrentNum(returnCurrentNum(heatingList));
            settingGroup.add(heatingGroup);
        }

        List<DeviceModel> securityList = db.selector(DeviceModel.class).where("product_type", "=", "IAS Zone").or("product_type", "=", "Warning Device").findAll();
        if (securityList != null) {
            Iterator<DeviceModel> itersecur = securityList.iterator();
            while (itersecur.hasNext()) {
                DeviceModel security = itersecur.next();
                if (security.getDevice_attr() == null || security.getDevice_attr().equals("")) {
                    itersecur.remove();
                }
            }
        }
        if (securityList != null && securityList.size() > 0) {
            SettingGroup securityGroup = new SettingGroup();
            securityGroup.setGroupName(groupOptions[6]);
            securityGroup.setDeviceModelList(securityList);
            securityGroup.setTotalNum(securityList.size());
            securityGroup.setCurrentNum(returnCurrentNum(securityList));
            settingGroup.add(securityGroup);
        }

        // Six sensor product types are ORed into a single environment group.
        List<DeviceModel> environmentList = db.selector(DeviceModel.class).where("product_type", "=", "Air Box").or("product_type", "=", "Simple Sensor")
                .or("product_type","=","Air Quality Sensor").or("product_type", "=", "HCHO Sensor")
                .or("product_type", "=", "Light Sensor").or("product_type", "=", "Temperature Sensor").findAll();
        if (environmentList != null) {
            Iterator<DeviceModel> iterenvir = environmentList.iterator();
            while (iterenvir.hasNext()) {
                DeviceModel environment = iterenvir.next();
                if (environment.getDevice_attr() == null || environment.getDevice_attr().equals("")) {
                    iterenvir.remove();
                }
            }
        }
        if (environmentList != null && environmentList.size() > 0) {
            SettingGroup environmentGroup = new SettingGroup();
            environmentGroup.setGroupName(groupOptions[7]);
            environmentGroup.setDeviceModelList(environmentList);
            environmentGroup.setTotalNum(environmentList.size());
            environmentGroup.setCurrentNum(returnCurrentNum(environmentList));
            settingGroup.add(environmentGroup);
        }

        List<DeviceModel> entranceList = db.selector(DeviceModel.class).where("product_type", "=", "Door Lock").findAll();
        if (entranceList != null) {
            Iterator<DeviceModel> iterentran = entranceList.iterator();
            while (iterentran.hasNext()) {
                DeviceModel entrance = iterentran.next();
                if (entrance.getDevice_attr() == null || entrance.getDevice_attr().equals("")) {
                    iterentran.remove();
                }
            }
        }
        if (entranceList != null && entranceList.size() > 0) {
            SettingGroup entranceGroup = new SettingGroup();
            entranceGroup.setGroupName(groupOptions[8]);
            entranceGroup.setDeviceModelList(entranceList);
            entranceGroup.setTotalNum(entranceList.size());
            entranceGroup.setCurrentNum(returnCurrentNum(entranceList));
            settingGroup.add(entranceGroup);
        }

        // Again mixes product_type and device_attr ("Data Transport"), so the same cross-group
        // overlap applies.
        List<DeviceModel> interfaceList = db.selector(DeviceModel.class).where("product_type", "=", "Zigbee IO_I")
                .or("product_type", "=", "Zigbee IO_O").or("device_attr", "=", "Data Transport").findAll();
        if (interfaceList != null) {
            Iterator<DeviceModel> iterinter = interfaceList.iterator();
            while (iterinter.hasNext()) {
                DeviceModel inter = iterinter.next();
                if (inter.getDevice_attr() == null || inter.getDevice_attr().equals("")) {
                    iterinter.remove();
                }
            }
        }
        if (interfaceList != null && interfaceList.size() > 0) {
            SettingGroup interfaceGroup = new SettingGroup();
            interfaceGroup.setGroupName(groupOptions[9]);
            interfaceGroup.setDeviceModelList(interfaceList);
            interfaceGroup.setTotalNum(interfaceList.size());
            interfaceGroup.setCurrentNum(returnCurrentNum(interfaceList));
            settingGroup.add(interfaceGroup);
        }

        // Same filtering as the other blocks, but the size test is nested inside the null check,
        // which gives the same result.
        List<DeviceModel> sceneList = db.selector(DeviceModel.class).where("product_type", "=", "Scene Selector").or("product_type","=", "Remote Controller").findAll();
        if (sceneList != null) {
            Iterator<DeviceModel> iterscene = sceneList.iterator();
            while (iterscene.hasNext()) {
                DeviceModel scene = iterscene.next();
                if (scene.getDevice_attr() == null || scene.getDevice_attr().equals("")) {
                    iterscene.remove();
                }
            }

            if (sceneList.size() > 0) {
                SettingGroup sceneGroup = new SettingGroup();
                sceneGroup.setGroupName(groupOptions[10]);
                sceneGroup.setDeviceModelList(sceneList);
                sceneGroup.setTotalNum(sceneList.size());
                sceneGroup.setCurrentNum(returnCurrentNum(sceneList));
                settingGroup.add(sceneGroup);
            }

        }
    }

    /**
     * Bound by xUtils to the three buttons. Back stops any countdown, closes the network and then
     * finishes; start and end only send the command.
     */
    @Event({R.id.press_back, R.id.start_net, R.id.end_net})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back:
                // count is null until a countdown has started, hence the check.
                if (count != null) {
                    count.uninit();
                }
                endNet();
                finishActivity();
                break;
            case R.id.start_net:
                startNet();
                break;
            case R.id.end_net:
                endNet();
                break;
            default:
                break;
        }
    }

    /**
     * The back key is handled here instead of by the base class. Other keys fall through to super,
     * and the back path returns false after finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (count != null) {
                count.uninit();
            }
            // JSONException is caught here, unlike in onClick, so finishActivity still runs when
            // the close command cannot be built.
            try {
                endNet();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishActivity();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Sends the same open command as startNet with 0, which the handler's case 0 treats as closed
     * once the reply arrives.
     */
    private void endNet() throws JSONException {
        service.cmd_gateway_zb_net_open(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, 0);
    }

    /**
     * Sends 250 as the open value; the countdown length is taken from the reply's arg2, not from
     * this number.
     */
    private void startNet() throws JSONException {
        service.cmd_gateway_zb_net_open(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, 250);
    }

    /**
     * Runs on the thread that created the activity, the main thread. It is public so outside
     * callers can post gateway results to it. what 0 is a network-open reply, 10 closes the
     * loading dialog, 1 reloads the list and 2 replaces one stored device.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // arg1 is the reply status; only 0 is handled here, and every other value goes
                    // to checkStatus.
                    int status = msg.arg1;
                    if (status == 0) {
                        int time = msg.arg2;
                        // A time of 0 means the network is closed: the button text is reset and
                        // any running countdown is cancelled and uninitialised.
                        if (time == 0) {
                            startNet.setText(R.string.start_access_net);
                            if (count != null) {
                                count.cancel();
                                count.uninit();
                            }
                        } else {
                            // arg2 is multiplied by 1000 and passed with a step of 1000, so a
                            // reply of 60 gives 60000 and 1000 to NetOpenCount.
                            count = NetOpenCount.getInstance(startNet, time * 1000, 1000);
                            count.start();
                        }
                    } else {
                        checkStatus(status);
                    }
                    break;
                // Posted 500 ms after a child tap, or from addCallTimer; it always shows the
                // success toast without checking a reply.
                case 10:
                    dialog.dismiss();
                    showToast(R.string.toast_send_success);
                    break;
                case 1:
                    refrenshList();
                    break;
                // msg.obj must be a DeviceModel; any other object makes this cast throw.
                case 2:
                    DeviceModel model = (DeviceModel) msg.obj;
                    try {
                        // Deletes every row with this device_id before saving, so the stored
                        // record is replaced rather than duplicated.
                        db.delete(DeviceModel.class, WhereBuilder.b().and("device_id", "=", model.getDevice_id()));
                        db.saveBindingId(model);
                        // Raises the zoneUpdate preference flag for IAS Zone devices only, for
                        // other screens to read.
                        if (model.getProduct_type().equals("IAS Zone")) {
                            sp.putBoolean("zoneUpdate", true);
                        }
                        refrenshList();
                        // Runs only after the row is saved and the list refreshed; a DbException
                        // on delete or save skips the refresh and the state request too.
                        getDeviceState(model);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Rebuilds the groups from the database and pushes them into the existing adapter.
     */
    public void refrenshList() {
        try {
            initData();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // An empty result or a missing adapter hides the list instead of updating it.
        if (settingGroup == null || settingGroup.size() == 0 || mAdapter == null) {
            mExplistview.setVisibility(View.GONE);
        } else {
            mExplistview.setVisibility(View.VISIBLE);
            mAdapter.update(settingGroup);
            mAdapter.notifyDataSetChanged();
            // The pinned header is inflated again on each refresh that has data.
            mExplistview.setHeaderView(getLayoutInflater().inflate(R.layout.setting_group_head, mExplistview,
                    false));
        }
    }

    /**
     * On first start the groups are built in onCreate and again here; later resumes pick up
     * database changes made by other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refrenshList();
    }

    /**
     * Tear-down order matters: the timer is cancelled first, then pending messages are dropped,
     * and finally the handler is nulled so a late timer task cannot post.
     */
    @Override
    protected void onDestroy() {
        removeCallTimer();
        // A null token removes every queued message and callback, including a pending what=10 from
        // a child tap.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Replaces the content with an empty layout before super.onDestroy.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    /**
     * Schedules a single what=10 message 8000 ms later on a Timer thread; the handler moves the
     * work back to its own thread.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                // handler is null after onDestroy, so the task drops its message instead of
                // posting.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * Cancels and forgets the timer; calling it again, or before any timer exists, does nothing.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Asks the gateway for the state of a newly reported device (control_mgmt/device_state_get).
     */
    private void getDeviceState(DeviceModel model) {
        // The service takes a list of ids; this request asks about only the one replaced device.
        List<Integer> ids = new ArrayList<>();
        ids.add(model.getDevice_id());
        // A new ControlMgmtService is made per call; a JSONException while building the request is
        // printed and the request is not sent.
        IControlMgmtService controlService = new ControlMgmtService();
        try {
            controlService.cmd_gateway_device_state_get_Id(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
