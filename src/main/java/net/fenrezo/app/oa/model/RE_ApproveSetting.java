/*
 * Models approval settings as a list of WrapperDTO entries, each with an integer applyType, an
 * icon, a name and its users. UsersDTO implements ApproveFlowNodesView.IMode, so that view reads
 * icon, userId and realName through getAvatarIcon, getModeId and getName. A UsersDTO can also be
 * built from an IApproveSelectPersonItem.
 */
package net.fenrezo.app.oa.model;

import androidx.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

public class RE_ApproveSetting extends RE_Result {

    public List<WrapperDTO> wrapper;

    public static class WrapperDTO {

        public int applyType;

        /**
         * Both fields start as empty strings, so a new instance holds no null icon or name.
         */
        public String applyIcon = "";
        public String applyName = "";

        public List<UsersDTO> users;

        public static class UsersDTO implements ApproveFlowNodesView.IMode {

            public String order;
            public String userId = "";
            public String icon;
            public String realName = "";

            @Override
            public String getAvatarIcon() {
                return icon;
            }

            @Override
            public String getModeId() {
                return userId;
            }

            @Override
            @NonNull
            public String getName() {
                return realName;
            }

            public UsersDTO() {

            }

            /**
             * Copies the icon, user name and user id from the item; order stays null.
             */
            public UsersDTO(IApproveSelectPersonItem mode) {
                this.icon = mode.getIcon();
                this.realName = mode.getUserName();
                this.userId = mode.getUserId();
            }
        }
    }
}
