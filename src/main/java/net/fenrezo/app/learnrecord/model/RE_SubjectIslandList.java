/*
 * Result type whose wrapper carries sign and isOut ints, a season key, and color and background
 * strings. It also holds a list of per-subject entries with icons, rates, counts and task state.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectIslandList extends RE_Result {

    public WrapperBean wrapper;


    public static class WrapperBean {

        public int sign;
        public String endlessTitleColorValue;

        public int isOut;
        public int seasonIdKey;
        public String endlessBGColorValue;
        public String endlessBGBig;
        public String endlessBGSmallAndroid;
        public List<SubjectIslandDTO> subjectList;

        /**
         * Assigns the public subjectList field directly, so writing the field and calling this
         * setter have the same effect.
         */
        public void setSubjectList(List<SubjectIslandDTO> subjectList) {
            this.subjectList = subjectList;
        }

    }

    /**
     * This type is Serializable and has only primitive and String fields, so it serializes with no
     * further requirements. The enclosing WrapperBean is not Serializable.
     */
    public static class SubjectIslandDTO implements Serializable {

        public int itgNum;
        /**
         * The fields rate, strength and questNum are strings, so any numeric use needs parsing
         * first.
         */
        public String rate;
        public String subjectName;
        public int status;
        public String subjectId;
        public String subjectIcon2x;
        public String subjectIcon3x;
        public String parentIcon;
        public String parentRole;
        public String strength;
        public String questNum;
        public String taskId;
        public int notMasteredCount;
        public int taskStatus;
    }
}
