package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

/**
 * A class (id and name), as the class pickers and rankings list them.
 */
public class M_ClassInfo implements Serializable {
    private String classId;
    private String className;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
