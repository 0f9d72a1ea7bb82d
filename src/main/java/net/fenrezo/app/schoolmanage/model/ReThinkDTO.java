/*
 * Resource record that extends M_Resource with file fields, followed by lesson-plan fields; its
 * three constructors let callers set only type, type and title, or nothing at all.
 */
package net.fenrezo.app.schoolmanage.model;

import net.fenrezo.android.common.model.M_Resource;

public class ReThinkDTO extends M_Resource {

    public String id;
    public int type;
    public String property;
    public String fileKey;
    public String fileName;
    public String size;
    public String extension;
    public String fileUrl;
    public String fileSmallUrl;
    public String updateTime;
    //其他图片数据
    public String lessonPlanId;
    public String title;
    public String fileType;
    public String sort;
    public String partName;
    public String partContext;
    public String lessonPlanType;
    public String convertState;

    /**
     * Every other field is left null, so only type and title carry values until the remaining
     * fields are filled in.
     */
    public ReThinkDTO(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public ReThinkDTO(int type) {
        this.type = type;
    }

    public ReThinkDTO() {
    }
}
