package net.fenrezo.xuelets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One objective answer with its analysis; isRight is text, not a boolean. No serialVersionUID is
 * declared, so the runtime derives one from the class shape.
 */
public class M_Question_work$ObjectiveAnswers implements Serializable {
        private String analysisAnswer;
        private String isRight;
        private String studentAnswer;

        public M_Question_work$ObjectiveAnswers() {}

        /**
         * Reads studentAnswer, then analysisAnswer, then isRight, which differs from the
         * declaration order. Whatever writes the parcel must follow this read order, not the field
         * list.
         */
        protected M_Question_work$ObjectiveAnswers(Parcel in) {
            studentAnswer = in.readString();
            analysisAnswer = in.readString();
            isRight = in.readString();
        }

        public String getAnalysisAnswer() {
            return analysisAnswer;
        }

        public String getIsRight() {
            return isRight;
        }

        public String getStudentAnswer() {
            return studentAnswer;
        }

        public void setAnalysisAnswer(String analysisAnswer) {
            this.analysisAnswer = analysisAnswer;
        }

        public void setIsRight(String isRight) {
            this.isRight = isRight;
        }

        public void setStudentAnswer(String studentAnswer) {
            this.studentAnswer = studentAnswer;
        }

        public static final Parcelable.Creator<M_Question_work$ObjectiveAnswers> CREATOR = new Parcelable.Creator<M_Question_work$ObjectiveAnswers>() {
            @Override
            public M_Question_work$ObjectiveAnswers createFromParcel(Parcel in) {
                return new M_Question_work$ObjectiveAnswers(in);
            }

            @Override
            public M_Question_work$ObjectiveAnswers[] newArray(int size) {
                return new M_Question_work$ObjectiveAnswers[size];
            }
        };
    }
