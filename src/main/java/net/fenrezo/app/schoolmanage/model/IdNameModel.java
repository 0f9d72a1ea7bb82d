/*
 * A serializable id and name pair with a check flag. It can be built empty or from an id and a
 * name.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class IdNameModel implements Serializable {

    private String id;
    private String name;
    /**
     * Starts as false, and neither constructor sets it; only setCheck changes it, so a new
     * instance is always unchecked.
     */
    private boolean check;

    public IdNameModel() {
    }

    public IdNameModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
