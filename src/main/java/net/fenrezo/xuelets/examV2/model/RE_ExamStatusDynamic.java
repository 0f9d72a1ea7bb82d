/*
 * Response listing exam activity entries, each a content text and a long createTime.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 考试动态
 */

public class RE_ExamStatusDynamic extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String content;
        public long createTime;
    }
}
