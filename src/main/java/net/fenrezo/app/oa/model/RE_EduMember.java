/*
 * Holds members as WrapperDTO entries that implement IApproveSelectPersonItem. A picker can read
 * each entry's id, name, role and icon, and it can toggle the enabled and selected state.
 * RE_ApproveSetting.UsersDTO has a constructor that builds from such an item.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EduMember extends RE_Result {

    public List<WrapperDTO> wrapper;

    public static class WrapperDTO implements IApproveSelectPersonItem {
        private static final long serialVersionUID = 4571289269871125062L;

        public String userId;
        public String realName;
        public String dutyName;
        public String orgName;
        public String icon;
        /**
         * Starts true, so a member stays enabled until setEnable(false) is called; mIsSelected
         * starts false.
         */
        private boolean mIsEnable = true;
        private boolean mIsSelected;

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
            return dutyName;
        }

        @Override
        public void setEnable(boolean enable) {
            mIsEnable = enable;
        }

        @Override
        public boolean isEnable() {
            return mIsEnable;
        }

        @Override
        public boolean isSelected() {
            return mIsSelected;
        }

        @Override
        public void setSelected(boolean selected) {
            mIsSelected = selected;
        }

        @Override
        public String getIcon() {
            return icon;
        }

    }
}
