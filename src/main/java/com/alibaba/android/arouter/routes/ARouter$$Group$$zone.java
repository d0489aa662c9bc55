/*
 * Adds the "zone" group's routes, an edit activity and a main fragment, to the route map passed
 * in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.peldelia.zonemodule.ui.ZoneEditActivity;
import com.peldelia.zonemodule.ui.ZoneFragment;

import java.util.Map;

public class ARouter$$Group$$zone implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps "zoneEdit" in mixed case while the stored path is all lowercase, and the entry
    // is put under the key.
    atlas.put("/zone/activity/zoneEdit", RouteMeta.build(RouteType.ACTIVITY, ZoneEditActivity.class, "/zone/activity/zoneedit", "zone", null, -1, Integer.MIN_VALUE));
    atlas.put("/zone/fragments/main", RouteMeta.build(RouteType.FRAGMENT, ZoneFragment.class, "/zone/fragments/main", "zone", null, -1, Integer.MIN_VALUE));
  }
}
