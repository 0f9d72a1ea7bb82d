/*
 * Serializable record of a student's name, id, icon and its file key, first letter and an isSelect
 * flag.
 */
package net.fenrezo.im.model;

import java.io.Serializable;

public class StudentInfoModel implements Serializable {
    public String studentName;
    public String studentId;
    public String studentIcon;
    public String studentIconFileKey;
    public String firstLetter;
    public boolean isSelect;
}
