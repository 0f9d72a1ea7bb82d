/*
 * Decides whether the current user or, for a parent, the selected child is in high school by
 * comparing the grade number with 10.
 */
package net.fenrezo.android.common.login;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.tools.ConvertUtil;

public class UserInfoUtils {


    /**
     * 默认高中是 10
     */
    private static final int HIGH_SCHOOL_START_GRADE = 10;

    /**
     * 判断是否是高中生
     */
    public static boolean isHighSchool() {
        String grade = null;
        if (LoginManager.getInstance().isParent()) {
            M_Child curChild = LoginManager.getInstance().getCurChild();
            if (curChild != null)
                grade = curChild.getGradeNum();
        } else {
            if (LoginManager.getInstance().getUser() != null)
                grade = LoginManager.getInstance().getUser().getGradeNum();
        }
        // The grade string is converted to an int and compared with 10, e.g. "10" gives true and
        // "9" gives false.
        return ConvertUtil.toInt(grade) >= HIGH_SCHOOL_START_GRADE ? true : false;
    }
}
