/*
 * A serializable pair stored as code and name fields, each read and written through plain
 * accessors with no checks.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class KeyValueModel implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
