/*
 * Holds a question-tag result in one wrapper. The wrapper carries subject and parent icons in 2x
 * and 3x variants, a parent role, a rate, a challenge id, a strength text, question and itgNum
 * counts, an isOut int and a list of tag views. Each tag view carries a name and id, a float kmd,
 * hasGrasp and hasMoocs flags and a timestamp. All members are private fields behind getters and
 * setters that only store and return values.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReQueTags extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        /**
         * parentRole : 三年级语文老师
         * rate : 80
         * challengeId : e81cf351-21d1-11e7-89de-0007e96e850a
         * strength : 知识面
         * tagViews : [{"tName":"连接词","tId":"15","kmd":0,"hasGrasp":false},{"tName":"动词","tId":"12","kmd":1,"hasMoocs":true,"hasGrasp":false}]
         * questionCount : 2
         * itgNum : 0
         */

        private String subjectIcon2x;
        private String subjectIcon3x;
        private String parentRole;
        /**
         * A String even though the sample shows a bare number, so arithmetic needs parsing first.
         * For example, "80" through Integer.parseInt gives 80, while a null or non-numeric value
         * throws NumberFormatException.
         */
        private String rate;
        private String challengeId;
        private String strength;
        private int questionCount;
        private int itgNum;
        private String parentIcon2x;
        private String parentIcon3x;
        private List<TagViewsBean> tagViews;
        /**
         * Lives inside the wrapper here, whereas RE_WrongTaskSubject and RE_WrongCoachStuSubject
         * keep isOut on the outer result, so it is read through getWrapper().getIsOut().
         */
        private int isOut;

        public String getChallengeId() {
            return challengeId;
        }

        public int getIsOut() {
            return isOut;
        }

        public int getItgNum() {
            return itgNum;
        }

        public String getParentIcon2x() {
            return parentIcon2x;
        }

        public String getParentIcon3x() {
            return parentIcon3x;
        }

        public String getParentRole() {
            return parentRole;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public String getRate() {
            return rate;
        }

        public String getStrength() {
            return strength;
        }

        public String getSubjectIcon2x() {
            return subjectIcon2x;
        }

        public String getSubjectIcon3x() {
            return subjectIcon3x;
        }

        public List<TagViewsBean> getTagViews() {
            return tagViews;
        }

        public void setChallengeId(String challengeId) {
            this.challengeId = challengeId;
        }

        public void setIsOut(int isOut) {
            this.isOut = isOut;
        }

        public void setItgNum(int itgNum) {
            this.itgNum = itgNum;
        }

        public void setParentIcon2x(String parentIcon2x) {
            this.parentIcon2x = parentIcon2x;
        }

        public void setParentIcon3x(String parentIcon3x) {
            this.parentIcon3x = parentIcon3x;
        }

        public void setParentRole(String parentRole) {
            this.parentRole = parentRole;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setStrength(String strength) {
            this.strength = strength;
        }

        public void setSubjectIcon2x(String subjectIcon2x) {
            this.subjectIcon2x = subjectIcon2x;
        }

        public void setSubjectIcon3x(String subjectIcon3x) {
            this.subjectIcon3x = subjectIcon3x;
        }

        public void setTagViews(List<TagViewsBean> tagViews) {
            this.tagViews = tagViews;
        }


        /**
         * The sample gives hasMoocs on only one tag; an entry where it is never set keeps false,
         * the boolean default.
         */
        public static class TagViewsBean {
            /**
             * tName : 连接词
             * tId : 15
             * kmd : 0
             * hasGrasp : false
             */

            private String tName;
            private String tId;
            /**
             * A float, so both the whole numbers in the sample, 0 and 1, and fractions such as 0.5
             * fit.
             */
            private float kmd;
            private boolean hasGrasp;
            private boolean hasMoocs;
            /**
             * Not in the sample; it stays 0L when never set.
             */
            private long timestamp;

            public float getKmd() {
                return kmd;
            }

            /**
             * The accessors use the upper-case forms getTId and getTName for the fields tId and
             * tName, and the setters follow the same pattern.
             */
            public String getTId() {
                return tId;
            }

            public String getTName() {
                return tName;
            }

            public long getTimestamp() {
                return timestamp;
            }

            /**
             * Boolean getters keep the is prefix on fields already named has..., giving isHasGrasp
             * and isHasMoocs.
             */
            public boolean isHasGrasp() {
                return hasGrasp;
            }

            public boolean isHasMoocs() {
                return hasMoocs;
            }

            public void setHasGrasp(boolean hasGrasp) {
                this.hasGrasp = hasGrasp;
            }

            public void setHasMoocs(boolean hasMoocs) {
                this.hasMoocs = hasMoocs;
            }

            public void setKmd(float kmd) {
                this.kmd = kmd;
            }

            public void setTId(String tId) {
                this.tId = tId;
            }

            public void setTName(String tName) {
                this.tName = tName;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

        }
    }
}
