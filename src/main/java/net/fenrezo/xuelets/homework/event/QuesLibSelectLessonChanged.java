/*
 * Carries one lesson id, fixed at construction because the field is final.
 */
package net.fenrezo.xuelets.homework.event;

/**
 * 从题库中选择题目更换课程
 */
public class QuesLibSelectLessonChanged {
    public final String lessonId;

    public QuesLibSelectLessonChanged(String lessonId) {
        this.lessonId = lessonId;
    }
}
