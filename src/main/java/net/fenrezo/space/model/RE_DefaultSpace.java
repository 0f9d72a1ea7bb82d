/*
 * A result holding a space id and a list of spaces at the top level, with no wrapper, unlike
 * RE_MyDefaultSpace, which nests its fields.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 我的默认空间
 */
public class RE_DefaultSpace extends RE_Result {

    private String spaceId;
    private List<ServerSpaceInfo> spaceDTOs;

    public List<ServerSpaceInfo> getSpaceDTOs() {
        return spaceDTOs;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceDTOs(List<ServerSpaceInfo> spaceDTOs) {
        this.spaceDTOs = spaceDTOs;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
