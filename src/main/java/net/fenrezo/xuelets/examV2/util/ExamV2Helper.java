/*
 * Holds the shared exam codes and the helper methods that turn them into UI data, API calls and
 * display text. Comma-separated code strings from the backend become filter options, and role
 * codes become role lists. The teacher's role code picks which filter and exam-list request is
 * built. Nested answer-detail data is flattened for lists and paging, user and correct answers are
 * rendered as HTML fragments, and an exam's answers are kept in temporary storage under a key
 * built from the exam id. A row's image is loaded only while its view still belongs to that
 * image's URL.
 */
package net.fenrezo.xuelets.examV2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.examV2.model.ExamQuestionListDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.examV2.model.RE_ExamFilterData;
import net.fenrezo.xuelets.examV2.model.RE_ExamList;
import net.fenrezo.xuelets.examV2.model.RE_ExamQuestionTable;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * Only static members are used, so callers never need an instance. Every code is kept as a String,
 * except the score levels and submit values, because backend values are compared and switched on
 * as text.
 */
public class ExamV2Helper {


    //region EType/PaperType/StatusType

    //考试类别
    public static final String EXAM_E_TYPE_UNIT = "1";  //单元测试
    public static final String EXAM_E_TYPE_WEEK = "2";  //周考
    public static final String EXAM_E_TYPE_MONTH = "3"; //月考
    public static final String EXAM_E_TYPE_MIDTERM = "4"; //期中
    public static final String EXAM_E_TYPE_ENDTERM = "5"; //期末
    public static final String EXAM_E_TYPE_MOCK = "6"; //模拟考

    //考试状态
    public static final String EXAM_STATUS_WAIT = "1";  //待开始
    public static final String EXAM_STATUS_ING = "2";   //答题进行中
    public static final String EXAM_STATUS_MARKING = "3";   //阅卷中
    public static final String EXAM_STATUS_ANALYSE = "4";   //成绩统计中
    public static final String EXAM_STATUS_END = "5";   //已结束
    public static final String EXAM_STATUS_CANCEL = "6";    //已取消
    public static final String EXAM_STATUS_RECHECK = "7";   //复核中
    public static final String EXAM_STATUS_INPUT = "8"; //成绩录入中
    /**
     * The status switches below group this code with the ended and cancelled statuses. It has no
     * label of its own.
     */
    public static final String EXAM_STATUS_MISS = "9";


    //考试类型
    public static final String EXAM_U_TYPE_NULL = "0";
    public static final String EXAM_U_TYPE_CLASS = "1";    //班考
    public static final String EXAM_U_TYPE_SCHOOL = "2";   //校考
    public static final String EXAM_U_TYPE_UNION = "3";    //联合考试

    //组卷方式
    public static final String EXAM_PAPER_TYPE_ON_LINE = "1"; //线上组卷
    public static final String EXAM_PAPER_TYPE_OFF_LINE = "2";    //线下组卷

    //考试批阅状态
    public static final String EXAM_MARK_STATUS_ING = "1";   //进行中
    public static final String EXAM_MARK_STATUS_END = "2";   //已结束
    public static final String EXAM_MARK_STATUS_CANCEL = "3";  //已取消

    //方式(1.线上普通阅卷,2.线上先扫后阅(扫描阅卷),3.线上先阅后扫,4.线下自由阅卷)
    public static final String EXAM_MARK_TYPE_ON_LINE = "1";   // 线上普通阅卷
    public static final String EXAM_MARK_TYPE_SCAN_MARK = "2";  // 线上先扫后阅(扫描阅卷)
    public static final String EXAM_MARK_TYPE_MARK_SCAM = "3"; // 线上先阅后扫
    public static final String EXAM_MARK_TYPE_OFF_LINE = "4";  //线下自由阅卷

    //用户身份
    public static final String TEACHER_FUNCTION_KEY_SUBJECT = "1"; //任课老师
    public static final String TEACHER_FUNCTION_KEY_MASTER = "2"; //班主任
    public static final String TEACHER_FUNCTION_KEY_MARKING_PAPER = "3"; //阅卷专用
    public static final String TEACHER_FUNCTION_KEY_MANAGER = "4"; //考试管理员


    /**
     * Separator shared by every split and join of backend code strings below, except the fill-in
     * answer join, which uses "$".
     */
    private static final String COMMON_SPLIT_CODE = ",";

    //endregion

    public static final int DEFAULT_PAGE_SIZE = 20;


    //region 筛选相关
    public static final String FILTER_CODE_ALL = "全部";

    /**
     * An empty or null subject list returns an empty list, even when isAddAll is true, so the "全部"
     * entry appears only when there are real subjects. Each entry keeps the subject id as its code
     * and the subject name as its label.
     */
    public static List<BaseFilterItemModel> getSubjectFilterItems(List<RE_ExamFilterData.WrapperBean.SubjectBean> subject, boolean isAddAll) {
        List<BaseFilterItemModel> subjectFilterItemModels = new ArrayList<>();
        if (CommonUtil.isEmpty(subject)) {
            return subjectFilterItemModels;
        }
        if (isAddAll) {
            subjectFilterItemModels.add(new BaseFilterItemModel(FILTER_CODE_ALL, FILTER_CODE_ALL));
        }
        for (RE_ExamFilterData.WrapperBean.SubjectBean subjectBean : subject) {
            subjectFilterItemModels.add(new BaseFilterItemModel(subjectBean.subjectId, subjectBean.subjectName));
        }
        return subjectFilterItemModels;
    }


