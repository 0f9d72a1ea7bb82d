package net.fenrezo.im.util.notification;

/**
 * Target types of a notification's receivers (see NotificationUtil.createTargetPresenter): 0 teachers,
 * 1 education staff, 2 schools, 3 students, 4 parents.
 */
public class NotificationConstant {
    public static final int TARGET_TYPE_TEACHER = 0;
    public static final int TARGET_TYPE_EDU_STAFF = 1;
    public static final int TARGET_TYPE_SCHOOL = 2;
    public static final int TARGET_TYPE_STUDENT = 3;
    public static final int TARGET_TYPE_PARENT = 4;

    /**
     * Every type but schools picks people.
     */
    public static boolean isTargetTypePerson(int targetType) {
        return targetType != TARGET_TYPE_SCHOOL;
    }

    /**
     * How many receivers one selection may hold; -1 is no limit (no type sets one).
     */
    public static int getLimitSizeByType(int targetType) {
        return -1;
    }
}
