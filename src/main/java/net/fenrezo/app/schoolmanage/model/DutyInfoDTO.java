/*
 * Describes one position and exposes it as a KeyValuePair keyed by positionId with the name as its
 * value. limitTeaching decides whether the position is restricted by subject, by grade or by both.
 */
package net.fenrezo.app.schoolmanage.model;

import net.fenrezo.android.common.component.KeyValuePair;

public class DutyInfoDTO extends KeyValuePair {

    /**
     * description : 教学区长负责统筹管理各年级段教研员、学科教研员、教材研究员的日常工作，审核下属提出的申请，处理下属反馈的问题。审批督导营撰写的教育教学类表单、发布的有关活动类表单、公告类表单等。
     * id : 2.14492735625E10
     * name : 教学区长
     * schoolId : 999
     * type : 2
     */

    public String description;
    public String positionId;
    public String name;
    public String schoolId;
    public int type;
    public int limitTeaching;
    public int positionType;

    public DutyInfoDTO() {
    }

    public DutyInfoDTO(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public DutyInfoDTO(String name, String description) {
        super("", name);
        this.name = name;
        this.description = description;
    }

    @Override
    public String getKey() {
        return positionId;
    }

    @Override
    public String getValue() {
        return name;
    }

    /**
     * Codes 2 and 4 restrict subject and codes 3 and 4 restrict grade, so 4 means both and any
     * other value means neither.
     */
    public boolean isLimitSubject() {
        return limitTeaching == 4 || limitTeaching == 2;
    }

    public boolean isLimitGrade() {
        return limitTeaching == 4 || limitTeaching == 3;
    }
}