    /**
     * Unlike the subject list, no "全部" entry is ever added here, so class filters only hold real
     * classes in backend order.
     */
    public static List<BaseFilterItemModel> getClassFilterItems(List<RE_ExamFilterData.WrapperBean.ClassInfoBean> classInfo) {
        List<BaseFilterItemModel> classFilterItemModels = new ArrayList<>();
        if (CommonUtil.isEmpty(classInfo)) {
            return classFilterItemModels;
        }
        for (RE_ExamFilterData.WrapperBean.ClassInfoBean classInfoBean : classInfo) {
            classFilterItemModels.add(new BaseFilterItemModel(classInfoBean.classId, classInfoBean.className));
        }
        return classFilterItemModels;
    }


    /**
     * The string is split before any emptiness check, so gradeStr must not be null. Each piece
     * keeps its raw text as the code. Only the label uses the parsed number, and 0 is the fallback
     * argument passed to toInt. For "7,8" the result is two items with codes "7" and "8", each
     * labelled with NumberUtils' Chinese form of the number plus "年级".
     */
    public static List<BaseFilterItemModel> getGradeFilterItems(String gradeStr) {
        String[] gradeSplit = gradeStr.split(COMMON_SPLIT_CODE);
        List<BaseFilterItemModel> itemModels = new ArrayList<>();
        if (CommonUtil.isEmpty(gradeSplit)) {
            return itemModels;
        }
        for (String gradeStrItem : gradeSplit) {
            int gradeInt = ConvertUtil.toInt(gradeStrItem, 0);
            itemModels.add(new BaseFilterItemModel(gradeStrItem, NumberUtils.numberToChineseIgnoreOneTen(gradeInt) + "年级"));
        }
        return itemModels;
    }

    /**
     * Only code "1" is labelled as online answering. Every other piece, including unknown or blank
     * ones, is labelled as offline, so the list always has one entry per piece plus the leading
     * "全部".
     */
    public static List<BaseFilterItemModel> getFilterListAnswerType(String codeFromBackEnd) {
        String[] answerTypeSplit = codeFromBackEnd.split(COMMON_SPLIT_CODE);
        List<BaseFilterItemModel> itemModels = new ArrayList<>();
        if (CommonUtil.isEmpty(answerTypeSplit)) {
            return itemModels;
        }
        itemModels.add(new BaseFilterItemModel(FILTER_CODE_ALL, FILTER_CODE_ALL));
        for (String answerType : answerTypeSplit) {
            if (CommonUtil.equals(answerType, EXAM_ANSWER_TYPE_ON_LINE)) {
                itemModels.add(new BaseFilterItemModel(answerType, "在线答题"));
            } else {
                itemModels.add(new BaseFilterItemModel(answerType, "线下答题"));
            }
        }
        return itemModels;
    }

    /**
     * Pieces that match none of the six type codes are silently dropped, so "1,9" gives only "全部"
     * and the unit-test entry. Duplicate codes produce duplicate entries.
     */
    public static List<BaseFilterItemModel> getFilterListEType(String codeFromBackEnd) {
        String[] eTypeSplit = codeFromBackEnd.split(COMMON_SPLIT_CODE);
        List<BaseFilterItemModel> itemModels = new ArrayList<>();
        if (CommonUtil.isEmpty(eTypeSplit)) {
            return itemModels;
        }
        itemModels.add(new BaseFilterItemModel(FILTER_CODE_ALL, FILTER_CODE_ALL));
        for (String eType : eTypeSplit) {
            switch (eType) {
                case EXAM_E_TYPE_UNIT:
                    itemModels.add(new BaseFilterItemModel(eType, "单元测试"));
                    break;

                case EXAM_E_TYPE_WEEK:
                    itemModels.add(new BaseFilterItemModel(eType, "周考"));
                    break;

                case EXAM_E_TYPE_MONTH:
                    itemModels.add(new BaseFilterItemModel(eType, "月考"));
                    break;

                case EXAM_E_TYPE_MIDTERM:
                    itemModels.add(new BaseFilterItemModel(eType, "期中考"));
                    break;

                case EXAM_E_TYPE_ENDTERM:
                    itemModels.add(new BaseFilterItemModel(eType, "期末考"));
                    break;

                case EXAM_E_TYPE_MOCK:
                    itemModels.add(new BaseFilterItemModel(eType, "模拟考"));
                    break;
            }
        }
        return itemModels;
    }

    /**
     * Code "0" (EXAM_U_TYPE_NULL) has no case, so it never gets an option. The school and union
     * labels here are longer than the comments on their constants.
     */
    public static List<BaseFilterItemModel> getFilterListUType(String codeFromBackEnd) {
        String[] eTypeSplit = codeFromBackEnd.split(COMMON_SPLIT_CODE);
        List<BaseFilterItemModel> itemModels = new ArrayList<>();
        if (CommonUtil.isEmpty(eTypeSplit)) {
            return itemModels;
        }
        itemModels.add(new BaseFilterItemModel(FILTER_CODE_ALL, FILTER_CODE_ALL));
        for (String eType : eTypeSplit) {
            switch (eType) {
                case EXAM_U_TYPE_CLASS:
                    itemModels.add(new BaseFilterItemModel(eType, "班考"));
                    break;

                case EXAM_U_TYPE_SCHOOL:
                    itemModels.add(new BaseFilterItemModel(eType, "全校统考"));
                    break;

                case EXAM_U_TYPE_UNION:
                    itemModels.add(new BaseFilterItemModel(eType, "多校联考"));
                    break;
            }
        }
        return itemModels;
    }

