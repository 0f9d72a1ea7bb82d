package net.fenrezo.xuelets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An answer option that is Serializable and can also be rebuilt from a Parcel through CREATOR.
 */
public  class M_Question_work$Answers implements Serializable {
        private String answerId;
        private String answerContent;
        private String isCorrect;
        private String optinonTitle;
        private int judgement;
        private String answwerNum;

        public M_Question_work$Answers() {
        }

        /**
         * Reads in a fixed order: answerId, answerContent, isCorrect, optinonTitle, judgement as
         * an int, then answwerNum. The writer must use the same order and types, or every later
         * field reads the wrong value.
         */
        protected M_Question_work$Answers(Parcel in) {
            answerId = in.readString();
            answerContent = in.readString();
            isCorrect = in.readString();
            optinonTitle = in.readString();
            judgement = in.readInt();
            answwerNum = in.readString();
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public String getAnswerId() {
            return answerId;
        }

        public String getAnswwerNum() {
            return answwerNum;
        }

        public String getIsCorrect() {
            return isCorrect;
        }

        public int getJudgement() {
            return judgement;
        }

        public String getOptinonTitle() {
            return optinonTitle;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setAnswwerNum(String answwerNum) {
            this.answwerNum = answwerNum;
        }

        public void setIsCorrect(String isCorrect) {
            this.isCorrect = isCorrect;
        }

        public void setJudgement(int judgement) {
            this.judgement = judgement;
        }

        public void setOptinonTitle(String optinonTitle) {
            this.optinonTitle = optinonTitle;
        }

        /**
         * createFromParcel delegates to the Parcel constructor. newArray returns an array of the
         * requested size holding only nulls.
         */
        public static final Parcelable.Creator<M_Question_work$Answers> CREATOR = new Parcelable.Creator<M_Question_work$Answers>() {
            @Override
            public M_Question_work$Answers createFromParcel(Parcel in) {
                return new M_Question_work$Answers(in);
            }

            @Override
            public M_Question_work$Answers[] newArray(int size) {
                return new M_Question_work$Answers[size];
            }
        };
    }
