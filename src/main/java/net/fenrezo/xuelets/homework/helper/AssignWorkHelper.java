/*
 * Static helpers for the homework-assignment screen. They read and toggle selection flags on class
 * students and group members, and collect the chosen classes or students for each feedback tab.
 * They also compute list heights in dp and cache assignment state under temporary keys. Most
 * importantly, they turn the questions selected in an AssignWorkParam into numbered JSON maps with
 * objective and subjective counts. That selection lives in two lists plus mSelectMap, keyed by
 * question id; removeQuestion and removeDiscussQuestion drop the map entry together with the
 * question. getQuestions or getFlipQuestions must run after the selection changes, so that counts,
 * sort numbers and mQuestionsArray match it.
 */
package net.fenrezo.xuelets.homework.helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.android.ui.widget.custom.RoundSelectLayout;
import net.fenrezo.xuelets.homework.event.HomeWorkAssignDTO;
import net.fenrezo.xuelets.homework.model.ClassModel;
import net.fenrezo.xuelets.homework.model.ClassStudentInfoModel;
import net.fenrezo.xuelets.homework.model.GroupChildMemberBean;
import net.fenrezo.xuelets.homework.model.InteractiveClassesDTO;
import net.fenrezo.xuelets.homework.model.LearnGroupChildBean;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;
import net.fenrezo.xuelets.homework.model.StudentInfoModel;

public class AssignWorkHelper implements Serializable {

    /**
     * Tab codes compared against the feedbackType argument throughout; the branching methods treat
     * any value other than 0 or 1 as the interactive tab.
     */
    public static int TAB_TYPE_TEACHING = 0;
    public static int TAB_TYPE_GROUP = 1;
    public static int TAB_TYPE_INTERACTIVE = 2;

    /**
     * Returns an int flag: 1 only for the interactive tab, 0 otherwise.
     */
    public static int isTabInteractive(int feedbackType) {
        return feedbackType == TAB_TYPE_INTERACTIVE ? 1 : 0;
    }

    /**
     * The returned raw list holds different element types per branch: toClassModel results for
     * teaching and group tabs, toSubmitClassDTO results otherwise.
     */
    public static ArrayList getSelectedClasses(List<ClassModel> realClasses, ArrayList<InteractiveClassesDTO> commonClasses, int feedbackType) {
        if (feedbackType == TAB_TYPE_TEACHING || feedbackType == TAB_TYPE_GROUP) {
            ArrayList selectClasses = new ArrayList<>();
            for (ClassModel model : realClasses) {
                // Only classes whose select type is 3 are submitted here; classes with any other
                // select type are left out.
                if (model.getSelectType().intValue() == 3) {
                    selectClasses.add(model.toClassModel());
                }
            }
            return selectClasses;
        } else {
            ArrayList selectClasses = new ArrayList<>();
            // Every interactive class is converted, with no selection check.
            for (InteractiveClassesDTO aChat : commonClasses) {
                selectClasses.add(aChat.toSubmitClassDTO());
            }
            return selectClasses;
        }
    }

    public static ArrayList getSelectedStudent(List<ClassModel> realClasses, int feedbackType) {
        if (feedbackType == TAB_TYPE_TEACHING || feedbackType == TAB_TYPE_GROUP) {
            ArrayList<ClassStudentInfoModel> selectStudents = new ArrayList<>();
            for (ClassModel model : realClasses) {
                // Only select type 2 passes, and the full studentList is passed along, unselected
                // students included.
                if (model.getSelectType().intValue() != 2) {
                    continue;
                }
                selectStudents.add(new ClassStudentInfoModel(model.grade, model.className, model.classId, model.studentList));
            }
            return selectStudents;
        } else {
            // Any other tab gets a new empty list, never null.
            return new ArrayList<>();
        }
    }

    /**
     * Copies only the lesson, subject and grade fields; every other field of the DTO stays at its
     * default.
     */
    public static HomeWorkAssignDTO generateParam(AssignWorkParam param) {
        HomeWorkAssignDTO assignDTO = new HomeWorkAssignDTO();
        assignDTO.lessonId = param.lessonId;
        assignDTO.lessonName = param.lessonName;
        assignDTO.subjectId = param.subjectId;
        assignDTO.subjectName = param.subjectName;
        assignDTO.gradeNum = param.gradeNum;
        return assignDTO;
    }