    /**
     * The labels follow the four mark-type constants. Unknown codes are skipped, and "全部" always
     * comes first.
     */
    public static List<BaseFilterItemModel> getFilterListMarkType(String codeFromBackEnd) {
        String[] eTypeSplit = codeFromBackEnd.split(COMMON_SPLIT_CODE);
        List<BaseFilterItemModel> itemModels = new ArrayList<>();
        if (CommonUtil.isEmpty(eTypeSplit)) {
            return itemModels;
        }
        itemModels.add(new BaseFilterItemModel(FILTER_CODE_ALL, FILTER_CODE_ALL));
        for (String eType : eTypeSplit) {
            switch (eType) {
                case EXAM_MARK_TYPE_ON_LINE:
                    itemModels.add(new BaseFilterItemModel(eType, "线上普通阅卷"));
                    break;

                case EXAM_MARK_TYPE_SCAN_MARK:
                    itemModels.add(new BaseFilterItemModel(eType, "先扫后阅"));
                    break;

                case EXAM_MARK_TYPE_MARK_SCAM:
                    itemModels.add(new BaseFilterItemModel(eType, "先阅后扫"));
                    break;

                case EXAM_MARK_TYPE_OFF_LINE:
                    itemModels.add(new BaseFilterItemModel(eType, "线下自由阅卷"));
                    break;
            }
        }
        return itemModels;
    }

    /**
     * Same pattern as the other filter builders, with only the two paper-type codes recognised.
     */
    public static List<BaseFilterItemModel> getFilterListPaperType(String codeFromBackEnd) {
        String[] eTypeSplit = codeFromBackEnd.split(COMMON_SPLIT_CODE);
        List<BaseFilterItemModel> itemModels = new ArrayList<>();
        if (CommonUtil.isEmpty(eTypeSplit)) {
            return itemModels;
        }
        itemModels.add(new BaseFilterItemModel(FILTER_CODE_ALL, FILTER_CODE_ALL));
        for (String eType : eTypeSplit) {
            switch (eType) {
                case EXAM_PAPER_TYPE_ON_LINE:
                    itemModels.add(new BaseFilterItemModel(eType, "线上组卷"));
                    break;

                case EXAM_PAPER_TYPE_OFF_LINE:
                    itemModels.add(new BaseFilterItemModel(eType, "线下组卷"));
                    break;
            }
        }
        return itemModels;
    }

    /**
     * Unlike the other code-based builders, no "全部" entry is added, so the result holds only the
     * recognised mark statuses.
     */
    public static List<BaseFilterItemModel> getFilterListMarkStatus(String codeFromBackEnd) {
        String[] eTypeSplit = codeFromBackEnd.split(COMMON_SPLIT_CODE);
        List<BaseFilterItemModel> itemModels = new ArrayList<>();
        if (CommonUtil.isEmpty(eTypeSplit)) {
            return itemModels;
        }
        for (String eType : eTypeSplit) {
            switch (eType) {
                case EXAM_MARK_STATUS_ING:
                    itemModels.add(new BaseFilterItemModel(eType, "进行中"));
                    break;

                case EXAM_MARK_STATUS_END:
                    itemModels.add(new BaseFilterItemModel(eType, "已结束"));
                    break;

                case EXAM_MARK_STATUS_CANCEL:
                    itemModels.add(new BaseFilterItemModel(eType, "已取消"));
                    break;
            }
        }
        return itemModels;
    }

    /**
     * Both the subject-teacher case and the default pass the role code through to the
     * normal-teacher request, so a class-master code ("2") or any unknown code gets the same
     * request with its own code. The manager and marking requests take no arguments.
     */
    public static XLCall<RE_ExamFilterData> getExamFilterApiByFunction(String function) {
        switch (function) {
            case TEACHER_FUNCTION_KEY_SUBJECT:
                return Api.ready.getExamV2FilterTeacherNormal(function);

            case TEACHER_FUNCTION_KEY_MANAGER:
                return Api.ready.getExamV2FilterTeacherManager();

            case TEACHER_FUNCTION_KEY_MARKING_PAPER:
                return Api.ready.getExamV2FilterTeacherMark();

            default:
                return Api.ready.getExamV2FilterTeacherNormal(function);
        }
    }

    //endregion

    public static XLCall<RE_ExamList> getExamListApiByFunction(String function
            , String teacherId, String subjectId, String gradeId, String eType, String status, String paperType
            , String markStatus, String markType, String examName
            , Integer pageIndex) {
        // Each role sends only the parameters its request accepts. Manager lists ignore subjectId
        // and markStatus. Marking lists ignore teacherId, subjectId, gradeId, status and examName.
        // The default teacher list passes the role code itself. Every branch requests
        // DEFAULT_PAGE_SIZE (20) rows for the given pageIndex.
        switch (function) {
            case TEACHER_FUNCTION_KEY_MANAGER:
                return Api.ready.getExamV2ManagerIndexList(teacherId, gradeId, eType, status, paperType, markType, examName, pageIndex, DEFAULT_PAGE_SIZE);

            case TEACHER_FUNCTION_KEY_MARKING_PAPER:
                return Api.ready.getExamV2MarkIndexList(markStatus, markType, eType, paperType, pageIndex, DEFAULT_PAGE_SIZE);

            default:
                return Api.ready.getExamV2TeacherIndexList(teacherId, subjectId, gradeId, eType, status, paperType, function, pageIndex, DEFAULT_PAGE_SIZE);
        }
    }

