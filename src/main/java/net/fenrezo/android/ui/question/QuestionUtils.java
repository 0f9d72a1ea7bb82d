/*
 * Turns question and answer data into display form. It builds colored HTML for fill-in answers and
 * sets it on a TextView, maps each option id (or option text) to an OptionStateEnum for select,
 * word-select and input questions, and converts between AnswersBean and AnswersEntity lists. The
 * state builders choose states from the read-only, answer-reveal and gray-selection flags they are
 * given. Every member is static, and nothing is shared between calls beyond the color and tip
 * constants. The fill-text binders all funnel into bindFillTextAnswer, and getHomeworkOptionState
 * dispatches to the parent or general select-state builder.
 */
package net.fenrezo.android.ui.question;

import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.question.M_Question.AnswersEntity;
import net.fenrezo.android.ui.question.QuestionState.OptionStateEnum;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;

public class QuestionUtils {
    public static final String COLOR_HEX_RIGHT = "#23C865";
    public static final String COLOR_HEX_WRONG = "#FF5647";
    public static final String COLOR_HEX_RED = "#f14545";
    public static final String COLOR_HEX_GREEN = "#00b84c";
    /**
     * Shown in place of the answer whenever the answer list is null or empty.
     */
    private static final String NO_ANSWER_TIP = "暂无答案";
    public static final String USER_NOT_ANSWER = "未进行作答";
    public static final String FILL_EMPTY_PLACE_HOLDER = "   ";

    //region ViewUtil
    public static void bindFillTextServerAnswer(@NonNull TextView txv, List<String> correctList) {
        // Server answers default to the "right" color, so every blank is drawn as correct.
        bindFillTextServerAnswer(txv, correctList, COLOR_HEX_RIGHT);
    }

    public static void bindFillTextServerAnswer(@NonNull TextView txv, List<String> correctList, String colorHex) {
        if (CommonUtil.isEmpty(correctList)) {
            txv.setText(NO_ANSWER_TIP);
            return;
        }
        // One color per answer keeps the color list the same length as the answer list, so
        // bindFillTextAnswer never needs its fallback color here.
        List<String> colorList = new ArrayList<>();

        for (int i = 0; i < correctList.size(); i++) {
            colorList.add(colorHex);
        }
        bindFillTextAnswer(txv, correctList, colorList);
    }

    public static void bindFillTextUserAnswer(@NonNull TextView txv, List<AnswersEntity> answerList) {
        List<String> correctList = new ArrayList<>();
        List<String> colorList = new ArrayList<>();
        for (AnswersEntity answer : answerList) {
            correctList.add(answer.getsContent());
            // Each blank is colored by its own result, so three answers with results one, zero,
            // one come out right, wrong, right.
            colorList.add(getQuestionColorHex(CommonUtil.isOne(answer.getUserAnswerResult())));
        }

        bindFillTextAnswer(txv, correctList, colorList);
    }

    public static void bindFillTextAnswer(@NonNull TextView txv, List<String> correctList, List<String> colorList) {
        if (CommonUtil.isEmpty(correctList)) {
            txv.setText(NO_ANSWER_TIP);
            return;
        }
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < correctList.size(); i++) {
            // A color list shorter than the answer list is allowed: the missing positions use the
            // dark default color instead of failing.
            String colorHex = CollectionUtil.safeGet(colorList, i, "#212121");
            String correctAnswer = correctList.get(i);
            boolean isNoAnswer = true;
            // An answer that is empty or only whitespace counts as unanswered, and its spaces are
            // turned into underscores so the blank stays visible.
            if (!TextUtils.isEmpty(correctAnswer) && !TextProcessor.isSpace(correctAnswer)) {
                isNoAnswer = false;
            } else {
                correctAnswer = TextProcessor.replaceSpaceWith(correctAnswer, "_");
            }
            // filled answers are underlined; empty ones already show as underscores
            if (!isNoAnswer) {
                builder.append("<u>");
            }
            builder.append("<font color='").append(colorHex).append("'>").append(correctAnswer).append("</font>");
            if (!isNoAnswer) {
                builder.append("</u>");
            }
            // A non-breaking space separates neighboring blanks so that their underlines and
            // colors do not run together.
            builder.append("&nbsp;");
        }

