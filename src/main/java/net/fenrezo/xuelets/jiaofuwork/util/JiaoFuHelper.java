/*
 * Static helpers for choosing supplementary-book questions. They build the key-value filter lists
 * for question bank and question type, turn book lists and unit lessons into flat lists, and find
 * and select lessons. A question is copied to another book either directly through the
 * copyQuestion request or by opening CopyQuestionPopTipActivity with the target lessons. The
 * flattened lesson list is what findLesson, clearUserSelect and copyQuesWithPopTip work on.
 */
package net.fenrezo.xuelets.jiaofuwork.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.jiaofuwork.activity.CopyQuestionPopTipActivity;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetDefSupplementaryBooks;

public class JiaoFuHelper {

    public static final String INTENT_KEY_JIAOFU_BOOKS = "INTENT_KEY_JIAOFU_BOOKS";

    /**
     * These bank keys serve as filter values; getQuestionBankList orders them all, my, system,
     * school rather than by number.
     */
    public static final String QUESTION_BANK_ALL = "0";
    public static final String QUESTION_BANK_SYSTEM = "1";
    public static final String QUESTION_BANK_MY = "2";
    public static final String QUESTION_BANK_SCHOOL = "3";

    public static List<KeyValuePair> getQuestionBankList() {
        List<KeyValuePair> list = new ArrayList<>(4);
        list.add(new KeyValuePair(QUESTION_BANK_ALL, "全部题库"));
        list.add(new KeyValuePair(QUESTION_BANK_MY, "我的题库"));
        list.add(new KeyValuePair(QUESTION_BANK_SYSTEM, "系统题库"));
        list.add(new KeyValuePair(QUESTION_BANK_SCHOOL, "学校题库"));
        return list;
    }


    /**
     * With addJDXList true, the list stops after "all" and the four objective types, and addEing
     * is ignored. Otherwise the subjective type is added, and the English type only when addEing
     * is also true.
     */
    public static List<KeyValuePair> getQuestionTypeList(boolean addJDXList, boolean addEing) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("0", "全部题型"));
        list.add(new KeyValuePair("11", "单选题"));
        list.add(new KeyValuePair("12", "多选题"));
        list.add(new KeyValuePair("2", "判断题"));
        list.add(new KeyValuePair("3", "填空题"));
        if (!addJDXList) {
            list.add(new KeyValuePair("4", "主观题"));
            if (addEing) {
                list.add(new KeyValuePair("5", "英语题"));
            }
        }
        return list;
    }

    public static List<KeyValuePair> getSinglePair(String key, String name) {
        List<KeyValuePair> list = new ArrayList<>(1);
        list.add(new KeyValuePair(key, name));
        return list;
    }

    /**
     * A null or empty source leaves the target list untouched. Otherwise the target's contents are
     * replaced with one pair per book, id as key and name as value.
     */
    public static void mapUserChooseBook(List<RE_GetDefSupplementaryBooks.GetDefSupplementaryBooksDTO> supplementaryBooksDTOList, List<KeyValuePair> supplementaryBookIds) {
        if (CommonUtil.isEmpty(supplementaryBooksDTOList)) {
            return;
        }
        supplementaryBookIds.clear();
        for (RE_GetDefSupplementaryBooks.GetDefSupplementaryBooksDTO supplementaryBook : supplementaryBooksDTOList) {
            supplementaryBookIds.add(new KeyValuePair(supplementaryBook.bookId, supplementaryBook.bookName));
        }
    }

    /**
     * Returns null rather than an empty list for a null or empty unit list, and skips units that
     * have no lessons. The returned lessons are the units' own objects, with unitId, isSelect and
     * unit name set on them in place.
     */
    public static List<M_Lesson> flatMapLesson(List<M_Unit> unitList, String initSelectLessonId) {
        if (CommonUtil.isEmpty(unitList)) {
            return null;
        }
        List<M_Lesson> lessonList = new ArrayList<>();
        M_Lesson lesson;
        for (M_Unit unit : unitList) {
            if (CommonUtil.isEmpty(unit.getLessons())) {
                continue;
            }
            for (int i = 0; i < unit.getLessons().size(); i++) {
                lesson = unit.getLessons().get(i);
                lesson.unitId = unit.getUnitid();
                // The match ignores case and only ever sets isSelect to true; flags set earlier
                // are not cleared here.
                if (initSelectLessonId != null && CommonUtil.equalsIgnoreCase(lesson.getLessonid(), initSelectLessonId)) {
                    lesson.isSelect = true;
                }
                //只有第一个子项显示unitName
                if (i == 0) {
                    lesson.setUnitName(unit.getUnitname());
                }
                lessonList.add(lesson);
            }
        }
        return lessonList;
    }

    /**
     * Linear, case-insensitive search that returns the first match, or null for an empty id, an
     * empty list or no match.
     */
    public static M_Lesson findLesson(String lessonId, List<M_Lesson> srcLessonList) {
        if (TextUtils.isEmpty(lessonId) || CommonUtil.isEmpty(srcLessonList)) {
            return null;
        }
        for (M_Lesson lesson : srcLessonList) {
            if (CommonUtil.equalsIgnoreCase(lesson.getLessonid(), lessonId)) {
                return lesson;
            }
        }
        return null;
    }

    /**
     * The loading dialog is dismissed on both success and failure; with closeSelf, the activity is
     * finished after success only while it is still alive.
     */
    public static void copyQuestion(XLBaseActivity baseActivity, String queId, String oldBookId, String newBookId, boolean closeSelf) {
        baseActivity.displayLoadingDlg();
        Api.ready.copyQuestion(queId, oldBookId, newBookId).requestV2(baseActivity, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();
                if (closeSelf && ContextUtil.isAlive(baseActivity)) {
                    baseActivity.finish();
                }
                ToastUtil.xToast("操作成功");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                baseActivity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Single selection: every flag in the list is cleared, then the given lesson is marked, even
     * if it is not in the list. A null list or lesson throws.
     */
    public static void clearUserSelect(List<M_Lesson> lessonList, M_Lesson lesson) {
        for (M_Lesson item : lessonList) {
            item.isSelect = false;
        }
        lesson.isSelect = true;
    }

    /**
     * With no target lessons, this shows a toast and stops; otherwise the popup gets the wrapped
     * question id, not the plain id, along with both book ids.
     */
    public static void copyQuesWithPopTip(M_AssignHomeWorkQuestion question, XLBaseActivity baseActivity, List<M_Lesson> targetLessonList, String srcBookId, String targetBookId) {
        if (CommonUtil.isEmpty(targetLessonList)) {
            ToastUtil.xToast("没有课程数据，无法复制");
            return;
        }
        CopyQuestionPopTipActivity.start(
                baseActivity,
                targetLessonList,
                srcBookId,
                question.getWrappedQueId(),
                targetBookId);
    }
}
