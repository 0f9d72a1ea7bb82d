/*
 * Server response listing grades as an int code and a name, with a helper that turns them into
 * key/value pairs.
 */
package net.fenrezo.app.live.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GradeList extends RE_Result {
    public List<WrapperBean> wrapper;

    /**
     * Builds a fresh list on each call, converting the int grade to its decimal text as the key;
     * grade 3 named "Grade 3" becomes the pair ("3", "Grade 3"). An empty list comes back when
     * CommonUtil.isEmpty reports the wrapper empty.
     */
    public ArrayList<KeyValuePair> getGradePairList() {
        ArrayList<KeyValuePair> keyValuePairs = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper)) {
            return keyValuePairs;
        }

        for (WrapperBean wrapperBean : wrapper) {
            keyValuePairs.add(new KeyValuePair(String.valueOf(wrapperBean.grade), wrapperBean.gradeName));
        }
        return keyValuePairs;
    }

    public static class WrapperBean {
        public int grade;
        public String gradeName;

    }
}