    /**
     * get classes with at least one student selected, or the interactive classes for other tabs
     */
    public static ArrayList getHasSelect(ArrayList<ClassModel> classModels, ArrayList<InteractiveClassesDTO> chats, int feedbackType) {
        // Teaching and group tabs keep every class whose select type is anything but -1. The
        // interactive branch hands back the chats argument itself, not a new list, so changes to
        // the result reach the caller's list.
        if (feedbackType == TAB_TYPE_TEACHING || feedbackType == TAB_TYPE_GROUP) {
            ArrayList<ClassModel> result = new ArrayList<>();
            for (ClassModel model : classModels) {
                if (model.getSelectType().intValue() == -1) {
                    continue;
                }
                result.add(model);
            }
            return result;
        } else {
            return chats;
        }
    }

    public static boolean isCheckAll(int feedbackType, List<ClassModel> classModels) {
        // When CommonUtil.isOne accepts feedbackType the virtual classes are checked, otherwise
        // the real ones. Both come back as fresh lists, so filtering them leaves classModels
        // untouched.
        List<ClassModel> currentClasses = CommonUtil.isOne(feedbackType) ? getVirtualClass(classModels) : getRealClass(classModels);
        CollectionUtil.filter(currentClasses, new CollectionUtil.Filter<ClassModel>() {
            @Override
            public boolean filter(ClassModel classModel) {
                return hasStuInClass(classModel);
            }
        });
        // True only when the filtered list is non-empty and each of its classes is among the
        // select-type-3 classes of the full input; an empty filtered list gives false.
        return !CommonUtil.isEmpty(currentClasses) && getSelectAll(classModels).containsAll(currentClasses);
    }


    /**
     * Changes only real classes (those whose classType CommonUtil.isOne rejects); virtual classes
     * keep their flags, and selectVirtualAll below does the reverse.
     */
    public static void selectRealAll(boolean select, List<ClassModel> classModels) {
        selectAll(select, getRealClass(classModels));
    }

    public static void selectVirtualAll(boolean select, List<ClassModel> classModels) {
        selectAll(select, getVirtualClass(classModels));
    }

    /**
     * Writes the same isSelect value to every student of every class; classes that
     * CommonUtil.isEmpty reports as empty are skipped instead of iterated.
     */
    public static void selectAll(boolean select, List<ClassModel> classModels) {
        for (ClassModel model : classModels) {
            if (CommonUtil.isEmpty(model.studentList)) {
                continue;
            }
            for (StudentInfoModel studentInfoModel : model.studentList) {
                studentInfoModel.isSelect = select;
            }
        }
    }

    public static List<ClassModel> getVirtualClass(List<ClassModel> classModels) {
        List<ClassModel> virtualModels = new ArrayList<>();
        for (ClassModel classModel : classModels) {
            // classType is turned into a string before the isOne test, and getRealClass uses the
            // negation of that test, so each class lands in exactly one of the two lists.
            if (CommonUtil.isOne("" + classModel.classType)) {
                virtualModels.add(classModel);
            }
        }
        return virtualModels;
    }

    public static List<ClassModel> getRealClass(List<ClassModel> classModels) {
        List<ClassModel> realClass = new ArrayList<>();
        for (ClassModel classModel : classModels) {
            if (!CommonUtil.isOne("" + classModel.classType)) {
                realClass.add(classModel);
            }
        }
        return realClass;
    }

    public static ArrayList<ClassModel> getSelectAll(List<ClassModel> classModels) {
        ArrayList<ClassModel> selectAllClass = new ArrayList<>();
        for (ClassModel model : classModels) {
            // Same select-type-3 test as getSelectedClasses, but it returns the models themselves,
            // which isCheckAll compares with containsAll.
            if (model.getSelectType().intValue() == 3) {
                selectAllClass.add(model);
            }
        }
        return selectAllClass;
    }

    /**
     * The select type is read once, before any flag is written, so every student in the class
     * receives the same value.
     */
    public static void select(ClassModel model) {
        // a fully selected class gets cleared, any other state selects all students
        boolean right = model.getSelectType().intValue() == 3;
        for (StudentInfoModel studentInfoModel : model.studentList) {
            studentInfoModel.isSelect = !right;
        }
    }

    //========================== 组相关 ==========================

    public static void setGroupAllSelected(List<LearnGroupChildBean> list, boolean selected) {
        // A null or empty group list is a no-op.
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        for (LearnGroupChildBean bean : list) {
            setGroupMembersAllSelected(bean, selected);
        }
    }

