/*
 * A serializable area node with a code, a name and a list of child areas of the same type, so
 * trees of any depth can be built. A node's children stay null until setChildren is called.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;
import java.util.List;

public class Area implements Serializable {

    private String code;
    private String name;
    private List<Area> children;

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

    public List<Area> getChildren() {
        return children;
    }

    public void setChildren(List<Area> children) {
        this.children = children;
    }
}