    /**
     * Only the first five statuses get their own icon. Cancel, recheck, input, "9" and any unknown
     * status all fall to the gray cancel icon.
     */
    public static int getExamListStatusIcon(String status) {
        switch (status) {
            case EXAM_STATUS_WAIT:
                return R.mipmap.hw_ic_exam_yellow_clock;

            case EXAM_STATUS_ING:
                return R.mipmap.hw_ic_exam_green_hourglass;

            case EXAM_STATUS_MARKING:
                return R.mipmap.hw_ic_exam_green_time;

            case EXAM_STATUS_ANALYSE:
                return R.mipmap.hw_ic_exam_green_statistic;

            case EXAM_STATUS_END:
                return R.mipmap.hw_btn_exam_check_statistic;

            default:
                return R.mipmap.hw_ic_exam_gray_cancel;
        }
    }

    /**
     * Values are opaque ARGB ints ready for a paint or text color. SCORE_DISTRIBUTION_NOT_PASS has
     * no case and, like any other level, falls through to the final value.
     */
    public static int getScoreDistributionColor(int level) {
        switch (level) {
            case SCORE_DISTRIBUTION_EXCELLENT:
                return 0xFF30B787;

            case SCORE_DISTRIBUTION_GOOD:
                return 0xFF228AFF;

            case SCORE_DISTRIBUTION_PASS:
                return 0xFFFFA951;
        }
        return 0xFFFE7051;

    }

    /**
     * Score levels are plain ints, unlike the String codes above, because
     * getScoreDistributionColor switches on an int.
     */
    public static final int SCORE_DISTRIBUTION_EXCELLENT = 1;
    public static final int SCORE_DISTRIBUTION_GOOD = 2;
    public static final int SCORE_DISTRIBUTION_PASS = 3;
    public static final int SCORE_DISTRIBUTION_NOT_PASS = 4;

    /**
     * Three colors are used: one for waiting, one shared by ended, "9" and cancelled exams, and
     * the default for every in-progress, marking, recheck, input or unknown status.
     */
    public static int getExamListColorByStatus(String status) {
        switch (status) {
            case EXAM_STATUS_WAIT:
                return 0xFFFEB821;

            case EXAM_STATUS_END:
            case EXAM_STATUS_MISS:
            case EXAM_STATUS_CANCEL:
                return 0xFF96A4BA;

            default:
                return 0xFF50CC82;
        }
    }

    /**
     * A remainTime of exactly 0 selects the bare label. Any other value adds a second line, in
     * small text, holding the time formatted by DurationUtil. The result contains HTML tags, so
     * the caller must render it as HTML. The statistics and cancelled labels ignore remainTime.
     * Unknown statuses read as ended.
     */
    public static String getExamStatusStr(String status, long remainTime) {
        switch (status) {
            case EXAM_STATUS_WAIT:
                if (remainTime == 0) {
                    // String.format with no arguments returns the text unchanged, since the label
                    // has no format specifiers.
                    return String.format("待开考");
                }
                return String.format("待开考<br/><small>剩余%s开始</small>", DurationUtil.formatSecondForClockFriendly4(remainTime));

            case EXAM_STATUS_ING:
                if (remainTime == 0) {
                    return String.format("答题进行中");
                }
                return String.format("答题进行中<br/><small>剩余%s结束</small>", DurationUtil.formatSecondForClockFriendly4(remainTime));

            case EXAM_STATUS_MARKING:
                if (remainTime == 0) {
                    return String.format("阅卷进行中");
                }
                return String.format("阅卷进行中<br/><small>剩余%s结束</small>", DurationUtil.formatSecondForClockFriendly4(remainTime));

            case EXAM_STATUS_RECHECK:
                if (remainTime == 0) {
                    return String.format("成绩复核中");
                }
                return String.format("成绩复核中<br/><small>剩余%s结束</small>", DurationUtil.formatSecondForClockFriendly4(remainTime));

            case EXAM_STATUS_ANALYSE:
                return "成绩统计中";

            case EXAM_STATUS_INPUT:
                if (remainTime == 0) {
                    return String.format("成绩录入中");
                }
                return String.format("成绩录入中<br/><small>剩余%s结束</small>", DurationUtil.formatSecondForClockFriendly4(remainTime));

            case EXAM_STATUS_CANCEL:
                return "考试已取消";

            case EXAM_STATUS_END:
            case EXAM_STATUS_MISS:
            default:
                return "考试已结束";
        }
    }


    //根据身份字符串,进行封装
    public static ArrayList<KeyValuePair> getFunctionKeyValueList(String functionStr) {
        // Role codes keep the order and any duplicates of the input string. Unknown codes are
        // skipped. For "1,4" the result is [("1","任课老师"), ("4","考试管理员")].
        ArrayList<KeyValuePair> result = new ArrayList<>();
        if (TextUtils.isEmpty(functionStr)) {
            return result;
        }

        String[] functions = functionStr.split(COMMON_SPLIT_CODE);
        for (String function : functions) {
            switch (function) {
                case TEACHER_FUNCTION_KEY_SUBJECT:
                    result.add(new KeyValuePair(function, "任课老师"));
                    break;

                case TEACHER_FUNCTION_KEY_MASTER:
                    result.add(new KeyValuePair(function, "班主任"));
                    break;

                case TEACHER_FUNCTION_KEY_MANAGER:
                    result.add(new KeyValuePair(function, "考试管理员"));
                    break;

                case TEACHER_FUNCTION_KEY_MARKING_PAPER:
                    result.add(new KeyValuePair(function, "阅卷专用"));
                    break;
            }
        }
        return result;
    }


    //region 答题相关

