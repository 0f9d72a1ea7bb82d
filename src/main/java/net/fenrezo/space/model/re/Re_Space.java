package net.fenrezo.space.model.re;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The detail of a space: its info, rights and tabs under the wrapper key.
 */
public class Re_Space extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class WrapperBean implements java.io.Serializable {
        private String achievedCount;

        public String getAchievedCount() {
            return achievedCount;
        }
        private String achievedIcon;

        public String getAchievedIcon() {
            return achievedIcon;
        }
        private String applyCount;

        public String getApplyCount() {
            return applyCount;
        }
        private String area;

        public String getArea() {
            return area;
        }
        private String attentionCount;

        public String getAttentionCount() {
            return attentionCount;
        }
        private String attentionStatus;

        public String getAttentionStatus() {
            return attentionStatus;
        }
        private String banner1;

        public String getBanner1() {
            return banner1;
        }
        private String blacklist;

        public String getBlacklist() {
            return blacklist;
        }
        private String classId;

        public String getClassId() {
            return classId;
        }
        private String createUserIcon;

        public String getCreateUserIcon() {
            return createUserIcon;
        }
        private String createUserId;

        public String getCreateUserId() {
            return createUserId;
        }
        private String createUserName;

        public String getCreateUserName() {
            return createUserName;
        }
        private String createUserSchool;

        public String getCreateUserSchool() {
            return createUserSchool;
        }
        private ArrayList<String> cusers;

        public ArrayList<String> getCusers() {
            return cusers;
        }
        private String dcount;

        public String getDcount() {
            return dcount;
        }
        private String desc;

        public String getDesc() {
            return desc;
        }
        private String fcount;

        public String getFcount() {
            return fcount;
        }
        private String graduateIcon;

        public String getGraduateIcon() {
            return graduateIcon;
        }
        private String icon;

        public String getIcon() {
            return icon;
        }
        private String id;

        public String getId() {
            return id;
        }
        private String identityName;

        public String getIdentityName() {
            return identityName;
        }
        private String iid;

        public String getIid() {
            return iid;
        }
        private String isAudit;

        public String getIsAudit() {
            return isAudit;
        }
        private String isCanApply;

        public String getIsCanApply() {
            return isCanApply;
        }
        private String isCert;

        public String getIsCert() {
            return isCert;
        }
        private String isDefault;

        public String getIsDefault() {
            return isDefault;
        }
        private String isGraduate;

        public String getIsGraduate() {
            return isGraduate;
        }
        private String isPublish;

        public String getIsPublish() {
            return isPublish;
        }
        private String isScreen;

        public String getIsScreen() {
            return isScreen;
        }
        private String manageVisiable;

        public String getManageVisiable() {
            return manageVisiable;
        }
        private ArrayList<String> musers;

        public ArrayList<String> getMusers() {
            return musers;
        }
        private String name;

        public String getName() {
            return name;
        }
        private String periodId;

        public String getPeriodId() {
            return periodId;
        }
        private String periodName;

        public String getPeriodName() {
            return periodName;
        }
        private String recommendType;

        public String getRecommendType() {
            return recommendType;
        }
        private String remark;

        public String getRemark() {
            return remark;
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
        private String studentNumber;

        public String getStudentNumber() {
            return studentNumber;
        }
        private String subjectId;

        public String getSubjectId() {
            return subjectId;
        }
        private String subjectName;

        public String getSubjectName() {
            return subjectName;
        }
        private String teacherNumber;

        public String getTeacherNumber() {
            return teacherNumber;
        }
        private String type;

        public String getType() {
            return type;
        }
        private String workSpace;

        public String getWorkSpace() {
            return workSpace;
        }
        private String workVisiable;

        public String getWorkVisiable() {
            return workVisiable;
        }
        public String guidanceVisiable;
        public String isForbidden;

        public void setAttentionCount(String attentionCount) {
            this.attentionCount = attentionCount;
        }

        public void setAttentionStatus(String attentionStatus) {
            this.attentionStatus = attentionStatus;
        }

        public void setBanner1(String banner1) {
            this.banner1 = banner1;
        }
        private String banner2;

        public void setBanner2(String banner2) {
            this.banner2 = banner2;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFcount(String fcount) {
            this.fcount = fcount;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
