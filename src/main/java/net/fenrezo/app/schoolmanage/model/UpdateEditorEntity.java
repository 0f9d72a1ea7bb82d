/*
 * Plain holder of an editor's icon, name and id, together with the school, subject, area, district
 * and group values tied to that editor.
 */
package net.fenrezo.app.schoolmanage.model;

/**
 * 修改责任编辑
 */

public class UpdateEditorEntity {

    public String editorIcon;
    public String editorName;
    public String editorId;
    public String schoolName;
    public String schoolId;
    public String subjectName;
    public String subjectId;
    public String areaCode;
    public String districtId;
    public String groupId;
}
