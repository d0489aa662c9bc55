package com.peldelia.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$modulesmart;
import com.alibaba.android.arouter.routes.ARouter$$Root$$moudleZone;
import com.evideo.voip.sdk.EVVoipAccount;
import com.evideo.voip.sdk.EVVoipCall;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.peldelia.activity.CodeLibACDevSetActivity;
import com.peldelia.activity.CodeLibDevTypeActivity;
import com.peldelia.activity.CodeLibTVDevSetActivity;
import com.peldelia.activity.DeviceBrandActivity;
import com.peldelia.activity.DeviceTypeActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.activity.LoginActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.PeepHoleHomeActivity;
import com.peldelia.bean.Config;
import com.peldelia.push.PushHelper;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: the start-up calls that the screens rely on and that nothing else makes.
 */
public class MainApplication extends Application {

    private static MainApplication application;

    /**
     * The intercom (VoIP) account logged in by the intercom screens, shared between them; null
     * when none is logged in.
     */
    public static EVVoipAccount evVoipAccount;

    /**
     * The intercom call being set up, handed to the call screen.
     */
    public static EVVoipCall evVoipCall;

    /**
     * The older screens (com.peldelia.activity.BaseActivity) that are alive, oldest first. The
     * network threads look screens up here too, hence a copy-on-write list.
     */
    private final List<Activity> oldActivities = new CopyOnWriteArrayList<>();

    private DbManager.DaoConfig daoConfig;

    /**
     * Whether the gateway's linkages are read again when the gateway reports them changed.
     */
    private boolean linkageNeedUpdate = true;

    public static MainApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        SPUtils.init(this);
        CommonUtils.init(this);
        x.Ext.init(this);
        initRouter();
        registerActivityLifecycleCallbacks(new BwActivityLifecycleCallback());
        PushHelper.getInstance().init(this);
        CameraModule.getInstance().initImpl(new com.fentezo.bwcamera.CameraModuleImpl());
        CatEyeModule.getInstance().initImpl(new com.fentezo.cateye.CatEyeModuleImpl());
    }

    /**
     * ARouter finds its route tables by scanning the installed dex files, or through the list that its
     * build plugin writes; neither is there when the app runs from class files, so the route tables
     * (ARouter's own, whose interceptor service init looks up, and the app's in the sources) are handed
     * to it here, before init.
     */
    private void initRouter() {
        IRouteRoot[] roots = {new ARouter$$Root$$arouterapi(), new ARouter$$Root$$app(),
                new ARouter$$Root$$modulesmart(), new ARouter$$Root$$moudleZone()};
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        for (IRouteRoot root : roots) {
            root.loadInto(groups);
        }
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            try {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("route group " + group.getKey(), e);
            }
        }
        ARouter.init(this);
    }

    /**
     * The local database of the older screens (xUtils): their rooms, devices, scenes, timers,
     * linkages, zones, users and records.
     */
    public synchronized DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("peldelia_gw.db")
                    .setDbVersion(1)
                    .setAllowTransaction(true)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            try {
                                db.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        return daoConfig;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !oldActivities.contains(activity)) {
            oldActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        oldActivities.remove(activity);
    }

    /**
     * The live screen of that class (the newest one), or null.
     */
    public Activity getActivity(Class<?> clazz) {
        Activity found = null;
        for (Activity activity : oldActivities) {
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                found = activity;
            }
        }
        return found;
    }

    /**
     * The old home screen (tabs), or null when it is not open.
     */
    public MainActivity getMainActivity() {
        MainActivity found = null;
        for (Activity activity : oldActivities) {
            if (activity instanceof MainActivity) {
                found = (MainActivity) activity;
            }
        }
        return found;
    }

    /**
     * Closes every live screen of the given classes.
     */
    public void finishActivity(Class<?>... classes) {
        for (Activity activity : new ArrayList<>(oldActivities)) {
            for (Class<?> clazz : classes) {
                if (activity.getClass() == clazz) {
                    activity.finish();
                    oldActivities.remove(activity);
                    break;
                }
            }
        }
    }

    /**
     * Closes the screens of the IR code library chain (type, brand and set-up), after a device
     * type was chosen or a code set was saved.
     */
    public void finishCodeLibActivity() {
        finishActivity(DeviceTypeActivity.class, CodeLibDevTypeActivity.class, DeviceBrandActivity.class,
                CodeLibACDevSetActivity.class, CodeLibTVDevSetActivity.class);
    }

    /**
     * Closes the code library's type chooser, after the air conditioner was learned.
     */
    public void finishCodeLibTypeActivity() {
        finishActivity(CodeLibDevTypeActivity.class);
    }

    /**
     * Closes the peephole's home screen, after the peephole was removed.
     */
    public void finishPeepHoleHomeActivity() {
        finishActivity(PeepHoleHomeActivity.class);
    }

    public boolean isLinkageNeedUpdate() {
        return linkageNeedUpdate;
    }

    /**
     * Forgets the login state of the older screens' session (cloud and gateway).
     */
    public void resetLogin() {
        Config config = Config.getInstance();
        config.setGwLogined(false);
        config.setConnected(false);
        config.setNetChange(false);
        config.setLanNetChanged(false);
        config.setRemoteNetChanged(false);
        config.setForceLogout(false);
        config.setGwToken("");
        config.setRemoteToken("");
        config.setSzToken("");
        config.setMoblePhone("");
    }

    /**
     * Closes every old screen and opens the old login screen, which clears the stored password and
     * tokens ("isLogout").
     */
    public void logout() {
        exit();
        resetLogin();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isLogout", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Leaves the gateway: closes every old screen above the gateway list and shows the list.
     */
    public void backToGwList() {
        Config.getInstance().setGwLogined(false);
        Activity gatewayList = getActivity(GatewayActivity.class);
        for (Activity activity : new ArrayList<>(oldActivities)) {
            if (activity != gatewayList) {
                activity.finish();
                oldActivities.remove(activity);
            }
        }
        if (gatewayList == null) {
            Intent intent = new Intent(this, GatewayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Closes every old screen.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(oldActivities)) {
            activity.finish();
        }
        oldActivities.clear();
    }
}
