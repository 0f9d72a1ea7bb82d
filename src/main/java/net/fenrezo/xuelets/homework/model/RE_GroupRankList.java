/*
 * Response carrying one page of group rankings. WrapperBean holds the paging numbers and a list of
 * RowsBean rows.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupRankList extends RE_Result {

    /**
     * wrapper : {"total":2,"rows":[{"groupChildName":"测试19组029","memberCount":8,"totalScore":93.5,"rank":1},{"groupChildName":"测试19组005","memberCount":8,"totalScore":0,"rank":2}],"page":1,"records":2,"pageSize":10}
     */

    public WrapperBean wrapper;

    /**
     * The paging ints are stored as received and read 0 when absent. Nothing here checks them
     * against rows.size().
     */
    public static class WrapperBean {
        /**
         * total : 2
         * rows : [{"groupChildName":"测试19组029","memberCount":8,"totalScore":93.5,"rank":1},{"groupChildName":"测试19组005","memberCount":8,"totalScore":0,"rank":2}]
         * page : 1
         * records : 2
         * pageSize : 10
         */

        public int total;
        public int page;
        public int records;
        public int pageSize;
        public List<RowsBean> rows;

        public static class RowsBean {
            /**
             * groupChildName : 测试19组029
             * memberCount : 8
             * totalScore : 93.5
             * rank : 1
             */

            public String groupChildName;//分组名称
            public int memberCount;//分组人数
            /**
             * totalScore is a String even though the sample sends numbers such as 93.5 and 0, so
             * callers must parse it. memberCount and rank are ints.
             */
            public String totalScore;//总分
            public int rank;//排名
        }
    }
}
