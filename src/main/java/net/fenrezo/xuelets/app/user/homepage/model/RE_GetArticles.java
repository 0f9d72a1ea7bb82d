/*
 * Response holding a list of articles, of which only the titles are used.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetArticles extends RE_Result {
    public List<GetArticlesDetail> wrapper;

    /**
     * Returns null rather than an empty list when there are no articles; otherwise it returns each
     * title prefixed with a middle dot and a space, in order.
     */
    public List<String> transTitle() {
        if (wrapper == null || CommonUtil.isEmpty(wrapper)) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        for (GetArticlesDetail detail : wrapper) {
            titles.add("· " + detail.title);
        }
        return titles;
    }

    public static class GetArticlesDetail {
        public String title;
    }
}
