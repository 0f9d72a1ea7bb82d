/*
 * Contract for a question-library host that handles the lesson-picker click and supplies the
 * chosen lesson and the unit data. Either may be null, so callers must check.
 */
package net.fenrezo.xuelets.homework.interfaces;

import androidx.annotation.Nullable;

import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

public interface IQuesLibContainer {

    void onSelectLessonClick();

    @Nullable
    M_Lesson getSelectLesson();

    @Nullable
    RE_GetUnits getUnits();

}
