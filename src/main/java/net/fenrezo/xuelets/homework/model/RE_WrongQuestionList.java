/*
 * Holds a page of wrong-answer questions and builds two HTML strings per question from its answer
 * entries: the question content followed by option lines, and a green answer line. Both methods
 * cache into private fields. getQueContentWithAnswers also writes rightAnswers as a side effect,
 * so which method runs first decides which form of answer text getRightAnswers later returns.
 * Output depends on qType: choice types use letters taken from entry positions, type "2" uses tick
 * or cross marks, and other types list the contents of correct entries.
 */
package net.fenrezo.xuelets.homework.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.QuestionUtils;

public class RE_WrongQuestionList extends RE_Result {

    /**
     * page : 1
     * rows : [{"sbjAUrl":"","itemLabel":"38","qType":"11","finishStatus":"2","languageId":"3","itemId":"941054532447774236","shortTips":"","qTypeName":"选择题","wrongTimes":"7","qTypeScore":"","itemContent":"I play basketball_______ John. He’s my best friend.","sbjBUrl":"","itemDifficulty":"4","sbjDUrl":"","sbjCUrl":"","eEntityId":"","itemAudio":"","sbjFullScore":"","addTime":"2018-09-07 15:46:52","libId":"1","answers":[{"answerContent":"0根本是","isCorrect":"1"}]}]
     * pageSize : 24
     * records : 1
     */

    public WrongQuestionList wrapper;

    /**
     * Paging counters sit beside the rows list; nothing here checks rows.size() against pageSize
     * or records.
     */
    public static class WrongQuestionList {
        public int page;
        public int pageSize;
        public int records;
        public List<WrongQuestionDTO> rows;
    }

    /**
     * Extends the shared question model with audio, a wrong count and files, and caches the two
     * derived strings. Both caches start null and are rebuilt whenever they are empty.
     */
    public static class WrongQuestionDTO extends net.fenrezo.android.ui.question.M_Question {
        public String audioUrl;
        public String audioDuration;
        public String wrongTimes;
        public List<FileReSourceDTO> itemFiles;

        private String rightAnswers;
        private String contentWithAnswers;

        public String getQueContentWithAnswers() {
            // The cache test is emptiness, not null: if getContent() is empty and no option lines
            // are added, the result stays empty and is rebuilt on every call.
            if (TextUtils.isEmpty(contentWithAnswers)) {
                StringBuilder content = new StringBuilder();
                // This heading has no colon, while getRightAnswers uses one. The text built here
                // also lands in rightAnswers, so after this method runs, getRightAnswers returns
                // this version instead of building its own.
                StringBuilder answers = new StringBuilder().append("正确答案\n");
                content.append(getContent());

                List<AnswersEntity> answersEntities = getAnswers();

                if (!CommonUtil.isEmpty(answersEntities)) {
                    // Choice types append one grey line per entry after the content, lettered by
                    // position, and collect the letters of correct entries. For example, entries
                    // p, q and r with q correct add lines "A p", "B q" and "C r", and the answer
                    // gets a green "B".
                    if (QuestionUtils.isSelectQuestion(getQType())) {

                        for (int i = 0; i < answersEntities.size(); i++) {
                            AnswersEntity answersEntity = answersEntities.get(i);
                            content.append("<br/>")
                                    .append(HtmlUtil.wrapColor(String.format("%c　%s", (char) ('A' + i), answersEntity.getAnswerContent()),
                                            "#666666"));

                            if (CommonUtil.isOne(answersEntity.getIsCorrect())) {
                                answers.append(HtmlUtil.wrapColor(String.format("%c", (char) ('A' + i)), "#00c84c"));
                            }
                        }
                    } else if (CommonUtil.equals("2", getQType())) {
                        // Type "2" adds nothing to the content. Each correct entry adds a green
                        // tick when its content counts as one per CommonUtil.isOne, else a green
                        // cross.
                        for (int i = 0; i < answersEntities.size(); i++) {
                            AnswersEntity answersEntity = answersEntities.get(i);

                            if (CommonUtil.isOne(answersEntity.getIsCorrect())) {
                                //判断题
                                if (CommonUtil.isOne(answersEntity.getAnswerContent())) {
                                    answers.append(HtmlUtil.wrapColor("√", "#00c84c"));
                                } else {
                                    answers.append(HtmlUtil.wrapColor("×", "#00c84c"));
                                }
                            }
                        }

                    } else {

                        // Other types list the content of correct entries in green. A separator
                        // stands between consecutive correct entries.
                        int start = answers.length();
                        // start marks where the heading ends, so the separator test counts only
                        // answer text. Correct entries a and b give the heading, then green a,
                        // then "、", then green b, with no leading separator.
                        for (int i = 0; i < answersEntities.size(); i++) {
                            AnswersEntity answersEntity = answersEntities.get(i);

                            if (CommonUtil.isOne(answersEntity.getIsCorrect())) {
                                if (answers.length() > start) {
                                    answers.append("、");
                                }
                                answers.append(HtmlUtil.wrapColor(answersEntity.getAnswerContent(), "#00c84c"));
                            }
                        }
                    }
                }

                // Both caches are written together, so rightAnswers is overwritten here even if
                // getRightAnswers filled it earlier.
                contentWithAnswers = content.toString();
                rightAnswers = answers.toString();
            }

            return contentWithAnswers;
        }

        /**
         * Builds plain answer text, then wraps all of it in one green span after a heading with a
         * colon. Since that heading is always present, the result is never empty and is built at
         * most once, unless getQueContentWithAnswers later overwrites it.
         */
        public String getRightAnswers() {
            if (TextUtils.isEmpty(rightAnswers)) {
                StringBuilder sb = new StringBuilder();
                List<AnswersEntity> answersEntities = getAnswers();
                if (!CommonUtil.isEmpty(answersEntities)) {
                    // Choice types give the letters of correct entries with no separator: correct
                    // entries at index 0 and 2 give "AC".
                    if (QuestionUtils.isSelectQuestion(getQType())) {

                        for (int i = 0; i < answersEntities.size(); i++) {
                            AnswersEntity answersEntity = answersEntities.get(i);
                            if (CommonUtil.isOne(answersEntity.getIsCorrect())) {
                                sb.append(String.format("%c", (char) ('A' + i)));
                            }
                        }
                    } else if (CommonUtil.equals("2", getQType())) {

                        for (int i = 0; i < answersEntities.size(); i++) {
                            AnswersEntity answersEntity = answersEntities.get(i);

                            if (CommonUtil.isOne(answersEntity.getIsCorrect())) {
                                //判断题
                                if (CommonUtil.isOne(answersEntity.getAnswerContent())) {
                                    sb.append("√");
                                } else {
                                    sb.append("×");
                                }
                            }
                        }

                    } else {

                        // Other types join the contents of correct entries with a separator, so
                        // correct entries a and b give "a、b".
                        for (int i = 0; i < answersEntities.size(); i++) {
                            AnswersEntity answersEntity = answersEntities.get(i);

                            if (CommonUtil.isOne(answersEntity.getIsCorrect())) {
                                if (sb.length() > 0) {
                                    sb.append("、");
                                }
                                sb.append(answersEntity.getAnswerContent());
                            }
                        }
                    }
                } else {
                    // With no answer entries, only qType "52" yields text, taken from the question
                    // content; any other type gets the heading followed by an empty green span.
                    if (CommonUtil.equals("52", getQType())) {
                        sb.append(getContent());
                    }

                }
                rightAnswers = String.format("正确答案：\n%s", HtmlUtil.wrapColor(sb.toString(), "#00c84c"));
            }
            return rightAnswers;
        }
    }
}