    public static final String EXAM_ANSWER_TYPE_OFF_LINE = "2"; //线下答题
    public static final String EXAM_ANSWER_TYPE_ON_LINE = "1";  //线上答题

    /**
     * Submit progress values: missed, partly answered and finished.
     */
    public static final int EXAM_SUBMIT_MISS = 0;
    public static final int EXAM_SUBMIT_UNFINISH = 1;
    public static final int EXAM_SUBMIT_FINISH = 2;

    /**
     * Action values that tell a submit apart from a cancel.
     */
    public static final int SUBMIT_TYPE_SUBMIT = 1;
    public static final int SUBMIT_TYPE_CANCEL = 2;

    /**
     * Only the two mark types that involve scanning (codes "2" and "3") count as having an answer
     * card. Online-normal and offline-free marking do not.
     */
    public static boolean isHasAnswerCard(String markType) {
        return CommonUtil.equals(markType, EXAM_MARK_TYPE_SCAN_MARK) || CommonUtil.equals(markType, EXAM_MARK_TYPE_MARK_SCAM);
    }

    /**
     * Builds one flat list for a sectioned adapter. Each big question adds a row of view type 1
     * holding the section, and its sub-questions follow as rows of view type 0. A big question
     * with no items still adds its header row. For two sections with 2 and 0 items, the result is
     * header, item, item, header.
     */
    public static List<ExamQuestionListDTO> convertToIndexListDto(@NonNull List<RE_ExamAnswerDetail.ExamAnswerDetailDTO> data) {
        List<ExamQuestionListDTO> result = new ArrayList<>();
        for (RE_ExamAnswerDetail.ExamAnswerDetailDTO bigQuestion : data) {
            //大题
            ExamQuestionListDTO bigQuestionListDto = new ExamQuestionListDTO(1);
            bigQuestionListDto.bigQuestionBean = bigQuestion;
            result.add(bigQuestionListDto);
            if (CommonUtil.isEmpty(bigQuestion.items)) {
                continue;
            }
            for (RE_ExamAnswerDetail.QuestionItemDTO questionItem : bigQuestion.items) {
                //小题
                ExamQuestionListDTO itemQuestionListDto = new ExamQuestionListDTO(0);
                itemQuestionListDto.smallQuestionBean = questionItem;
                result.add(itemQuestionListDto);
            }
        }
        return result;
    }

    /**
     * Every image URL becomes a row of view type 2, one per URL in input order. An empty list
     * gives an empty result.
     */
    public static List<ExamQuestionListDTO> convertImgToIndexListDto(@NonNull List<String> data) {
        List<ExamQuestionListDTO> result = new ArrayList<>();
        for (String examQuestionImgUrl : data) {
            //试卷图片
            ExamQuestionListDTO bigQuestionListDto = new ExamQuestionListDTO(2);
            bigQuestionListDto.examQuestionImgUrl = examQuestionImgUrl;
            result.add(bigQuestionListDto);

        }
        return result;
    }

    /**
     * Returns null, not an empty list, when data is null or empty, so callers must check for null.
     * The method also changes the given items in place. Each sub-question's customHeaderDesc is
     * set to its section's sort number, written by NumberUtils in Chinese, then "、" and the
     * section's itemDesc, so a paged view can show the section title on every question.
     */
    public static List<RE_ExamAnswerDetail.QuestionItemDTO> flatExamQuestion(List<RE_ExamAnswerDetail.ExamAnswerDetailDTO> data) {
        if (CommonUtil.isEmpty(data)) {
            return null;
        }
        List<RE_ExamAnswerDetail.QuestionItemDTO> result = new ArrayList<>();
        for (RE_ExamAnswerDetail.ExamAnswerDetailDTO bigQuestion : data) {
            if (CommonUtil.isEmpty(bigQuestion.items)) {
                continue;
            }
            for (RE_ExamAnswerDetail.QuestionItemDTO item : bigQuestion.items) {
                item.customHeaderDesc = String.format("%s、%s", NumberUtils.numberToChineseIgnoreOneTen(bigQuestion.sort), bigQuestion.itemDesc);
            }
            result.addAll(bigQuestion.items);
        }

        return result;
    }

    /**
     * Compares against the literal "4", which has no named constant here.
     */
    public static boolean isUnderlineAndInput(String status) {
        return CommonUtil.equals(status, "4");
    }

    public static boolean isQuestionToEnglish(int questionType) {
        return questionType == 53;
    }


    //endregion

    //region 答案转换

    //包装转为list
    public static List<String> convertAnalyseToStringList(RE_ExamQuestionTable.WrapperBean.ListBean item) {

        // Always returns exactly seven strings in a fixed column order: full, average, average
        // rate, highest, lowest, median, std. Numeric columns go through clearDotEndZero, while
        // the rate is shown as given. Blank numbers become "" and a blank rate becomes "暂无数据", so
        // table columns stay aligned.
        List<String> strings = new ArrayList<>(7);
        if (item.exist) {
            //1
            strings.add(TextUtils.isEmpty(item.full) ? "" : StringUtil.clearDotEndZero(item.full));
            //2
            strings.add(TextUtils.isEmpty(item.average) ? "" : StringUtil.clearDotEndZero(item.average));
            //3
            strings.add(TextUtils.isEmpty(item.averageRate) ? "暂无数据" : item.averageRate);
            //4
            strings.add(TextUtils.isEmpty(item.highest) ? "" : StringUtil.clearDotEndZero(item.highest));
            //5
            strings.add(TextUtils.isEmpty(item.lowest) ? "" : StringUtil.clearDotEndZero(item.lowest));
            //6
            strings.add(TextUtils.isEmpty(item.median) ? "" : StringUtil.clearDotEndZero(item.median));
            //7
            strings.add(TextUtils.isEmpty(item.std) ? "" : StringUtil.clearDotEndZero(item.std));
        } else {
            //数据缺失则用"",第3项补齐"暂无数据"
            for (int i = 0; i < 7; i++) {
                strings.add(i == 2 ? "暂无数据" : "");
            }
        }
        return strings;
    }

