/*
 * Holds one page of ServerSpaceInfo entries with the total count and page index, and extends
 * RE_Result.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A page of hot, favourite or found spaces.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ReHotSpace extends RE_Result {
    /**
     * allCount and pageIndex are public ints, so they read 0 when the reply omits them, and
     * wrapper reads null.
     */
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
