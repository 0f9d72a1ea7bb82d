/*
 * Holds the exam filter options the server returns, in six lists under wrapper, and turns each
 * list into a flat list of BaseFilterItemModel id/name pairs. Every converter follows the same
 * path: it starts a new ArrayList, returns it empty when the source list is empty, and otherwise
 * adds one model per source entry in source order. The converters share only the wrapper field and
 * change nothing, so they can be called in any order and more than once, and each call builds a
 * separate list.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.model.BaseFilterItemModel;

public class RE_ExamListFilter extends RE_Result {


    /**
     * Must be set before any to*List method runs, since each one reads its list from wrapper
     * without checking wrapper first.
     */
    public WrapperDTO wrapper;

    /**
     * A new list is built on each call, so a caller may change the result without affecting
     * wrapper.classList; classId becomes the item id and className its label.
     */
    public ArrayList<BaseFilterItemModel> toClassList() {
        ArrayList<BaseFilterItemModel> modelList = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.classList)) {
            return modelList;
        }
        for (ClassDTO classesBean : wrapper.classList) {
            modelList.add(new BaseFilterItemModel(classesBean.classId, classesBean.className));
        }
        return modelList;
    }

    public ArrayList<BaseFilterItemModel> toSubjectList() {
        ArrayList<BaseFilterItemModel> modelList = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.subjectList)) {
            return modelList;
        }
        for (WrapperDTO.SubjectListBean classesBean : wrapper.subjectList) {
            modelList.add(new BaseFilterItemModel(classesBean.subjectId, classesBean.subjectName));
        }
        return modelList;
    }

    /**
     * Uses eType as the id and eTypeName as the label, both passed on as the strings received.
     */
    public ArrayList<BaseFilterItemModel> toExamTypeList() {
        ArrayList<BaseFilterItemModel> modelList = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.examTypeList)) {
            return modelList;
        }
        for (WrapperDTO.ExamTypeListBean classesBean : wrapper.examTypeList) {
            modelList.add(new BaseFilterItemModel(classesBean.eType, classesBean.eTypeName));
        }
        return modelList;
    }

    public ArrayList<BaseFilterItemModel> toGradeList() {
        ArrayList<BaseFilterItemModel> modelList = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.gradeList)) {
            return modelList;
        }
        for (WrapperDTO.GradeListBean classesBean : wrapper.gradeList) {
            modelList.add(new BaseFilterItemModel(classesBean.gradeNum, classesBean.gradeName));
        }
        return modelList;
    }

    /**
     * Follows the same path as the other converters, with nType as the id and nTypeName as the
     * label.
     */
    public ArrayList<BaseFilterItemModel> toNTypeList() {
        ArrayList<BaseFilterItemModel> modelList = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.nTypeList)) {
            return modelList;
        }
        for (WrapperDTO.NTypeListBean classesBean : wrapper.nTypeList) {
            modelList.add(new BaseFilterItemModel(classesBean.nType, classesBean.nTypeName));
        }
        return modelList;
    }

    public ArrayList<BaseFilterItemModel> toSourceTypeList() {
        ArrayList<BaseFilterItemModel> modelList = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.sourceTypeList)) {
            return modelList;
        }
        for (WrapperDTO.SourceTypeListBean classesBean : wrapper.sourceTypeList) {
            modelList.add(new BaseFilterItemModel(classesBean.sourceType, classesBean.sourceTypeName));
        }
        return modelList;
    }

    /**
     * Each of the six lists feeds exactly one converter above; a list left empty yields an empty
     * result rather than an error.
     */
    public static class WrapperDTO {
        public List<ClassDTO> classList;
        public List<SubjectListBean> subjectList;
        public List<ExamTypeListBean> examTypeList;
        public List<GradeListBean> gradeList;
        public List<NTypeListBean> nTypeList;
        public List<SourceTypeListBean> sourceTypeList;

        public static class SubjectListBean {

            public String subjectId;
            public String subjectName;

        }

        public static class ExamTypeListBean {

            public String eType;
            public String eTypeName;

        }

        /**
         * gradeNum is a String, so the grade id reaches BaseFilterItemModel as text, while
         * ExamApi.getIndexTeachList takes grade as an int; a picked grade must be converted before
         * it is passed there.
         */
        public static class GradeListBean {

            public String gradeNum;
            public String gradeName;

        }

        public static class NTypeListBean {

            public String nType;
            public String nTypeName;

        }

        public static class SourceTypeListBean {

            public String sourceType;
            public String sourceTypeName;

        }
    }
}
