/*
 * Per-subject counts of uncorrected, corrected and total wrong work. Identity rests on the subject
 * id alone, and the id "000" marks a synthetic entry standing for all subjects.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;

public class SubjectWrongWorkDetailDTO implements Serializable {

    public static final String ALL_SUBJECT_ID = "000";

    /**
     * subjectId : 5
     * subjectName : 化学
     * uncorrectedCount : 4
     * correctedCount : 0
     */

    public String subjectId = "";
    public String subjectName = "";
    public int uncorrectedCount;
    public int correctedCount;
    public int totalCount;

    /**
     * Only the id and display name are set and every count stays 0, so isAllSubjectDto returns
     * true for the result.
     */
    public static SubjectWrongWorkDetailDTO createAllSubjectDTO() {
        SubjectWrongWorkDetailDTO dto = new SubjectWrongWorkDetailDTO();
        dto.subjectId = ALL_SUBJECT_ID;
        dto.subjectName = "所有";
        return dto;
    }

    private static final long serialVersionUID = -4331691951119077281L;

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj instanceof SubjectWrongWorkDetailDTO) {
            SubjectWrongWorkDetailDTO p = (SubjectWrongWorkDetailDTO) obj;
            // Only subjectId is compared, so entries with the same id but different names or
            // counts are equal.
            return CommonUtil.equals(p.subjectId, this.subjectId);
        }

        return false;

    }

    @Override
    public int hashCode() {
        // Hashes on subjectId to match equals; with a null id it falls back to the identity hash.
        return subjectId != null ? subjectId.hashCode() : super.hashCode();
    }

    public boolean isAllSubjectDto() {
        return CommonUtil.equals(subjectId, ALL_SUBJECT_ID);
    }
}
