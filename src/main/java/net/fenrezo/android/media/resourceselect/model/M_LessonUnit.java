package net.fenrezo.android.media.resourceselect.model;

import java.io.Serializable;

/**
 * The lesson last picked, saved as JSON in settings and passed back under "PARAM_LESSON".
 */
public class M_LessonUnit implements Serializable {
    public String lessonId;
    public String lessonName;
    public String subjectName;
}
