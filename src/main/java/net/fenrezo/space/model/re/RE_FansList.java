/*
 * Response holding fan entries plus area, audit and member-count strings; getUserInfoList converts
 * each fan into a UserInfo for callers that work with that common type.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.UserInfo;

public class RE_FansList extends RE_Result {
    public String fansDefaultNum = ""; //粉丝默认数量
    public String areaName = "";
    public String isAudit;
    public String memberCount;


    /**
     * Package-private, so code outside this package goes through getFanList or getUserInfoList.
     */
    ArrayList<FansUserInfo> fanList;

    public ArrayList<FansUserInfo> getFanList() {
        return fanList;
    }

    public ArrayList<UserInfo> getUserInfoList() {
        ArrayList<UserInfo> userInfos = new ArrayList<>();
        // When CommonUtil.isEmpty reports the list empty, the fresh list is returned unfilled, so
        // the result is never null.
        if (!CommonUtil.isEmpty(fanList)) {
            for (FansUserInfo fansUserInfo : fanList) {
                userInfos.add(fansUserInfo.toUserInfo());
            }
        }
        return userInfos;
    }

    public void setFanList(ArrayList<FansUserInfo> fanList) {
        this.fanList = fanList;
    }


}
