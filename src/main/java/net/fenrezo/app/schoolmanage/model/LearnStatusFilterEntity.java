/*
 * Keeps the learning-status filter state, including the period, date range, grade, class, subject
 * and area choices with their display names. formatJsSubmitData converts this state into the
 * BigDataRefreshDataEntity sent to the server. The range fields serve the UI, while startDate and
 * endDate are the fields formatJsSubmitData reads; -1 in any of them means unset.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.schoolmanage.model.re.AreaDTO;
import net.fenrezo.app.schoolmanage.model.re.SemesterDTO;
import net.fenrezo.app.schoolmanage.util.LearnStatusFilterController;

public class LearnStatusFilterEntity implements Serializable {

    public static final int FLAG_CURRENT_TIME = -1;

    public String mSwitchType;

    // 1日 2周 3月 4学期
    public int periodType = 1;

    //use for UI, submit to server use startDate endDate
    public long rangeDateStart = -1;
    //use for UI, submit to server use startDate endDate
    public long rangeDateEnd = -1;

    //submit to server,
    // 1日:设定当天，​若无，:设定最近一次有数据的日期。 2周:周一即可。3月:月一号。4学期:开学日
    public long startDate = -1;
    //submit to server,
    // 1日:设定当天，​若无，:设定最近一次有数据的日期。 2周:周日即可。3月:月末。4学期:现在，如超出一周则按当前时间
    public long endDate = -1;

    public String role;

    /**
     * This default pairs with the gradeName default: per the BigDataRefreshDataEntity note, "999"
     * is the value for no grade.
     */
    public String gradeId = "999";

    public String classId = "";

    public String subjectId = "";

    public String gradeName = "暂无年级";

    public String className = "全部班级";

    public String subjectName = "全部科目";

    public String areaId = "";

    public String areaName = "全部区县";

    //筛选范围:培训机构专用
    public List<AreaDTO> areaList;

    public List<GradeDTO> gradeList;

    public List<ClassDTO> classList;

    public List<SubjectDTO> subjectList;

    public SemesterDTO mSemesterDTO;

    public BigDataRefreshDataEntity formatJsSubmitData() {

        BigDataRefreshDataEntity bigDataRefreshDataOutBean = new BigDataRefreshDataEntity();
        // Unset dates fall back in a chain: a startDate of -1 uses the current time, and an
        // endDate of -1 then reuses that start, giving a one-day range.
        long startTime = startDate == -1 ? System.currentTimeMillis() : startDate;
        long endTime = endDate == -1 ? startTime : endDate;
        // 因为本地存储的是当月1日 当月31日 固，需要特殊处理
        if (periodType == 3) {
            startTime = DateTimeUtil.getFirstDayOfMonth(new Date(startTime)).getTime();
            endTime = DateTimeUtil.getLastDayOfMonth(new Date(endTime)).getTime();
        }
        bigDataRefreshDataOutBean.startDate = DateTimeUtil.toYYYYMMdd(startTime);
        bigDataRefreshDataOutBean.endDate = DateTimeUtil.toYYYYMMdd(endTime);
        bigDataRefreshDataOutBean.periodType = periodType;
        bigDataRefreshDataOutBean.classId = classId;
        bigDataRefreshDataOutBean.gradeId = gradeId;
        bigDataRefreshDataOutBean.subjectId = subjectId;
        bigDataRefreshDataOutBean.areaId = areaId;
        // The role text is looked up from mSwitchType; the role field is not copied.
        bigDataRefreshDataOutBean.role = LearnStatusFilterController.getRoleTextByKey(mSwitchType);
        return bigDataRefreshDataOutBean;
    }

    public static class BigDataRefreshDataEntity {
        public String areaId;
        public String startDate;
        public String endDate;
        //1 教育部门端(行政人员) 2 校长,3 年级组长、 4 班主任 5 教研员 6 各科老师 7个人 9管理员
        public String role;
        public int periodType;
        //        选择全部年级时传"-1", 选择无年级时传"999"
        public String gradeId;
        public String classId;
        public String subjectId;
    }
}
