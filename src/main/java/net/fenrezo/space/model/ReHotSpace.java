package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A page of hot, favourite or found spaces.
 */
public class ReHotSpace extends RE_Result {
    public int allCount;

    public int getAllCount() {
        return allCount;
    }
    public int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }
    public List<ServerSpaceInfo> wrapper;

    public List<ServerSpaceInfo> getWrapper() {
        return wrapper;
    }
}