        // The HTML string is converted to styled text only once, after all the blanks are
        // appended.
        txv.setText(HtmlUtil.fromHtml(builder.toString()));
    }

    //endregion

    public static String getJudgeSymbol(String isCorrect) {
        // Accepts either the numeric flag or the literal text 正确 (compared ignoring case);
        // anything else, including null, gives "X".
        if (CommonUtil.isOne(isCorrect) || CommonUtil.equalsIgnoreCase(isCorrect, "正确")) {
            return "√";
        }
        return "X";
    }

    public static ArrayList<String> getAnswerContent(M_Question question) {
        if (CommonUtil.isEmpty(question.getAnswers())) {
            // Returns null rather than an empty list, so callers must check for null.
            return null;
        }
        ArrayList<String> answerList = new ArrayList<>();
        for (AnswersEntity answer : question.getAnswers()) {
            answerList.add(answer.getAnswerContent());
        }
        return answerList;
    }

    public static int getAnswerTextLength(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return 0;
        }
        // The double-bar separator is checked first so that "a||bcd" splits into "a" and "bcd"
        // rather than into pieces with empty strings. The longest piece is returned, here 3.
        // "ab|c" splits on the single bar and gives 2.
        if (answer.contains("||") || answer.contains("|")) {
            String[] split = answer.split(answer.contains("||") ? "\\|{2}" : "\\|");
            int maxLen = 0;
            for (String answerSub : split) {
                if (answerSub.length() > maxLen) {
                    maxLen = answerSub.length();

                }
            }
            return maxLen;
        }
        return answer.length();
    }

    public static <T extends M_Question> T getQuestionById(List<T> questionList, String questionId) {
        if (CommonUtil.isEmpty(questionList)) {
            return null;
        }

        for (T question : questionList) {
            // The match is exact and case-sensitive, and questions with a null id are skipped.
            // searchQuestion below compares ignoring case instead.
            if (question.getQuestionId() != null
                    && question.getQuestionId().equals(questionId)) {
                return question;
            }
        }
        return null;
    }

    public static String wrapTextColor(String text, boolean isRight) {
        if (isRight) {
            return greenText(text);
        }
        return redText(text);
    }

    public static int getQuestionColorRes(boolean isRight) {
        return isRight ? R.color.color_answer_right : R.color.color_answer_wrong;
    }

    public static String getQuestionColorHex(boolean isRight) {
        return isRight ? COLOR_HEX_RIGHT : COLOR_HEX_WRONG;
    }

    public static String redText(String text) {
        return wrapTextColor(text, COLOR_HEX_RED);
    }

    public static String greenText(String text) {
        return wrapTextColor(text, COLOR_HEX_GREEN);
    }

    public static String wrapTextColor(String text, String colorHex) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Text that already contains an image tag matching this pattern is returned unchanged, so
        // images are never wrapped in a font tag.
        Pattern pattern = Pattern.compile("<img.* /?>");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return text;
        }

        return String.format("<font color='%s'>%s</font>", colorHex, text);
    }

    public static int getQuestionTime(Map<Integer, ChallengeUserAnswer> answerMap) {
        int sum = 0;
        if (!CommonUtil.isEmpty(answerMap)) {
            for (Map.Entry<Integer, ChallengeUserAnswer> answerEntry : answerMap.entrySet()) {
                ChallengeUserAnswer answer = answerEntry.getValue();
                // Entries with no time are skipped instead of being converted. For example, times
                // "12", "" and "30" add only the first and last.
                if (TextUtils.isEmpty(answer.queTime)) {
                    continue;
                }
                sum += ConvertUtil.toIntForServer(answer.queTime);
            }
        }
        return sum;
    }

    public static String getVoiceAnalysisScoreByLevel(int level) {
        // Only levels 1 to 3 map to A, B and C; any other level, including 0 or a negative value,
        // falls through to "D".
        switch (level) {
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            default:
                break;
        }
        return "D";
    }

    public static String getLevelByScore(int score) {
        // The bounds differ: A needs strictly more than 85, while B and C include their lower
        // bounds. So 86 is A, 85 and 70 are B, 55 is C and 54 is D.
        if (score > 85) {
            return "A";
        }
        if (score >= 70) {
            return "B";
        }
        if (score >= 55) {
            return "C";
        }
        return "D";
    }

    public static boolean isSelectQuestion(String questionType) {
        return CommonUtil.equals("11", questionType)
                || CommonUtil.equals("12", questionType);
    }

    //region QuestionState Convertor
    //region Homework
    public static HashMap<String, OptionStateEnum> getHomeworkOptionState(String questionType, List<AnswersBean> answerList, List<String> userAnswerList, boolean isReadOnly, boolean isCorrectAnswer, boolean isQuestionOptionOptimizing) {
        int type = ConvertUtil.toIntForServer(questionType);
        int countAnswer = answerList.size();
        // A null user list is replaced by one empty string per option, so the contains checks
        // further down run on a real list instead of null.
        if (userAnswerList == null) {
            userAnswerList = new ArrayList<>(countAnswer);
            for (int i = 0; i < countAnswer; i++) {
                userAnswerList.add("");
            }
        }
        // Only types 2, 11 and 12 get option states. Every other type returns an empty map.
        if (type == 2
                || type == 11
                || type == 12) {
            // Parents viewing read-only get the parent-specific states. Everyone else goes through
            // the general select-state logic.
            if (isReadOnly && LoginManager.getInstance().isParent()) {
                return getHomeworkParentSelectOptionState(userAnswerList, answerList);
            }
            return getSelectOptionState(userAnswerList, answerList, isReadOnly, isCorrectAnswer, isQuestionOptionOptimizing);
        }

        // The empty map gets an initial capacity matching the option count.
        return new HashMap<>(answerList.size());
    }

    public static HashMap<String, OptionStateEnum> getHomeworkParentSelectOptionState(List<String> userAnswerList, List<AnswersBean> answerList) {
        HashMap<String, OptionStateEnum> result = new HashMap<>(answerList.size());
        // Decided once before the loop, because every option's state depends on whether any option
        // at all was picked.
        boolean hasAnswer = isSelectQuestionAnswered(userAnswerList, answerList);
        for (int i = 0; i < answerList.size(); i++) {
            AnswersBean answer = answerList.get(i);
            // If none of the options was chosen, every option is shown disabled rather than as an
            // empty choice.
            if (!hasAnswer) {
                result.put(answer.answerId, OptionStateEnum.Disable);
            } else {
                boolean isSelected = userAnswerList.contains(answer.answerId);
                result.put(answer.answerId, isSelected ? OptionStateEnum.Selected : OptionStateEnum.Empty);
            }
        }
        return result;
    }

    private static boolean isSelectQuestionAnswered(List<String> userAnswerList, List<AnswersBean> answerList) {
        for (AnswersBean answer : answerList) {
            if (userAnswerList.contains(answer.answerId)) {
                return true;
            }
        }
        return false;
    }
    //endregion

    public static HashMap<String, OptionStateEnum> getSelectOptionState(List<String> userAnswerList, List<AnswersBean> answerList,
                                                                        boolean isReadOnly, boolean isCorrectAnswer, boolean isQuestionOptionOptimizing) {
        HashMap<String, OptionStateEnum> result = new HashMap<>(answerList.size());
        for (int i = 0; i < answerList.size(); i++) {
            AnswersBean answer = answerList.get(i);
            boolean isSelected = userAnswerList.contains(answer.answerId);
            // Three modes, checked in order. Read-only shows only the selection. Answer-reveal
            // marks every correct option. Otherwise only the selected options are judged.
            if (isReadOnly) {
                result.put(answer.answerId, isSelected ? OptionStateEnum.Selected : OptionStateEnum.Empty);
            } else if (isCorrectAnswer) {
                if (CommonUtil.isNotZero(answer.isCorrect)) {
                    result.put(answer.answerId, OptionStateEnum.Correct);
                } else {
                    result.put(answer.answerId, isSelected ? OptionStateEnum.Wrong : OptionStateEnum.Disable);
                }
            } else {
                // Gray selection hides the verdict: selected options show Selected_Gray instead of
                // Correct or Wrong.
                if (!isSelected) {
                    result.put(answer.answerId, OptionStateEnum.Disable);
                } else if (isQuestionOptionOptimizing) {
                    result.put(answer.answerId, OptionStateEnum.Selected_Gray);
                } else if (CommonUtil.isNotZero(answer.isCorrect)) {
                    result.put(answer.answerId, OptionStateEnum.Correct);
                } else {
                    result.put(answer.answerId, OptionStateEnum.Wrong);
                }

            }
        }
        return result;
    }

    public static HashMap<String, OptionStateEnum> getOptionState(List<AnswersEntity> dataList, boolean isQuestionOptionOptimizing) {
        HashMap<String, OptionStateEnum> result = new HashMap<>(dataList.size());
        for (AnswersEntity answer : dataList) {
            // The choice is driven by the entity's own student-answer flag, not by a separate user
            // list. Gray selection swaps Selected for Selected_Gray and Empty for Disable.
            if (isQuestionOptionOptimizing) {
                result.put(answer.getAnswerId(),
                        CommonUtil.isOne(answer.getIsStuans()) ?
                                OptionStateEnum.Selected_Gray :
                                OptionStateEnum.Disable);
            } else {
                result.put(answer.getAnswerId(),
                        CommonUtil.isOne(answer.getIsStuans()) ?
                                OptionStateEnum.Selected :
                                OptionStateEnum.Empty);
            }
        }
        return result;
    }

    public static HashMap<String, OptionStateEnum> getWordSelectOptionState(String userAnswer, List<String> answers, String correctAnswer, boolean isPreview, boolean isCorrectAnswer) {
        // Keys are the option texts, so two options with the same text collapse into one entry,
        // and the later state wins.
        HashMap<String, OptionStateEnum> result = new HashMap<>(answers.size());
        for (int i = 0; i < answers.size(); i++) {
            String answer = answers.get(i);
            boolean isSelected = CommonUtil.equals(userAnswer, answer);
            if (isPreview) {
                result.put(answer, isSelected ? OptionStateEnum.Selected : OptionStateEnum.Empty);
            } else if (isCorrectAnswer) {
                // Here the selection is checked before correctness, so a selected correct option
                // shows Selected. In the last branch the order is reversed, so the same option
                // would show Correct.
                if (isSelected) {
                    result.put(answer, OptionStateEnum.Selected);
                } else if (CommonUtil.equals(answer, correctAnswer)) {
                    result.put(answer, OptionStateEnum.Correct);
                } else {
                    result.put(answer, OptionStateEnum.Empty);
                }
            } else {
                // When correct is "b" and the user chose "c", "b" becomes Correct, "c" becomes
                // Wrong and all others become Empty.
                if (CommonUtil.equals(answer, correctAnswer)) {
                    result.put(answer, OptionStateEnum.Correct);
                } else if (isSelected) {
                    result.put(answer, OptionStateEnum.Wrong);
                } else {
                    result.put(answer, OptionStateEnum.Empty);
                }
            }
        }
        return result;
    }

    /**
     * A non-empty list passed in is modified: ids missing from it get an empty placeholder
     * appended. States are then read by matching each standard id to its user option.
     */
    public static HashMap<String, OptionStateEnum> getInputOptionState(List<M_UserAnswerOption> userAnswerOptionList, List<String> stdAnswerIdList, boolean isReadOnly) {
        if (CommonUtil.isEmpty(userAnswerOptionList)) {
            userAnswerOptionList = new ArrayList<>(stdAnswerIdList.size());
            for (String answerId : stdAnswerIdList) {
                userAnswerOptionList.add(new M_UserAnswerOption(answerId, ""));
            }
        } else {
            // Ids are matched ignoring case, so an existing option whose id differs only in case
            // is reused instead of getting a duplicate placeholder.
            for (String answerId : stdAnswerIdList) {
                if (findUserAnswerById(answerId, userAnswerOptionList) != null) {
                    continue;
                }
                userAnswerOptionList.add(new M_UserAnswerOption(answerId, ""));
            }
        }
        HashMap<String, OptionStateEnum> result = new HashMap<>(stdAnswerIdList.size());
        for (int i = 0; i < stdAnswerIdList.size(); i++) {
            String answerId = stdAnswerIdList.get(i);
            M_UserAnswerOption userAnswerOption = findUserAnswerById(answerId, userAnswerOptionList);
            // After the padding above, every standard id has a matching option, so this lookup
            // does not return null.
            String userAnswer = userAnswerOption.getUserAnswer();
            if (isReadOnly) {
                result.put(answerId, TextUtils.isEmpty(userAnswer) ? OptionStateEnum.Empty : OptionStateEnum.Selected);
            } else {
                // When not read-only, a blank input is always Wrong, whatever its correctness flag
                // says.
                if (TextUtils.isEmpty(userAnswer)) {
                    result.put(answerId, OptionStateEnum.Wrong);
                } else {
                    result.put(answerId, userAnswerOption.isUserCorrect() ? OptionStateEnum.Correct : OptionStateEnum.Wrong);
                }
            }
        }
        return result;
    }

    private static M_UserAnswerOption findUserAnswerById(String answerId, List<M_UserAnswerOption> userAnswerOptionList) {
        for (M_UserAnswerOption userAnswerOption : userAnswerOptionList) {
            // Null entries are skipped, and the first option whose id matches ignoring case is
            // returned.
            if (userAnswerOption != null && CommonUtil.equalsIgnoreCase(userAnswerOption.getAnswerId(), answerId)) {
                return userAnswerOption;
            }
        }
        return null;
    }

    //endregion

    //region DataConverter
    public static List<String> answerBeanToAnswerIds(List<AnswersBean> answers) {
        // Returns an empty list for null or empty input, unlike parseAnswerEntityList, which
        // returns null for null.
        if (CommonUtil.isEmpty(answers)) {
            return new ArrayList<>();
        }
        List<String> answerIds = new ArrayList<>(answers.size());
        for (AnswersBean bean : answers) {
            answerIds.add(bean.answerId);
        }
        return answerIds;
    }

    public static List<String> answerEntityToAnswerIds(List<AnswersEntity> answers) {
        if (CommonUtil.isEmpty(answers)) {
            return new ArrayList<>();
        }
        List<String> answerIds = new ArrayList<>(answers.size());
        for (AnswersEntity bean : answers) {
            answerIds.add(bean.getAnswerId());
        }
        return answerIds;
    }
    //endregion

    public static AnswersEntity parseAnswerEntity(AnswersBean answersBean) {
        // Only the id, content, correctness and sort order are copied; every other field of the
        // new entity keeps its default value.
        if (answersBean == null) {
            return null;
        }
        AnswersEntity answersEntity = new AnswersEntity();
        answersEntity.setAnswerId(answersBean.answerId);
        answersEntity.setAnswerContent(answersBean.answerContent);
        answersEntity.setIsCorrect(answersBean.isCorrect);
        answersEntity.setSort(answersBean.sort);
        return answersEntity;
    }

    public static List<AnswersEntity> parseAnswerEntityList(List<AnswersBean> answersBeanList) {
        // A null element in the list is not skipped. It becomes a null entry, because
        // parseAnswerEntity returns null for it.
        if (answersBeanList == null) {
            return null;
        }
        List<AnswersEntity> answersEntityList = new ArrayList<>();
        for (AnswersBean item : answersBeanList) {
            answersEntityList.add(parseAnswerEntity(item));
        }
        return answersEntityList;
    }

    public static <T extends M_Question> T searchQuestion(List<T> questionList, String questionId) {
        if (CommonUtil.isEmpty(questionList)) {
            return null;
        }
        for (T item : questionList) {
            // Null questions are skipped, and ids are compared ignoring case.
            if (item == null || !CommonUtil.equalsIgnoreCase(item.getQuestionId(), questionId)) {
                continue;
            }
            return item;
        }
        return null;
    }

    public static void restrictEditText(NoEmojiEditText noEmojiEditText) {
        // The length filter replaces any filters already set on the field. Turning off paste means
        // text can only be typed.
        noEmojiEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});//最多能写256个字符
        noEmojiEditText.setCanPaste(false);
    }
}
