/*
 * Static helpers that turn server question groups (QuestionGroupDTO with their QuestionInnerDTO
 * items) into list models for the exam screens, and format answers, titles and labels for display.
 * The parse methods come in two shapes: parseToMQuestionForAnalysis, parseToMQuestionForStu and
 * parseToMQuestionForQuestionDetail produce flat M_QuestionListDTO rows, while
 * parseToMQuestionForAnswerDetail and parseToMQuestionGroupForStu produce M_QuestionGroupListDTO
 * groups, which renderExamQuestionList then turns into one view per question. For score entry,
 * students go through sortByFirstChar first and getDisplayData second, because grouping depends on
 * the sorted order. Question type codes are plain ints compared in many places, so the is*
 * predicates and getExamQuestionView must agree on them.
 */
package net.fenrezo.xuelets.exam.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.xuelets.exam.model.ClassDTO;
import net.fenrezo.xuelets.exam.model.ExamInputScoreDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.QuestionGroupDTO;
import net.fenrezo.xuelets.exam.model.QuestionInnerDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.model.RE_GetCorrectResult;
import net.fenrezo.xuelets.exam.view.BaseExamQuestionView;
import net.fenrezo.xuelets.exam.view.ExamEnglishListenerQuestionView;
import net.fenrezo.xuelets.exam.view.ExamFillTextQuestionView;
import net.fenrezo.xuelets.exam.view.ExamJudgeQuestionView;
import net.fenrezo.xuelets.exam.view.ExamSelectQuestionView;
import net.fenrezo.xuelets.exam.view.ExamSubjectiveQuestionView;
import net.fenrezo.xuelets.homework.R;

import static net.fenrezo.android.common.tools.CommonUtil.isEmpty;

public class ExamQuestionHelper {
    public static final int INVALID = -1;
    public static final int PAGE_QUESTION_DETAIL = 1;
    public static final int PAGE_ANSWER_DETAIL = 2;
    /**
     * Labels returned by getCheckText: TEXT_CHECK while review is still open, TEXT_LOOK once the
     * review time has passed.
     */
    public static final String TEXT_CHECK = "批改";
    public static final String TEXT_LOOK = "查看";

