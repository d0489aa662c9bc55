package com.peldelia.application;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$modulesmart;
import com.alibaba.android.arouter.routes.ARouter$$Root$$moudleZone;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.peldelia.push.PushHelper;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: the start-up calls that the screens rely on and that nothing else makes.
 */
public class MainApplication extends Application {

    private static MainApplication application;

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
}
