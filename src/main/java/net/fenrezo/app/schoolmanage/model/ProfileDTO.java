package net.fenrezo.app.schoolmanage.model;

public class ProfileDTO {

    /**
     * schoolId : 学校id;
     * bookId : 分班后的班级id ;
     * userId :分班后的userId  ;
     * schoolName : 学校名称  ;
     * positionId : 岗位id  ;
     * positionName : 岗位名称;
     * isManager : 是否是某年级中某学科的负责人;
     */

    public String schoolId;
    public String bookId;
    public String userId;
    public String schoolName;
    public String positionId;
    public String positionName;
    /**
     * isManager is an int flag rather than a boolean, so test it by its number.
     */
    public int isManager;
}
