package net.fenrezo.android.common.model;

import java.io.Serializable;

/**
 * A subject as the server sends it: its id and name.
 */
public class M_Subject implements Serializable {
    private String subjectId;
    private String subjectName;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Shows the subject's name, as a subject picker's list (an ArrayAdapter) shows its items.
     */
    @Override
    public String toString() {
        return subjectName;
    }
}
