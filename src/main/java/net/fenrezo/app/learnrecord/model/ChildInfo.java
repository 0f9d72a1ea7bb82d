/*
 * Profile data for one child, on top of the RE_Result base. Every value is a String, including
 * height, weight and birthday, so display formats such as "20kg" pass through unchanged.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ChildInfo extends RE_Result {

    /**
     * weight : 20kg
     * sex : 未选择
     * className : 四年级七班
     * height : 12cm
     * userId : 10005
     * birthday : 1995年10月01日
     */

    public String weight;
    public String sex;
    public String schoolName;
    public String className;
    public String height;
    public String userId;
    public String chargeName;
    public String userIcon;
    public String birthday;
    public String userName;

    public String gratuatedIcon;

    /**
     * status : 1
     * 毕业后该字段返回 -1
     */
    public static final String STATUS_GRADUATE = "-1";
    /**
     * Compare with STATUS_GRADUATE through equals, because both are Strings.
     */
    public String status;

}
