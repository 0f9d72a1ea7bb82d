/*
 * Static helpers for the teaching-statistics screens: they pick the area code and numeric area
 * type sent with statistics requests, and turn the response rows of several statistics endpoints
 * into list view objects and chart entries. Area selection falls back from an explicitly passed
 * area, through a filter value, to the area of the user held by LoginManager. The converters share
 * one pattern: a null or empty input list yields a new empty list, and otherwise each row maps to
 * exactly one output item in input order. Grade charts pass through changeGradeName so grades are
 * labelled with Chinese ordinal names.
 */
package net.fenrezo.app.schoolmanage.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.schoolmanage.model.RE_EditorList;
import net.fenrezo.app.schoolmanage.model.SchoolStatisticsVO;
import net.fenrezo.app.schoolmanage.model.TeacherDTO;
import net.fenrezo.app.schoolmanage.model.TeacherStatisticsVO;
import net.fenrezo.app.schoolmanage.model.UpdateEditorEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_GetBlackboardTeacherStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetClassroomTeacherStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetGradeStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLessonPlanTeacherStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatisticList;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectTeacherStatisticsOverview;

/**
 * Description：教务管理辅助类
 */
public class TeachManageHelper {

    /**
     * 返回areaCode: 优先使用passArea 再次使用用户信息
     */
    public static String getApiAreaCode(String passArea) {
        // A non-empty passed area always wins; only when it is null or empty is the current user's
        // area code used.
        if (!TextUtils.isEmpty(passArea)) {
            return passArea;
        } else {
            return LoginManager.getInstance().getUser().getAreaCode();
        }
    }

    /**
     * Numeric area type that pairs with getApiAreaCode(String): 5 when an area was passed,
     * otherwise 3 or 4 depending on whether LoginManager reports isEducationOfCityProvince.
     */
    public static int getApiAreaType(String passArea) {
        if (!TextUtils.isEmpty(passArea)) {
            return 5;
        } else {
            return LoginManager.getInstance().isEducationOfCityProvince() ? 3 : 4;
        }
    }


    /**
     * 根据筛选和登录情况, 返回可通用于所有教务统计请求的AreaCode 若非教育局登录且没有选择筛选, 返回空字符串
     */
    public static String getAreaCodeByFilter(String areaCode) {
        // Unlike getApiAreaCode, this falls back to the user's area only for education logins; any
        // other login with no filter gets an empty string rather than the user's area.
        if (!TextUtils.isEmpty(areaCode)) {
            return areaCode;
        } else if (LoginManager.getInstance().isEducation()) {
            return LoginManager.getInstance().getUser().getAreaCode();
        } else {
            return "";
        }
    }


    public static List<SchoolStatisticsVO> getSchoolStatisticsVOList(List<RE_GetSchoolStatistics.WrapperBean.SchoolStatisticsBean> rows, String excellentCourseTimes) {
        List<SchoolStatisticsVO> result = new ArrayList<>();
        // Null and empty input both return the fresh empty list, so callers never receive null.
        if (CommonUtil.isEmpty(rows)) {
            return result;
        }
        for (RE_GetSchoolStatistics.WrapperBean.SchoolStatisticsBean row : rows) {
            SchoolStatisticsVO vo = new SchoolStatisticsVO();
            vo.id = row.schoolId;
            vo.icon = row.userIcon;
            vo.name = row.schoolName;
            // The label "授课" is written after the count and any other label before it: count 12
            // gives "12次授课", while a label "X" with count 3 gives "X3".
            if ("授课".equals(excellentCourseTimes)) {
                vo.desp = String.format("%d次授课", row.count);
            } else {
                vo.desp = String.format("%s%d", excellentCourseTimes, row.count);
            }
            // The fraction is scaled to a percentage, kept with zero decimal places and cast to
            // int, so a percent of 0.5 becomes 50.
            vo.percent = (int) ConvertUtil.toFloatWithPoint(row.percent * 100.0F, 0);
            result.add(vo);
        }
        return result;
    }

