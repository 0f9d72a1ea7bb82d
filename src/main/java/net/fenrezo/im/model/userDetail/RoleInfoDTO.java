/*
 * Describes one role of a user, such as school, class, subject or department. Its two string lists
 * are joined into single display strings through CommonUtil.
 */
package net.fenrezo.im.model.userDetail;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class RoleInfoDTO {
    public String schoolName;
    public String className;
    public String subjectName;
    public List<String> walkingClassName;
    public String eduName;
    public String departName;
    public List<String> positionName;

    public String getPositionNameStr() {
        return CommonUtil.stringListToString(positionName);
    }

    public String getWalkingClassNameStr() {
        return CommonUtil.stringListToString(walkingClassName);
    }
}
