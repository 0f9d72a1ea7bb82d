/*
 * Holds a user's authority entries, each an auth code with the subjects and grades it covers.
 * SubjectDTO and GradeDTO compare by id alone, so two entries with the same id but different names
 * count as equal in sets and lists.
 */
package net.fenrezo.im.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_UserAuthority extends RE_Result {

    /**
     * wrapper : [{"authCode":"DAC0002","subject":[],"grade":[]}]
     */

    public List<WrapperDTO> wrapper;

    public static class WrapperDTO implements Serializable {
        /**
         * authCode : DAC0002
         * subject : [{"subjectId":"","subjectName":""}]
         * grade : [1]
         */

        public String authCode; //ypAgA1
        public List<SubjectDTO> subject;
        public List<Integer> grade;//1-6
    }

    public static class SubjectDTO implements Serializable {
        /**
         * subjectId :
         * subjectName :
         */

        public String subjectId;
        public String subjectName;

        /**
         * Equality rests on subjectId through CommonUtil.equalsIgnoreEmpty; subjectName is
         * ignored.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof SubjectDTO) {
                return CommonUtil.equalsIgnoreEmpty(subjectId, ((SubjectDTO) obj).subjectId);
            }

            return false;
        }

        /**
         * Hashes subjectId alone, with null mapped to 0, matching the id-only equals.
         */
        @Override
        public int hashCode() {
            return (subjectId == null) ? 0 : subjectId.hashCode();
        }

        /**
         * Yields the name, so string conversion shows the subject name rather than its id.
         */
        @Override
        public String toString() {
            return subjectName;
        }
    }

    public static class GradeDTO implements Serializable {
        /**
         * gradeId :
         * gradeName :
         */

        public String gradeId;
        public String gradeName;

        /**
         * Follows the same id-only rule as SubjectDTO, on gradeId; hashCode below matches it, with
         * null as 0.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof GradeDTO) {
                return CommonUtil.equalsIgnoreEmpty(gradeId, ((GradeDTO) obj).gradeId);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (gradeId == null) ? 0 : gradeId.hashCode();
        }

        /**
         * Returns gradeName, which stays null until set.
         */
        @Override
        public String toString() {
            return gradeName;
        }
    }
}
