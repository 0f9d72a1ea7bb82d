/*
 * Holds one contact's display fields; getAvatar turns the icon into an address and
 * getRealNameAndRemark joins name and remark.
 */
package net.fenrezo.im.model;

import java.io.Serializable;

import net.fenrezo.android.common.login.XLInfoSyncManager;

public class UserContactDTO implements Serializable {
    /**
     * memberName :
     * userId :
     * icon :
     * firstLetter :
     */

    public String memberName;               //用户名
    public String icon = "";                //头像
    public String userId;                   //用户id
    public String realName = "";            //老师真名
    public String studentName = "";         //学生名
    public String classId;
    public String firstLetter;                //首字母

    //教师同事特有
    public String remark = "";               //同事备注
    //家长特有
    public int parentCount;        //如果只有一个就把看不看见icon  如果两个以上显示的是X家长

    /**
     * Values starting with http, including https, are returned unchanged; any other value goes to
     * XLInfoSyncManager.getAvatarUrl.
     */
    public String getAvatar() {
        if (icon.startsWith("http")) {      //已是完整地址
            return icon;
        }
        return XLInfoSyncManager.getInstance().getAvatarUrl(icon);
    }

    /**
     * Joins with one space, so an empty remark leaves a trailing space after the real name.
     */
    public String getRealNameAndRemark() {
        return String.format("%s %s", realName, remark);
    }
}
