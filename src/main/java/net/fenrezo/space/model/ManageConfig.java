/*
 * Holds the editable settings of a space: name, description, icons, type, period, subject,
 * creator, two M_Musers lists and an M_Perm. Parsing fills every private field. The seven setters
 * cover only desc, id, name, and the period and subject ids and names, which are the values code
 * can change on a parsed instance.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;

import java.io.Serializable;

/**
 * A space that the manage screen edits: its name, type, period, subject and managers.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ManageConfig implements Serializable {
    private String createUserId;

    public String getCreateUserId() {
        return createUserId;
    }
    /**
     * cusersInfo and musersInfo are separate lists of M_Musers, and each is null when absent.
     * M_Musers.toMusers can build entries from a UserInfo. The getters hand out the stored list
     * itself, so adding to it changes this object.
     */
    private ArrayList<M_Musers> cusersInfo;

    public ArrayList<M_Musers> getCusersInfo() {
        return cusersInfo;
    }
    private String desc;

    public String getDesc() {
        return desc;
    }
    private String icon;

    public String getIcon() {
        return icon;
    }
    private String id;

    public String getId() {
        return id;
    }
    private String isGraduate;

    public String getIsGraduate() {
        return isGraduate;
    }
    private ArrayList<M_Musers> musersInfo;

    public ArrayList<M_Musers> getMusersInfo() {
        return musersInfo;
    }
    private String name;

    public String getName() {
        return name;
    }
    /**
     * periodId and periodName, like subjectId and subjectName, have separate setters with no link
     * between them, so changing one leaves its partner as it was.
     */
    private String periodId;

    public String getPeriodId() {
        return periodId;
    }
    private String periodName;

    public String getPeriodName() {
        return periodName;
    }
    private M_Perm permConfigDTO;

    public M_Perm getPermConfigDTO() {
        return permConfigDTO;
    }
    private String remark2;

    public String getRemark2() {
        return remark2;
    }
    private String smallIcon;

    public String getSmallIcon() {
        return smallIcon;
    }
    private String smallIconInfo;

    public String getSmallIconInfo() {
        return smallIconInfo;
    }
    private String subjectId;

    public String getSubjectId() {
        return subjectId;
    }
    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }
    private String type;

    public String getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
