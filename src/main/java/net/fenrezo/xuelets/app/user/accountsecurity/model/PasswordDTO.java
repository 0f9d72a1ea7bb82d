/*
 * Carries one initial password with its identity name, owner ids and update time.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.model;

public class PasswordDTO {
    public String eduId;
    public String identityId;
    public String identityName;
    public String pwd;
    public String schoolId;
    public long updateTime;
}
