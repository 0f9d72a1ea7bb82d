/*
 * Holds classes and grades: class infos, grade codes as integers, and a list linking grades to
 * classes.
 */
package net.fenrezo.app.oa.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取全部教育局班级和年级
 */
public class RE_GetAllGradeClass extends RE_Result {


    public WrapperDTO wrapper;

    /**
     * A non-static inner class, so instances need an enclosing RE_GetAllGradeClass.
     */
    public class WrapperDTO {

        public int res;
        public ArrayList<CheckOnClassDTO> classInfoList;
        public ArrayList<Integer> grade;
        public ArrayList<CheckOnGradeDTO> grade2ClassList;
    }
}
