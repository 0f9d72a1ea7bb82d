/*
 * Holds a rank screen's selection (title, subject, grade list, area, rank type, year and month)
 * together with the cloud and remaining-attempt counters that ChallengeParamHelper fills from the
 * server, and builds key strings from the year, month and subject.
 */
package net.fenrezo.xuelets.challenge.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.challenge.model.GradeInfo;

public class ChallengeRankSelectorHelper implements Serializable {


    public String title;
    public String subjectName;
    public String subjectId;
    public String mGradeNum;
    public String areaName;

    public int rankType;
    public List<GradeInfo> gradeInfo;

    public int cloudCount;// 云朵数量

    public int consumeCloud;// 挑战同学消耗的云朵数量

    public int attackCount;

    public int challengeClassmateTime;// 挑战同学剩余次数
    public int challengeSubjectTime;// 正常挑战剩余次数

    String[] months = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月",
            "十二月",};

    /**
     * Both start from DateUtil's current values; getChineseMonth treats month as 1 to 12.
     */
    public int year = DateUtil.getYear();
    public int month = DateUtil.getMonth();


    public String getMonthYear() {
        return year + String.format("%02d", month);
    }

    public String getMonthSubject() {
        if (TextUtils.isEmpty(subjectId)) {
            return "";
        }
        // A four-digit year, a two-digit month and a three-character subjectId make nine
        // characters. Any other length falls back to the current month from the system clock,
        // still followed by subjectId.
        String monthSubject = year + String.format("%02d", month) + subjectId;
        if (monthSubject.length() != 9) {
            monthSubject = getCurMonthSubject();
        }
        return monthSubject;
    }

    public String getCurMonthSubject() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        String dateString = formatter.format(curDate) + subjectId;
        return dateString;
    }

    public String getChineseMonth() {
        return getChineseMonth(month);
    }

    /**
     * month must be 1 to 12; 1 gives the first entry.
     */
    public String getChineseMonth(int month) {
        return months[month - 1];
    }

    /**
     * Returns null for a missing or empty list and for an index past the end.
     */
    public GradeInfo getGrade(int index) {
        if (CommonUtil.isEmpty(gradeInfo)) {
            return null;
        }
        if (index < gradeInfo.size()) {
            return gradeInfo.get(index);
        }
        return null;
    }

    public int getGradeSize() {
        if (CommonUtil.isEmpty(gradeInfo)) {
            return 0;
        }
        return gradeInfo.size();
    }
}
