package net.fenrezo.xuelets.homework.interfaces;

import androidx.annotation.k0;

import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

/**
 * Opens lesson selection and exposes the selected lesson and loaded units.
 */
public interface IQuesLibContainer {

    void onSelectLessonClick();

    @k0
    M_Lesson getSelectLesson();

    @k0
    RE_GetUnits getUnits();

}
