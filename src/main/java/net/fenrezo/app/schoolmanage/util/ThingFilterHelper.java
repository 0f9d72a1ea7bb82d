/*
 * Holds one filter selection (time range, period type, school, area, grade, subject, book, comment
 * status and display names) and passes it between screens as a Serializable Intent extra under one
 * private key. getIntent packs this object; updateFilterFormResult and its ClassRoom variant
 * unpack one and copy its fields into this instance. The two variants differ only in whether unset
 * times stay null or become defaults. The time getters supply defaults relative to the current
 * time when nothing is set, and the reset methods restore the initial selection, optionally taking
 * the school from the logged-in user.
 */
package net.fenrezo.app.schoolmanage.util;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;

public class ThingFilterHelper implements Serializable {

    /**
     * Id meaning "no restriction"; ThingFilterDataHelper also gives it to its book and school
     * placeholder entries.
     */
    public static final String ALL = "";

    private static final String FILTER = "FILTER";
    public static final int REQUEST_CODE = 222;

    /**
     * Origins read by ThingFilterDataHelper; only FROM_THINKS and FROM_BLACKBOARD are compared
     * there, and any other value selects the education calls.
     */
    public static final int FROM_THINKS = 1;
    public static final int FROM_EDUCATION = 2;
    public static final int FROM_BLACKBOARD = 3;

    public static final int TEACHING_PLAN_LIST = 1;
    public static final int TEACHER_TEACHING_PLAN_LIST = 2;
    public static final int TEACHER_STATISTICS = 3;
    public static final int SCHOOL_STATISTICS = 4;
    public static final int SCHOOL_STATISTICS_TEACHER_LIST = 5;


    public static final String UN_COMMENT = "0";
    public static final String COMMENTED = "1";

    public static final String PERIOD_TYPE_DATE = "1";
    public static final String PERIOD_TYPE_WEEK = "2";
    public static final String PERIOD_TYPE_MONTH = "3";

    /**
     * Boxed so that null can mean "not chosen"; the primitive getters substitute defaults, while
     * the *Long getters expose the raw null.
     */
    private Long endTime;
    private String subjectId;
    private String bookId;
    private String gradeId;
    /**
     * Area and school start as ALL, while subject, grade and book start null until set or reset.
     */
    private String areaCode = ALL;
    private String schoolId = ALL;
    private String commentStatus = "";

    private Long startTime;

    private String subjectName;
    private String gradeName;

    private String periodType = PERIOD_TYPE_MONTH;

