/*
 * Holds the selection state of the ranking page (the chosen subject id, grade number, year, month,
 * area and rank type) together with the subject list it chooses from. It is Serializable, so it
 * can travel inside ChallengeParamHelper. The current-subject lookups scan mSubjects for an entry
 * whose id equals mSubjectId, while the index-based getters read mSubjects by position. Either way
 * the list must be set before any of them is called.
 */
package net.fenrezo.xuelets.utils.helper;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.challenge.model.GradeInfo;
import net.fenrezo.xuelets.ui.model.ReSubjects;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;

public class ChallengeRankSelectorHelper implements Serializable {
    public String mSubjectId;//选择参数
    public String mGradeNum;
    public List<ReSubjects.Subject> mSubjects;
    /**
     * year and month are read from DateUtil once, when the object is created.
     */
    public int year = DateUtil.getYear();
    public int month = DateUtil.getMonth();
    public String areaName;
    public int rankType;
    public String title;
    public int leftTimes;

    public String getCurrentSubjectName() {
        ReSubjects.Subject subject = getCurrentSubject();

        // A subject id with no match yields an empty name here and 0 remaining times in
        // getCurrentLeftTime.
        return subject == null ? "" : subject.getSubjectName();
    }

    public int getCurrentLeftTime() {
        ReSubjects.Subject subject = getCurrentSubject();

        return subject == null ? 0 : subject.getSubjectTimes();
    }

    public List<GradeInfo> getCurrentGradeInfo() {
        // The subject's id is the receiver of equals, so a null mSubjectId simply finds nothing;
        // if ids repeat, the first match wins.
        for (ReSubjects.Subject subject : mSubjects) {
            if (subject.getSubjectId().equals(mSubjectId)) {
                return subject.getGradeInfo();
            }
        }
        return null;
    }

    public ReSubjects.Subject getCurrentSubject() {
        for (ReSubjects.Subject subject : mSubjects) {
            if (subject.getSubjectId().equals(mSubjectId)) {
                return subject;
            }
        }
        return null;
    }

    public GradeInfo getGrade(int index) {
        List<GradeInfo> gradeInfos = getCurrentGradeInfo();
        if (!CommonUtil.isEmpty(gradeInfos)) {
            // Only the upper bound is checked; an index past the end yields null, as does a
            // subject with no grades.
            if (index < gradeInfos.size()) {
                return gradeInfos.get(index);
            }
        }
        return null;
    }

    public int getGradeSize() {
        List<GradeInfo> gradeInfos = getCurrentGradeInfo();
        if (!CommonUtil.isEmpty(gradeInfos)) {
            return gradeInfos.size();
        }
        return 0;
    }

    public void setSubjectId(int index) {
        // Stores the id rather than the index, and the current-subject lookups then find the
        // subject by that id.
        mSubjectId = mSubjects.get(index).getSubjectId();
    }

    public List<String> getSubjectStringArray() {
        List<String> list = new ArrayList<>();
        if (!CommonUtil.isEmpty(mSubjects)) {
            for (ReSubjects.Subject subject : mSubjects) {
                list.add(subject.getSubjectName());
            }
        }
        return list;
    }

    public String getSubjectName(int index) {
        return mSubjects.get(index).getSubjectName();
    }

    public int getSubjectLeftTime(int index) {
        return mSubjects.get(index).getSubjectTimes();
    }

    /**
     * Falls back to 0xFFFFD800 when the colour is null. An IllegalArgumentException from parsing
     * also leaves that default.
     */
    public int getBgColor(int index) {
        String color = mSubjects.get(index).getBackGroundColor();
        //默认背景色
        int backColor = 0xFFFFD800;
        if (color == null) {
            return backColor;
        }
        try {
            // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name; trim
            // drops surrounding spaces first.
            backColor = Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return backColor;
    }

    public String getMonthSubject() {
        // Year, month and subject id are joined with no separator or padding, so month 3 appears
        // as "3", not "03".
        return "" + year + month + mSubjectId;
    }

    public String getMonthYear() {
        return String.valueOf(year) + month;
    }

    public void reduceTimes(String subjectId) {
        // Lowers the first subject with this id whose count is above zero, then returns. leftTimes
        // is decremented only when no such subject exists, including when the matching subject is
        // already at 0.
        for (ReSubjects.Subject subject : mSubjects) {
            if (subject.getSubjectId().equals(subjectId) && subject.getSubjectTimes() > 0) {
                subject.setSubjectTimes(subject.getSubjectTimes() - 1);
                return;
            }
        }
        leftTimes--;
    }
}
