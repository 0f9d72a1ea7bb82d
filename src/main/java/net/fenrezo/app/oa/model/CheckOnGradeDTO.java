/*
 * Groups a grade's number and name with its class list; this class is not Serializable.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

public class CheckOnGradeDTO {

    public int grade;
    public String gradeName;

    public List<CheckOnClassDTO> classCardList;
}