    public static void setGroupMembersAllSelected(LearnGroupChildBean bean, boolean selected) {
        if (CommonUtil.isEmpty(bean.groupMembers)) {
            return;
        }
        for (GroupChildMemberBean memberBean : bean.groupMembers) {
            memberBean.isSelected = selected;
        }
    }

    public static boolean isGroupAllSelected(List<LearnGroupChildBean> list) {
        if (CommonUtil.isEmpty(list)) {
            return false;
        }
        // Starts true and skips groups without members, so a list whose groups all have no members
        // reports true. The first group whose isAllSelected is false makes the result false and
        // stops the scan; e.g. [no members, all selected] gives true.
        boolean allSelect = true;
        for (LearnGroupChildBean groupChildBean : list) {
            if (CommonUtil.isEmpty(groupChildBean.groupMembers)) {
                continue;
            }
            allSelect = groupChildBean.isAllSelected();
            if (!allSelect) {
                break;
            }
        }
        return allSelect;
    }

    /**
     * Counts members with isSelected set; a group without members yields 0.
     */
    public static int getSelectNumInGroupChild(LearnGroupChildBean bean) {
        if (CommonUtil.isEmpty(bean.groupMembers)) {
            return 0;
        }
        int selectNum = 0;
        for (GroupChildMemberBean memberBean : bean.groupMembers) {
            if (memberBean.isSelected) {
                selectNum++;
            }
        }
        return selectNum;


    }

    /**
     * switchRender runs for both states, but the count text is written only when selecting, so a
     * deselected layout keeps whatever text it last had.
     */
    public static void handleSelect(RoundSelectLayout selectLayout, String count, boolean select) {
        selectLayout.switchRender(select);
        if (!select) {
            return;
        }
        selectLayout.setText(count);
    }

    public static boolean hasStuInClass(ClassModel model) {
        return !CommonUtil.isEmpty(model.studentList);
    }

    /**
     * The first row, and every row whose classType differs from the row above, adds dip2px(80);
     * each other row adds dip2px(40). Example: types [0, 0, 1, 1] give 2 × dip2px(80) + 2 ×
     * dip2px(40); an empty list gives 0.
     */
    public static Integer getRecycleViewHeight(List<ClassModel> models) {
        int totalHeight = 0;
        for (int i = 0; i < models.size(); i++) {
            totalHeight += i == 0
                    ? DisplayUtil.dip2px(80)
                    : models.get(i).classType != models.get(i - 1).classType
                    ? DisplayUtil.dip2px(80) : DisplayUtil.dip2px(40);
        }
        return totalHeight;
    }

    /**
     * The first row adds dip2px(93) and each further row dip2px(48); size 3 gives dip2px(93) + 2 ×
     * dip2px(48), and size 0 or below gives 0.
     */
    public static Integer getRecycleViewHeightByGroup(int size) {
        int totalHeight = 0;
        for (int i = 0; i < size; i++) {
            totalHeight += i == 0 ? DisplayUtil.dip2px(93) : DisplayUtil.dip2px(48);
        }
        return totalHeight;
    }


    //===============================缓存=============

    public static void saveClassParamTemp(String key, ArrayList classModels) {
        // A null list is not written, so any earlier value under the same key stays;
        // readAssignClassTemp reads it back with the same key.
        if (classModels != null) {
            XLDataManager.putAsync(XLDataType.Temp, key, classModels);
        }
    }

    public static ArrayList<ClassModel> readAssignClassTemp(String key) {
        // Reads back a raw Serializable ArrayList; the ClassModel element type is not checked
        // here.
        return XLDataManager.getAsSerializable(XLDataType.Temp, key, ArrayList.class);
    }

    public static void saveParamTemp(String key, AssignWorkParam param) {
        // The param is stored as JSON rather than by Java serialization and is read back by
        // readAssignParamTemp; a null param leaves any stored value untouched.
        if (param != null) {
            XLDataManager.putObjectByJson(XLDataType.Temp, key, param);
        }
    }

    public static AssignWorkParam readAssignParamTemp(String paramKey) {
        return XLDataManager.getAsObjectByJson(XLDataType.Temp, paramKey, AssignWorkParam.class);
    }

    public static void removeTemp(String key) {
        // Both save methods write to the same Temp store, so this clears either kind of entry by
        // key.
        XLDataManager.remove(XLDataType.Temp, key);
    }

