/*
 * Holds one school period with its section number, display text, length and ids; the section
 * number can be given at construction.
 */
package net.fenrezo.app.schoolmanage.model;

public class SchoolPeriodDTO {

    public int section;
    public String sectionDisplay;
    public int length;
    public String schoolId;
    public String id;

    public SchoolPeriodDTO(int section) {
        this.section = section;
    }

    public SchoolPeriodDTO() {
    }
}
