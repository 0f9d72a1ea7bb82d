/*
 * Result type carrying rank counters (currentRank, groupNum, achieveNum), unit and topic ids and
 * names, and a TagsDTO list.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicBegin extends RE_Result {
    public ImproveBasicBeginDTO wrapper;

    public static class ImproveBasicBeginDTO {

        /**
         * The same trio of rank counters recurs in RE_ImproveBasicSubmit and
         * RE_ImproveBasicTopicList.
         */
        public int currentRank;
        public int groupNum;
        public int achieveNum;
        public String unitId;
        public String topicId;
        public String unitName;
        public String topicName;
        public List<TagsDTO> tags;
    }
}
