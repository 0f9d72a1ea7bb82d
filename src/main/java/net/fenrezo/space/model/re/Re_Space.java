/*
 * Parses a space detail reply whose wrapper object carries the space's ids, names, icons, creator,
 * counts, period, subject, text flags, and two string lists, cusers and musers. The outer class
 * has no annotation, so wrapper is filled through setWrapper, while WrapperBean's public fields
 * let the parser set them directly. Nearly every value is text, counts and flags included, so
 * callers compare strings and parse numbers themselves.
 */
package net.fenrezo.space.model.re;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The detail of a space: its info, rights and tabs under the wrapper key.
 */
public class Re_Space extends RE_Result {

    /**
     * wrapper stays null when the reply lacks that key, so check it before reading.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * WrapperBean implements Serializable, so the inner detail can be passed on by itself without
     * the outer reply.
     */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class WrapperBean implements java.io.Serializable {
        /**
         * Counts such as achievedCount, applyCount, attentionCount, dcount and fcount are strings.
         * An absent count is null, not 0, and a number must be parsed before any arithmetic.
         */
        public String achievedCount;

        public String getAchievedCount() {
            return achievedCount;
        }
        public String achievedIcon;

        public String getAchievedIcon() {
            return achievedIcon;
        }
        public String applyCount;

        public String getApplyCount() {
            return applyCount;
        }
        public String area;

        public String getArea() {
            return area;
        }
        public String attentionCount;

        public String getAttentionCount() {
            return attentionCount;
        }
        /**
         * attentionCount and attentionStatus have setters, so code can update them on this object
         * after a change without parsing a new reply. The update touches only this copy.
         */
        public String attentionStatus;

        public String getAttentionStatus() {
            return attentionStatus;
        }
        /**
         * banner1 and banner2 are separate fields. banner2 is declared further down with its
         * setter and has no getter, so it is read through the public field.
         */
        public String banner1;

        public String getBanner1() {
            return banner1;
        }
        public String blacklist;

        public String getBlacklist() {
            return blacklist;
        }
        public String classId;

        public String getClassId() {
            return classId;
        }
        public String createUserIcon;

        public String getCreateUserIcon() {
            return createUserIcon;
        }
        public String createUserId;

        public String getCreateUserId() {
            return createUserId;
        }
        public String createUserName;

        public String getCreateUserName() {
            return createUserName;
        }
        public String createUserSchool;

        public String getCreateUserSchool() {
            return createUserSchool;
        }
        /**
         * cusers and musers are returned by reference, so edits through the getters change this
         * object. Either list is null when absent.
         */
        public ArrayList<String> cusers;

        public ArrayList<String> getCusers() {
            return cusers;
        }
        public String dcount;

        public String getDcount() {
            return dcount;
        }
        public String desc;

        public String getDesc() {
            return desc;
        }
        public String fcount;

        public String getFcount() {
            return fcount;
        }
        public String graduateIcon;

        public String getGraduateIcon() {
            return graduateIcon;
        }
        public String icon;

        public String getIcon() {
            return icon;
        }
        public String id;

        public String getId() {
            return id;
        }
        public String identityName;

        public String getIdentityName() {
            return identityName;
        }
        public String iid;

        public String getIid() {
            return iid;
        }
        /**
         * isAudit, isScreen and the other is-prefixed values are text flags, and nothing here
         * converts them to boolean.
         */
        public String isAudit;

        public String getIsAudit() {
            return isAudit;
        }
        public String isCanApply;

        public String getIsCanApply() {
            return isCanApply;
        }
        public String isCert;

        public String getIsCert() {
            return isCert;
        }
        public String isDefault;

        public String getIsDefault() {
            return isDefault;
        }
        public String isGraduate;

        public String getIsGraduate() {
            return isGraduate;
        }
        public String isPublish;

        public String getIsPublish() {
            return isPublish;
        }
        public String isScreen;

        public String getIsScreen() {
            return isScreen;
        }
        /**
         * manageVisiable and workVisiable keep the same spelling in both the field name and the
         * getter name. The parser matches JSON keys to those names, so renaming either one stops
         * the value from being filled.
         */
        public String manageVisiable;

        public String getManageVisiable() {
            return manageVisiable;
        }
        public ArrayList<String> musers;

        public ArrayList<String> getMusers() {
            return musers;
        }
        public String name;

        public String getName() {
            return name;
        }
        public String periodId;

        public String getPeriodId() {
            return periodId;
        }
        public String periodName;

        public String getPeriodName() {
            return periodName;
        }
        public String recommendType;

        public String getRecommendType() {
            return recommendType;
        }
        public String remark;

        public String getRemark() {
            return remark;
        }
        public String remark2;

        public String getRemark2() {
            return remark2;
        }
        public String smallIcon;

        public String getSmallIcon() {
            return smallIcon;
        }
        public String smallIconInfo;

        public String getSmallIconInfo() {
            return smallIconInfo;
        }
        public String studentNumber;

        public String getStudentNumber() {
            return studentNumber;
        }
        public String subjectId;

        public String getSubjectId() {
            return subjectId;
        }
        public String subjectName;

        public String getSubjectName() {
            return subjectName;
        }
        public String teacherNumber;

        public String getTeacherNumber() {
            return teacherNumber;
        }
        public String type;

        public String getType() {
            return type;
        }
        public String workSpace;

        public String getWorkSpace() {
            return workSpace;
        }
        public String workVisiable;

        public String getWorkVisiable() {
            return workVisiable;
        }
        /**
         * guidanceVisiable and isForbidden have no accessors, so code reads and writes them as
         * public fields.
         */
        public String guidanceVisiable;
        public String isForbidden;

        /**
         * The setters cover only attentionCount, attentionStatus, both banners, desc, fcount and
         * icon. Every other value can be changed only through its public field.
         */
        public void setAttentionCount(String attentionCount) {
            this.attentionCount = attentionCount;
        }

        public void setAttentionStatus(String attentionStatus) {
            this.attentionStatus = attentionStatus;
        }

        public void setBanner1(String banner1) {
            this.banner1 = banner1;
        }
        public String banner2;

        public void setBanner2(String banner2) {
            this.banner2 = banner2;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFcount(String fcount) {
            // fcount is a string, so after a local change the caller supplies the new text, for
            // example "12" after parsing "11" and adding one.
            this.fcount = fcount;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
