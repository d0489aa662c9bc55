/*
 * Fills the route map passed in with the four destinations of the "smart" group, one fragment and
 * three activities, each keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.peldelia.modulesmart.SmartControlFragment;
import com.peldelia.modulesmart.linkage.ui.LinkageManageActivity;
import com.peldelia.modulesmart.scene.ui.SceneManageActivity;
import com.peldelia.modulesmart.timer.ui.TimerManageActivity;

import java.util.Map;

/**
 * The modulesmart root maps the group name "smart" to this class.
 */
public class ARouter$$Group$$smart implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.FRAGMENT, unlike the ACTIVITY entries below, marks this destination as a fragment
    // class.
    atlas.put("/smart/fragments/main", RouteMeta.build(RouteType.FRAGMENT, SmartControlFragment.class, "/smart/fragments/main", "smart", null, -1, Integer.MIN_VALUE));
    // Each entry's group argument stays "smart" to match the group name the root registers for
    // this class.
    atlas.put("/smart/linkage/manage", RouteMeta.build(RouteType.ACTIVITY, LinkageManageActivity.class, "/smart/linkage/manage", "smart", null, -1, Integer.MIN_VALUE));
    atlas.put("/smart/scene/manage", RouteMeta.build(RouteType.ACTIVITY, SceneManageActivity.class, "/smart/scene/manage", "smart", null, -1, Integer.MIN_VALUE));
    atlas.put("/smart/timer/manage", RouteMeta.build(RouteType.ACTIVITY, TimerManageActivity.class, "/smart/timer/manage", "smart", null, -1, Integer.MIN_VALUE));
  }
}