    /**
     * A null or empty input gives an empty list, never null. File type and size are passed through
     * Integer.valueOf.
     */
    public static List<FileReSourceDTO> convertToFileResourceDto(List<M_Resource> toUploadResources) {
        List<FileReSourceDTO> result = new ArrayList<>();
        if (!CommonUtil.isEmpty(toUploadResources)) {
            for (M_Resource resource : toUploadResources) {
                FileReSourceDTO resourceDTO = new FileReSourceDTO();
                resourceDTO.fileUrl = resource.getUrl();
                resourceDTO.fileType = Integer.valueOf(resource.getFileType());
                resourceDTO.extension = resource.getFileExtension();
                resourceDTO.size = Integer.valueOf(resource.getFileSize());
                result.add(resourceDTO);
            }
        }
        return result;
    }

    /**
     * Pairs each answer option with the result at the same index. safeGet with a null default lets
     * the results list be missing or shorter than the options. If the user's answer at that index
     * is non-empty, it replaces the option content. Empty input returns null.
     */
    public static List<M_Question.AnswersEntity> refreshByUserAnswer(List<RE_ExamAnswerDetail.QuestionAnswerDTO> answerDtos, RE_ExamAnswerDetail.ResultInfoDTO resultInfoDTO) {
        if (CommonUtil.isEmpty(answerDtos)) {
            return null;
        }
        List<RE_ExamAnswerDetail.AnswerResultDTO> results = resultInfoDTO != null ? resultInfoDTO.results : null;
        List<M_Question.AnswersEntity> answersEntities = new ArrayList<>();
        for (int index = 0; index < answerDtos.size(); index++) {
            RE_ExamAnswerDetail.QuestionAnswerDTO answerDto = answerDtos.get(index);
            M_Question.AnswersEntity answer = new M_Question.AnswersEntity();
            answer.setAnswerId(answerDto.aId);
            answer.setAnswerContent(answerDto.aContent);
            //如果有用户答题就覆盖
            RE_ExamAnswerDetail.AnswerResultDTO answerResultDto = CollectionUtil.safeGet(results, index, null);
            if (answerResultDto != null && !TextUtils.isEmpty(answerResultDto.userAnswer)) {
                answer.setAnswerContent(answerResultDto.userAnswer);
            }
            answersEntities.add(answer);
        }
        return answersEntities;
    }

    /**
     * Fill-in answers (type 3) are joined with "$" in the order given, so each blank keeps its
     * position. Other types are sorted, which changes the caller's list, and then joined with
     * commas, so ["3","1"] becomes "1,3". The sort compares strings, so "10" sorts before "2".
     */
    public static String combineUserAnswer(int itemType, List<String> mCurrentChooseOption) {
        if (CommonUtil.isEmpty(mCurrentChooseOption)) {
            return "";
        }
        //填空题
        if (itemType == 3) {
            return TextUtils.join("$", mCurrentChooseOption);
        }
        Collections.sort(mCurrentChooseOption);
        return TextUtils.join(",", mCurrentChooseOption);
    }

    public static String getUserAnswerStr(RE_ExamAnswerDetail.QuestionItemDTO item, String defaultEmptyStr) {
        // Empty answers get a placeholder styled by question type. The skip-fill check lets
        // fill-in questions whose blanks are all empty still reach the per-blank rendering below.
        if (isEmptyAnswerSkipFill(item)) {
            return generateEmptyNotify(item.itemType, defaultEmptyStr);
        }
        StringBuilder builder = new StringBuilder();
        // Every branch after this reads item.resultInfo.results. The two single-result branches
        // take element 0, which the emptiness check above only guarantees when no files were
        // attached.
        if (item.itemType == 3) {
            //填空题
            for (RE_ExamAnswerDetail.AnswerResultDTO result : item.resultInfo.results) {
                // Each blank is underlined and colored by its own rwStatus, so one fill-in
                // question can mix right and wrong blanks. A blank with no text shows
                // defaultEmptyStr.
                String des = TextUtils.isEmpty(result.userAnswer) ? defaultEmptyStr : result.userAnswer;
                builder.append("<u>").append(HtmlUtil.wrapColor(des, CommonUtil.isOne(result.rwStatus)))
                        .append("</u>").append("  ");
            }
        } else if (item.itemType == 2) {
            //判断题
            RE_ExamAnswerDetail.AnswerResultDTO answerResult = item.resultInfo.results.get(0);
            String[] thisQuestionChoice = answerResult.userAnswer.split(COMMON_SPLIT_CODE);
            StringBuilder judgealize = new StringBuilder();
            if (!CommonUtil.isEmpty(thisQuestionChoice)) {
                for (String selection : thisQuestionChoice) {
                    // Each comma piece becomes "√" when it is "1" or "正确", otherwise "X". The
                    // whole mark is colored by the first result's rwStatus.
                    judgealize.append(isJudgeQuestionAnswerRight(selection) ? "√" : "X").append("  ");
                }
            } else {
                judgealize.append(defaultEmptyStr);
            }
            builder.append(HtmlUtil.wrapColor(judgealize.toString(), CommonUtil.isOne(answerResult.rwStatus)));
        } else if (isQuestionSelect(item.itemType)) {
            //单选和多选
            RE_ExamAnswerDetail.AnswerResultDTO answerResult = item.resultInfo.results.get(0);
            String[] selections = answerResult.userAnswer.split(COMMON_SPLIT_CODE);
            boolean isRight = CommonUtil.isOne(answerResult.rwStatus);
            for (String selectionStr : selections) {
                // Selections are 1-based option numbers, so "1" maps to 'A' and "3" to 'C'. A user
                // answer of "1,3" renders as "A  C  ", all in one color chosen by rwStatus. An
                // empty piece becomes a space.
                char temp = TextUtils.isEmpty(selectionStr) ? ' ' : (char) ('A' - 1 + Integer.valueOf(selectionStr));
                builder.append(HtmlUtil.wrapColor(temp + "", isRight)).append("  ");
            }
        } else {
            //其他题型
            String userAnswer = CommonUtil.isEmpty(item.resultInfo.results) ? "" : item.resultInfo.results.get(0).userAnswer;
            builder.append(userAnswer).append("  ");
        }
        return builder.toString();
    }

