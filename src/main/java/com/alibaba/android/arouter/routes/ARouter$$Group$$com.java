/*
 * Adds three activity routes of the "com" group to the route map passed in, each keyed by a path
 * string and described by a RouteMeta holding the target class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.peldelia.debug.DebugGatewayListActivity;
import com.peldelia.login.GatewayListActivity;
import com.peldelia.login.GatewayListAndOtherDevActivity;

import java.util.Map;

public class ARouter$$Group$$com implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Arguments to RouteMeta.build are type, destination, path, group, parameter types (null, so
    // none are declared), priority -1 and extra Integer.MIN_VALUE; the stored path here differs
    // from the map key.
    atlas.put("/com/smartlifev30/login/DebugGatewayListActivity", RouteMeta.build(RouteType.ACTIVITY, DebugGatewayListActivity.class, "/com/peldelia/login/debuggatewaylistactivity", "com", null, -1, Integer.MIN_VALUE));
    atlas.put("/com/smartlifev30/login/GatewayListActivity", RouteMeta.build(RouteType.ACTIVITY, GatewayListActivity.class, "/com/peldelia/login/gatewaylistactivity", "com", null, -1, Integer.MIN_VALUE));
    atlas.put("/com/smartlifev30/login/GatewayListAndOtherDevActivity", RouteMeta.build(RouteType.ACTIVITY, GatewayListAndOtherDevActivity.class, "/com/peldelia/login/gatewaylistandotherdevactivity", "com", null, -1, Integer.MIN_VALUE));
  }
}
