/*
 * A serializable id and name pair for one education duty, with plain getters and setters and no
 * checks on either value.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class EducationDutyDTO implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
