/*
 * Carries only an integer type code, given at construction.
 */
package net.fenrezo.app.schoolmanage.model;

public class ManageGroupDTO {
    public int type;

    public ManageGroupDTO(int type) {
        this.type = type;
    }
}
