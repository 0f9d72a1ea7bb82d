package net.fenrezo.xuelets.qualitywork.model;

/**
 * One body metric row; every field, including value, arrives as display text.
 */
public class PhysicalDevelopmentDTO {
    /**
     * title : 身高
     * subTitle : 142CM
     * data : 平均139cm-168cm
     * value : 2
     */

    public String title;
    public String subTitle;
    public String data;
    public String value;
}