    public String getAreaCode() {
        return areaCode;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    /**
     * A null end means the current time, computed at each call.
     */
    public long getEndTime() {
        return endTime == null ? System.currentTimeMillis() : endTime;
    }

    public Long getEndTimeLong() {
        return endTime;
    }

    /**
     * A missing start defaults to DateTimeUtil.getTimeAfterSomeDay(-1) and is stored through
     * setStartTime, so this getter changes state; a missing end gets the same default but is not
     * stored. The month period shows the start's year and month. The week period shows a range
     * from the first day of the start's week to the end. Any other period shows the start's date.
     */
    public String getFormatDuringTimeByPeriod() {

        Long startTime = this.startTime;
        Long endTime = this.endTime;

        if (startTime == null) {
            startTime = DateTimeUtil.getTimeAfterSomeDay(-1).getTime();
            setStartTime(startTime);
        }
        if (endTime == null) {
            endTime = DateTimeUtil.getTimeAfterSomeDay(-1).getTime();
        }

        String duringTime;
        if (CommonUtil.equals(periodType, PERIOD_TYPE_MONTH)) {
            duringTime = DateTimeUtil.toYYYYMM(startTime);
        } else if (CommonUtil.equals(periodType, PERIOD_TYPE_WEEK)) {
            duringTime = String.format("%s 至 %s", DateTimeUtil.toYYYYMMdd(DateTimeUtil.getFirstDayOfWeek(startTime).getTime()), DateTimeUtil.toYYYYMMdd(endTime));
        } else {
            duringTime = String.format(DateTimeUtil.toYYYYMMdd(startTime));
        }

        return duringTime;
    }

    /**
     * Uses the same default start as getFormatDuringTimeByPeriod but does not store it; only the
     * month period gets the shorter format.
     */
    public String getFormatStartDateByPeriod() {

        long startTime = this.startTime == null ? DateTimeUtil.getTimeAfterSomeDay(-1).getTime() : this.startTime;
        if (CommonUtil.equals(periodType, PERIOD_TYPE_MONTH)) {
            return DateTimeUtil.toYYYYMM(startTime);
        }

        return DateTimeUtil.toYYYYMMdd(startTime);
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return TextUtils.isEmpty(gradeName) ? "" : gradeName;
    }

    public Intent getIntent() {
        Intent intent = new Intent();
        intent.putExtra(FILTER, this);
        return intent;
    }

    public String getPeriodType() {
        return periodType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    /**
     * A different default from the period formatters: the time from getTimeAfterSomeDay(-30) with
     * hours, minutes and seconds set to zero, returned without being stored.
     */
    public long getStartTime() {
        if (startTime == null) {
            Date date = DateTimeUtil.getTimeAfterSomeDay(-30);
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
            return date.getTime();

        }
        return startTime;
    }

    public Long getStartTimeLong() {
        return startTime;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return TextUtils.isEmpty(subjectName) ? "" : subjectName;
    }

    /**
     * True when startTime is before a cutoff that depends on where now falls against this year's
     * first term. If this year's term has ended, the cutoff is last year's term end. If it has
     * begun but not ended, the cutoff is last year's term begin. Otherwise the cutoff is the term
     * end two years back.
     */
    public boolean isOverThreeSemester(String firstTermBegin, String firstTermEnd, long startTime) {

        int currentYear = DateTimeUtil.getYear();
        long now = System.currentTimeMillis();
        long termStartDate;
        long termEndDateLimit;

        long thisFirstTermBegin = getTimeLong(currentYear, firstTermBegin);
        long thisFirstTermEnd = getTimeLong(currentYear, firstTermEnd);

        if (now >= thisFirstTermEnd) { // 大于第一学期结束
            termEndDateLimit = getTimeLong(currentYear - 1, firstTermEnd);
        } else if (now >= thisFirstTermBegin) { // 大于第一学期开始，小于第一学期结束
            termEndDateLimit = getTimeLong(currentYear - 1, firstTermBegin);
        } else {
            termEndDateLimit = getTimeLong(currentYear - 2, firstTermEnd);
        }

        termStartDate = startTime;

        if (termStartDate < termEndDateLimit) {
            return true;
        }

        return false;
    }

    /**
     * timeStr must be the part after the year so that "year-timeStr" parses with the yyyy-MM-dd
     * pattern.
     */
    private long getTimeLong(int year, String timeStr) {
        return DateTimeUtil.dateStrToLong(String.format("%d-%s", year, timeStr), "yyyy-MM-dd");
    }

    /**
     * Leaves subjectName and gradeName as they were and sets the start back to null; the school
     * changes only when isChangeSchool is true, and then goes through setSchoolId's normalising.
     */
    public void reset(boolean isChangeSchool) {
        endTime = null;
        startTime = null;
        subjectId = ALL;
        bookId = ALL;
        gradeId = ALL;
        areaCode = ALL;
        commentStatus = ALL;
        periodType = PERIOD_TYPE_MONTH;
        if (isChangeSchool) {
            setSchoolId(LoginManager.getInstance().getSchoolId());
        }
    }

    /**
     * Unlike reset, sets a concrete start time and also clears the display names.
     */
    public void resetAll(boolean isChangeSchool) {
        endTime = null;
        startTime = DateTimeUtil.getTimeAfterSomeDay(-1).getTime();
        subjectId = ALL;
        bookId = ALL;
        gradeId = ALL;
        areaCode = ALL;
        subjectName = "";
        gradeName = "";
        commentStatus = ALL;
        periodType = PERIOD_TYPE_MONTH;
        if (isChangeSchool) {
            setSchoolId(LoginManager.getInstance().getSchoolId());
        }
    }

    /**
     * Without view permission, nothing changes. With view-all, grade and subject go to empty;
     * otherwise each takes the first allowed value, and only when its permission list is non-null.
     */
    public void resetGradeAndSubjectByAuthLimit() {
        if (TeachAuthUtil.canViewTeachingCheck()) {    //有查看权限
            if (TeachAuthUtil.hasCloudTeachCheckAll()) {
                gradeId = "";
                subjectId = "";
            } else {
                if (TeachAuthUtil.getCloudTeachCheckGrade() != null) {
                    gradeId = TeachAuthUtil.getCloudTeachCheckGrade().get(0);
                }
                if (TeachAuthUtil.getCloudTeachCheckSubject() != null) {
                    subjectId = TeachAuthUtil.getCloudTeachCheckSubject().get(0);
                }
            }
        }
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setEndTime(long t) {
        endTime = t;
    }

    /**
     * Copies the raw fields, so null times in the source stay null here; a null source is ignored.
     */
    public void setFilterHelper(ThingFilterHelper filter) {
        if (filter == null) {
            return;
        }

        startTime = filter.getStartTimeLong();
        commentStatus = filter.getCommentStatus();
        endTime = filter.getEndTimeLong();
        subjectId = filter.getSubjectId();
        bookId = filter.getBookId();
        gradeId = filter.getGradeId();
        areaCode = filter.getAreaCode();
        schoolId = filter.getSchoolId();
        subjectName = filter.getSubjectName();
        gradeName = filter.getGradeName();
        periodType = filter.getPeriodType();
    }

    /**
     * Copies times through getStartTime and getEndTime, so null times in the source become
     * concrete values here: the 30-days-back midnight and the current time.
     */
    public void setFilterHelperClassRoom(ThingFilterHelper filter) {
        if (filter == null) {
            return;
        }

        startTime = filter.getStartTime();
        commentStatus = filter.getCommentStatus();
        endTime = filter.getEndTime();
        subjectId = filter.getSubjectId();
        bookId = filter.getBookId();
        gradeId = filter.getGradeId();
        areaCode = filter.getAreaCode();
        schoolId = filter.getSchoolId();
        subjectName = filter.getSubjectName();
        gradeName = filter.getGradeName();
        periodType = filter.getPeriodType();
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    /**
     * A null id, or one CommonUtil.isZero accepts, is stored as an empty string.
     */
    public void setSchoolId(String schoolId) {
        if (CommonUtil.isZero(schoolId) || schoolId == null) {
            this.schoolId = "";
        } else {
            this.schoolId = schoolId;
        }
    }

    public void setStartTime(long t) {
        startTime = t;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * The extra is read under FILTER and copied field by field into this instance, so existing
     * references to this object see the result; a missing extra yields null, which setFilterHelper
     * ignores.
     */
    public void updateFilterFormResult(Intent intent) {
        if (intent == null) {
            return;
        }
        ThingFilterHelper filter = (ThingFilterHelper) intent.getSerializableExtra(FILTER);
        setFilterHelper(filter);
    }

    /**
     * Same as updateFilterFormResult, but unset times are replaced with defaults through
     * setFilterHelperClassRoom.
     */
    public void updateFilterFormResultClassRoom(Intent intent) {
        if (intent == null) {
            return;
        }
        ThingFilterHelper filter = (ThingFilterHelper) intent.getSerializableExtra(FILTER);
        setFilterHelperClassRoom(filter);
    }

}
