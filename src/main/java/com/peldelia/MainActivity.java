/*
 * Main screen that hosts four tab fragments in a non-swiping pager, driven by a bottom navigation
 * bar. The pager index of each fragment matches the order used in initListener. Gateway messages
 * arrive through onMsgReport. Each message is forwarded to every fragment, and some are also
 * handled here: gateway and hub upgrade status, gateway-offline alerts, and permission changes
 * that mark the smart-control page as stale until refreshSmart replays them. It also gates the
 * voice dialog behind the microphone permission, creates file folders in debug builds, and
 * releases the per-user, per-gateway database on destroy.
 */
package com.peldelia;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.file_netty_htttpserver.FileServerHandle;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.logs.FileUtils;
import com.fentezo.iflyasr.ASRHelper;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.fragment.BaseFragment;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.NoScrollViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.peldelia.home.NewHomeFragment;
import com.peldelia.home.funtionguide.HomeGuideHelper;
import com.peldelia.mine.MineFragment;
import com.peldelia.modulesmart.SmartControlFragment;
import com.peldelia.voice.SpeechDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    private NoScrollViewPager mVpMain;
    private BottomNavigationView mBnavMain;
    private MainPagerAdapter mPagerAdapter;
    /**
     * Filled in initView in the order home, smart, zone, mine, so position 0 to 3 matches the
     * navigation item handling.
     */
    private List<BaseFragment> fragments;
    private NewHomeFragment homeFragment;
    private BaseFragment mineFragment,zoneFragment;
    /**
     * Set when a user-permission change arrives, and cleared the next time refreshSmart runs. This
     * way the smart page is refreshed once per change.
     */
    private boolean freshSmart;
    /**
     * Uptime in milliseconds of the last back press that showed the exit hint. It stays 0 until
     * the first press.
     */
    private long lastClickTime;
    private FloatingActionButton fabSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_main);
        setTitle("主页");
        requestPermission();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 1500 ms exit. For example, a press at uptime 10000 shows the hint and
        // stores 10000. A press at 11200 gives 1200 < 1500, so it logs out and exits. A press at
        // 12000 instead gives 2000, which shows the hint again and stores 12000.
        if (SystemClock.uptimeMillis() - lastClickTime < 1500) {
            // The gateway session is ended before the activity finishes, so leaving the main
            // screen also logs out of the gateway.
            BwSDK.getGatewayModule().logout();
            super.onBackPressed();
        } else {
            showToast("再次点击退出");
            lastClickTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    protected void refreshUi() {
        Fragment currentFragment = mPagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            // Re-marks the page currently shown as visible, so a fragment that uses visibility
            // hints reloads when this activity refreshes.
            currentFragment.setUserVisibleHint(true);
        }
    }

    @Override
    protected void releaseResources() {
        HomeGuideHelper.getInstance().release();
    }

    @Override
    protected void initView() {
        ASRHelper.getInstance().init(this,"YOUR_IFLY_APP_ID");
        mVpMain = findViewById(R.id.vp_main);
        mBnavMain = findViewById(R.id.bnv_main);
        fabSpeech = findViewById(R.id.fab_speech);
        HomeGuideHelper.getInstance().init(this);
        HomeGuideHelper.getInstance().setVoiceGuideTarget(fabSpeech);
        homeFragment = new NewHomeFragment();
        // The smart and zone pages are looked up by route path rather than constructed. The cast
        // assumes each route yields a BaseFragment.
        BaseFragment smartFragment = (BaseFragment) ARouter.getInstance().build("/smart/fragments/main").navigation();
         zoneFragment = (BaseFragment) ARouter.getInstance().build("/zone/fragments/main").navigation();
        mineFragment = new MineFragment();
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(smartFragment);
        fragments.add(zoneFragment);
        fragments.add(mineFragment);
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        mVpMain.setAdapter(mPagerAdapter);
        // A limit equal to the page count keeps all four fragments alive offscreen. Switching tabs
        // therefore does not destroy them, and every fragment can still receive forwarded
        // messages.
        mVpMain.setOffscreenPageLimit(fragments.size());
        // When the home page reports a change, the zone cache is dropped and home, zone and mine
        // each recompute what they show for the current permissions.
        homeFragment.setHomeInteraction(() -> {
            zoneFragment.clearCacheData();
            if(homeFragment != null){
               homeFragment.changeVisibleByPermission();
            }

            if(zoneFragment != null){
               zoneFragment.changeVisibleByPermission();
            }
            if(mineFragment != null){
               mineFragment.changeVisibleByPermission() ;
            }
        });
    }

    @Override
    protected void initListener() {
        // An empty reselect handler makes tapping the current tab do nothing.
        mBnavMain.setOnNavigationItemReselectedListener(menuItem -> {
        });
        mBnavMain.setOnNavigationItemSelectedListener(menuItem -> {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.nav_my_home) {
                // Passing false switches pages without the scroll animation.
                mVpMain.setCurrentItem(0, false);
            } else if (itemId == R.id.nav_smart_control) {
                mVpMain.setCurrentItem(1, false);
            } else if (itemId == R.id.nav_defence) {
                mVpMain.setCurrentItem(2, false);
            } else if (itemId == R.id.nav_mine) {
                mVpMain.setCurrentItem(3, false);
            }
            // Returning true lets the bar mark the tapped item as selected, even if its id matched
            // none of the branches.
            return true;
        });
        fabSpeech.setOnClickListener(view -> {
            // If the microphone permission is missing, this tap only triggers the request. The
            // user must tap again after granting, because afterPermissionGranted reacts only to
            // the storage request code.
            if (hasPermissionToDoNext()) {
                initIfPermissionGranted();
            }
        });
    }

    private boolean hasPermissionToDoNext() {
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            requestPermission(BWRequestCode.PERMISSION_RECORD_AUDIO, "为了实现语音控制智能设备，需要访问您的麦克风权限，如果您拒绝开启，将无法使用此功能", Manifest.permission.RECORD_AUDIO);
            return false;
        }
        return true;
    }

    private void initIfPermissionGranted() {
        SpeechDialog dialog = new SpeechDialog(this,null);
        // The builder attaches the scale-and-fade animation to the dialog before show() is called.
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog);
        dialog.show();
    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }

    @Override
    protected void onLanguageChanged(Locale language) {
        // The activity restarts itself so its layouts and strings are inflated again under the new
        // locale.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onMsgReport(String module, String action, int resId, String json) {
        super.onMsgReport(module, action, resId, json);
        if (fragments != null) {
            // Every message goes to every fragment, whether or not it is matched below.
            for (BaseFragment fragment : fragments) {
                //用户权限变更后，标记联动界面需要刷新 refreshSmart
                if ("user_mgmt".equals(module) && "user_permission_set".equals(action)) {
                    // The flag is only raised here. refreshSmart performs the actual replay to the
                    // smart page.
                    freshSmart = true;
                }
                fragment.onMsgReport(module, action, resId, json);
            }
        }
        if ("version_mgmt".equals(module)) {
            // For upgrade messages, update_state is read as an int. The message is dropped if the
            // parsed element or that field is null.
            JsonElement element = JsonParser.parseString(json);
            if (element == null) return;
            JsonElement jsonElement = element.getAsJsonObject().get("update_state");
            if (jsonElement == null) return;
            int statue = jsonElement.getAsInt();
            //网关升级
            if ("request_gw_update".equals(action)) {
                Fragment currentFragment = mPagerAdapter.getCurrentFragment();
                // The status is passed on only while the home page is the one showing. On other
                // pages it is dropped.
                if (currentFragment == homeFragment){
                    homeFragment.onGatewayUpdateStatus(statue);
                }
            }
            //Hub 升级
            else if ("request_hub_update".equals(action)) {
                Fragment currentFragment = mPagerAdapter.getCurrentFragment();
                if (currentFragment == homeFragment){
                    homeFragment.onHubUpdateStatus(statue);
                }
            }
        } else if ("app_common".equals(module)) {
            if ("gateway_offline".equals(action)) {
                JsonElement element = JsonParser.parseString(json);
                if (element == null) return;
                String sn = element.getAsJsonObject().get("sn").getAsString();
                if (!TextUtils.isEmpty(sn)) {
                    String gatewayMac = Config.getInstance().getGatewayInfo().getGatewayMac();
                    // The alert is shown only when the offline serial equals the MAC of the
                    // gateway this app is using. runOnUiThread builds the dialog on the main
                    // thread and runs at once if already there.
                    if (gatewayMac.equals(sn)) {
                        runOnUiThread(this::showGwOfflineTip);
                    }
                }
            }
        }
    }

    private void showGwOfflineTip() {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), "网关离线或已解散，请尝试重新登录网关！", false);
        Button positive = tipDialog.getButton(Dialog.BUTTON_POSITIVE);
        positive.setText(R.string.confirm);
        positive.setOnClickListener(v -> {
            // Confirming opens the gateway list through an implicit intent action and finishes
            // this screen. The user then leaves the main screen instead of staying on a dead
            // gateway.
            startActivity(new Intent("com.peldelia.intent.gatewaylist"));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        });
        tipDialog.show();
    }

    /**
     * 更新联动界面
     */
    public void refreshSmart(String module, String action) {
        // The flag is cleared before the replay, so repeated calls do nothing until another
        // permission change sets it again.
        if (freshSmart) {
            freshSmart = false;
            for (BaseFragment fragment : fragments) {
                if (fragment instanceof SmartControlFragment) {
                    // The message is replayed with resource id 0 and null JSON, so the smart
                    // fragment must handle a null payload for these module and action values.
                    fragment.onMsgReport(module, action, 0, null);
                }
            }
        }
    }

    /**
     * 请求访问存储权限，并创建FileServerHandle.path_Database文件夹
     */
    private void requestPermission() {
        // Storage access and folder creation happen only in project-debug mode. Otherwise this
        // method does nothing.
        if (isProjectDebug()) {
            if (!hasStoragePermission()) {
                requestStoragePermission(BWRequestCode.PERMISSION_STORAGE, getString(R.string.permission_tip_download_and_upgrade));
            } else {
                // When permission is already held, the folders are created now. Otherwise
                // afterPermissionGranted creates them once the storage request succeeds.
                createFileDir();
            }
        }
    }

    private void createFileDir() {

        //创建 数据库文件夹
        String path_Database = FileServerHandle.path_Database;

        //创建 网关离线数据文件夹
        String path_GatewayFile = FileServerHandle.path_GatewayFile;

        // The name indicates a folder that already exists is left in place, so calling this on
        // every start is expected.
        FileUtils.createOrExistsDir(new File(path_Database));
        FileUtils.createOrExistsDir(new File(path_GatewayFile));
    }

    @Override
    protected void afterPermissionDenied(int requestCode, @NonNull List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);

    }

    @Override
    protected void afterPermissionGranted(int requestCode, @NonNull List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        if (requestCode == BWRequestCode.PERMISSION_STORAGE) {
            createFileDir();
        }
    }

    /*
     * 程序关闭,释放数据库使用
     * */
    @Override
    protected void onDestroy() {
        // The database is keyed by current user and gateway MAC. Any exception is logged and
        // swallowed so that super.onDestroy still runs.
        try {
            DbManager.getInstance().releaseDb(Config.getInstance().getCurrentUser(),
                    Config.getInstance().getGatewayInfo().getGatewayMac());
        } catch (Exception e) {
            Log.e("TAG", "数据库关闭失败: "+e.toString() );
        }
        super.onDestroy();
    }
}
