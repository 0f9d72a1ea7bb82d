/*
 * Registers one group of route paths. For each path, handleRoute puts the path string as a key,
 * with the activity class it opens as the value, into the table it is handed. The class keeps no
 * state, and the caller owns the table. Every key starts with "oa/", but the activities come from
 * both the oa and the live activity packages.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.app.live.activity.ClassLiveDetailActivity;
import net.fenrezo.app.live.activity.LiveEducationalActivity;
import net.fenrezo.app.live.activity.LiveMyClassActivity;
import net.fenrezo.app.live.activity.LiveRecordClassActivity;
import net.fenrezo.app.live.activity.LiveStudentActivity;
import net.fenrezo.app.live.activity.SchoolLiveListActivity;
import net.fenrezo.app.oa.activity.ApplyEditActivity;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.activity.ApproveFlowSettingActivity;
import net.fenrezo.app.oa.activity.ApproveListActivity;
import net.fenrezo.app.oa.activity.ApproveManageActivity;
import net.fenrezo.app.oa.activity.CheckOnAbnormalActivity;
import net.fenrezo.app.oa.activity.CheckOnActivity;
import net.fenrezo.app.oa.activity.CheckOnFaceDetailActivity;
import net.fenrezo.app.oa.activity.CheckOnManageStudentActivity;
import net.fenrezo.app.oa.activity.NewCheckOnActivity;
import net.fenrezo.app.oa.activity.OutTicketDetailActivity;
import net.fenrezo.app.oa.activity.CheckStatisticsActivity;
import net.fenrezo.app.oa.activity.GuardOutTicketActivity;
import net.fenrezo.app.oa.activity.LogDetailActivity;
import net.fenrezo.app.oa.activity.LogEditActivity;
import net.fenrezo.app.oa.activity.LogMainPageActivity;
import net.fenrezo.app.oa.activity.MyReceiveLogListActivity;
import net.fenrezo.app.oa.activity.MySubmissionLogListActivity;
import net.fenrezo.app.oa.activity.OACheckSettingActivity;
import net.fenrezo.app.oa.activity.StuCheckOnLeaveApplyDetailActivity;
import net.fenrezo.app.oa.activity.StuCheckOnLeaveApplyListActivity;
import net.fenrezo.app.oa.activity.WallWarningActivity;
import net.fenrezo.app.oa.activity.WorkCalendarActivity;

/**
 * Implements RouteModule, so whoever holds the shared route table can have this group's entries
 * added with one handleRoute call.
 */
public class App_oaRouteContentProvider implements RouteModule {
  /**
   * Adds thirty entries with Map.put and never reads or removes any. If another module already put
   * the same key, it is overwritten, so when two modules register one path, the module whose
   * handleRoute runs later wins.
   */
  @Override
  public void handleRoute(Map<String, Class<?>> routeTable) {
    routeTable.put("oa/approveFlowSetting",ApproveFlowSettingActivity.class);
    routeTable.put("oa/approveList",ApproveListActivity.class);
    routeTable.put("oa/checkOnTeacherAbnormal",CheckOnAbnormalActivity.class);
    routeTable.put("oa/wallWarning",WallWarningActivity.class);
    // Paths are plain string keys, so an "oa/" path can lead to an activity outside the oa
    // package, as these live screens do.
    routeTable.put("oa/schoolLiveList",SchoolLiveListActivity.class);
    routeTable.put("oa/classLiveDetail",ClassLiveDetailActivity.class);
    routeTable.put("oa/checkOnFaceDetail",CheckOnFaceDetailActivity.class);
    routeTable.put("oa/stuCheckOnLeaveList",StuCheckOnLeaveApplyListActivity.class);
    routeTable.put("oa/applyEdit",ApplyEditActivity.class);
    routeTable.put("oa/checkOnTeacherStatistic",CheckStatisticsActivity.class);
    routeTable.put("oa/liveRecord",LiveRecordClassActivity.class);
    routeTable.put("oa/logListMySubmission",MySubmissionLogListActivity.class);
    routeTable.put("oa/guardOutTicket",GuardOutTicketActivity.class);
    routeTable.put("oa/logListMyReceived",MyReceiveLogListActivity.class);
    // Keys match only exactly as spelled, so a caller must use "dailyAttence" in this same form to
    // reach CheckOnActivity.
    routeTable.put("oa/dailyAttence",CheckOnActivity.class);
    // The V2 key and the plain "oa/checkSetting" key map to the same settings activity, so either
    // string opens that screen.
    routeTable.put("oa/checkSettingV2",OACheckSettingActivity.class);
    routeTable.put("oa/checkSetting",OACheckSettingActivity.class);
    routeTable.put("oa/logEdit",LogEditActivity.class);
    routeTable.put("oa/applyDetail",ApproveDetailActivity.class);
    routeTable.put("oa/checkOnManageNew",NewCheckOnActivity.class);
    // The "checkOnTeacherRecord" path opens WorkCalendarActivity, so the activity name does not
    // follow from the path name.
    routeTable.put("oa/checkOnTeacherRecord",WorkCalendarActivity.class);
    routeTable.put("oa/outTicketDetail",OutTicketDetailActivity.class);
    routeTable.put("oa/dailyWorkMainPage",LogMainPageActivity.class);
    routeTable.put("oa/checkOnManageStudent",CheckOnManageStudentActivity.class);
    routeTable.put("oa/logDetail",LogDetailActivity.class);
    routeTable.put("oa/liveStudent",LiveStudentActivity.class);
    routeTable.put("oa/approveManage",ApproveManageActivity.class);
    routeTable.put("oa/stuCheckOnLeaveDetail",StuCheckOnLeaveApplyDetailActivity.class);
    routeTable.put("oa/liveMyClass",LiveMyClassActivity.class);
    routeTable.put("oa/liveEdu",LiveEducationalActivity.class);
  }
}
