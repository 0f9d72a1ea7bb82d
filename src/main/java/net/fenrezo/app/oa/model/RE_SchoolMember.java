/*
 * Result of oa/approval/apply/getTeachersBySchoolId, with one WrapperDTO per teacher. Each entry
 * serves itself through IApproveSelectPersonItem: realName serves as the user name and
 * positionName as the role. The selected and enabled flags are held locally on the entry, not
 * taken from the reply, so whatever lists people through that interface can change and read them.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SchoolMember extends RE_Result {


    public List<WrapperDTO> wrapper;

    public static class WrapperDTO implements IApproveSelectPersonItem {
        private static final long serialVersionUID = 2128330931700627525L;

        public String userId;
        public String icon;
        public String realName;
        public String subjectName;
        public String positionName;
        public String positionId;
        public int charge;
        public int isManager;
        /**
         * Local state only: a new entry starts unselected and enabled.
         */
        private boolean mIsSelected;
        private boolean mIsEnable = true;

        @Override
        public String getUserName() {
            return realName;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getIcon() {
            return icon;
        }

        @Override
        public String getRole() {
            // The role shown is positionName; subjectName is not exposed through the interface.
            return positionName;
        }

        @Override
        public boolean isSelected() {
            return mIsSelected;
        }

        @Override
        public boolean isEnable() {
            return mIsEnable;
        }

        @Override
        public void setEnable(boolean enable) {
            mIsEnable = enable;
        }

        @Override
        public void setSelected(boolean selected) {
            mIsSelected = selected;
        }
    }
}
