/*
 * Event carrying the lesson the user tapped in SelectLessonActivity, posted on the event bus.
 */
package net.fenrezo.android.extension.shortcut;

import androidx.annotation.NonNull;

import net.fenrezo.android.media.resourceselect.model.M_Lesson;

public class ChangeLessonEvent {
    @NonNull
    public final M_Lesson selectLesson;

    public ChangeLessonEvent(@NonNull M_Lesson lesson) {
        selectLesson = lesson;
    }
}
