/*
 * Mutable set of filter parameters for a guidance list query. Every field is a string, and the
 * existing notes say that an empty value means "all".
 */
package net.fenrezo.space.model;

public class GuidanceListParamEntity {
    /**
     * 最新、最热
     */
    public String orderId;
    /**
     * 辅导类型
     */
    public String guidanceType;
    /**
     * 所属学科，全部传空
     */
    public String subjectId;
    /**
     * 年级编号，全部传空
     */
    public String grade;
    /**
     * 单元编号，全部传空
     */
    public String guidanceClass;
    public String spaceUserId;
    /**
     * 辅导文件类型
     */
    public String guidanceFileType;
    /**
     * 书本号：全部传sub
     */
    public String bookId;
    /**
     * 辅导老师Id
     */
    public String teacherId;
    /**
     * 单位Id
     */
    public String unitId;
}
