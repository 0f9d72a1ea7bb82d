/*
 * Holds parsed score totals for the user and the group, each both overall and for today. The same
 * four counters are repeated per subject in subjectScore.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.core.http.RE_Result;

/**
 * 描述: 我的个人点赞数
 */
public class Re_MyTotalPraise extends RE_Result {


    public WrapperBean wrapper;

    public static class WrapperBean {

        public int groupScore;
        public int myScore;
        public int todayGroupScore;
        public int todayMyScore;
        public List<SubjectScoreDTO> subjectScore;

        /**
         * Extends M_EmptyHolderFeature and carries the four counters for one subject only.
         */
        public static class SubjectScoreDTO extends M_EmptyHolderFeature {


            public String subjectId;
            public String subjectName;
            public int groupScore;
            public int myScore;
            public int todayGroupScore;
            public int todayMyScore;

        }
    }
}