    /**
     * A judge answer counts as "true" when it is "1" or the text "正确". Anything else, including
     * null, counts as "false".
     */
    public static boolean isJudgeQuestionAnswerRight(String choiceStr) {
        return CommonUtil.isOne(choiceStr) || TextUtils.equals("正确", choiceStr);
    }

    /**
     * Fill-in placeholders are underlined and red. Judge and choice placeholders are red without
     * underline. Every other type gets gray text (#999999). Each placeholder ends with two spaces,
     * matching the spacing of the rendered answers.
     */
    private static String generateEmptyNotify(int questionType, String defaultEmptyStr) {
        if (questionType == 3) {
            //填空下划线
            return String.format("<u>%s</u>  ", HtmlUtil.wrapColorRed(defaultEmptyStr));
        } else if (questionType == 2 || isQuestionSelect(questionType)) {
            String redAnswer = String.format("%s  ", HtmlUtil.wrapColorRed(defaultEmptyStr));
            return redAnswer;
        } else {
            String grayEmpty = String.format("%s  ", HtmlUtil.wrapColor(defaultEmptyStr, "#999999"));
            return grayEmpty;
        }
    }

    // 单选 11 多选 12
    public static boolean isQuestionSelect(int itemType) {
        // Only single choice (11) and multiple choice (12) count as choice questions for option
        // rendering and letter mapping.
        return itemType == 11
                || itemType == 12;
    }

    // 英译中 54 中译英 53
    public static boolean isQuestionToChinese(int itemType) {
        return itemType == 54;
    }

