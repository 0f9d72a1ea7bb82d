/*
 * Holds the parsed reply for a student's knowledge-point request, the type
 * MagicApi.getKnowledgePoint returns, on top of the shared RE_Result base. Besides an error
 * message it carries the class list, a list of tag entries and a list of question entries, each
 * nested bean a Serializable holder of string fields. QuestionListBean alone has logic:
 * getQueContentWithAnswers turns the stored content and answers into one HTML string, lettering
 * choice answers, marking correct ones and swapping blank markers for underscores.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.M_Question;

/**
 * All fields start null; the getters hand back the stored list objects themselves, so a caller
 * that edits a returned list edits this response.
 */
public class Re_KnowledgePoint extends RE_Result implements Serializable {

    private String errorMessage;
    private List<M_ClassInfo> classInfoList;
    private List<QTagListBean> qTagList;
    private List<QuestionListBean> questionList;

    public List<M_ClassInfo> getClassInfoList() {
        return classInfoList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<QTagListBean> getQTagList() {
        return qTagList;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setClassInfoList(List<M_ClassInfo> classInfoList) {
        this.classInfoList = classInfoList;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setQTagList(List<QTagListBean> qTagList) {
        this.qTagList = qTagList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * One tag entry; every value, referenceCount and tSort included, is a String, so counting or
     * ordering by them needs a parse first, since text order puts "10" before "9".
     */
    public static class QTagListBean implements Serializable {
        private String PathName;
        private String referenceCount;
        private String tDescription;
        private String tId;
        private String tName;
        private String tPath;
        private String tSort;
        private String tUrl;

        public String getPathName() {
            return PathName;
        }

        public String getReferenceCount() {
            return referenceCount;
        }

        public String getTDescription() {
            return tDescription;
        }

        public String getTId() {
            return tId;
        }

        public String getTName() {
            return tName;
        }

        public String getTPath() {
            return tPath;
        }

        public String getTSort() {
            return tSort;
        }

        public String gettUrl() {
            return tUrl;
        }

        public void setPathName(String PathName) {
            this.PathName = PathName;
        }

        public void setReferenceCount(String referenceCount) {
            this.referenceCount = referenceCount;
        }

        public void setTDescription(String tDescription) {
            this.tDescription = tDescription;
        }

        public void setTId(String tId) {
            this.tId = tId;
        }

        public void setTName(String tName) {
            this.tName = tName;
        }

        public void setTPath(String tPath) {
            this.tPath = tPath;
        }

        public void setTSort(String tSort) {
            this.tSort = tSort;
        }

        public void settUrl(String tUrl) {
            this.tUrl = tUrl;
        }
    }

    public static class QuestionListBean implements Serializable {

        private List<M_Question.AnswersEntity> answers;
        private String parentId;
        /**
         * Starts as an empty string so getQueContentWithAnswers does not open with the text null
         * when content was never set, as StringBuilder.append writes a null String as those four
         * letters.
         */
        private String content = "";
        private String qType;
        private String questionId;
        private String solution;
        private String solutionId;
        private String sort;
        private String videoUrl;

        public List<M_Question.AnswersEntity> getAnswers() {
            return answers;
        }

        public String getContent() {
            return content;
        }

        public String getParentId() {
            return parentId;
        }

        public String getQType() {
            return qType;
        }

        public String getQueContentWithAnswers() {
            StringBuilder sb = new StringBuilder();
            sb.append(content);
            // Lettered answers are added only for qType "11" or "12"; any other type, or a null or
            // empty answers list, leaves just the content.
            if ("11".equals(qType) || "12".equals(qType)) {
                if (answers != null && answers.size() > 0) {
                    for (int i = 0; i < answers.size(); i++) {
                        sb.append("<br/>");
                        M_Question.AnswersEntity entity = answers.get(i);
                        if (CommonUtil.isNotZero(entity.getIsCorrect())) {
                            // When the answer holds an <img tag, matched case-insensitively, only
                            // the letter and space sit inside the font tag and the content follows
                            // after </font>; otherwise the content sits inside the tag too.
                            if (entity.getAnswerContent().toLowerCase().indexOf("<img") >= 0) {
                                // (char) (65 + i) gives the choice letter: index 0 is A, index 2
                                // is C; past 26 answers it runs on into non-letter characters such
                                // as [.
                                sb.append(String.format("%s　", "<font color=\"#23c865\" >" + (char) (65 + i)) + "</font>");
                                sb.append(entity.getAnswerContent());
                            } else {
                                sb.append(String.format("%s　", "<font color=\"#23c865\" >" + (char) (65 + i)) + entity.getAnswerContent() + "</font>");
                            }
                        } else {
                            // Answers that CommonUtil.isNotZero does not accept get a plain letter
                            // and full-width space with no font tag.
                            sb.append(String.format("%c　", (char) (65 + i)));
                            sb.append(entity.getAnswerContent());
                        }
                    }
                }
            }
            // Every [Space] or [SpaceG] marker, and one fixed anchor element, becomes four
            // underscores; this runs for all question types, after the answer lines are added.
            return sb.toString().replaceAll("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[SpaceG?\\]", "____");
        }


        public String getQuestionId() {
            return questionId;
        }

        public String getSolution() {
            return solution;
        }

        public String getSolutionId() {
            return solutionId;
        }

        public String getSort() {
            return sort;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setAnswers(List<M_Question.AnswersEntity> answers) {
            this.answers = answers;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setQType(String qType) {
            this.qType = qType;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setSolution(String solution) {
            this.solution = solution;
        }

        public void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
