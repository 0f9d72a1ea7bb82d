/*
 * Holds statistics for a wrong question: a wrong rate, the unit's names and id, and a list of
 * tags.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongQuestionStat extends RE_Result {

    /**
     * wrapper : {"wrongRate":0.14,"qTags":[{"tDescription":"","tUrl":"","tId":258},{"tDescription":"","tUrl":"","tId":280}],"unitName":"单元3","unitId":"4fdf84b4fb54bb6d7df66d7658d65b15","punitName":"设备和态度(1.0) 单元3"}
     */

    public WrapperBean wrapper;

    /**
     * wrongRate is kept as a float exactly as sent; the sample shows 0.14, so showing it as a
     * percentage needs a factor of 100, which gives 14.
     */
    public static class WrapperBean {
        /**
         * wrongRate : 0.14
         * qTags : [{"tDescription":"","tUrl":"","tId":258},{"tDescription":"","tUrl":"","tId":280}]
         * unitName : 单元3
         * unitId : 4fdf84b4fb54bb6d7df66d7658d65b15
         * punitName : 设备和态度(1.0) 单元3
         */

        public float wrongRate;
        public String unitName;
        public String unitId;
        public String punitName;
        public List<QTagsBean> qTags;

        /**
         * tName is declared though absent from the sample, so it stays null whenever it is never
         * set. tId is an int and reads 0 when unset.
         */
        public static class QTagsBean {
            /**
             * tDescription :
             * tUrl :
             * tId : 258
             */

            public String tDescription;
            public String tUrl;
            public int tId;
            public String tName;
        }
    }
}
