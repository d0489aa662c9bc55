package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Maps the app module's group names "com" and "main" to the classes whose loadInto adds their routes.
    routes.put("com", ARouter$$Group$$com.class);
    routes.put("main", ARouter$$Group$$main.class);
  }
}
