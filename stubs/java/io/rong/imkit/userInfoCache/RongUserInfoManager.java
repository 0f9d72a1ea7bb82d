// Stand-in for RongCloud's io.rong.imkit.userInfoCache.RongUserInfoManager: the user cache, filled by
// RongIM.refreshUserInfoCache and, on a miss, by the app's UserInfoProvider.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo info = users.get(userId);
        if (info == null && RongIM.getUserInfoProvider() != null) {
            info = RongIM.getUserInfoProvider().getUserInfo(userId);
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        if (info != null) users.put(info.getUserId(), info);
    }

    public Group getGroupInfo(String groupId) {
        // Only cached groups come back; unlike the SDK, a miss does not ask the app's group info
        // provider.
        return groups.get(groupId);
    }

    public void setGroupInfo(Group group) {
        if (group != null) groups.put(group.getId(), group);
    }
}
