/*
 * Result type listing topics. Each has rank counters, an int status, an int countdown, the topic
 * and unit ids, and the topic name.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicTopicList extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public int currentRank;
        public int groupNum;
        public int achieveNum;
        public int status;
        public int countdown;
        public String unitId;
        public String topicName;
        public String topicId;
    }
}
