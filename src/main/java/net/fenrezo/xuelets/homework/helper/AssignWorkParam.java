/*
 * Mutable state for one homework assignment: unit, lesson, subject, grade and book identifiers,
 * the chosen ordinary and discussion questions with their sub-selections, and output fields that
 * AssignWorkHelper.getQuestions and getFlipQuestions fill in.
 */
package net.fenrezo.xuelets.homework.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;

public class AssignWorkParam {
    /**
     * Equal to the literal 7 that AssignWorkHelper.isAllowGame requires the question count to
     * exceed.
     */
    public static final int GAME_QUESTION_COUNT = 7;
    public String unitId;
    public String unitName;

    public String lessonId;
    public String lessonName;
    /**
     * 学科id
     */
    public String subjectId;
    /**
     * 学科名
     */
    public String subjectName;
    /**
     * 题目数量-客观题
     */
    public String objItemNum;
    /**
     * 题目数量-主观题
     */
    public String subjItemNum;
    /**
     * 年级
     */
    public String gradeNum;

    /**
     * 对应教材id
     */
    public String bookId;

    /**
     * 对应教材名称
     */
    public String bookName;

    public String target;

    public String queType;

    public ArrayList<HashMap<String, Object>> mQuestionsArray = new ArrayList<>();           // 最终选择的题目
    public ArrayList<M_HomeWorkSimplifyQuestion> mSelectQuestions = new ArrayList<>();
    public ArrayList<M_HomeWorkSimplifyQuestion> mSelectDiscussQuestions = new ArrayList<>();
    public int workType;

    /**
     * Keyed by question id; each set holds the sub-entries chosen for a type "5" question and is
     * created on demand by AssignWorkHelper.selectQueId.
     */
    public HashMap<String, HashSet<String>> mSelectMap = new HashMap<>();

    /**
     * Resets to empty strings, not null, as clearLesson does too.
     */
    public void clearUnit() {
        unitId = "";
        unitName = "";
    }

    public void clearLesson() {
        lessonId = "";
        lessonName = "";
    }


}
