package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

/**
 * A grade of the challenge rank selector: its number and its name.
 */
public class GradeInfo implements Serializable {
    public String grade;
    public String name;

    public String getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }
}
