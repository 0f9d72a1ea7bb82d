/*
 * Plain holder of display strings for one member row: id, icon, name, desp, middle and right.
 */
package net.fenrezo.app.schoolmanage.model;

public class SchoolDetailMemberVO {
    public String id;
    public String icon;
    public String name;
    public String desp;
    public String middle;
    public String right;
}
