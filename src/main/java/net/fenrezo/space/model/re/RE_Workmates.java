/*
 * Holds colleagues as FansUserInfo entries and converts them to UserInfo on demand.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.UserInfo;

public class RE_Workmates extends RE_Result {

    private ArrayList<FansUserInfo> userList;

    /**
     * Builds a new ArrayList on each call with one toUserInfo result per entry, in order; two
     * entries give two items. When CommonUtil.isEmpty reports userList empty, it returns an empty
     * list rather than null. A null entry throws NullPointerException.
     */
    public ArrayList<UserInfo> getUserInfoList() {
        ArrayList<UserInfo> userInfos = new ArrayList<>();
        if (!CommonUtil.isEmpty(userList)) {
            for (FansUserInfo userInfo : userList) {
                userInfos.add(userInfo.toUserInfo());
            }
        }
        return userInfos;
    }

    public ArrayList<FansUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<FansUserInfo> userList) {
        this.userList = userList;
    }
}
