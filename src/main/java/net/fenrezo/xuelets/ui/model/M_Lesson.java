package net.fenrezo.xuelets.ui.model;

/**
 * Lesson id and name as strings, both null until set.
 */
public class M_Lesson {
    private String lessonid;
    private String lessonname;

    public String getLessonid() {
        return lessonid;
    }

    public String getLessonname() {
        return lessonname;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }
}
