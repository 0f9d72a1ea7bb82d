/*
 * Serializable plan record with book, grade, subject and unit details, remarks, a list of HandFile
 * handwritings and integer class hours.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class M_TeachingPlan implements Serializable {
    /**
     * Fixed id keeps serialized instances readable while the class shape stays compatible.
     */
    private static final long serialVersionUID = 2381291767439795325L;
    public String bookName;
    public String createTime;
    public String gradeName;
    public String grade;
    public ArrayList<HandFile> handwritings;
    public String lessonPlanId;
    public String remarks;
    public ArrayList<Integer> classHours;
    public String subjectName;
    public String unitId;
    public String unitName;


}
