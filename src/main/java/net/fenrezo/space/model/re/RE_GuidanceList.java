/*
 * Holds one page of guidance resources: paging counters in records, pageSize and page, the
 * M_GuidanceResource rows, and a notifyHead block of inside title, inside description and outside
 * description text.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_GuidanceResource;

public class RE_GuidanceList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int records;
        public int pageSize;
        public int page;
        public List<M_GuidanceResource> rows;
        public NotifyHeadBean notifyHead;

        public static class NotifyHeadBean {
            public String insideTitle;
            public String insideDesc;
            public String outsideDesc;
        }
    }
}
