/*
 * Holds a class's id, name and grade id as plain strings, each null until set.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * A class that a circle post can be sent to.
 */
public class M_CircleChooseClass implements Serializable {
    private String classid;
    private String classname;
    private String gradeId;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }
}
