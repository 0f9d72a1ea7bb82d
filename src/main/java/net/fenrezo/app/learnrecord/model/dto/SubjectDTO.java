package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

/**
 * A subject of the student: id and name. The "all subjects" tab has only a name.
 */
public class SubjectDTO implements Serializable {
    public String subjectId;
    public String subjectName;

    public SubjectDTO() {
    }

    public SubjectDTO(String subjectName) {
        this.subjectName = subjectName;
    }
}
