/*
 * Response model for the invitee list, where each wrapper entry maps its response fields onto
 * ISelectPersonItem: realName becomes the name, subjectName becomes the role and icon becomes the
 * avatar.
 */
package net.fenrezo.xuelets.jiaoan.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_InviteList extends RE_Result {

    /**
     * userId：String 受邀请人id
     * realName：String 受邀请人名字
     * subjectId：String 科目id
     * subjectName：String 科目名称
     * positionId：String 职务id
     * positionName：String 职务名称
     * icon：String 用户头像
     * addTime：String 授权时间
     */

    public List<WrapperBean> wrapper;

    public static class WrapperBean implements ISelectPersonItem {

        public String userId;
        public String realName;
        public String subjectId;
        public String subjectName;
        public String positionId;
        public String positionName;
        public String icon;
        public String addTime;
        /**
         * Client-side selection flag, not among the documented response fields; it starts false
         * and the picker adapter reads it to tick the checkbox.
         */
        private boolean isSelected;

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getUserName() {
            return realName;
        }

        @Override
        public String getRole() {
            // The role shown is the subject name, not the position name.
            return subjectName;
        }

        @Override
        public String getIcon() {
            return icon;
        }

        @Override
        public boolean isSelected() {
            return isSelected;
        }

        @Override
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public boolean isEnable() {
            // Because this is always true, the adapter never disables an invitee's checkbox.
            return true;
        }

        /**
         * The argument is ignored, so the enabled state is fixed.
         */
        @Override
        public void setEnable(boolean enable) {

        }
    }
}
