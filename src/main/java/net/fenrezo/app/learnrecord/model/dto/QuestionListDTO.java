/*
 * Response model with a list of questions. Each question holds its type, content, knowledge point,
 * a video URL and time, and a list of answers whose correctness value is kept as a string.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class QuestionListDTO extends RE_Result {


    public List<QuestionDTO> queList;

    public static class QuestionDTO implements Serializable {

        public int qType;
        public String qContent;
        public String knowledgePoint;
        public String videoUrl;
        public long videoTime;
        public ArrayList<AnswerDTO> qAnswerList;
    }

    public static class AnswerDTO implements Serializable {

        public String isCorrect;
        public String answerContent;
    }
}