    /**
     * Lines up options with letters from 'A' (char 65) by list position, each on its own line. For
     * example, three answers x, y, z give "A  x\nB  y\nC  z\n". Past 26 options the letters run
     * into the ASCII characters after 'Z'.
     */
    public static String getOptionStr(List<QuestionInnerDTO.QuestContentDTO.AnswerDTO> answerList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answerList.size(); i++) {
            sb.append((char) (65 + i)).append("  ").append(answerList.get(i).aContent).append("\n");
        }
        return sb.toString();
    }

    //根据首字母对studentList进行排序
    public static List<ExamInputScoreDTO> sortByFirstChar(List<ExamInputScoreDTO> studentList) {
        // A null or empty list comes back unchanged, so callers get the same reference either way.
        if (isEmpty(studentList)) {
            return studentList;
        }
        Collections.sort(studentList, new Comparator<ExamInputScoreDTO>() {
            @Override
            public int compare(ExamInputScoreDTO o1, ExamInputScoreDTO o2) {
                // An empty firstLetter sorts under '#', which falls in the non-letter bucket.
                char name1FirstChar = TextUtils.isEmpty(o1.firstLetter) ? '#' : o1.firstLetter.charAt(0);
                char name2FirstChar = TextUtils.isEmpty(o2.firstLetter) ? '#' : o2.firstLetter.charAt(0);
                // Students with the same first character compare equal. Collections.sort is
                // stable, so they keep their input order.
                if (name1FirstChar == name2FirstChar) {
                    return 0;
                }
                // Only uppercase A to Z count as letters here. Lowercase letters and other
                // characters go into the second bucket.
                boolean name1FirstIsAlpha = !(name1FirstChar < 'A' || name1FirstChar > 'Z');
                boolean name2FirstIsAlpha = !(name2FirstChar < 'A' || name2FirstChar > 'Z');
                // Within one bucket the order follows the char value. Across buckets, letters
                // always come first. For example, 'C' against '#' returns -1, so 'C' sorts ahead.
                if (name1FirstIsAlpha && name2FirstIsAlpha || !name1FirstIsAlpha && !name2FirstIsAlpha) {
                    //英文并列，或者全部中文
                    return (name1FirstChar > name2FirstChar) ? 1 : -1;
                } else {
                    return name1FirstIsAlpha ? -1 : 1;
                }
            }
        });
        return studentList;
    }

    /**
     * Builds the adapter list by putting a header entry (mViewType 1) before each run of students
     * that share a firstLetter. It also returns the letters in the order they appear, for an index
     * bar. Example: sorted students A1, A2, B1 give [headerA, A1, A2, headerB, B1] and [A, B]. The
     * input must already be sorted (see sortByFirstChar). Otherwise a letter that appears again in
     * a later run gets a second header and a second index entry.
     */
    public static Pair<List<ExamInputScoreDTO>, List<String>> getDisplayData(List<ExamInputScoreDTO> studentList) {
        List<String> allFirstLetter = new ArrayList<>();
        List<ExamInputScoreDTO> displayData = new ArrayList<>();
        String oldFirst = "";
        for (int i = 0; i < studentList.size(); i++) {
            // The comparison is against the previous student only, not against all letters seen so
            // far, which is why unsorted input repeats letters.
            if (!oldFirst.equals(studentList.get(i).firstLetter)) {
                //title
                ExamInputScoreDTO title = new ExamInputScoreDTO();
                title.firstLetter = studentList.get(i).firstLetter;
                title.mViewType = 1;
                title.allCount = studentList.size();
                displayData.add(title);

                oldFirst = studentList.get(i).firstLetter;
                allFirstLetter.add(studentList.get(i).firstLetter);
            }
            // Changes the caller's student objects in place: each one gets the total count, and
            // its score is normalized by filterDotZeroNum, so "90.0" is stored as "90".
            studentList.get(i).allCount = studentList.size();
            studentList.get(i).score = filterDotZeroNum(studentList.get(i).score);
            displayData.add(studentList.get(i));
        }

        return new Pair<>(displayData, allFirstLetter);
    }

    /**
     * Counts students whose score string is not exactly "-1". Because getDisplayData normalizes
     * scores first, a stored "-1.0" also ends up as "-1" and counts as not finished. A null score
     * throws here.
     */
    public static String getInputScoreFinishedNum(List<ExamInputScoreDTO> allStudent) {
        int finished = 0;
        for (int i = 0; i < allStudent.size(); i++) {
            if (!allStudent.get(i).score.equals("-1")) {
                finished++;
            }
        }
        return String.valueOf(finished);
    }

    /**
     * Flattens groups for the analysis list. Each group adds one header row (itemType 1) followed
     * by one row (itemType 0) per question, and each row carries its class-wide counts
     * (wrongCount, stuCount, markCount).
     */
    public static List<M_QuestionListDTO> parseToMQuestionForAnalysis(List<QuestionGroupDTO> source) {
        List<M_QuestionListDTO> mQuestionDTOList = new ArrayList<>();
        if (isEmpty(source)) {
            return mQuestionDTOList;
        }
        for (int i = 0; i < source.size(); i++) {
            QuestionGroupDTO questionGroupDTO = source.get(i);

            M_QuestionListDTO questionTitleDTO = new M_QuestionListDTO();
            questionTitleDTO.qIndex = i;
            questionTitleDTO.questionType = questionGroupDTO.qType;
            questionTitleDTO.qTypeName = questionGroupDTO.qTypeName;
            questionTitleDTO.score = questionGroupDTO.totalScore;
            questionTitleDTO.itemType = 1;
            // questionCount counts every question in the group, including any that are skipped
            // below because questDTO is null.
            questionTitleDTO.questionCount = questionGroupDTO.questions.size();
            mQuestionDTOList.add(questionTitleDTO);


            for (int j = 0; j < questionGroupDTO.questions.size(); j++) {
                QuestionInnerDTO questionInnerDTO = questionGroupDTO.questions.get(j);
                QuestionInnerDTO.QuestContentDTO questDTO = questionInnerDTO.questDTO;
                if (questDTO == null) {
                    continue;
                }
                M_QuestionListDTO mQuestionDTO = new M_QuestionListDTO();

                //汉译英的content在questDTO.translate
                if (isQuestionToEnglish(questionInnerDTO.itemType)) {
                    mQuestionDTO.content = questionInnerDTO.questDTO.translate;
                } else if (isQuestionListen(questionInnerDTO.itemType)) {
                    //听力的题干用文件替代,字段传空
                    mQuestionDTO.content = "";
                } else {
                    mQuestionDTO.content = questDTO.content;
                }
                mQuestionDTO.itemType = 0;
                mQuestionDTO.qSubIndex = j;
                mQuestionDTO.questionId = questionInnerDTO.qId;
                mQuestionDTO.score = questionInnerDTO.itemScore;
                mQuestionDTO.questionType = questionInnerDTO.itemType;
                mQuestionDTO.questFileDTOs = questDTO.getFileResDTOs();
                mQuestionDTO.answerDTOs = questionInnerDTO.questDTO.answerDTOs;

                // The answer list depends on the type. Code 53 and code 52 use content, code 54
                // uses translate, and every other type copies the server's trueAnswer list.
                List<String> rightOption = new ArrayList<>();
                if (isQuestionToEnglish(questionInnerDTO.itemType)) {
                    rightOption.add(questDTO.content);
                } else if (isQuestionToChinese(questionInnerDTO.itemType)) {
                    rightOption.add(questDTO.translate);
                } else if (isQuestionListen(questionInnerDTO.itemType)) {
                    rightOption.add(questDTO.content);
                } else {
                    rightOption.addAll(questionInnerDTO.trueAnswer);
                }

                mQuestionDTO.trueAnswer = rightOption;
                mQuestionDTO.wrongCount = questionInnerDTO.wrongCount;
                mQuestionDTO.stuCount = questionInnerDTO.stuCount;
                mQuestionDTO.markCount = questionInnerDTO.markCount;
                mQuestionDTO.qTagKnowledgePoint = questDTO.getQTagKnowledgePoint();


                mQuestionDTOList.add(mQuestionDTO);
            }
        }

        return mQuestionDTOList;
    }

    /**
     * Flattens groups for a student's own result list. Each group gives a header row (itemType 3),
     * then its questions, then, in some cases, a trailing image row (itemType 1). Questions in a
     * group with qType 4 become itemType 2 rows that carry the student's scored result. All other
     * groups give itemType 0 rows with options, the right/wrong flag and the student's answer.
     */
    public static List<M_QuestionListDTO> parseToMQuestionForStu(List<QuestionGroupDTO> source) {
        List<M_QuestionListDTO> mQuestionDTOList = new ArrayList<>();
        if (isEmpty(source)) {
            return mQuestionDTOList;
        }
        for (int i = 0; i < source.size(); i++) {
            QuestionGroupDTO questionGroupDTO = source.get(i);

            M_QuestionListDTO questionTitleDTO = new M_QuestionListDTO();
            questionTitleDTO.qIndex = i;
            questionTitleDTO.questionType = questionGroupDTO.qType;
            questionTitleDTO.qTypeName = questionGroupDTO.qTypeName;
            questionTitleDTO.score = questionGroupDTO.totalScore;
            questionTitleDTO.itemType = 3;
            questionTitleDTO.imageInfo = questionGroupDTO.imageInfo;

            questionTitleDTO.questionCount = questionGroupDTO.questions.size();
            mQuestionDTOList.add(questionTitleDTO);


            for (int j = 0; j < questionGroupDTO.questions.size(); j++) {
                QuestionInnerDTO questionInnerDTO = questionGroupDTO.questions.get(j);
                QuestionInnerDTO.QuestContentDTO questDTO = questionInnerDTO.questDTO;
                if (questDTO == null) {
                    continue;
                }
                M_QuestionListDTO mQuestionDTO = new M_QuestionListDTO();
                mQuestionDTO.score = questionInnerDTO.itemScore;
                mQuestionDTO.qSubIndex = j;
                mQuestionDTO.qIndex = i;
                mQuestionDTO.questionId = questionInnerDTO.qId;
                // The row's questionType comes from the item's own itemType, but the itemType 2
                // versus 0 branch below checks the group's qType.
                mQuestionDTO.questionType = questionInnerDTO.itemType;

                if (isQuestionToEnglish(questionInnerDTO.itemType)) {
                    //汉译英 content在translate字段
                    mQuestionDTO.content = questionInnerDTO.questDTO.translate;
                } else if (isQuestionListen(questionInnerDTO.itemType)) {
                    //听力的题干用文件替代,字段传空
                    mQuestionDTO.content = "";
                } else {
                    mQuestionDTO.content = questDTO.content;
                }

                List<String> rightOption = new ArrayList<>();
                if (isQuestionToEnglish(questionInnerDTO.itemType)) {
                    //汉译英的trueAnswer传content
                    rightOption.add(questionInnerDTO.questDTO.content);
                } else if (isQuestionToChinese(questionInnerDTO.itemType)) {
                    //英译汉trueAnswer用translate
                    rightOption.add(questionInnerDTO.questDTO.translate);
                } else if (isQuestionListen(questionInnerDTO.itemType)) {
                    rightOption.add(questionInnerDTO.questDTO.content);
                } else {
                    rightOption.addAll(questionInnerDTO.trueAnswer);
                }

                mQuestionDTO.trueAnswer = rightOption;
                // For qType 4 groups, options, files, user answer and knowledge points are left
                // unset on the row. Only the score is looked up.
                if (source.get(i).qType == 4) {
                    mQuestionDTO.itemType = 2;
                    if (!isEmpty(source.get(i).resultList)) {
                        List<RE_GetCorrectResult.WrapperBean.ResultListBean> resultList = source.get(i).resultList;
                        for (RE_GetCorrectResult.WrapperBean.ResultListBean resultListBean : resultList) {
                            // Matches the result by qId. If several results share a qId, the last
                            // one in the list sets subjectRealScore. With no match the field keeps
                            // its default.
                            if (CommonUtil.equals(resultListBean.qId, questionInnerDTO.qId)) {
                                mQuestionDTO.subjectRealScore = resultListBean.score;
                            }
                        }
                    }
                } else {
                    mQuestionDTO.itemType = 0;
                    mQuestionDTO.questFileDTOs = questDTO.getFileResDTOs();
                    mQuestionDTO.answerDTOs = questDTO.answerDTOs;

                    mQuestionDTO.rw = questionInnerDTO.rw;
                    mQuestionDTO.userAnswer = questionInnerDTO.userAnswer;
                    mQuestionDTO.qTagKnowledgePoint = questDTO.getQTagKnowledgePoint();
                }
                mQuestionDTOList.add(mQuestionDTO);
            }
            // The trailing image row is added only when the group has imageInfo and its qType is
            // not 2, 11 or 12. The header row still carries the same imageInfo either way.
            if (questionGroupDTO.imageInfo != null && !isQuestionSelectOrJudge(questionGroupDTO.qType)) {
                M_QuestionListDTO mQuestionDTO = new M_QuestionListDTO();
                mQuestionDTO.itemType = 1;
                mQuestionDTO.imageInfo = questionGroupDTO.imageInfo;
                mQuestionDTO.qIndex = i;
                mQuestionDTOList.add(mQuestionDTO);
            }
        }

        return mQuestionDTOList;
    }

    /**
     * Turns a 0-based group index into a numbered title such as "<number>.<type text>". For
     * numbers 10 through 19, the first character of the converted numeral is dropped. Example:
     * index 0 with a type code gives the numeral for 1, a dot and the text XLConstant returns for
     * that code.
     */
    public static String getQuesTitle(int index, int typeCode) {
        int tIndex = index + 1;
        String tile = NumberUtils.numberToChinese(tIndex);
        tile = tIndex >= 10 && tIndex < 20 ? tile.substring(1) : tile;
        return String.format("%s.%s", tile, XLConstant.getQuestionTypeText(typeCode));
    }

    /**
     * Works the same as the type-code version, but uses the given name in place of the looked-up
     * type text.
     */
    public static String getQuesTitle(int index, String name) {
        int tIndex = index + 1;
        String tile = NumberUtils.numberToChinese(tIndex);
        tile = tIndex >= 10 && tIndex < 20 ? tile.substring(1) : tile;
        return String.format("%s.%s", tile, name);
    }

    /**
     * Formats the expected answer by type code. Codes 3 and 52 underline each answer as "<u>x</u>
     * " HTML. Code 2 shows √ or X based only on the first answer. Every other code joins the
     * answers with two spaces, so ["A","C"] gives "A  C  ". An empty or null answer list gives "".
     */
    public static String getRightAnswer(M_QuestionListDTO mModel, int typeCode) {
        StringBuilder sb = new StringBuilder();
        if (isEmpty(mModel.trueAnswer)) {
            return sb.toString();
        }
        if (typeCode == 3 || typeCode == 52) {
            for (String option : mModel.trueAnswer) {
                sb.append("<u>").append(option).append("</u> ");
            }
            return sb.toString();
        }
        if (typeCode == 2) {
            if (isJudgeQuestionAnswerRight(mModel.trueAnswer.get(0))) {
                return "√";
            } else {
                return "X";
            }
        }

        StringBuilder answer = new StringBuilder();
        for (String option : mModel.trueAnswer) {
            answer.append(option).append("  ");
        }
        return answer.toString();
    }

    /**
     * Produces one flat row per question with no header rows, so each row has to carry its own
     * group context (qIndex, qTypeName and allQuestionTypes). Unlike the analysis and student
     * parsers, questionType here is the group's qType and itemType is the item's own type. The
     * content is always questDTO.content, whatever the type.
     */
    public static List<M_QuestionListDTO> parseToMQuestionForQuestionDetail(List<QuestionGroupDTO> source) {
        List<M_QuestionListDTO> mQuestionDTOList = new ArrayList<>();
        if (isEmpty(source)) {
            return mQuestionDTOList;
        }
        // Holds one name per group in group order. Every row gets this same list instance, so
        // changing it on one row changes it for all.
        List<String> allQuestionTypes = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            allQuestionTypes.add(source.get(i).qTypeName);
        }
        for (int i = 0; i < source.size(); i++) {
            QuestionGroupDTO questionGroupDTO = source.get(i);
            for (int j = 0; j < questionGroupDTO.questions.size(); j++) {
                QuestionInnerDTO questionInnerDTO = questionGroupDTO.questions.get(j);
                QuestionInnerDTO.QuestContentDTO questDTO = questionInnerDTO.questDTO;
                if (questDTO == null) {
                    continue;
                }
                M_QuestionListDTO mQuestionDTO = new M_QuestionListDTO();
                mQuestionDTO.qIndex = i;
                mQuestionDTO.qSubIndex = j;
                mQuestionDTO.content = questDTO.content;
                mQuestionDTO.score = questionInnerDTO.itemScore;
                // index restarts at 0 in each group, so it matches qSubIndex rather than giving a
                // position across the whole paper.
                mQuestionDTO.index = j;
                mQuestionDTO.questionId = questionInnerDTO.qId;
                mQuestionDTO.questionType = questionGroupDTO.qType;
                mQuestionDTO.qTypeName = questionGroupDTO.qTypeName;
                mQuestionDTO.allQuestionTypes = allQuestionTypes;
                mQuestionDTO.itemType = questionInnerDTO.itemType;
                mQuestionDTO.questFileDTOs = questDTO.getFileResDTOs();
                mQuestionDTO.answerDTOs = questDTO.answerDTOs;
                mQuestionDTO.trueAnswer = questionInnerDTO.trueAnswer;

                //add Question Detail info
                mQuestionDTO.rw = questionInnerDTO.rw;
                mQuestionDTO.userAnswer = questionInnerDTO.userAnswer;
                mQuestionDTO.qTagKnowledgePoint = questDTO.getQTagKnowledgePoint();
                mQuestionDTOList.add(mQuestionDTO);
            }
        }
        return mQuestionDTOList;
    }

    /**
     * Groups rows for the answer-detail pager. Groups with qType 3 or 4 become a single
     * M_QuestionGroupListDTO that holds all of their questions. Every other group splits into one
     * single-question M_QuestionGroupListDTO per question. So the output has one entry per fill or
     * subjective group plus one per question of every other type.
     */
    public static List<M_QuestionGroupListDTO> parseToMQuestionForAnswerDetail(List<QuestionGroupDTO> source) {
        List<M_QuestionGroupListDTO> mQuestionDTOList = new ArrayList<>();
        if (isEmpty(source)) {
            return mQuestionDTOList;
        }
        List<String> allQuestionTypes = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            allQuestionTypes.add(source.get(i).qTypeName);
        }
        for (int i = 0; i < source.size(); i++) {
            QuestionGroupDTO questionGroupDTO = source.get(i);
            M_QuestionGroupListDTO mQuestionDTO = new M_QuestionGroupListDTO();
            mQuestionDTO.qType = questionGroupDTO.qType;
            mQuestionDTO.qIndex = i;
            for (int j = 0; j < questionGroupDTO.questions.size(); j++) {
                QuestionInnerDTO questionInnerDTO = questionGroupDTO.questions.get(j);
                QuestionInnerDTO.QuestContentDTO questDTO = questionInnerDTO.questDTO;
                if (questDTO == null) {
                    continue;
                }
                M_QuestionListDTO mSubQuestionDTO = new M_QuestionListDTO();
                mSubQuestionDTO.content = questDTO.content;
                mSubQuestionDTO.score = questionInnerDTO.itemScore;
                // index is the number of entries already in the output. Example: a select group
                // with two questions adds entries 0 and 1 (index 0 and 1), then a fill group with
                // three questions gives all three index 2, because its combined entry is added
                // only after its loop ends, at position 2.
                mSubQuestionDTO.index = mQuestionDTOList.size();
                mSubQuestionDTO.qIndex = i;
                mSubQuestionDTO.qSubIndex = j;
                mSubQuestionDTO.questionId = questionInnerDTO.qId;
                mSubQuestionDTO.questionType = questionGroupDTO.qType;
                mSubQuestionDTO.allQuestionTypes = allQuestionTypes;
                mSubQuestionDTO.qTypeName = questionGroupDTO.qTypeName;

                mSubQuestionDTO.itemScore = questionInnerDTO.itemScore;
                mSubQuestionDTO.translate = questDTO.translate;
                mSubQuestionDTO.questFileDTOs = questDTO.getFileResDTOs();
                mSubQuestionDTO.itemType = questionInnerDTO.itemType;

                // qType 4 rows get only the matched score (the last match by qId wins). Options,
                // expected answer and user answer are left unset. Only a null resultList is
                // checked here, and an empty one just finds no match.
                if (questionGroupDTO.qType == 4) {
                    if (questionGroupDTO.resultList != null) {
                        List<RE_GetCorrectResult.WrapperBean.ResultListBean> resultList = questionGroupDTO.resultList;
                        for (RE_GetCorrectResult.WrapperBean.ResultListBean result : resultList) {
                            if (CommonUtil.equals(result.qId, questionInnerDTO.qId)) {
                                mSubQuestionDTO.subjectRealScore = result.score;
                            }
                        }
                    }
                } else {
                    mSubQuestionDTO.answerDTOs = questDTO.answerDTOs;
                    mSubQuestionDTO.trueAnswer = questionInnerDTO.trueAnswer;
                    mSubQuestionDTO.rw = questionInnerDTO.rw;
                    mSubQuestionDTO.userAnswer = questionInnerDTO.userAnswer;
                    mSubQuestionDTO.qTagKnowledgePoint = questDTO.getQTagKnowledgePoint();
                }

                // Only the fill and subjective types, which are grouped together, get the layout
                // and line settings for their answer area.
                if (isQuestionFillOrSubjective(questionGroupDTO.qType)) {
                    //合并到一个大list
                    mSubQuestionDTO.layoutDTOList = questDTO.layoutDTOList;
                    mSubQuestionDTO.subjectiveLineSize = questDTO.subjectiveLineSize;
                    mSubQuestionDTO.subjectiveLineType = questDTO.subjectiveLineType;
                    mQuestionDTO.questionDTOs.add(mSubQuestionDTO);
                } else {
                    M_QuestionGroupListDTO mEachQuestionDTO = new M_QuestionGroupListDTO();
                    mEachQuestionDTO.qIndex = i;
                    mEachQuestionDTO.qType = questionGroupDTO.qType;
                    mEachQuestionDTO.questionDTOs.add(mSubQuestionDTO);
                    mQuestionDTOList.add(mEachQuestionDTO);
                }
            }
            // The combined group is added even if all of its questions were skipped for having a
            // null questDTO, which leaves it with an empty questionDTOs list.
            if (isQuestionFillOrSubjective(questionGroupDTO.qType)) {
                mQuestionDTOList.add(mQuestionDTO);
            }
        }
        return mQuestionDTOList;
    }

    /**
     * Builds exactly one group per source group, in order, whatever the type. Because exactly one
     * entry is added per outer loop, index always equals qIndex here. The group also keeps the
     * source resultList. Layout fields are copied for every type, not only for fill and
     * subjective.
     */
    public static List<M_QuestionGroupListDTO> parseToMQuestionGroupForStu(List<QuestionGroupDTO> source) {
        List<M_QuestionGroupListDTO> mQuestionDTOList = new ArrayList<>();
        if (isEmpty(source)) {
            return mQuestionDTOList;
        }
        for (int i = 0; i < source.size(); i++) {
            QuestionGroupDTO questionGroupDTO = source.get(i);
            M_QuestionGroupListDTO mQuestionDTO = new M_QuestionGroupListDTO();
            mQuestionDTO.qType = questionGroupDTO.qType;
            mQuestionDTO.qIndex = i;
            mQuestionDTO.resultList = questionGroupDTO.resultList;
            for (int j = 0; j < questionGroupDTO.questions.size(); j++) {
                QuestionInnerDTO questionInnerDTO = questionGroupDTO.questions.get(j);
                QuestionInnerDTO.QuestContentDTO questDTO = questionInnerDTO.questDTO;
                if (questDTO == null) {
                    continue;
                }
                M_QuestionListDTO mSubQuestionDTO = new M_QuestionListDTO();
                mSubQuestionDTO.content = questDTO.content;
                mSubQuestionDTO.score = questionInnerDTO.itemScore;
                mSubQuestionDTO.index = mQuestionDTOList.size();
                mSubQuestionDTO.qIndex = i;
                mSubQuestionDTO.qSubIndex = j;
                mSubQuestionDTO.questionId = questionInnerDTO.qId;
                mSubQuestionDTO.questionType = questionInnerDTO.itemType;

                // As in the answer-detail parser, qType 4 rows get only the matched score (the
                // last qId match wins). All other rows get files, options, the expected answer and
                // the student's answer.
                if (questionGroupDTO.qType == 4) {
                    if (questionGroupDTO.resultList != null) {
                        List<RE_GetCorrectResult.WrapperBean.ResultListBean> resultList = questionGroupDTO.resultList;
                        for (RE_GetCorrectResult.WrapperBean.ResultListBean result : resultList) {
                            if (CommonUtil.equals(result.qId, questionInnerDTO.qId)) {
                                mSubQuestionDTO.subjectRealScore = result.score;
                            }
                        }
                    }
                } else {
                    mSubQuestionDTO.questFileDTOs = questDTO.getFileResDTOs();
                    mSubQuestionDTO.answerDTOs = questDTO.answerDTOs;
                    mSubQuestionDTO.trueAnswer = questionInnerDTO.trueAnswer;
                    mSubQuestionDTO.rw = questionInnerDTO.rw;
                    mSubQuestionDTO.userAnswer = questionInnerDTO.userAnswer;
                    mSubQuestionDTO.qTagKnowledgePoint = questDTO.getQTagKnowledgePoint();
                }
                mSubQuestionDTO.layoutDTOList = questDTO.layoutDTOList;
                mSubQuestionDTO.subjectiveLineSize = questDTO.subjectiveLineSize;
                mSubQuestionDTO.subjectiveLineType = questDTO.subjectiveLineType;
                mQuestionDTO.questionDTOs.add(mSubQuestionDTO);
            }
            mQuestionDTOList.add(mQuestionDTO);
        }
        return mQuestionDTOList;
    }

    /**
     * Chooses the label for a paper's check action. When CommonUtil.isOne accepts source, the
     * label is the score followed by the points unit. Otherwise it is TEXT_LOOK once reviewTime,
     * read as epoch milliseconds against System.currentTimeMillis, is positive and in the past.
     * Otherwise it is TEXT_CHECK. A reviewTime of 0 or below never gives TEXT_LOOK.
     */
    public static String getCheckText(int source, String score, long reviewTime) {
        if (CommonUtil.isOne(source)) {
            return score + "分";
        } else if (reviewTime > 0 && System.currentTimeMillis() > reviewTime) {
            return TEXT_LOOK;
        } else {
            return TEXT_CHECK;
        }
    }

    /**
     * Maps codes 2, 3, 4 and 52 to their own views. Any other code, including 11, 12, 53 and 54,
     * gets ExamSelectQuestionView.
     */
    public static BaseExamQuestionView getExamQuestionView(int questionType, Context context) {
        if (questionType == 2) {
            return new ExamJudgeQuestionView(context);
        } else if (questionType == 3) {
            return new ExamFillTextQuestionView(context);
        } else if (questionType == 4) {
            return new ExamSubjectiveQuestionView(context);
        } else if (questionType == 52) {
            return new ExamEnglishListenerQuestionView(context);
        } else {
            return new ExamSelectQuestionView(context);
        }
    }

    //是否是选择或判断
    public static boolean isQuestionSelectOrJudge(int questionType) {
        return questionType == 2
                || questionType == 11
                || questionType == 12;
    }

    /**
     * Codes 3 and 4 are the types that parseToMQuestionForAnswerDetail combines into one group.
     */
    public static boolean isQuestionFillOrSubjective(int questionType) {
        return questionType == 3
                || questionType == 4;
    }

    /**
     * True for codes 52, 53 and 54.
     */
    public static boolean isQuestionEnglish(int questionType) {
        return isQuestionToEnglish(questionType) || isQuestionToChinese(questionType) || isQuestionListen(questionType);
    }

    public static boolean isQuestionToEnglish(int questionType) {
        return questionType == 53;
    }

    public static boolean isQuestionToChinese(int questionType) {
        return questionType == 54;
    }

    public static boolean isQuestionListen(int questionType) {
        return questionType == 52;
    }

    public static boolean isQuestionSelect(int questionType) {
        return questionType == 11
                || questionType == 12;
    }

    /**
     * Builds a picker list for the classes in the exam header. The key is the class's position as
     * a string ("0", "1", ...), not an id, so callers look the class up by index in
     * model.classList. A null model or empty list gives an empty result.
     */
    public static List<KeyValuePair> getClassList(RE_ExamHeadInfo.WrapperDTO model) {
        List<KeyValuePair> classList = new ArrayList<>();
        if (model == null || isEmpty(model.classList)) {
            return classList;
        }
        ArrayList<ClassDTO> sourceList = model.classList;
        for (int i = 0; i < sourceList.size(); i++) {
            ClassDTO classDTO = sourceList.get(i);
            classList.add(new KeyValuePair(String.valueOf(i), classDTO.className));
        }
        return classList;
    }

    /**
     * Treats an answer as "correct" for judge questions when CommonUtil.isOne accepts it or when
     * it equals the literal Chinese word compared here. Any other value, including null, is shown
     * as X by the callers.
     */
    public static boolean isJudgeQuestionAnswerRight(String string) {
        return CommonUtil.isOne(string) || TextUtils.equals("正确", string);
    }

    /**
     * Formats the student's own answer by the row's questionType. A null or empty answer list
     * gives a fixed "not answered" text. Code 3 underlines each answer. Code 2 shows √ or X from
     * the first answer only. For codes 11 and 12, each answer is a 1-based option number turned
     * into a letter, so "1" gives 'A' and "3" gives 'C'. Other codes are joined with single
     * spaces, and each piece ends in a space.
     */
    public static String getUserAnswerStr(M_QuestionListDTO mQuestionListDTO) {
        if (isEmpty(mQuestionListDTO.userAnswer)) {
            return "未进行作答";
        }
        StringBuilder userAnswer = new StringBuilder();
        int questionType = mQuestionListDTO.questionType;
        if (questionType == 3) {
            for (String option : mQuestionListDTO.userAnswer) {
                userAnswer.append("<u>").append(option).append("</u> ");
            }
        } else if (questionType == 2) {
            userAnswer.append(isJudgeQuestionAnswerRight(mQuestionListDTO.userAnswer.get(0)) ? "√"
                    : "X");
        } else if (isQuestionSelect(questionType)) {
            for (String option : mQuestionListDTO.userAnswer) {
                // Letters stop at the first empty answer, and anything after it is dropped. A
                // non-numeric answer makes Integer.valueOf throw NumberFormatException.
                if (TextUtils.isEmpty(option)) {
                    break;
                }
                userAnswer.append((char) (64 + Integer.valueOf(option))).append(" ");
            }
        } else {
            for (String option : mQuestionListDTO.userAnswer) {
                userAnswer.append(option).append(" ");
            }
        }
        return userAnswer.toString();
    }

    public static String filterDotZeroNum(String s) {
        // Null and empty strings come back unchanged. Because matches needs the whole string to
        // end in a dot followed only by zeros, "85.50" and "85" are left as they are.
        if (!TextUtils.isEmpty(s)
                && s.matches(".*\\.0+")) {
            // Cuts at the dot when the fraction is all zeros, so "85.0" becomes "85".
            return s.substring(0, s.indexOf("."));
        }
        return s;
    }

    /**
     * Shows the audio player only for code 52 rows whose first file has a non-empty URL. Any other
     * files are not checked.
     */
    public static boolean isShowQuestionAudioView(M_QuestionListDTO item) {
        return isQuestionListen(item.questionType)
                && !isEmpty(item.questFileDTOs)
                && !TextUtils.isEmpty(item.questFileDTOs.get(0).fileUrl);
    }

    /**
     * Options are hidden unless the row has answer options and its type is 11 or 12.
     */
    public static boolean isNotShowQuestionOptionView(M_QuestionListDTO item) {
        return isEmpty(item.answerDTOs) || !isQuestionSelect(item.questionType);
    }

    /**
     * sortType 2 picks the green icon when orderType is 1 and the gray one otherwise. Any other
     * sortType gets the blue icon, whatever orderType is.
     */
    public static int getSortImgBytype(int sortType, int orderType) {
        if (sortType == 2) {
            return orderType == 1 ? R.mipmap.hw_ic_green_under_line_exam : R.mipmap.hw_ic_gray_under_line_exam;
        } else {
            return R.mipmap.hw_ic_blue_in_line_exam;
        }
    }

    /**
     * Rebuilds the container with one question view per row of the group, each picked by
     * getExamQuestionView and filled through bindData with the page and showResult flags. On a
     * null container, a null group or no rows, it returns before removeAllViews, so any earlier
     * views stay on screen.
     */
    public static void renderExamQuestionList(Context context, ViewGroup container, M_QuestionGroupListDTO questionGroupListDTO, int page, boolean showResult) {
        if (container == null
                || questionGroupListDTO == null
                || isEmpty(questionGroupListDTO.questionDTOs)) {
            return;
        }
        container.removeAllViews();
        int maxItemIndex = questionGroupListDTO.questionDTOs.size() - 1;
        int h_padding = DisplayUtil.dip2px(15.0F);
        int bottom_padding = DisplayUtil.dip2px(25.0F);
        int v_padding = DisplayUtil.dip2px(5.0F);
        for (int itemIndex = 0; itemIndex < questionGroupListDTO.questionDTOs.size(); itemIndex++) {
            M_QuestionListDTO m_questionListDTO = questionGroupListDTO.questionDTOs.get(itemIndex);
            BaseExamQuestionView view = ExamQuestionHelper.getExamQuestionView(m_questionListDTO.questionType, context);
            // Only the first view gets a title. It is built from the group's qIndex and the first
            // row's qTypeName, so the other rows pass an empty title.
            view.bindData(itemIndex == 0 ? getQuesTitle(questionGroupListDTO.qIndex, m_questionListDTO.qTypeName) : "", m_questionListDTO, page, showResult);
            // Every view gets 15dp horizontal and 5dp top padding. Only the last view gets 25dp
            // bottom padding, and the others get 0, so the spacing below the list sits under the
            // last question only.
            view.setPadding(h_padding, v_padding, h_padding, itemIndex == maxItemIndex ? bottom_padding : 0);
            container.addView(view);
        }

    }
}
