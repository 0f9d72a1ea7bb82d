/*
 * A result listing followed spaces as ServerSpaceInfo objects, with a helper that converts them
 * into fan entries.
 */
package net.fenrezo.space.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取关注圈子
 */

public class RE_AttentionSpace extends RE_Result {
    private List<ServerSpaceInfo> spaceDTOs;

    public List<ServerSpaceInfo> getSpaceDTOs() {
        return spaceDTOs;
    }

    public void setSpaceDTOs(List<ServerSpaceInfo> spaceDTOs) {
        this.spaceDTOs = spaceDTOs;
    }

    /**
     * Maps each space through toFansUserInfo in list order, so three spaces give three entries; a
     * new list is built on every call.
     */
    public ArrayList<FansUserInfo> toFansList() {

        ArrayList<FansUserInfo> result = new ArrayList<>();

        for (ServerSpaceInfo info : spaceDTOs) {
            result.add(info.toFansUserInfo());
        }

        return result;
    }
}
