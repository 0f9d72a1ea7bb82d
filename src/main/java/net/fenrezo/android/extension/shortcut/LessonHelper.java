/*
 * Static helpers for lesson lists: saving the last lesson id, finding a lesson by id, flattening
 * units into one list, and marking one lesson as selected. flatMapLesson changes the lessons it
 * returns. It copies the unit id and server unit name onto each lesson and sets the display unit
 * name only on the first lesson of each unit.
 */
package net.fenrezo.android.extension.shortcut;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class LessonHelper {

    /**
     * Sends the request with no lifecycle owner and no callback, so its result or failure is not
     * observed here.
     */
    public static void setLastLessonId(String lessonId) {
        ExtensionApi.ready
                .setLastLessonId(lessonId)
                .requestV2(null, null);
    }

    /**
     * Returns the first lesson whose id matches, ignoring case. Returns null when the id or list
     * is empty or nothing matches.
     */
    public static M_Lesson findLesson(String lessonId, List<M_Lesson> lessons) {
        if (TextUtils.isEmpty(lessonId) || CommonUtil.isEmpty(lessons)) {
            return null;
        }
        for (M_Lesson lesson : lessons) {
            if (CommonUtil.equalsIgnoreCase(lesson.getLessonid(), lessonId)) {
                return lesson;
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when units is empty; units with no lessons are skipped.
     */
    public static List<M_Lesson> flatMapLesson(List<M_Unit> units, @Nullable String selectLessonId) {
        if (CommonUtil.isEmpty(units)) {
            return null;
        }
        List<M_Lesson> ret = new ArrayList<>();
        for (M_Unit unit : units) {
            if (CommonUtil.isEmpty(unit.getLessons())) {
                continue;
            }
            for (int i = 0; i < unit.getLessons().size(); i++) {
                M_Lesson lesson = unit.getLessons().get(i);
                lesson.unitId = unit.getUnitid();
                lesson.setUnitNameFromServer(unit.getUnitname());
                if (selectLessonId != null && CommonUtil.equalsIgnoreCase(lesson.getLessonid(), selectLessonId)) {
                    lesson.isSelect = true;
                }
                // Every lesson gets the server unit name, but only index 0 gets setUnitName; e.g.
                // a unit with lessons A, B, C sets it on A only.
                if (i == 0) {
                    lesson.setUnitName(unit.getUnitname());
                }

                ret.add(lesson);
            }
        }
        return ret;
    }

    /**
     * Clears the flag on every lesson, then sets it on the target even if the target is not in the
     * list. Does nothing when the list is empty.
     */
    public static void clearUserSelect(List<M_Lesson> lessons, M_Lesson targetLesson) {
        if (CommonUtil.isEmpty(lessons)) {
            return;
        }

        for (M_Lesson lesson : lessons) {
            lesson.isSelect = false;
        }

        targetLesson.isSelect = true;
    }
}
