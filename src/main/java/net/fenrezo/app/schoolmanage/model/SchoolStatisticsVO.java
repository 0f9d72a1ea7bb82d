/*
 * Display row for one statistic, with a string count and an int percent.
 */
package net.fenrezo.app.schoolmanage.model;

public class SchoolStatisticsVO {
    public String id;
    public String icon;
    public String name;
    public String count;
    public int percent;
    public String desp;
}