    /**
     * Copies id, type, wrapped id, target types, sort, answers and both content fields into the
     * lighter question model used for selection.
     */
    public static M_HomeWorkSimplifyQuestion simplifyQuestion(M_AssignHomeWorkQuestion origin) {
        M_HomeWorkSimplifyQuestion simplify = new M_HomeWorkSimplifyQuestion();
        simplify.queId = origin.getQueId();
        simplify.queType = origin.getQueType();
        simplify.wrappedQueId = origin.getWrappedQueId();
        simplify.targetQueType = origin.getTargetQueType();
        simplify.sort = origin.getSort();
        simplify.answers = origin.getAnswers();
        simplify.queContent = origin.getQueContent();
        simplify.contentWithAnswers = origin.getQueContentWithAnswers();
        return simplify;
    }

    public static void addQuestion(M_HomeWorkSimplifyQuestion question, List<M_HomeWorkSimplifyQuestion> targetList) {
        // Null questions and ones already present (by equals) are ignored, so adding the same
        // question twice keeps one entry.
        if (question != null && !targetList.contains(question)) {
            targetList.add(question);
        }
    }

    public static void removeQuestion(M_HomeWorkSimplifyQuestion question, AssignWorkParam workParam) {
        workParam.mSelectQuestions.remove(question);
        // Also drops the question's mSelectMap entry, discarding any sub-selections recorded for
        // that id.
        removeSelectQueId(question.queId, workParam.mSelectMap);
    }

    public static void addDiscussQuestion(M_HomeWorkSimplifyQuestion question, List<M_HomeWorkSimplifyQuestion> targetList) {
        // Questions already present by equals are skipped.
        if (!targetList.contains(question)) {
            targetList.add(question);
        }
    }

    public static void removeDiscussQuestion(M_HomeWorkSimplifyQuestion question, AssignWorkParam workParam) {
        workParam.mSelectDiscussQuestions.remove(question);
        // Discussion and ordinary questions share mSelectMap keyed by queId, so this entry goes
        // too.
        removeSelectQueId(question.queId, workParam.mSelectMap);
    }

    public static void clearSelectDiscussQuestions(List<M_HomeWorkSimplifyQuestion> discussQuestions) {
        // Touches only the discussion list; mSelectMap is left as it is.
        discussQuestions.clear();
    }

    public static void clearSelectQuestions(List<M_HomeWorkSimplifyQuestion> allQuestions, Map selectMap) {
        allQuestions.clear();
        selectMap.clear();
    }

    public static void clearAllSelectQuestions(List<M_HomeWorkSimplifyQuestion> allQuestions, Map selectMap, List<M_HomeWorkSimplifyQuestion> discussQuestions) {
        // Empties the ordinary list, the map and the discussion list.
        clearSelectQuestions(allQuestions, selectMap);
        clearSelectDiscussQuestions(discussQuestions);
    }

    public static ArrayList getQuestions(AssignWorkParam workParam) {
        // workType is reset first; nothing in the loop below assigns it, so a non-empty selection
        // ends with workType 2.
        workParam.workType = -1;
        // With no selected questions the method sets workType 6, objItemNum "0" and subjItemNum
        // "1", and returns null, leaving mQuestionsArray as it was.
        if (CommonUtil.isEmpty(workParam.mSelectQuestions)) {
            workParam.workType = 6;
            workParam.objItemNum = "0";
            workParam.subjItemNum = "1";
            return null;
        }
        // The output list is cleared and refilled on each call, so repeated calls don't pile up
        // entries.
        workParam.mQuestionsArray.clear();
        int objectCount = 0;
        int subjectCount = 0;
        // Sorts mSelectQuestions in place, so the stored selection order changes too, and the sort
        // numbers below follow the sorted order.
        sortQuestions(workParam.mSelectQuestions);
        int sort = 1;//整体排序
        for (M_HomeWorkSimplifyQuestion question : workParam.mSelectQuestions) {
            // Sort numbers run from 1 over the sorted list and are written back into each
            // question.
            question.sort = String.valueOf(sort++);
            List<String> targetQueType = new ArrayList<>();
            // For type "5" the chosen sub-entries are copied from mSelectMap into targetQueType.
            // selectQueId creates an empty set when none exists, so a type-5 question with nothing
            // picked gets an empty list and leaves a new map entry.
            if (question.queType.equals("5")) {
                targetQueType.addAll(selectQueId(question.queId, workParam.mSelectMap));
                question.targetQueType = targetQueType;
            }
            int queType = ConvertUtil.toIntForServer(question.queType);
            // Types 4 and 6 count as subjective, every other type as objective; e.g. sorted types
            // [6, 4, 2, 11] give subjItemNum "2" and objItemNum "2".
            if (queType == 4 || queType == 6) {
                subjectCount++;
            } else {
                objectCount++;
            }
            workParam.mQuestionsArray.add(question.toJson());
        }

        if (workParam.workType == -1) {
            workParam.workType = 2;
        }
        workParam.objItemNum = String.valueOf(objectCount);
        workParam.subjItemNum = String.valueOf(subjectCount);
        return workParam.mQuestionsArray;
    }

