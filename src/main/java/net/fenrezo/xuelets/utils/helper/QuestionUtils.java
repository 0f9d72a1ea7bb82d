/*
 * Grades challenge answers and builds per-answer display states for select types (2, 11, 12) and
 * fill type 3. Fill answers are compared after both sides go through ConvertUtil.toDBC. A "||"
 * answer accepts any of its alternatives, each usable once across blanks; a "|" answer accepts any
 * alternative for its one blank. Also sums per-question times and converts challenge answer beans
 * into M_Question entities.
 */
package net.fenrezo.xuelets.utils.helper;

import net.fenrezo.android.ui.magictext.MagicImageHelper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.model.M_Question;

public class QuestionUtils {
    public enum InputStateEnum {
        NoText, HasText, Correct, Wrong
    }

    public enum OptionStateEnum {
        Empty, Selected, Correct, Wrong, Disable
    }

    /**
     * User entries and answers are paired by index, so answerList needs at least as many entries
     * as the user list, or get throws. One empty entry fails the whole question.
     */
    private static boolean checkFillTextAnswer(List<String> userAnswerContentList, List<M_ChallengeQuestion
            .AnswersBean> answerList) {
        if (userAnswerContentList == null || userAnswerContentList.isEmpty()) {
            return false;
        }
        //记录那些答案已经匹配过。 一个答案如果匹配过一次，那么它在下次匹配中就不能被使用
        List<String> alreadyCheckedList = new ArrayList<>(answerList.size());

        // patten is split from the first "||" answer met and reused for every later "||" blank, so
        // those blanks share one pool. With answers "x||y","x||y", inputs "y","x" pass; "x","x"
        // fail on the second because x is already used.
        List<String> patten = null;
        for (int i = 0; i < userAnswerContentList.size(); i++) {
            String correctAnswer = ConvertUtil.toDBC(answerList.get(i).answerContent);
            String userAnswerContent = ConvertUtil.toDBC(userAnswerContentList.get(i));

            if (TextUtils.isEmpty(userAnswerContent)) {
                return false;
            }

            if (correctAnswer.contains(MagicImageHelper.MULTI_SPLIT_CHAR)) {
                if (patten == null) {
                    patten = CommonUtil.getSplitStr(correctAnswer, "\\|{2}");
                }
                if (patten.contains(userAnswerContent)
                        && !alreadyCheckedList.contains(userAnswerContent)) {//找到匹配的并且不能被使用过
                    alreadyCheckedList.add(userAnswerContent);
                } else {
                    //答案不正确
                    return false;
                }
            } else if (correctAnswer.contains("|")) {
                // Membership only, e.g. "colour|color" accepts either spelling for this blank.
                List<String> correctList = CommonUtil.getSplitStr(correctAnswer, "\\|");
                if (!correctList.contains(userAnswerContent)) {
                    //这里不用考虑是否被使用过，一个空的答案只会有一个
                    return false;
                }
            } else {
                // A plain answer needs an exact, case-sensitive match after conversion.
                if (!userAnswerContent.equals(correctAnswer)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 单选和多选的判断，选择项都是id,id也是答案的唯一key,所以可以用来判断, 如果id为空，可能是数组里面的空字符串
     */
    private static boolean checkSelectAnswer(List<String> userAnswerIdList, List<M_ChallengeQuestion.AnswersBean>
            answerList) {
        // Every answer's chosen state must equal its correct flag. With correct A and B, choosing
        // only A fails at B, and choosing A, B and wrong C fails at C. Chosen ids not in
        // answerList are ignored.
        if (userAnswerIdList == null || userAnswerIdList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < answerList.size(); i++) {
            M_ChallengeQuestion.AnswersBean answer = answerList.get(i);
            boolean correctBool = CommonUtil.isNotZero(answer.isCorrect);
            boolean hasChoose = userAnswerIdList.contains(answer.answerId);

            if ((correctBool && !hasChoose) || (!correctBool && hasChoose)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Width of a blank from its answer: the longest alternative for "||" or "|" answers, else the
     * full length, e.g. "ab||cde" gives 3. A null answer throws.
     */
    public static int getAnswerTextLength(String answer) {
        int editTextLength = 0;
        if (answer.contains(MagicImageHelper.MULTI_SPLIT_CHAR) || answer.contains("|")) {
            String split = "\\|";
            if (answer.contains(MagicImageHelper.MULTI_SPLIT_CHAR)) {
                split = "\\|{2}";
            }
            String[] pattens = answer.split(split);

            int maxLength = 0;
            for (String patten : pattens) {
                if (patten.length() > maxLength) {
                    maxLength = patten.length();
                }
            }
            editTextLength = maxLength;
        } else {
            editTextLength = answer.length();
        }
        return editTextLength;
    }

    public static HashMap<String, OptionStateEnum> getInputOptionState(List<String> userAnswerContentList,
                                                                       List<M_ChallengeQuestion.AnswersBean> answerList, boolean isPreview) {
        // Keys are answer ids, and only the first userAnswerContentList.size() answers get an
        // entry. In preview each entry is only Empty or Selected, with no grading.
        HashMap<String, OptionStateEnum> stateMap = new HashMap<>(answerList.size());

        List<String> patten = null;

        List<String> alreadyCheckedList = new ArrayList<>(answerList.size());

        for (int i = 0; i < userAnswerContentList.size(); i++) {
            M_ChallengeQuestion.AnswersBean answer = answerList.get(i);
            String correctAnswer = ConvertUtil.toDBC(answer.answerContent);
            String userAnswerContent = ConvertUtil.toDBC(userAnswerContentList.get(i));

            if (isPreview) {
                OptionStateEnum state = TextUtils.isEmpty(userAnswerContent) ? OptionStateEnum.Empty : OptionStateEnum
                        .Selected;
                stateMap.put(answer.answerId, state);
                continue;
            }

            // An empty entry is shown as Wrong outside preview.
            if (TextUtils.isEmpty(userAnswerContent)) {
                stateMap.put(answer.answerId, OptionStateEnum.Wrong);
            } else {
                if (correctAnswer.contains(MagicImageHelper.MULTI_SPLIT_CHAR)) {
                    if (patten == null) {
                        patten = CommonUtil.getSplitStr(correctAnswer, "\\|{2}");
                    }

                    // Within the shared "||" pool, the first blank using a value is Correct and
                    // any later blank repeating it is Wrong.
                    if (patten.contains(userAnswerContent)) {
                        if (alreadyCheckedList.contains(userAnswerContent)) {
                            //已经使用过了
                            stateMap.put(answer.answerId, OptionStateEnum.Wrong);
                        } else {
                            alreadyCheckedList.add(userAnswerContent);
                            stateMap.put(answer.answerId, OptionStateEnum.Correct);
                        }
                    } else {
                        //找不到匹配的,答案肯定也不对
                        stateMap.put(answer.answerId, OptionStateEnum.Wrong);
                    }
                } else if (correctAnswer.contains("|")) {
                    List<String> correctList = CommonUtil.getSplitStr(correctAnswer, "\\|");
                    if (correctList.contains(userAnswerContent)) {
                        stateMap.put(answer.answerId, OptionStateEnum.Correct);
                    } else {
                        stateMap.put(answer.answerId, OptionStateEnum.Wrong);
                    }
                } else {
                    stateMap.put(answer.answerId, userAnswerContent.equals(correctAnswer) ? OptionStateEnum.Correct :
                            OptionStateEnum.Wrong);
                }
            }
        }
        return stateMap;
    }

    public static HashMap<String, OptionStateEnum> getOptionState(M_ChallengeQuestion question, List<String>
            userAnswerIdList, boolean isPreview) {
        // A null user list becomes one empty string per answer, so every answer still gets a
        // state. For select types nothing counts as chosen; for type 3 every blank is Wrong, or
        // Empty in preview.
        int qType = ConvertUtil.toIntForServer(question.qType);

        List<M_ChallengeQuestion.AnswersBean> answerList = question.answers;
        int size = answerList.size();

        if (userAnswerIdList == null) {
            userAnswerIdList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                userAnswerIdList.add("");
            }
        }

        HashMap<String, OptionStateEnum> map;
        switch (qType) {
            case 2:
            case 11:
            case 12:
                map = getSelectOptionState(userAnswerIdList, answerList, isPreview);
                break;
            case 3:
                map = getInputOptionState(userAnswerIdList, answerList, isPreview);
                break;
            // Any other type gets an empty map.
            default:
                map = new HashMap<>(question.answers.size());
                break;

        }
        return map;
    }


    /**
     * 获取挑战的答题时间，把每道题的时间累加即可
     */

    public static int getQuestionTime(Map<String, ChallengeUserAnswer> dataMap) {
        // Entries with an empty queTime are skipped. The others are parsed and added, so the total
        // is the sum over answered questions. A null map throws.
        int time = 0;
        Set<Map.Entry<String, ChallengeUserAnswer>> entrySet = dataMap.entrySet();
        for (Map.Entry<String, ChallengeUserAnswer> item : entrySet) {
            ChallengeUserAnswer answer = item.getValue();
            if (TextUtils.isEmpty(answer.queTime)) {
                continue;
            }
            time += ConvertUtil.toIntForServer(answer.queTime);
        }
        return time;
    }

    /**
     * Outside preview a correct option is always Correct, whether chosen or not. A wrong option is
     * Wrong when chosen and Disable otherwise.
     */
    public static HashMap<String, OptionStateEnum> getSelectOptionState(List<String> userAnswerIdList,
                                                                        List<M_ChallengeQuestion.AnswersBean> answerList, boolean isPreview) {
        //检查答案
        HashMap<String, OptionStateEnum> stateMap = new HashMap<>(answerList.size());

        for (int i = 0; i < answerList.size(); i++) {
            M_ChallengeQuestion.AnswersBean answer = answerList.get(i);
            boolean hasChoose = userAnswerIdList.contains(answer.answerId);

            if (isPreview) {
                OptionStateEnum state = hasChoose ? OptionStateEnum.Selected : OptionStateEnum.Empty;
                stateMap.put(answer.answerId, state);
                continue;
            }

            if (CommonUtil.isNotZero(answer.isCorrect)) {
                stateMap.put(answer.answerId, OptionStateEnum.Correct);
            } else {
                stateMap.put(answer.answerId, hasChoose ? OptionStateEnum.Wrong : OptionStateEnum.Disable);
            }
        }
        return stateMap;
    }

    public static boolean isUserAnswerCorrect(ChallengeUserAnswer userAnswer, List<M_ChallengeQuestion.AnswersBean>
            answerList) {
        // Types other than 2, 11, 12 and 3 fall through the switch and count as incorrect.
        if (answerList == null || answerList.isEmpty()) {
            return false;
        }
        int qType = ConvertUtil.toIntForServer(userAnswer.qType);
        boolean correctBool = false;

        switch (qType) {
            case 12:
            case 11:
            case 2:
                correctBool = checkSelectAnswer(userAnswer.answerIdList, answerList);
                break;
            case 3:
                correctBool = checkFillTextAnswer(userAnswer.answerContentList, answerList);
                break;
        }
        return correctBool;
    }

    /**
     * Copies id, content, correct flag and sortid (as sort) into a new entity; null in gives null
     * out.
     */
    public static M_Question.AnswersEntity parseAnswerEntity(M_ChallengeQuestion.AnswersBean answer) {
        if (answer == null) {
            return null;
        }
        M_Question.AnswersEntity answersEntity = new M_Question.AnswersEntity();
        answersEntity.setAnswerId(answer.answerId);
        answersEntity.setAnswerContent(answer.answerContent);
        answersEntity.setIsCorrect(answer.isCorrect);
        answersEntity.setSort(answer.sortid);
        return answersEntity;
    }

    public static List<M_Question.AnswersEntity> parseAnswerEntityList(List<M_ChallengeQuestion.AnswersBean>
                                                                               answerList) {
        if (answerList == null) {
            return null;
        }
        List<M_Question.AnswersEntity> answersEntityList = new ArrayList<>();
        for (M_ChallengeQuestion.AnswersBean answer : answerList) {
            // A null element in the input becomes a null entry at the same position.
            answersEntityList.add(parseAnswerEntity(answer));
        }
        return answersEntityList;
    }
}
