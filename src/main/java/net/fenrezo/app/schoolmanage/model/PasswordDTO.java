/*
 * Holds a password value for one identity, along with school, eduId and update time.
 */
package net.fenrezo.app.schoolmanage.model;

public class PasswordDTO {

    public String eduId;
    public String identityId;
    public String identityName;
    public String pwd;
    public String schoolId;
    public long updateTime;

}
