package com.peldelia.application;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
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
     * build plugin writes; neither is there when the app runs from class files, so the route tables in
     * the sources are handed to it here.
     */
    private void initRouter() {
        ARouter.init(this);
        IRouteRoot[] roots = {new ARouter$$Root$$app(), new ARouter$$Root$$modulesmart(), new ARouter$$Root$$moudleZone()};
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        for (IRouteRoot root : roots) {
            root.loadInto(groups);
        }
        for (Class<? extends IRouteGroup> group : groups.values()) {
            try {
                ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("route group " + group.getName(), e);
            }
        }
    }
}
