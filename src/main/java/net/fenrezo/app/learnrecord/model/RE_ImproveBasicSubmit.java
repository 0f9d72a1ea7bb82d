/*
 * Result type carrying a ranking and a submission summary. The summary holds a status, rank
 * counters, two description strings, an itgNum, tags and the counters for the next rank.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicSubmit extends RE_Result implements Serializable {

    /**
     * Java serialization of this object fails with NotSerializableException unless M_RaceRankInfo
     * and TagsDTO are Serializable.
     */
    public M_RaceRankInfo ranking;
    public ImproveBasicSubmitDTO wrapper;

    public static class ImproveBasicSubmitDTO implements Serializable {
        public int status;
        public int currentRank;
        public int groupNum;
        public int achieveNum;
        public String desc1;
        public int itgNum;
        public String desc2;
        public NextRank nextRank;
        public List<TagsDTO> tags;

        /**
         * NextRank repeats the currentRank, groupNum and achieveNum trio of its enclosing DTO as a
         * separate object.
         */
        public static class NextRank implements Serializable{
            public int currentRank;
            public int groupNum;
            public int achieveNum;
        }

    }
}
