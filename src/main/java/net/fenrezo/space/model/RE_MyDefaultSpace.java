/*
 * A result whose wrapper holds a space id plus three separate lists: defaultSpace, orgSpace and
 * schoolSpace.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MyDefaultSpace extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String spaceId;
        public List<ServerSpaceInfo> defaultSpace;
        public List<ServerSpaceInfo> orgSpace;
        public List<ServerSpaceInfo> schoolSpace;
    }

}
