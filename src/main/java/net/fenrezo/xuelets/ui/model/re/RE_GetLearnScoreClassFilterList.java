/*
 * Response whose wrapper lists M_Class entries in details, used as class filters for learning
 * scores.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetLearnScoreClassFilterList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public ArrayList<M_Class> details;

    }
}
