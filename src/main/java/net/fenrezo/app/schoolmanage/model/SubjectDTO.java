/*
 * Subject record that fits KeyValuePair by answering getKey with subjectId and getValue with
 * subjectName, and that can convert itself to IdNameModel.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

import net.fenrezo.android.common.component.KeyValuePair;

public class SubjectDTO extends KeyValuePair implements Serializable {
    public String subjectId;
    public String subjectName;
    public int sort;

    @Override
    public String getKey() {
        return subjectId;
    }

    /**
     * Builds a new IdNameModel on every call from the current id and name.
     */
    public IdNameModel getSubjectIdNameModel() {
        return new IdNameModel(subjectId, subjectName);
    }

    @Override
    public String getValue() {
        return subjectName;
    }
}
