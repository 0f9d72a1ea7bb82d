/*
 * Fills the shared route table with the school management and evaluation screens, one Map.put per
 * path. Keys use three prefixes, "schoolmanage/", "manage/" and "oa/", so a path's prefix does not
 * tell which module registers it. The class holds no state and only writes to the table it is
 * given.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.app.eval.activity.EvalListEducationActivity;
import net.fenrezo.app.eval.activity.EvalProcessActivity;
import net.fenrezo.app.eval.activity.EvalResultRankActivity;
import net.fenrezo.app.eval.activity.EvalResultScoreActivity;
import net.fenrezo.app.eval.activity.TeacherEvalCreateActivity;
import net.fenrezo.app.eval.activity.TeacherEvalMainActivity;
import net.fenrezo.app.eval.activity.TeacherEvalMySelfActivity;
import net.fenrezo.app.schoolmanage.activity.BigDataInfoActivity;
import net.fenrezo.app.schoolmanage.activity.ClassManageActivity;
import net.fenrezo.app.schoolmanage.activity.CommentDialogActivity;
import net.fenrezo.app.schoolmanage.activity.CommentListActivity;
import net.fenrezo.app.schoolmanage.activity.FamilyManageListActivity;
import net.fenrezo.app.schoolmanage.activity.InternalManageActivity;
import net.fenrezo.app.schoolmanage.activity.OAManageActivity;
import net.fenrezo.app.schoolmanage.activity.OaDetailActivity;
import net.fenrezo.app.schoolmanage.activity.OfficialWebActivity;
import net.fenrezo.app.schoolmanage.activity.ResourceCenterActivity;
import net.fenrezo.app.schoolmanage.activity.SchoolDistrictManagerActivity;
import net.fenrezo.app.schoolmanage.activity.SchoolManageActivity;
import net.fenrezo.app.schoolmanage.activity.SchoolManageListActivity;
import net.fenrezo.app.schoolmanage.activity.StudentManageActivity;
import net.fenrezo.app.schoolmanage.activity.StudentManageListActivity;
import net.fenrezo.app.schoolmanage.activity.TeachResearchMemberActivity;
import net.fenrezo.app.schoolmanage.activity.TeacherManageListActivity;
import net.fenrezo.app.schoolmanage.activity.TeachingManageWebActivity;
import net.fenrezo.app.schoolmanage.activity.TextBookManageActivity;
import net.fenrezo.app.schoolmanage.activity.ThingManageActivity;

/**
 * Implements RouteModule so that its entries join the same table as the other providers' entries.
 */
public class App_schoolmanageRouteContentProvider implements RouteModule {
  /**
   * Puts twenty-seven entries. A key that another provider also puts is replaced by whichever
   * handleRoute call runs later.
   */
  @Override
  public void handleRoute(Map<String, Class<?>> routeTable) {
    // "schoolmanage/teacherManage" opens SchoolManageActivity, while the teacher list itself is
    // under "manage/teacherManageList".
    routeTable.put("schoolmanage/teacherManage",SchoolManageActivity.class);
    routeTable.put("manage/teacherManageList",TeacherManageListActivity.class);
    routeTable.put("schoolmanage/bigDataInfo",BigDataInfoActivity.class);
    routeTable.put("schoolmanage/districtManager",SchoolDistrictManagerActivity.class);
    routeTable.put("manage/platformWeb",TeachingManageWebActivity.class);
    routeTable.put("schoolmanage/teacherEvalSelfIng",TeacherEvalMySelfActivity.class);
    routeTable.put("schoolmanage/comment",CommentDialogActivity.class);
    // This "oa/" key is registered here and not in the oa provider, so it must be searched for by
    // the full string.
    routeTable.put("oa/oaNoticeDetail",OaDetailActivity.class);
    routeTable.put("schoolmanage/teacherEvalRankResult",EvalResultRankActivity.class);
    routeTable.put("schoolmanage/teacherEvalScoreResult",EvalResultScoreActivity.class);
    routeTable.put("schoolmanage/teacherEvalCreate",TeacherEvalCreateActivity.class);
    routeTable.put("manage/schoolManageList",SchoolManageListActivity.class);
    routeTable.put("schoolmanage/studentManage",StudentManageActivity.class);
    // The key is spelled "institusionManage", and callers must use exactly that spelling to reach
    // InternalManageActivity.
    routeTable.put("manage/institusionManage",InternalManageActivity.class);
    // A second "oa/" path in this provider, which opens OAManageActivity from the schoolmanage
    // package.
    routeTable.put("oa/receiveSendTextManage",OAManageActivity.class);
    routeTable.put("schoolmanage/teacherEvalMain",TeacherEvalMainActivity.class);
    routeTable.put("schoolmanage/textBookManage",TextBookManageActivity.class);
    routeTable.put("manage/resourceCenter",ResourceCenterActivity.class);
    routeTable.put("schoolmanage/commentList",CommentListActivity.class);
    routeTable.put("schoolmanage/classManageList",ClassManageActivity.class);
    routeTable.put("manage/familyManageList",FamilyManageListActivity.class);
    routeTable.put("schoolmanage/officialWebManage",OfficialWebActivity.class);
    routeTable.put("manage/studentManageList",StudentManageListActivity.class);
    routeTable.put("schoolmanage/schoolTeach",TeachResearchMemberActivity.class);
    // The teacherEval paths open activities from the eval package, even though their keys use the
    // "schoolmanage/" prefix.
    routeTable.put("schoolmanage/teacherEvalOtherIng",EvalProcessActivity.class);
    routeTable.put("schoolmanage/teacherEvalEducation",EvalListEducationActivity.class);
    routeTable.put("manage/teachManage",ThingManageActivity.class);
  }
}