    /**
     * Orders type 6 first, then type 4, then every other type by ascending number. Equal types
     * compare as 0 and Collections.sort is stable, so they keep their previous order; e.g. [11, 4,
     * 2, 6, 4] becomes [6, 4, 4, 2, 11].
     */
    private static void sortQuestions(List<M_HomeWorkSimplifyQuestion> questions) {
        Collections.sort(questions, new Comparator<M_HomeWorkSimplifyQuestion>() {
            @Override
            public int compare(M_HomeWorkSimplifyQuestion o1, M_HomeWorkSimplifyQuestion o2) {
                int type1 = ConvertUtil.toIntForServer(o1.queType);
                int type2 = ConvertUtil.toIntForServer(o2.queType);
                if (type1 == type2) {
                    return 0;
                }
                if (type1 == 6) {
                    return -1;
                }
                if (type2 == 6) {
                    return 1;
                }
                if (type1 == 4) {
                    return -1;
                }
                if (type2 == 4) {
                    return 1;
                }
                if (type1 > type2) {
                    return 1;
                }
                if (type1 < type2) {
                    return -1;
                }
                return 0;
            }
        });
    }

    public static String getQueTypeName(String queType) {
        // Maps numeric question types to Chinese display names; any value not listed is returned
        // unchanged as the original string.
        int queTypeInt = ConvertUtil.toIntForServer(queType);
        switch (queTypeInt) {
            case 2:
                return "判断题";
            case 3:
                return "填空题";
            case 4:
                return "主观题";
            case 5:
                return "英语题";
            case 6:
                return "讨论题";
            case 11:
                return "单选题";
            case 12:
                return "多选题";
            default:
                return queType;
        }
    }

    public static int getSelectDiscussQuestionCount(List<M_HomeWorkSimplifyQuestion> discussQuestions) {
        // A null or empty list counts as 0.
        if (CommonUtil.isEmpty(discussQuestions)) {
            return 0;
        }
        return discussQuestions.size();
    }

    public static int getSelectQuestionCount(List<M_HomeWorkSimplifyQuestion> selectQuestions, HashMap<String, HashSet<String>> selectMap) {
        if (CommonUtil.isEmpty(selectQuestions)) {
            return 0;
        }
        return getQuestionCount(selectQuestions, selectMap);
    }

