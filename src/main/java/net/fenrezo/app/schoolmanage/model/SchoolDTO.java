/*
 * A school with public id, name, area and areaName fields. The two-argument constructor leaves
 * both area fields null.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class SchoolDTO implements Serializable {
    public String id;
    public String name;
    public String area;
    public String areaName;

    public SchoolDTO() {
    }

    public SchoolDTO(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
