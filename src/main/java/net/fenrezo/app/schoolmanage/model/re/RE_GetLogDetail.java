/*
 * Response describing one class log: a class name, a comment count, a list of log entries that
 * each hold nested content items, and a NumbersBean of counters.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetLogDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String cclClassName;
        /**
         * A count, but stored as a String, so arithmetic needs parsing first.
         */
        public String commentsCount;
        public List<LogDetailListBean> logDetailList;
        public NumbersBean numbers;

        /**
         * One log entry; ccdlBegtime and ccdlEndtime are long times and contentDetailList holds
         * the items attached to the entry.
         */
        public static class LogDetailListBean {
            public String ccdlContext;
            public long ccdlBegtime;
            public String ccdlId;
            public long ccdlEndtime;
            public int ccdlType; //0 文字 1 语音 2 视频 3文件 4试题 5直播
            public List<ContentDetailListBean> contentDetailList;

            /**
             * extension and fileName start as empty strings, so they are non-null until assigned;
             * the other object fields start null.
             */
            public static class ContentDetailListBean {

                public String bigImgUrl;
                public String icon;
                public String smallUrl;
                public String studentID;
                public String studentName;
                public int type;
                public String extension = "";
                public String fileName = "";
                public String fileKey;
                // 题目数
                public String questionNum;

            }

        }

        /**
         * Apart from teachTime, every counter here is a String, so code that compares or sums them
         * must parse them first.
         */
        public static class NumbersBean {
            public String onClassNum;
            public String pushNum;
            public String qNum;
            public String stuNum;
            //课时开始时间
            public long teachTime;
            public String useResNum;
        }


    }
}