    /**
     * A type "5" question counts as the number of its chosen sub-entries, and every other question
     * counts 1. Example: [type 2, type 5 with two entries, type 4] gives 1 + 2 + 1 = 4; a type-5
     * question with no entries adds 0 but leaves an empty set in selectMap.
     */
    public static int getQuestionCount(List<M_HomeWorkSimplifyQuestion> questions, HashMap<String, HashSet<String>> selectMap) {
        if (CommonUtil.isEmpty(questions)) {
            return 0;
        }
        int count = 0;
        for (M_HomeWorkSimplifyQuestion question : questions) {
            if (question.queType.equals("5")) {
                count += selectQueId(question.queId, selectMap).size();
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Get-or-create: the returned set is the one stored in the map, so adding to it records a
     * selection without a separate put.
     */
    public static HashSet<String> selectQueId(String queId, HashMap<String, HashSet<String>> selectMap) {
        HashSet<String> queIdSet = selectMap.get(queId);
        if (queIdSet == null) {
            queIdSet = new HashSet<>();
            selectMap.put(queId, queIdSet);
        }
        return queIdSet;
    }

    public static void removeSelectQueId(String queId, HashMap<String, HashSet<String>> selectMap) {
        // Removes the whole entry for queId; an absent key is a no-op.
        if (!selectMap.containsKey(queId)) {
            return;
        }
        selectMap.remove(queId);
    }

    public static boolean isAllowGame(AssignWorkParam workParam) {
        // Work type 7 rules out the game before any question is looked at.
        if (workParam.workType == 7) {
            return false;
        }

        // The question and map checks run only when questions are selected; an empty selection
        // goes straight to the count, which is then 0, so the result is false.
        if (!CommonUtil.isEmpty(workParam.mSelectQuestions)) {
            boolean haveLatex = false;
            for (M_HomeWorkSimplifyQuestion question : workParam.mSelectQuestions) {
                if (question == null) {
                    continue;
                }

                int queType = ConvertUtil.toIntForServer(question.queType);

                // Any type 6 or 4 question rules out the game at once. A type 3 question does so
                // when one of its answers passes XLLatexUIHelper.isLatexImage; type 3 questions
                // without answers are skipped.
                switch (queType) {
                    case 6:
                    case 4:
                        return false;
                    case 3:
                        List<AnswersBean> answers = question.answers;
                        if (CommonUtil.isEmpty(answers)) {
                            continue;
                        }
                        for (AnswersBean answer : answers) {
                            if (XLLatexUIHelper.isLatexImage(answer.answerContent)) {
                                return false;
                            }
                        }
                        break;
                }
            }

            // The label lets the first value that parses to 53 or 54 leave both loops; the scan
            // covers every entry in mSelectMap, not only those of questions still in the list.
            loop:
            for (Map.Entry<String, HashSet<String>> entry : workParam.mSelectMap.entrySet()) {
                HashSet<String> value = entry.getValue();

                for (String s : value) {
                    int queType = ConvertUtil.toIntForServer(s);
                    switch (queType) {
                        case 53:
                        case 54:
                            haveLatex = true;
                            break loop;
                    }
                }
            }

            if (haveLatex) {
                return false;
            }
        }

        // At least 8 counted questions are required; the literal 7 equals
        // AssignWorkParam.GAME_QUESTION_COUNT.
        return getSelectQuestionCount(workParam.mSelectQuestions, workParam.mSelectMap) > 7;
    }

    // 根据所选题号 生成 json数据
    public static ArrayList getFlipQuestions(AssignWorkParam workParam) {

        // A new list replaces mQuestionsArray instead of clearing it, so a list returned by an
        // earlier call keeps its old contents.
        workParam.mQuestionsArray = new ArrayList<>();

        int subjectCount = 0;
        int sort = 1;
        // Discussion questions come first in their stored order, unsorted, numbered from 1, and
        // all of them count as subjective.
        if (!CommonUtil.isEmpty(workParam.mSelectDiscussQuestions)) {
            for (M_HomeWorkSimplifyQuestion question : workParam.mSelectDiscussQuestions) {
                question.sort = String.valueOf(sort++);
                workParam.mQuestionsArray.add(question.toJson());
            }
            subjectCount = workParam.mSelectDiscussQuestions.size();
        }
        // The ordinary questions are sorted after that and continue the numbering. Example: two
        // discussion questions plus selected types [11, 4] give sort 1 and 2 to the discussion
        // pair, 3 to the type-4 question and 4 to the type-11 one.
        sortQuestions(workParam.mSelectQuestions);

        int objectCount = 0;
        if (!CommonUtil.isEmpty(workParam.mSelectQuestions)) {
            for (M_HomeWorkSimplifyQuestion question : workParam.mSelectQuestions) {
                question.sort = String.valueOf(sort++);
                List<String> targetQueType = new ArrayList<>();
                if (question.queType.equals("5")) {
                    targetQueType.addAll(selectQueId(question.queId, workParam.mSelectMap));
                    question.targetQueType = targetQueType;
                }
                int queType = ConvertUtil.toIntForServer(question.queType);
                // Type 51 also counts as subjective here, unlike in getQuestions; in the example
                // above subjItemNum becomes "3" and objItemNum "1". workType is never touched, and
                // an empty selection returns an empty list instead of null.
                if (queType == 4 || queType == 6 || queType == 51) {
                    subjectCount++;
                } else {
                    objectCount++;
                }
                workParam.mQuestionsArray.add(question.toJson());
            }
        }

        workParam.objItemNum = String.format("%d", objectCount);
        workParam.subjItemNum = String.format("%d", subjectCount);

        return workParam.mQuestionsArray;
    }

    public boolean isSelectQuestion(M_HomeWorkSimplifyQuestion question, AssignWorkParam workParam) {
        // Checks membership by equals in either the ordinary or the discussion list; it is an
        // instance method, unlike the other helpers.
        return workParam.mSelectQuestions.contains(question) || workParam.mSelectDiscussQuestions.contains(question);
    }
}
