/*
 * Holds one district record with its name, area, school and resource counts, add time and a
 * central school entry, and is Serializable.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class DistrictDTO implements Serializable {

    /**
     * id : 201900002
     * name : 张三区
     * area : 1
     * schoolNum : 5215612
     * resourceNum : 100
     * addTime : 15263432322122
     * centralSchool : []
     */

    public String id;
    public String name;
    public String area;
    public int schoolNum;
    public int resourceNum;
    public long addTime;
    public SchoolDTO centralSchool;

}
