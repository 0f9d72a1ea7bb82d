/*
 * Response model for a chapter list. Besides the RE_Result fields it carries efVip and a list of
 * groups; each group names a unit and holds units with finished and total counts plus topic
 * entries reusing RE_ImproveBasicTopicList.WrapperBean.
 */
package net.fenrezo.app.learnrecord.adapter;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicTopicList;

public class RE_ImproveBasicChapterList extends RE_Result{


    public int efVip ;

    public List<RE_ImproveBasicChapterList.WrapperBean> wrapper;

    public static class WrapperBean {

        public String unitName;
        public List<RE_ImproveBasicChapterList.WrapperBean.UnitsBean> units;

        public static class UnitsBean {

            public String unitId;
            public String unitName;
            public String chapterName;
            public int finishNum;
            public int totalNum;
            public List<RE_ImproveBasicTopicList.WrapperBean> topicList;
        }
    }
}
