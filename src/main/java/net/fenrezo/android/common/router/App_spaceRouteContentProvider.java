/*
 * Adds the circle, space and guidance screens to the shared route table, mapping each path string
 * to the activity class it opens. Keys use the prefixes "circle/", "space/", "onLineAsk/" and
 * "guidance/". All of them are written in one handleRoute call, with no stored state.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.space.activity.ApplyMemberManageActivity;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleActAuditActivity;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivity;
import net.fenrezo.space.activity.CirclePostActivityActivity;
import net.fenrezo.space.activity.CirclePostVoteActivity;
import net.fenrezo.space.activity.GuidanceAskListActivity;
import net.fenrezo.space.activity.GuidanceDetailActivity;
import net.fenrezo.space.activity.GuidanceListActivity;
import net.fenrezo.space.activity.GuidancePostActivity;
import net.fenrezo.space.activity.HomeworkGuidancePostActivity;
import net.fenrezo.space.activity.MainCircleActivity;
import net.fenrezo.space.activity.MyCircleActivity;
import net.fenrezo.space.activity.ShareCircleActivity;
import net.fenrezo.space.activity.ShareHomeworkToCircleActivity;
import net.fenrezo.space.activity.ShareToCircleActivity;
import net.fenrezo.space.activity.SpaceManageActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;

/**
 * Implements RouteModule so the caller can merge these paths into its table.
 */
public class App_spaceRouteContentProvider implements RouteModule {
  /**
   * Puts nineteen entries. A key already present from another provider is replaced.
   */
  @Override
  public void handleRoute(Map<String, Class<?>> routeTable) {
    routeTable.put("circle/circleDetail",CircleNewDetailActivity.class);
    routeTable.put("space/applyManage",ApplyMemberManageActivity.class);
    routeTable.put("space/myCircle",MyCircleActivity.class);
    routeTable.put("space/guidanceCreateFormHomework",HomeworkGuidancePostActivity.class);
    routeTable.put("circle/activityDetail",CircleActActivity.class);
    routeTable.put("circle/index",MainCircleActivity.class);
    // The three posting paths, postVote, postActivity and publishCircle, each open a different
    // activity.
    routeTable.put("space/postVote",CirclePostVoteActivity.class);
    routeTable.put("space/guidanceCreate",GuidancePostActivity.class);
    routeTable.put("circle/activityCheck",CircleActAuditActivity.class);
    routeTable.put("space/toShareCircle",ShareToCircleActivity.class);
    routeTable.put("onLineAsk/List",GuidanceAskListActivity.class);
    routeTable.put("space/guidanceDetail",GuidanceDetailActivity.class);
    routeTable.put("space/postActivity",CirclePostActivityActivity.class);
    // "space/shareEnglish" opens ShareCircleActivity, while "space/toShareCircle" opens
    // ShareToCircleActivity. The names are close, but the classes differ.
    routeTable.put("space/shareEnglish",ShareCircleActivity.class);
    routeTable.put("circle/shareHomework",ShareHomeworkToCircleActivity.class);
    routeTable.put("space/manageMain",SpaceManageActivity.class);
    // Guidance screens are spread over "guidance/", "space/" and "onLineAsk/" keys, so callers
    // must use each exact prefix.
    routeTable.put("guidance/indexList",GuidanceListActivity.class);
    routeTable.put("space/userDetail",SpaceMemberDetailActivity.class);
    routeTable.put("space/publishCircle",CirclePostActivity.class);
  }
}
