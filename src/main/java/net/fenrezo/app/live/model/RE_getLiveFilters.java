/*
 * Server response holding the live filter options: range, grade and subject lists plus a limitUser
 * value. Each list has a matching helper that converts it into key/value pairs in server order,
 * building a new list on each call.
 */
package net.fenrezo.app.live.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_getLiveFilters extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public int limitUser;
        public List<RRangeListBean> rRangeList;
        public List<GradeListBean> gradeList;
        public List<SubjectListBean> subjectList;


        /**
         * Returns an empty list when CommonUtil.isEmpty reports gradeList empty; the grade codes
         * here are already strings, so they are used as keys unchanged.
         */
        public List<KeyValuePair> getGradeListPair() {
            List<KeyValuePair> list = new ArrayList<>();

            if (CommonUtil.isEmpty(gradeList)) {
                return list;
            }

            for (GradeListBean gradeListBean : gradeList) {
                list.add(new KeyValuePair(gradeListBean.grade, gradeListBean.gradeName));
            }

            return list;
        }


        /**
         * Keys are the range code strings and values their names, so a code "2" named "School"
         * gives ("2", "School").
         */
        public List<KeyValuePair> getRRangeListPair() {
            List<KeyValuePair> list = new ArrayList<>();

            if (CommonUtil.isEmpty(rRangeList)) {
                return list;
            }

            for (RRangeListBean rRangeListBean : rRangeList) {
                list.add(new KeyValuePair(rRangeListBean.rRange, rRangeListBean.rRangeName));
            }

            return list;
        }

        /**
         * Keys are subject ids and values subject names; an empty subjectList yields an empty
         * list.
         */
        public List<KeyValuePair> getSubjectListPair() {
            List<KeyValuePair> list = new ArrayList<>();

            if (CommonUtil.isEmpty(subjectList)) {
                return list;
            }

            for (SubjectListBean subjectListBean : subjectList) {
                list.add(new KeyValuePair(subjectListBean.subjectId, subjectListBean.subjectName));
            }

            return list;
        }


        public static class RRangeListBean {

            public String rRange;
            public String rRangeName;
        }

        public static class GradeListBean {

            public String gradeName;
            public String grade;
        }

        public static class SubjectListBean {

            public String subjectId;
            public String subjectName;
        }
    }
}
