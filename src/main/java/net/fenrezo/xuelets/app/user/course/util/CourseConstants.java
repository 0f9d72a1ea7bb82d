/*
 * Shared codes for the course screens: a class id meaning no single class is chosen, an invalid
 * marker, slot kinds and day parts.
 */
package net.fenrezo.xuelets.app.user.course.util;

public class CourseConstants {

    public static final String TAB_COURSE_MY_CLASS_ID = "";

    public static final int INVALID = -1;

    public static final int TYPE_SUBJECT = 0;
    public static final int TYPE_REST = 1;

    public static final int TIME_MORNING = 1;
    public static final int TIME_AFTERNOON = 2;
    public static final int TIME_EVENING = 3;
}
