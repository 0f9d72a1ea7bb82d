/*
 * Holds a user-detail response: the RE_Result base plus one WrapperDTO payload. The wrapper's
 * public fields are read as-is, and its getters turn raw codes and timestamps into display
 * strings. Role lists and experience lists are looked up by key in two maps; every lookup depends
 * on those maps being set.
 */
package net.fenrezo.im.model.userDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.im.constant.Constant;

public class RE_GetUserDetail extends RE_Result {
    public static class WrapperDTO {
        public int isStudent;
        public Map<String, ArrayList<RoleInfoDTO>> roleInfoMap;
        public String userId;
        public String address;
        public String birthplace;
        public String capacity;
        public Long birthday;
        public String eduQualification;
        public String email;
        public Integer teacherView;
        public Integer parentView;
        public String healthState;
        public String idCard;
        public String idPhoto;
        public String interest;
        public Long joinDate;
        public String mobile;
        public String nation;
        public String nativePlace;
        public int onlyChild;
        public String placeOfBirth;
        public String politicalStation;
        public String qq;
        public int sex;
        public String signature;
        public String studentCode;
        public String realName;
        public String icon;
        public Map<String, ArrayList<ExperienceDTO>> exMap;
        public List<FamilyMemberDTO> familyMembers;

        public String getBirthdayStr() {
            return DateTimeUtil.toYYYYMMdd(birthday);
        }

        /**
         * Each role getter returns the list stored under its Constant key, or null when the map
         * has no entry for that role.
         */
        public List<RoleInfoDTO> getStudyRoleInfo() {
            return roleInfoMap.get(Constant.USER_DETAIL_ROLE_STUDENT);
        }

        public List<RoleInfoDTO> getWorkStaffRoleInfo() {
            return roleInfoMap.get(Constant.USER_DETAIL_ROLE_EDUCATION_STAFF);
        }

        public List<RoleInfoDTO> getWorkTeacherRoleInfo() {
            return roleInfoMap.get(Constant.USER_DETAIL_ROLE_TEACHER);
        }

        public String getJoinDateDtr() {
            // A missing join date yields an empty string and is never passed to the formatter.
            if (joinDate == null) {
                return "";
            }
            return DateTimeUtil.toYYYYMMdd(joinDate);
        }

        public boolean isOnlyChild() {
            // Only the value 2 means not an only child. Both 0, the int default, and 1 count as an
            // only child, so getOnlyChildStr shows 是 for them.
            return onlyChild != 2;
        }

        public boolean isStudent() {
            return CommonUtil.isOne(isStudent);
        }

        public boolean getParentView() {
            return CommonUtil.isOne(parentView);
        }

        public boolean getTeacherView() {
            return CommonUtil.isOne(teacherView);
        }

        /**
         * 性别显示规则
         */
        public String getSexStr() {
            // 1 gives 女; every other value, including an unset 0, gives 男.
            return sex == 1 ? "女" : "男";
        }

        public String getOnlyChildStr() {
            return isOnlyChild() ? "是" : "否";
        }

        /**
         * Experience lists are keyed by the literals EDU, WORK and TRAIN; a missing key returns
         * null.
         */
        public List<ExperienceDTO> getEducateExpList() {
            return exMap.get("EDU");
        }

        public List<ExperienceDTO> getWorkExpList() {
            return exMap.get("WORK");
        }

        public List<ExperienceDTO> getTrainExpList() {
            return exMap.get("TRAIN");
        }
    }

    /**
     * The detail payload; as an object field it stays null unless set.
     */
    public WrapperDTO wrapper;
}
