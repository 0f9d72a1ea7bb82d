/*
 * Result type for a practice set. The wrapper holds a mainUnitId, rank and cursor values, a
 * fullMark and the question list. Each question carries content, a solution, answers, right
 * answers, tags and score rules. Every type here implements Serializable, yet none declares a
 * serialVersionUID, so the JVM derives one from each class's shape and adding or removing a field
 * changes it.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicPractise extends RE_Result implements Serializable {

    public ImproveBasicPractiseWrapper wrapper;
    /**
     * A ParentSolutionDTO appears both here at the top level and inside each
     * ImproveBasicPractiseDTO. The two fields are separate, and nothing here links them.
     */
    public ParentSolutionDTO parentSolution;


    public static class ImproveBasicPractiseWrapper implements Serializable {

        public String mainUnitId;
        public int currentRank;
        public int cursor;
        public int fullMark;
        public List<ImproveBasicPractiseDTO> questions;
    }

    public static class ImproveBasicPractiseDTO implements Serializable {

        public String questionId;
        public String content;
        public String wrappedQID;
        public String videoUrl;
        public int qType;
        public String solution;
        public int sort;
        public String solutionId;
        public long customUserTime;
        public ParentSolutionDTO parentSolution;
        /**
         * Java serialization of a question fails with NotSerializableException unless TagsDTO is
         * Serializable too.
         */
        public List<TagsDTO> qTags;

        public int avgTime;
        public int customUserRW;

        /**
         * ImproveBasicAnswer is Serializable, so holding a list of it keeps the question
         * serializable.
         */
        public List<RE_ImproveBasicCorrect.ImproveBasicAnswer> rightAnswers;
        public List<ImproveBasicPractiseAnswerDTO> answers;
        public List<ScoreRuleDTO> scoreRule;
    }

    public static class ParentSolutionDTO implements Serializable {
        public String content;
        public String solution;
        public String videoUrl;
        public String solutionId;
    }

    /**
     * Pairs an int score with an int time; a question may carry several such pairs in scoreRule.
     */
    public static class ScoreRuleDTO implements Serializable {

        public int score;
        public int time;
    }

    public static class ImproveBasicPractiseAnswerDTO implements Serializable {
        public boolean customIsRight;
        public boolean customIsStuAnswer;
        public String customUserContent;
        public String answerId;
        public String answerContent;
    }
}
