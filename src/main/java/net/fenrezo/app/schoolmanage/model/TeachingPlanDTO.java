/*
 * A serializable row with the user's name and icon, grade, subject, unit, and school-manager and
 * education-manager comment counts.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class TeachingPlanDTO implements Serializable {
    public String userName;
    public String userIcon;
    public String gradeName;
    public String subjectName;
    public String unitName;
    public int schoolManagerCommentCount;
    public int educationManagerCommentCount;
}