    /**
     * Same mapping as getSchoolStatisticsVOList, but it shows the raw count as text and sets no
     * description or percent.
     */
    public static List<SchoolStatisticsVO> getSchoolStatisticsVOListBlackBoard(List<RE_GetSchoolStatistics.WrapperBean.SchoolStatisticsBean> rows) {
        List<SchoolStatisticsVO> result = new ArrayList<>();
        if (CommonUtil.isEmpty(rows)) {
            return result;
        }
        for (RE_GetSchoolStatistics.WrapperBean.SchoolStatisticsBean row : rows) {
            SchoolStatisticsVO vo = new SchoolStatisticsVO();
            vo.id = row.schoolId;
            vo.icon = row.userIcon;
            vo.name = row.schoolName;
            // Concatenation with an empty string turns the numeric count into the display string,
            // so 7 becomes "7".
            vo.count = row.count + "";
            result.add(vo);
        }
        return result;
    }


    /**
     * One chart entry per subject, with the lesson plan count as its value; the label appends "教案"
     * to the subject name and the color is chosen from the subject name.
     */
    public static List<BaseChartDataModel> getSchoolChartModelBySubjectTeachPlan(List<RE_GetSubjectStatistic.WrapperBean> schoolDTOS) {
        List<BaseChartDataModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(schoolDTOS)) {
            return result;
        }

