/*
 * Response holding knowledge tags in its wrapper, with a helper that turns them into key-value
 * pairs for list-style components.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_TagList;

/**
 * 知识点标题接口
 */
public class RE_GuidanceKnowledgeTag extends RE_Result {

    public List<M_TagList> wrapper;

    /**
     * Maps each tag to a pair of tId and tName, keeping the wrapper's order; an empty wrapper
     * yields an empty list, never null.
     */
    public List<KeyValuePair> convertToKeyValuePair() {
        List<KeyValuePair> list = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper)) {
            return list;
        }
        for (M_TagList item : wrapper) {
            list.add(new KeyValuePair(item.tId, item.tName));
        }
        return list;
    }
}
