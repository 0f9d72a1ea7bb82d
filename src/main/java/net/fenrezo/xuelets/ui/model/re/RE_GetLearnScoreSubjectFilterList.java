/*
 * Response result whose public wrapper holds the details list of M_Subject entries, nested one
 * level deep.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetLearnScoreSubjectFilterList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<M_Subject> details;
    }
}
