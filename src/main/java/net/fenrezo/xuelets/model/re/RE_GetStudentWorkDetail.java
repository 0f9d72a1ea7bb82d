/*
 * Response holder for a list of per-question detail entries from a student's work. Each
 * StudentWorkDetailEntity keeps its values as strings and implements Comparable by parsing queType
 * as an integer, so the list can be sorted by natural order to group entries by question type.
 * Each entity also carries its own list of objective answers, each a pair of a correctness flag
 * and the student's answer.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetStudentWorkDetail extends RE_Result{
    private List<StudentWorkDetailEntity> studentWorkDetail;

    public List<StudentWorkDetailEntity> getStudentWorkDetail() {
        return studentWorkDetail;
    }

    public void setStudentWorkDetail(List<StudentWorkDetailEntity> studentWorkDetail) {
        this.studentWorkDetail = studentWorkDetail;
    }

    /**
     * Natural ordering looks at queType only, so entries with equal types compare as 0 even when
     * other fields differ, and a stable sort keeps their original order.
     */
    public static class StudentWorkDetailEntity implements Comparable<StudentWorkDetailEntity>{
        private String commentAmount;
        private List<ObjectiveAnswersEntity> objectiveAnswers;
        /**
         * Count kept as text; no parsing happens in this class except for queType in compareTo.
         */
        private String playCount;
        private String praiseAmount;
        private String queContent;
        private String queId;
        private String queType;
        private String score;
        private String tapeFileUrl;
        private String usageTime;

        // Orders by numeric question type; unparsable types compare as equal
        @Override
        public int compareTo(StudentWorkDetailEntity entity) {
            // Stays 0 when the types are equal or when parsing fails, since the catch falls
            // through to the return.
            int returnInt = 0;
            try {
                // Example: queType "3" against "10" parses to 3 and 10 and gives -1, where a plain
                // string comparison would put "10" first.
                int thisType = Integer.parseInt(this.getQueType());
                // A null argument makes entity.getQueType() throw NullPointerException, and a null
                // or non-numeric queType throws NumberFormatException; the catch turns both into a
                // 0 result.
                int oterType = Integer.parseInt(entity.getQueType());
                if (thisType > oterType) {
                    returnInt = 1;
                } else if (thisType < oterType) {
                    returnInt = -1;
                }
            } catch (Exception e) {
                // Only prints the trace; the exception is not rethrown, so a sort in progress
                // continues with the 0 result.
                e.printStackTrace();
            }
            return returnInt;
        }

        public String getCommentAmount() {
            return commentAmount;
        }

        public List<ObjectiveAnswersEntity> getObjectiveAnswers() {
            return objectiveAnswers;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getPraiseAmount() {
            return praiseAmount;
        }

        public String getQueContent() {
            return queContent;
        }

        public String getQueId() {
            return queId;
        }

        public String getQueType() {
            return queType;
        }

        public String getScore() {
            return score;
        }

        public String getTapeFileUrl() {
            return tapeFileUrl;
        }

        public String getUsageTime() {
            return usageTime;
        }

        public void setCommentAmount(String commentAmount) {
            this.commentAmount = commentAmount;
        }

        public void setObjectiveAnswers(List<ObjectiveAnswersEntity> objectiveAnswers) {
            this.objectiveAnswers = objectiveAnswers;
        }

        public void setPlayCount(String playCount) {
            this.playCount = playCount;
        }

        public void setPraiseAmount(String praiseAmount) {
            this.praiseAmount = praiseAmount;
        }

        public void setQueContent(String queContent) {
            this.queContent = queContent;
        }

        public void setQueId(String queId) {
            this.queId = queId;
        }

        public void setQueType(String queType) {
            this.queType = queType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTapeFileUrl(String tapeFileUrl) {
            this.tapeFileUrl = tapeFileUrl;
        }

        public void setUsageTime(String usageTime) {
            this.usageTime = usageTime;
        }

        public static class ObjectiveAnswersEntity {
            private String isRight;
            private String studentAnswer;

            public String getIsRight() {
                return isRight;
            }

            public String getStudentAnswer() {
                return studentAnswer;
            }

            public void setIsRight(String isRight) {
                this.isRight = isRight;
            }

            public void setStudentAnswer(String studentAnswer) {
                this.studentAnswer = studentAnswer;
            }
        }
    }
}
