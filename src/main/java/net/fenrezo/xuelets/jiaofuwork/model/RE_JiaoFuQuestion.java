/*
 * Response pairing a work item with groups of questions. Each group holds its id, a check count
 * and M_QJQuestion entries that map2Question can convert.
 */
package net.fenrezo.xuelets.jiaofuwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.homework.model.M_Question;

public class RE_JiaoFuQuestion extends RE_Result {

    public Wrapper wrapper;

    public static class Wrapper {
        public M_Question workItem;
        public List<JiaoFuGroup> questionGroup;
    }

    public static class JiaoFuGroup {
        public List<M_QJQuestion> questions;
        public int checkNum;
        public int groupId;
    }
}
