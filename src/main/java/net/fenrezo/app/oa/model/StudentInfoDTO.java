/*
 * Student entry read from queryStudentPage rows. It is Serializable, so it can go wherever Java
 * serialization is required.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public class StudentInfoDTO implements Serializable {
    public String classId;
    public String gradeName;
    public String icon;
    public String realName;
    public String userId;
    public String firstLetter;
}
