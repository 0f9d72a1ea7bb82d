/*
 * Holds a result that wraps one challenge question. It carries an exercise id, duration and
 * reducedDuration as ints, the subject name, id and master name, and two subject icon variants.
 * The question itself is a QuestionDto.QuestionDetailBean. Every field is private with a matching
 * getter and setter, and no logic runs on read or write.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReChallengeQue extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        private String exerciseId;
        /**
         * duration and reducedDuration are separate ints; nothing here links them or keeps one
         * below the other, so the caller must check any relation between them.
         */
        private int duration;
        private int reducedDuration;
        /**
         * The 2x and 3x icons are independent strings; neither getter falls back to the other when
         * one is null.
         */
        private String subjectIcon2x;
        private String subjectIcon3x;
        private String subjectName;
        private String subjectId;
        private String subjectMasterName;
        /**
         * Same type as the list elements in ReChallengeQuesV1, so a change to
         * QuestionDto.QuestionDetailBean affects both responses.
         */
        private QuestionDto.QuestionDetailBean queDetailDTO;

        public int getDuration() {
            return duration;
        }

        public String getExerciseId() {
            return exerciseId;
        }

        public QuestionDto.QuestionDetailBean getQueDetailDTO() {
            return queDetailDTO;
        }

        public int getReducedDuration() {
            return reducedDuration;
        }

        public String getSubjectIcon2x() {
            return subjectIcon2x;
        }

        public String getSubjectIcon3x() {
            return subjectIcon3x;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectMasterName() {
            return subjectMasterName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setExerciseId(String exerciseId) {
            this.exerciseId = exerciseId;
        }

        /**
         * Stores the passed reference itself, so later edits to that object show through
         * getQueDetailDTO.
         */
        public void setQueDetailDTO(QuestionDto.QuestionDetailBean queDetailDTO) {
            this.queDetailDTO = queDetailDTO;
        }

        public void setReducedDuration(int reducedDuration) {
            this.reducedDuration = reducedDuration;
        }

        public void setSubjectIcon2x(String subjectIcon2x) {
            this.subjectIcon2x = subjectIcon2x;
        }

        public void setSubjectIcon3x(String subjectIcon3x) {
            this.subjectIcon3x = subjectIcon3x;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public void setSubjectMasterName(String subjectMasterName) {
            this.subjectMasterName = subjectMasterName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }


}
