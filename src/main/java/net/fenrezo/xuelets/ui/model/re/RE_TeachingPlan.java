/*
 * Paged list of M_TeachingPlan rows, with the same page, pageSize, total and records counters as
 * RE_ClassLearnScoreList.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_TeachingPlan;

public class RE_TeachingPlan extends RE_Result {
    public Wrapper wrapper;

    public static class Wrapper {
        public int page;
        public int pageSize;
        public int total;
        public int records;
        public List<M_TeachingPlan> rows;
    }
}
