/*
 * Response with question image addresses, counts of big and small questions, and an int score.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamQuestionImg extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<String> picList;
        public int bigNum; // 大题的题目数
        public int smallNum;
        public int score;
    }
}
