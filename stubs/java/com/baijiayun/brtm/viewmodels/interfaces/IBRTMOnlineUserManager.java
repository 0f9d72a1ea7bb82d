// Stand-in for the live-class messaging SDK's online users (com.baijiayun.brtm.viewmodels.interfaces.IBRTMOnlineUserManager).
package com.baijiayun.brtm.viewmodels.interfaces;

import com.baijiayun.brtm.context.BRTMError;
import com.baijiayun.brtm.models.imodels.IUserModel;

import java.util.List;

public interface IBRTMOnlineUserManager {
    List<IUserModel> getOnlineUser();

    /** index 1: audio, 2: video. Returns null when set, else the error. */
    BRTMError setUserAuthWithIndex(String number, int index, boolean openAuth);

    boolean getUserAuthAtIndex(String number, int index);
}