    /**
     * Letters come from the position in the list, starting at 'A' for index 0. The answer methods
     * instead derive letters from 1-based sortId or user values. Each option ends with a newline,
     * so the text has one option per line.
     */
    public static String getOptionStr(@NonNull List<RE_ExamAnswerDetail.QuestionAnswerDTO> questionAnswerDto) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < questionAnswerDto.size(); index++) {
            //每行格式: 选项字母  选项内容
            builder.append((char) ('A' + index)).append("  ")
                    .append(questionAnswerDto.get(index).aContent)
                    .append("\n");
        }
        return builder.toString();
    }

    public static String getRightAnswerStr(RE_ExamAnswerDetail.QuestionItemDTO item) {
        StringBuilder builder = new StringBuilder();
        // Fill-in answers are underlined one per blank, in the same form as the user's fill-in
        // answers in getUserAnswerStr.
        if (item.itemType == 3) {
            for (RE_ExamAnswerDetail.QuestionAnswerDTO answer : item.questDTO.answerDTOs) {
                builder.append("<u>").append(answer.aContent)
                        .append("</u>").append("  ");
            }
        } else if (item.itemType == 2) {
            // For judge questions, only the first answer's content decides the mark, using the
            // same "1"/"正确" rule as the user side.
            String rightChoice = item.questDTO.answerDTOs.get(0).aContent;
            builder.append(isJudgeQuestionAnswerRight(rightChoice) ? "√" : "X");
        } else if (isQuestionSelect(item.itemType)) {
            //选择题答案 A,B,C
            for (RE_ExamAnswerDetail.QuestionAnswerDTO answer : item.questDTO.answerDTOs) {
                // Stops at the first option with empty content and returns the letters collected
                // so far. Options after it are never checked.
                if (TextUtils.isEmpty(answer.aContent)) {
                    return builder.toString();
                }
                if (answer.iscorrect) {
                    // sortId is 1-based, so sortId "2" on a correct option prints 'B'.
                    builder.append((char) ('A' - 1 + Integer.valueOf(answer.sortId))).append("  ");
                }
            }
        } else {
            //语文和英语答案
            for (RE_ExamAnswerDetail.QuestionAnswerDTO answer : item.questDTO.answerDTOs) {
                builder.append(answer.aContent).append("  ");
            }
        }
        return builder.toString();
    }

    /**
     * 是否为空答案: 文字答案和文件答案都为空
     */
    public static boolean isEmptyAnswer(RE_ExamAnswerDetail.QuestionItemDTO item) {
        // A missing resultInfo counts as an empty answer. Otherwise the answer is empty only when
        // there is no usable text and no attached file.
        if (item.resultInfo == null) {
            return true;
        }
        boolean emptyString = CommonUtil.isEmpty(item.resultInfo.results);
        boolean emptyFile = CommonUtil.isEmpty(item.resultInfo.resultFileList);
        //所有userAnswer都为空时也视为文字答案为空
        if (!emptyString) {

            // Despite its name, this flag turns true as soon as any result has a non-empty
            // userAnswer, so results that are all blank count as no text. For example, two results
            // with "" and no files give true. One result with "" plus one file gives false.
            boolean xxxIsEmpty = false;
            for (RE_ExamAnswerDetail.AnswerResultDTO answerResultDTO : item.resultInfo.results) {
                if (!TextUtils.isEmpty(answerResultDTO.userAnswer)) {
                    xxxIsEmpty = true;
                    break;
                }
            }

            emptyString = emptyString || !xxxIsEmpty;
        }


        return emptyString && emptyFile;
    }

    /**
     * 是否为空答案: 文字答案和文件答案都为空
     * 填空题不检查各个userAnswer是否为空
     */
    private static boolean isEmptyAnswerSkipFill(RE_ExamAnswerDetail.QuestionItemDTO item) {
        // Same rule as isEmptyAnswer, except for fill-in questions (type 3). There, a non-empty
        // results list counts as text even when every blank is empty, so getUserAnswerStr can
        // still draw one underlined placeholder per blank.
        if (item.resultInfo == null) {
            return true;
        }
        boolean emptyString = CommonUtil.isEmpty(item.resultInfo.results);
        boolean emptyFile = CommonUtil.isEmpty(item.resultInfo.resultFileList);
        //所有userAnswer都为空时也视为文字答案为空
        if (!emptyString && item.itemType != 3) {

            boolean xxxIsEmpty = false;
            for (RE_ExamAnswerDetail.AnswerResultDTO answerResultDTO : item.resultInfo.results) {
                if (!TextUtils.isEmpty(answerResultDTO.userAnswer)) {
                    xxxIsEmpty = true;
                    break;
                }
            }

            emptyString = emptyString || !xxxIsEmpty;
        }


        return emptyString && emptyFile;
    }

    public static boolean isNotShowQuestionOptionView(RE_ExamAnswerDetail.QuestionItemDTO item) {
        // The option list is hidden for non-choice questions and for choice questions with no
        // answer options. questDTO itself must not be null.
        return CommonUtil.isEmpty(item.questDTO.answerDTOs) || !isQuestionSelect(item.itemType);
    }

    /**
     * Removes entries by reference (==), not by equals, so only the exact instance passed in is
     * left out. A null playingAudio removes only null entries. An empty or null list returns null.
     */
    public static List<M_Resource> getListExclusive(List<M_Resource> resourceList, M_Resource playingAudio) {
        if (CommonUtil.isEmpty(resourceList)) {
            return null;
        }
        List<M_Resource> result = new ArrayList<>();
        for (M_Resource resource : resourceList) {
            if (resource == playingAudio) {
                continue;
            }
            result.add(resource);
        }
        return result;
    }

    /**
     * Returns the first resource whose local path or URL has an audio extension according to
     * XLFileExtension, or null if there is none or the list is empty.
     */
    public static M_Resource getAudio(List<M_Resource> resources) {
        if (CommonUtil.isEmpty(resources)) {
            return null;
        }
        for (M_Resource resource : resources) {
            if (XLFileExtension.isAudio(resource.getAvailablePathOrUrl())) {
                return resource;
            }
        }
        return null;
    }

    public static void saveExam(String examId, List<RE_ExamAnswerDetail.ExamAnswerDetailDTO> data) {
        // saveExam and recoverExam must build the same "EXAM_<examId>" key, so any change to this
        // format has to be made in both. The data is stored as JSON in the Temp data type.
        String dataKey = String.format("EXAM_%s", examId);
        XLDataManager.put(XLDataType.Temp, dataKey, JsonUtil.objectToJson(data));
    }

    public static List<RE_ExamAnswerDetail.ExamAnswerDetailDTO> recoverExam(String examId) {
        String dataKey = String.format("EXAM_%s", examId);
        // Returns null when nothing was stored under this key or the stored text is empty.
        // Otherwise the JSON is parsed back into the section list.
        String temp = XLDataManager.getAsString(XLDataType.Temp, dataKey);
        if (TextUtils.isEmpty(temp)) {
            return null;
        }
        return JsonUtil.jsonToArray(temp, RE_ExamAnswerDetail.ExamAnswerDetailDTO.class);
    }

    public static void setEndTime(TextView tv, long remainTime) {
        // The duration is formatted by DurationUtil.formatMillionForClock, while getExamStatusStr
        // uses formatSecondForClockFriendly4 for its remainTime.
        tv.setText("剩余答题时间： " + DurationUtil.formatMillionForClock(remainTime));
    }

    //endregion


    public static void adapterLoadExamImage(final Context context, final XLBaseViewHolder helper, final String url) {
        final ImageView imageView = helper.getView(R.id.iv_exam_question_img);
        // The URL tag is written before the load starts. A recycled view rebound to a new URL
        // overwrites it, so a late callback for the old URL fails the check below and does not
        // replace the new image.
        imageView.setTag(R.id.hw_exam_image_id, url);
        ImageManager.loadDrawable(context, url, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable resource, Bitmap bitmap) {
                //只在视图仍对应该图片地址时设置,避免复用错位
                if (CommonUtil.equals(String.valueOf(imageView.getTag(R.id.hw_exam_image_id)), url)) {
                    helper.setImageDrawable(R.id.iv_exam_question_img, resource);
                }
            }

            // On failure the view keeps whatever drawable it already had, which may be the image
            // of an earlier row if the view was recycled.
            @Override
            public void onFail() {
                //什么都不做
            }
        });
    }
}
