/*
 * Maps the group name "zone" to the class ARouter$$Group$$zone rather than to an instance, so its
 * routes are added only when that class's loadInto is called.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$moudleZone implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("zone", ARouter$$Group$$zone.class);
  }
}
