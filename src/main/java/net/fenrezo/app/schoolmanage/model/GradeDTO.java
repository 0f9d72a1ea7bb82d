package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

import net.fenrezo.android.common.component.KeyValuePair;

/**
 * A grade as a key/value pair: the key is gradeId, the value gradeName.
 */
public class GradeDTO extends KeyValuePair implements Serializable {

    public String getGradeId() {
        return getKey();
    }

    public void setGradeId(String gradeId) {
        setKey(gradeId);
    }

    public String getGradeName() {
        return getValue();
    }

    public void setGradeName(String gradeName) {
        setValue(gradeName);
    }
}
