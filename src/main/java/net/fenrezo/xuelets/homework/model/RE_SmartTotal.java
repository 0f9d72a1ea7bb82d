package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartTotal extends RE_Result {

    /**
     * wrapper : {"communicateNum":0,"praiseNum":0,"commentsNum":0}
     */

    public SmartOverViewDTO wrapper;

    /**
     * The three counts are ints that stay 0 until set, which matches the all-zero sample.
     */
    public static class SmartOverViewDTO {
        /**
         * communicateNum	沟通数量	communicateNum
         * praiseNum	点赞数量	praiseNum
         * commentsNum	评论数量	commentsNum
         */
        public int communicateNum;
        public int praiseNum;
        public int commentsNum;
    }
}
