/*
 * Groups a grade's id and name with the M_CircleChooseClass entries under it. setClasses keeps the
 * list it is given, not a copy, so later changes to that list show through getClasses; classes
 * stays null until set.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

public class M_CircleChooseGrade {

    private List<M_CircleChooseClass> classes;
    private String gradeId;
    private String gradeName;

    public List<M_CircleChooseClass> getClasses() {
        return classes;
    }

    public void setClasses(List<M_CircleChooseClass> classes) {
        this.classes = classes;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
