/*
 * Response with question statistics rows in two lists, one for big questions and one for small
 * ones. Every figure, such as full, highest, lowest, average, median, averageRate, std and order,
 * is a string beside a boolean exist flag.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

// 用于统计题目完成情况
public class RE_ExamQuestionTable extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<ListBean> bigList;
        public List<ListBean> litList;

        public static class ListBean {
            public String name;
            public String full;
            public String highest;
            public String lowest;
            public String average;
            public String median;
            public String averageRate;
            public String std;
            public String order;
            public boolean exist;
        }
    }
}
