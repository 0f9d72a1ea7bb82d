/*
 * Small static helpers for course material: flattening a book's lessons and picking a short label
 * for a course code.
 */
package net.fenrezo.xuelets.utils.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class SubjectUtils {

    /**
     * Never returns null. A null book or one without units yields an empty list, null or empty
     * units are skipped, and lessons keep their unit-by-unit order.
     */
    public static List<M_Lesson> getBookLessons(M_Book curBook) {
        List<M_Lesson> lessonList = new ArrayList<>();
        if (curBook == null || CommonUtil.isEmpty(curBook.getUnits())) {
            return lessonList;
        }

        for (M_Unit unit : curBook.getUnits()) {
            if (unit == null || CommonUtil.isEmpty(unit.getLessons())) {
                continue;
            }
            lessonList.addAll(unit.getLessons());
        }

        return lessonList;
    }

    /**
     * The code "6", or a null or empty code, gives a fixed label; otherwise the result is the
     * first character, so "12" gives "1".
     */
    public static String getCourseAbbr(String subjectToCode) {
        if (String.valueOf(6).equals(subjectToCode) || TextUtils.isEmpty(subjectToCode)) {
            return "课外";
        }
        return String.valueOf(subjectToCode.charAt(0));
    }
}
