/*
 * Response carrying a list of areas that can be turned into menu pairs.
 */
package net.fenrezo.app.eval.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalAreaList extends RE_Result {
    public List<WrapperBean> wrapper;


    /**
     * Keys are positions, not area codes: two areas give keys "0" and "1" with their names, so a
     * chosen key must be parsed and used as an index into wrapper to reach areaCode. When
     * CommonUtil.isEmpty reports wrapper empty, a new empty list is returned.
     */
    public List<KeyValuePair> getKeyValuePairs() {
        ArrayList<KeyValuePair> list = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper)) {
            return list;
        }
        for (int i = 0; i < wrapper.size(); i++) {
            list.add(new KeyValuePair(String.valueOf(i), wrapper.get(i).areaName));
        }
        return list;
    }

    public static class WrapperBean {
        public String areaName;
        public String areaCode;
    }
}
