/*
 * Adds to RE_Result three lists (knowledge tags, questions and class infos) plus an errorMessage
 * string. QuestionListBean can render its question as one HTML string: the content, then, for two
 * question types, each answer option on its own line with a letter. Correct options are wrapped in
 * a coloured font tag. Its answers are M_Question.AnswersEntity items, and CommonUtil decides
 * which answers count as correct.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.tools.CommonUtil;

public class Re_KnowledgePoint extends RE_Result implements Serializable {

    private List<QTagListBean> qTagList;

    private List<QuestionListBean> questionList;

    private List<M_ClassInfo> classInfoList;

    public List<M_ClassInfo> getClassInfoList() {
        return classInfoList;
    }

    public void setClassInfoList(List<M_ClassInfo> classInfoList) {
        this.classInfoList = classInfoList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private String errorMessage;


    public List<QTagListBean> getQTagList() {
        return qTagList;
    }

    public void setQTagList(List<QTagListBean> qTagList) {
        this.qTagList = qTagList;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * Each entry carries tag strings as received, including tSort and referenceCount, which stay
     * text. The getters use an upper-case T, as in getTId, except gettUrl and settUrl.
     */
    public static class QTagListBean implements Serializable {
        private String tId;
        private String tName;
        private String tPath;
        private String PathName;
        private String tDescription;
        private String tSort;
        private String referenceCount;
        private String tUrl;

        public String getTId() {
            return tId;
        }

        public void setTId(String tId) {
            this.tId = tId;
        }

        public String getTName() {
            return tName;
        }

        public void setTName(String tName) {
            this.tName = tName;
        }

        public String getTPath() {
            return tPath;
        }

        public void setTPath(String tPath) {
            this.tPath = tPath;
        }

        public String getPathName() {
            return PathName;
        }

        public void setPathName(String PathName) {
            this.PathName = PathName;
        }

        public String getTDescription() {
            return tDescription;
        }

        public void setTDescription(String tDescription) {
            this.tDescription = tDescription;
        }

        public String getTSort() {
            return tSort;
        }

        public void setTSort(String tSort) {
            this.tSort = tSort;
        }

        public String getReferenceCount() {
            return referenceCount;
        }

        public void setReferenceCount(String referenceCount) {
            this.referenceCount = referenceCount;
        }

        public String gettUrl() {
            return tUrl;
        }

        public void settUrl(String tUrl) {
            this.tUrl = tUrl;
        }
    }

    public static class QuestionListBean implements Serializable {
        private String content;
        private String qType;
        private String solution;
        private String solutionId;
        private String sort;
        private String questionId;
        private String parentId;

        /**
         * Options in display order: in getQueContentWithAnswers, index 0 is lettered A, index 1 is
         * B, and so on.
         */
        private List<M_Question.AnswersEntity> answers;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getQType() {
            return qType;
        }

        public void setQType(String qType) {
            this.qType = qType;
        }

        public String getSolution() {
            return solution;
        }

        public void setSolution(String solution) {
            this.solution = solution;
        }

        public String getSolutionId() {
            return solutionId;
        }

        public void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getQueContentWithAnswers() {
            StringBuilder queContent = new StringBuilder();
            // 把题目和答案放在这里
            queContent.append(content);
            // Any other qType, a null list or an empty list leaves only the content, which still
            // passes through the replacement below.
            if (("11".equals(qType) || "12".equals(qType)) && answers != null && answers.size() > 0) {
                for (int i = 0; i < answers.size(); i++) {
                    queContent.append("<br/>");
                    M_Question.AnswersEntity answersEntity = answers.get(i);
                    // For a correct answer, getAnswerContent must be non-null because toLowerCase
                    // is called on it. Letters past the 26th option run beyond Z into the
                    // following character codes.
                    if (CommonUtil.isNotZero(answersEntity.getIsCorrect())) {
                        // Keeping an image outside the font tag leaves only the letter coloured.
                        if (answersEntity.getAnswerContent().toLowerCase().indexOf("<img") >= 0) {
                            String result = String.format("%s　", "<font color=\"#23c865\" >" + (char) (i + 65));
                            queContent.append(result + "</font>");
                            queContent.append(answersEntity.getAnswerContent());
                        } else {
                            String result = String.format("%s　", "<font color=\"#23c865\" >" + (char) (i + 65));
                            queContent.append(result + answersEntity.getAnswerContent() + "</font>");
                        }
                    } else {
                        // %c takes the letter char directly, and incorrect options carry no
                        // colour.
                        queContent.append(String.format("%c　", (char) (i + 65)));
                        queContent.append(answersEntity.getAnswerContent());
                    }
                }
            }
            // Every occurrence of this exact anchor, matched literally and case-sensitively,
            // becomes "____" in the returned text, including inside answer content.
            String string = queContent.toString().replace("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>", "____");

            return string;
        }

        public List<M_Question.AnswersEntity> getAnswers() {
            return answers;
        }

        public void setAnswers(List<M_Question.AnswersEntity> answers) {
            this.answers = answers;
        }
    }
}
