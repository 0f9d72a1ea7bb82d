/*
 * Adapts a class to KeyValuePair, reporting classId as the key and className as the value; it is
 * also Serializable.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

import net.fenrezo.android.common.component.KeyValuePair;

public class ClassDTO extends KeyValuePair implements Serializable {

    public String classId;

    public String className;

    @Override
    public String getKey() {
        return classId;
    }

    @Override
    public String getValue() {
        return className;
    }
}
