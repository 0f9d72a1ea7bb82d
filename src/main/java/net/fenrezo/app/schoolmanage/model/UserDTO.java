/*
 * Plain holder of a user's fields: strings for text and contact values, int codes for sex, status,
 * rType and regType, and long values for birthday, addTime and updateTime.
 */
package net.fenrezo.app.schoolmanage.model;

public class UserDTO {
    public String userId;
    public String icon;
    public String identityId;
    public String identityDescription;
    public String realName;
    public int sex;
    public long birthday;
    public String address;
    public String area;
    public String qq;
    public String email;
    public String mobile;
    public String signature;
    public long addTime;

    public int status;
    public String regIp;
    public int rType;
    public int regType;
    public long updateTime;
    public String schoolId;
}
