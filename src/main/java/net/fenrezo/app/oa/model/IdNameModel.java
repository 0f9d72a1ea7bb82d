package net.fenrezo.app.oa.model;

import java.io.Serializable;

/**
 * A filter choice: a name with its type (a log type, or a header or item row of a filter grid),
 * or an id with its name.
 */
public class IdNameModel implements Serializable {

    private String id;
    private String name;
    private String title;
    private int type;
    private boolean check;

    public IdNameModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public IdNameModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
