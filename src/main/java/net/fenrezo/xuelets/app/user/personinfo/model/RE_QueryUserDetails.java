/*
 * Response whose wrapper is a list of user summaries. A single UserInfoDTO is what
 * PersonInfoFragment receives and uses to pick and send its profile request.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_QueryUserDetails extends RE_Result {

    public List<UserInfoDTO> wrapper;

    /**
     * Serializable so PersonInfoFragment.newInstance can put it into a Bundle. identityId selects
     * the student or teacher request, and userId is sent with it.
     */
    public static class UserInfoDTO implements Serializable {
        public String userId;
        public String identityId;
        public String icon;
        public String realName;
        public String positionName;
        public String remark;
        public String addTime;

    }
}
