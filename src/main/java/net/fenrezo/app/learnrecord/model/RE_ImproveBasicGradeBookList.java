/*
 * Result type that groups ImproveBasicBookDTO lists by an int grade. A helper turns those grades
 * into grade strings through GradeHelper.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.helper.GradeHelper;

public class RE_ImproveBasicGradeBookList extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public int grade;
        public List<ImproveBasicBookDTO> books;
    }

    /**
     * Builds a new list with one GradeHelper string per WrapperBean, in wrapper order, so index i
     * matches wrapper.get(i). For example, two beans give a two-element list.
     */
    public List<String> getGradeStr() {
        List<String> list = new ArrayList<>();
        // When CommonUtil.isEmpty judges the wrapper empty, this returns an empty list rather than
        // null, so callers can iterate without a check.
        if (CommonUtil.isEmpty(wrapper)) {
            return list;
        }
        for (WrapperBean bean : wrapper) {
            list.add(GradeHelper.getGradeString(bean.grade));
        }
        return list;
    }

}
