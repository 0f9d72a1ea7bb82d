/*
 * One approval-process step shown as a list item; getType returns 1, the code the base class gives
 * to the approval flow item. It can be built empty, copied from a CheckProcessDTO, or set field by
 * field.
 */
package net.fenrezo.app.schoolmanage.model.oaInfo;

import net.fenrezo.app.schoolmanage.model.CheckProcessDTO;

/**
 * 审核流程 item model
 */
public class CheckProcessEntity extends BaseOaInfoEntity {
    public String icon;
    public String realName;
    public String remark;
    public int status;
    public long updateTime;
    public boolean isShowTitle;
    public boolean isLast;


    public CheckProcessEntity() {
    }

    /**
     * Copies every field from the DTO except isShowTitle, which stays false, so a caller that
     * wants a heading on this step must set it afterwards.
     */
    public CheckProcessEntity(CheckProcessDTO dto) {
        this.icon = dto.icon;
        this.realName = dto.realName;
        this.remark = dto.remark;
        this.status = dto.status;
        this.updateTime = dto.updateTime;
        this.isLast = dto.isLast;
    }

    /**
     * The only constructor that sets isShowTitle along with all the other fields at creation.
     */
    public CheckProcessEntity(String icon, String realName, String remark, int status, long updateTime, boolean isShowTitle, boolean isLast) {
        this.icon = icon;
        this.realName = realName;
        this.remark = remark;
        this.status = status;
        this.updateTime = updateTime;
        this.isShowTitle = isShowTitle;
        this.isLast = isLast;
    }

    @Override
    public int getType() {
        return 1;
    }
}
