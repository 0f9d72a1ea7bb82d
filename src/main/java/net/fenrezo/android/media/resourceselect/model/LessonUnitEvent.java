package net.fenrezo.android.media.resourceselect.model;

/**
 * Posted on the event bus when the user picks another lesson.
 */
public class LessonUnitEvent {
    public M_LessonUnit lessonUnit;

    public LessonUnitEvent(M_LessonUnit lessonUnit) {
        this.lessonUnit = lessonUnit;
    }
}
