/*
 * A response model on top of RE_Result. Its wrapper holds a list of subject entries plus isOut,
 * sign and the endless-screen style fields that EndlessContinentActivityParam copies.
 */
package net.fenrezo.android.common.endless;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectIslandList extends RE_Result {
    public WrapperBean wrapper;

    /**
     * Not Serializable, unlike SubjectIslandDTO. A default-built bean has null strings and zero
     * ints, which EndlessResourceHelper turns into its defaults.
     */
    public static class WrapperBean {

        public int isOut;
        public List<SubjectIslandDTO> subjectList;
        public int sign;

        public void setSubjectList(List<SubjectIslandDTO> subjectList) {
            this.subjectList = subjectList;
        }

        public String endlessBGBig;
        public String endlessBGColorValue;
        public String endlessBGSmallAndroid;
        public String endlessTitleColorValue;
        public int seasonIdKey;
    }

    public static class SubjectIslandDTO implements Serializable {
        public String questNum;
        public String subjectId;
        public String subjectIcon2x;
        public String subjectIcon3x;
        public int notMasteredCount;
        public String subjectName;
        public String rate;
        public String taskId;
        public int status;
        public String strength;

        public int taskStatus;
        public int itgNum;

        public String parentRole;
        public String parentIcon;
    }
}
