/*
 * Registers a single activity route, "/main/room/choose", in the "main" group of the map passed
 * in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the stored path are identical, and putting an existing key replaces the earlier
    // entry.
    atlas.put("/main/room/choose", RouteMeta.build(RouteType.ACTIVITY, ChooseRoomActivity.class, "/main/room/choose", "main", null, -1, Integer.MIN_VALUE));
  }
}