        for (int i = 0; i < schoolDTOS.size(); i++) {
            RE_GetSubjectStatistic.WrapperBean schoolS = schoolDTOS.get(i);
            result.add(new BaseChartDataModel(schoolS.subjectName + "教案", ChartColorHelper.getSubjectColors(schoolS.subjectName), schoolS.lessonPlanCount));
        }
        return result;
    }

    /**
     * Mirror of the lesson plan chart builder that uses the teaching reflection count and the "反思"
     * suffix; both charts look up colors by subject name, so a subject gets the same color in
     * each.
     */
    public static List<BaseChartDataModel> getSchoolChartModelBySubjectRethink(List<RE_GetSubjectStatistic.WrapperBean> schoolDTOS) {
        List<BaseChartDataModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(schoolDTOS)) {
            return result;
        }

        for (int i = 0; i < schoolDTOS.size(); i++) {
            RE_GetSubjectStatistic.WrapperBean schoolS = schoolDTOS.get(i);
            result.add(new BaseChartDataModel(schoolS.subjectName + "反思", ChartColorHelper.getSubjectColors(schoolS.subjectName), schoolS.teachingReflectionCount));
        }
        return result;
    }

    /**
     * Copies the selected filter item into an UpdateEditorEntity; the areaCode argument is only
     * used for a TeacherDTO, because editor list items carry their own area code.
     */
    public static UpdateEditorEntity getUpdateEditors(Object filterObj, String areaCode) {

        UpdateEditorEntity entity = new UpdateEditorEntity();

        if (filterObj instanceof TeacherDTO) {
            TeacherDTO filterTeacher = (TeacherDTO) filterObj;
            entity.areaCode = areaCode;
            entity.districtId = filterTeacher.districtId;
            entity.editorIcon = filterTeacher.userIcon;
            entity.editorId = filterTeacher.userId;
            entity.editorName = filterTeacher.userName;
            entity.groupId = filterTeacher.groupId;
            entity.schoolId = filterTeacher.schoolId;
            entity.schoolName = filterTeacher.schoolName;
            entity.subjectId = filterTeacher.subjectId;
            entity.subjectName = filterTeacher.subjectName;


        } else {
            // Every object that is not a TeacherDTO is cast to RE_EditorList.WrapperBean, so
            // callers may pass only these two types.
            RE_EditorList.WrapperBean filterTeacher = (RE_EditorList.WrapperBean) filterObj;
            entity.areaCode = String.valueOf(filterTeacher.areaCode);
            // Editor list items carry no district, so districtId is set to an empty string rather
            // than left unset.
            entity.districtId = "";
            entity.editorIcon = filterTeacher.editorIcon;
            entity.editorId = filterTeacher.editorId;
            entity.editorName = filterTeacher.editorName;
            // The inGroup value is stored as text in groupId through String.valueOf.
            entity.groupId = String.valueOf(filterTeacher.inGroup);
            entity.schoolId = filterTeacher.schoolId;
            entity.schoolName = filterTeacher.schoolName;
            entity.subjectId = filterTeacher.subjectId;
            entity.subjectName = filterTeacher.subjectName;

        }
        return entity;
    }

    /**
     * School list items for the reflection view: only id, name and reflection count are filled,
     * with no icon, description or percent.
     */
    public static List<SchoolStatisticsVO> getSchoolStatisticsVOListThink(List<RE_GetSchoolStatisticList.WrapperBean.RowsBean> rows) {
        List<SchoolStatisticsVO> result = new ArrayList<>();
        if (CommonUtil.isEmpty(rows)) {
            return result;
        }
        for (RE_GetSchoolStatisticList.WrapperBean.RowsBean row : rows) {
            SchoolStatisticsVO vo = new SchoolStatisticsVO();
            vo.id = row.schoolId;
            vo.name = row.schoolName;
            vo.count = row.teachingReflectionCount + "";
            result.add(vo);
        }
        return result;
    }

    /**
     * Lesson plan counterpart of getSchoolStatisticsVOListThink that reads lessonPlanCount from
     * the same row type.
     */
    public static List<SchoolStatisticsVO> getSchoolStatisticsVOListTeachPlan(List<RE_GetSchoolStatisticList.WrapperBean.RowsBean> rows) {
        List<SchoolStatisticsVO> result = new ArrayList<>();
        if (CommonUtil.isEmpty(rows)) {
            return result;
        }
        for (RE_GetSchoolStatisticList.WrapperBean.RowsBean row : rows) {
            SchoolStatisticsVO vo = new SchoolStatisticsVO();
            vo.id = row.schoolId;
            vo.name = row.schoolName;
            vo.count = row.lessonPlanCount + "";
            result.add(vo);
        }
        return result;
    }

    /**
     * numText is appended to each subject name as the label suffix, so the caller decides what
     * unit the chart shows.
     */
    public static List<BaseChartDataModel> getTeacherChartModelBySubject(List<RE_GetSubjectTeacherStatisticsOverview.WrapperBean.SubjectChartListBean> gradeDTOS, String numText) {
        List<BaseChartDataModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(gradeDTOS)) {
            return result;
        }
        for (int i = 0; i < gradeDTOS.size(); i++) {
            RE_GetSubjectTeacherStatisticsOverview.WrapperBean.SubjectChartListBean gradeS = gradeDTOS.get(i);
            result.add(new BaseChartDataModel(gradeS.subject + numText, ChartColorHelper.getSubjectColors(gradeS.subject), gradeS.count));
        }
        return result;
    }

    /**
     * Grade chart of reflection counts; the label comes from changeGradeName, while the color is
     * picked by grade id rather than by the displayed name.
     */
    public static List<BaseChartDataModel> getTeacherChartModelByGradeRethink(List<RE_GetGradeStatistic.WrapperBean> gradeDTOS) {
        List<BaseChartDataModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(gradeDTOS)) {
            return result;
        }
        for (int i = 0; i < gradeDTOS.size(); i++) {
            RE_GetGradeStatistic.WrapperBean gradeS = gradeDTOS.get(i);
            result.add(new BaseChartDataModel(changeGradeName(gradeS.gradeId, gradeS.gradeName) + "反思", ChartColorHelper.getGradeColors(gradeS.gradeId), gradeS.teachingReflectionCount));
        }
        return result;
    }

    /**
     * Maps the grade ids "1" to "20" to fixed Chinese ordinal names, so "7" gives "七年级"; any other
     * id falls back to defaultName, the grade name sent in the row.
     */
    private static String changeGradeName(String gradeId, String defaultName) {
        switch (gradeId) {
            case "1":
                return "一年级";
            case "2":
                return "二年级";
            case "3":
                return "三年级";
            case "4":
                return "四年级";
            case "5":
                return "五年级";
            case "6":
                return "六年级";
            case "7":
                return "七年级";
            case "8":
                return "八年级";
            case "9":
                return "九年级";
            case "10":
                return "十年级";
            case "11":
                return "十一年级";
            case "12":
                return "十二年级";
            case "13":
                return "十三年级";
            case "14":
                return "十四年级";
            case "15":
                return "十五年级";
            case "16":
                return "十六年级";
            case "17":
                return "十七年级";
            case "18":
                return "十八年级";
            case "19":
                return "十九年级";
            case "20":
                return "二十年级";
            default:
                return defaultName;
        }
    }

    /**
     * Lesson plan counterpart of getTeacherChartModelByGradeRethink that uses the "教案" suffix.
     */
    public static List<BaseChartDataModel> getTeacherChartModelByGradeTeachPlan(List<RE_GetGradeStatistic.WrapperBean> gradeDTOS) {
        List<BaseChartDataModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(gradeDTOS)) {
            return result;
        }
        for (int i = 0; i < gradeDTOS.size(); i++) {
            RE_GetGradeStatistic.WrapperBean gradeS = gradeDTOS.get(i);
            result.add(new BaseChartDataModel(changeGradeName(gradeS.gradeId, gradeS.gradeName) + "教案", ChartColorHelper.getGradeColors(gradeS.gradeId), gradeS.lessonPlanCount));
        }
        return result;
    }

    /**
     * Three-step fallback: the passed area, then the filter helper's area if the helper exists and
     * has one, then the logged-in user's area.
     */
    public static String getApiAreaCode(String passArea, ThingFilterHelper filterHelper) {
        if (!TextUtils.isEmpty(passArea)) {
            return passArea;
        } else if (filterHelper != null && !TextUtils.isEmpty(filterHelper.getAreaCode())) {
            return filterHelper.getAreaCode();
        } else {
            return LoginManager.getInstance().getUser().getAreaCode();
        }
    }

    /**
     * Follows the same precedence as getApiAreaCode(String, String): a passed area gives 5 and a
     * filter area gives 4; with neither, the type follows the login, giving 3 for a city/province
     * education login, 4 for other education logins and 5 for everyone else.
     */
    public static int getApiAreaType(String passArea, String filterAreaCode) {
        if (!TextUtils.isEmpty(passArea)) {
            return 5;
        } else if (!TextUtils.isEmpty(filterAreaCode)) {
            return 4;
        } else {
            if (LoginManager.getInstance().isEducationOfCityProvince()) {
                return 3;
            } else if (LoginManager.getInstance().isEducation()) {
                return 4;
            } else {
                return 5;
            }
        }
    }


    /**
     * Teacher rows for the lesson plan list: the school name becomes the description, the count
     * fills the right part and the middle part stays empty.
     */
    public static List<TeacherStatisticsVO> getTeacherStatisticsVOListFromTeachPlan(List<RE_GetLessonPlanTeacherStatistic.WrapperBean.RowsBean> rows) {
        List<TeacherStatisticsVO> result = new ArrayList<>();
        if (CommonUtil.isEmpty(rows)) {
            return result;
        }
        for (RE_GetLessonPlanTeacherStatistic.WrapperBean.RowsBean row : rows) {
            TeacherStatisticsVO vo = new TeacherStatisticsVO();
            vo.teacherId = row.teacherId;
            vo.userIcon = row.teacherIconUrl;
            vo.teacherName = row.teacherName;
            vo.desp = row.schoolName;
            vo.rightPartStr = row.lessonPlanCount + "";
            // The middle part is set to an empty string rather than left unset.
            vo.middlePartStr = "";
            vo.schoolId = row.schoolId;
            result.add(vo);
        }
        return result;
    }

    /**
     * Identical to the lesson plan teacher list, except that the right part shows the reflection
     * count.
     */
    public static List<TeacherStatisticsVO> getTeacherStatisticsVOListFromRethinks(List<RE_GetLessonPlanTeacherStatistic.WrapperBean.RowsBean> rows) {
        List<TeacherStatisticsVO> result = new ArrayList<>();
        if (CommonUtil.isEmpty(rows)) {
            return result;
        }
        for (RE_GetLessonPlanTeacherStatistic.WrapperBean.RowsBean row : rows) {
            TeacherStatisticsVO vo = new TeacherStatisticsVO();
            vo.teacherId = row.teacherId;
            vo.userIcon = row.teacherIconUrl;
            vo.teacherName = row.teacherName;
            vo.desp = row.schoolName;
            vo.rightPartStr = row.teachingReflectionCount + "";
            vo.middlePartStr = "";
            vo.schoolId = row.schoolId;
            result.add(vo);
        }
        return result;
    }


    /**
     * Blackboard rows use the work count as the right part; unlike the lesson plan and reflection
     * lists, these items get no schoolId.
     */
    public static List<TeacherStatisticsVO> getTeacherStatisticsVOListFromBlackboard(List<RE_GetBlackboardTeacherStatistics.WrapperBean.BlackboardStatisticsBean> rows) {
        List<TeacherStatisticsVO> result = new ArrayList<>();
        if (CommonUtil.isEmpty(rows)) {
            return result;
        }
        for (RE_GetBlackboardTeacherStatistics.WrapperBean.BlackboardStatisticsBean row : rows) {
            TeacherStatisticsVO vo = new TeacherStatisticsVO();
            vo.userIcon = row.teacherIcon;
            vo.teacherId = row.teacherId;
            vo.teacherName = row.teacherName;
            vo.desp = row.schoolName;
            vo.rightPartStr = row.workNum + "";
            vo.middlePartStr = "";
            result.add(vo);
        }
        return result;
    }

    /**
     * Classroom rows swap the layout: the subject name goes on the right and the lesson count in
     * the middle, so 5 becomes "5次授课"; schoolId is not set.
     */
    public static List<TeacherStatisticsVO> getTeacherStatisticsVOListFromClassroom(List<RE_GetClassroomTeacherStatistics.WrapperBean.ClassroomStatisticsBean> rows) {
        List<TeacherStatisticsVO> result = new ArrayList<>();
        if (CommonUtil.isEmpty(rows)) {
            return result;
        }
        for (RE_GetClassroomTeacherStatistics.WrapperBean.ClassroomStatisticsBean row : rows) {
            TeacherStatisticsVO vo = new TeacherStatisticsVO();
            vo.userIcon = row.teacherIcon;
            vo.teacherId = row.teacherId;
            vo.teacherName = row.teacherName;
            vo.desp = row.schoolName;
            vo.rightPartStr = row.subjectName;
            vo.middlePartStr = String.format("%d次授课", row.resourceAmount);
            result.add(vo);
        }
        return result;
    }

    /**
     * Same precedence as the ThingFilterHelper overload, but it takes the filter area as a plain
     * string, which lets it pair with getApiAreaType(String, String).
     */
    public static String getApiAreaCode(String passArea, String filterAreaCode) {
        if (!TextUtils.isEmpty(passArea)) {
            return passArea;
        } else if (!TextUtils.isEmpty(filterAreaCode)) {
            return filterAreaCode;
        } else {
            return LoginManager.getInstance().getUser().getAreaCode();
        }
    }
}
