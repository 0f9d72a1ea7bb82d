/*
 * Lets a teacher pick one option in each exam filter group and hands the choices back to the
 * calling fragment. start packs the current choices into the Intent, initParams reads them back,
 * and fetchData asks the role-specific filter API which groups to show. Each group is added to the
 * adapter as a title row followed by its options, with the earlier choice or the first option
 * pre-checked. Taps go through judgeSingleCheck, which keeps one option checked per group and
 * rebuilds the subject options when the class changes. The confirm button collects the checked ids
 * and returns them with RESULT_OK; the footer button resets every group.
 */
package net.fenrezo.xuelets.examV2.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.activity.XLBaseFilterActivity;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.xuelets.examV2.model.RE_ExamFilterData;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;

public class ExamTeachFilterActivity extends XLBaseFilterActivity {

    /**
     * Keys shared by the launch Intent and the result Intent; some values differ from the constant
     * names (PARAM_CLASS is "PARAM_CLASS_LIST", PARAM_ROLE is "PARAM_MODEL"), so callers must use
     * the constants. The role is only read, never returned.
     */
    public static final String PARAM_ANSWER_TYPE = "PARAM_ANSWER_TYPE";
    public static final String PARAM_SUBJECT = "PARAM_SUBJECT";
    public static final String PARAM_E_TYPE = "PARAM_E_TYPE";
    public static final String PARAM_CLASS = "PARAM_CLASS_LIST";
    public static final String PARAM_U_TYPE = "PARAM_U_TYPE";
    public static final String PARAM_PAPER_TYPE = "PARAM_PAPER_TYPE";
    public static final String PARAM_MARK_STATUS = "PARAM_MARK_STATUS";
    public static final String PARAM_MARK_TYPE = "PARAM_MARK_TYPE";
    public static final String PARAM_ROLE = "PARAM_MODEL";
    public static final String PARAM_GRADE = "PARAM_GRADE";

    /**
     * Selected ids, null when the extra is absent; fetchData uses them to pre-check options, and
     * processCheckResult overwrites them from the lists just before returning.
     */
    private String mSelectedRole;
    private String mSelectedGrade;
    private String mSelectedClass;
    private String mSelectedSubject;
    private String mSelectedAnswerType;
    private String mSelectedEType;
    private String mSelectedUType;
    private String mSelectedPaperType;
    private String mSelectedMarkStatus;
    private String mSelectedMarkType;

    /**
     * One list per filter group; the same item objects are also in the adapter data, so changing a
     * check here shows on screen after notifyDataSetChanged.
     */
    private ArrayList<BaseFilterItemModel> mArrayAnswerType;
    private ArrayList<BaseFilterItemModel> mArraySubject;
    private ArrayList<BaseFilterItemModel> mArrayMarkType;
    private ArrayList<BaseFilterItemModel> mArrayListEType;
    private ArrayList<BaseFilterItemModel> mArrayClass;
    private ArrayList<BaseFilterItemModel> mArrayUType;
    private ArrayList<BaseFilterItemModel> mArrayPaperType;
    private ArrayList<BaseFilterItemModel> mArrayMarkStatus;
    private ArrayList<BaseFilterItemModel> mArrayGrade;

    /**
     * Index into both mArrayClass and mClassInfoBean; the code indexes mClassInfoBean with
     * positions taken from mArrayClass, so the two must stay in the same order.
     */
    private int mSelectClassIndex;
    /**
     * Adapter index of the first subject option; 0 means no subject title row has been added yet.
     */
    private int mSubjectArrayPosition = 0;

    /**
     * Passed negated to getSubjectFilterItems whenever subject options are built.
     */
    private boolean mIsSubjectTeacher;

    /**
     * Class entries from the response; each carries its own subject list, which judgeSingleCheck
     * reads when the class changes.
     */
    private List<RE_ExamFilterData.WrapperBean.ClassInfoBean> mClassInfoBean;

    @Override
    protected Integer getFooterResId() {
        return R.layout.hw_footer_exam_teach_filter;
    }

    @Override
    protected void initParams() {
        // The lists are created even when there is no Intent, so fetchData and the click handlers
        // can always add to and search them.
        super.initParams();
        if (getIntent() != null) {
            mSelectedRole = getIntent().getStringExtra(PARAM_ROLE);
            mSelectedAnswerType = getIntent().getStringExtra(PARAM_ANSWER_TYPE);
            mSelectedSubject = getIntent().getStringExtra(PARAM_SUBJECT);
            mSelectedClass = getIntent().getStringExtra(PARAM_CLASS);
            mSelectedEType = getIntent().getStringExtra(PARAM_E_TYPE);
            mSelectedUType = getIntent().getStringExtra(PARAM_U_TYPE);
            mSelectedPaperType = getIntent().getStringExtra(PARAM_PAPER_TYPE);
            mSelectedMarkStatus = getIntent().getStringExtra(PARAM_MARK_STATUS);
            mSelectedMarkType = getIntent().getStringExtra(PARAM_MARK_TYPE);
            mSelectedGrade = getIntent().getStringExtra(PARAM_GRADE);
            // role "1" is the subject teacher
            mIsSubjectTeacher = CommonUtil.equals(mSelectedRole, "1");
        }


        mArraySubject = new ArrayList<>();
        mArrayListEType = new ArrayList<>();
        mArrayClass = new ArrayList<>();
        mArrayUType = new ArrayList<>();
        mArrayPaperType = new ArrayList<>();
        mArrayMarkStatus = new ArrayList<>();
        mArrayMarkType = new ArrayList<>();
        mArrayGrade = new ArrayList<>();
        mArrayAnswerType = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Closing with the back icon sets no result, so the caller keeps its previous filters.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // Runs first so the result carries what is checked in the lists now, not the values
            // that came in.
            processCheckResult();

            Intent data = new Intent();
            data.putExtra(PARAM_ANSWER_TYPE, mSelectedAnswerType);
            data.putExtra(PARAM_CLASS, mSelectedClass);
            data.putExtra(PARAM_SUBJECT, mSelectedSubject);
            data.putExtra(PARAM_E_TYPE, mSelectedEType);
            data.putExtra(PARAM_U_TYPE, mSelectedUType);
            data.putExtra(PARAM_PAPER_TYPE, mSelectedPaperType);
            data.putExtra(PARAM_MARK_STATUS, mSelectedMarkStatus);
            data.putExtra(PARAM_MARK_TYPE, mSelectedMarkType);
            data.putExtra(PARAM_GRADE, mSelectedGrade);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.ll_footer_exam_teach_filter_refresh) {
            // Only changes the checks; nothing is returned until the confirm button is pressed.
            resetCheck();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseFilterItemModel itemModel = mAdapter.getItem(position);
        int viewId = view.getId();
        // 如果item不为null&&点击的是CheckBox&&itemModel不是正常的title&&点在空白处时不处理
        if (null != itemModel && viewId == R.id.cb_filter_item && itemModel.getType() != 1) {
            // Tapping an already-checked option does nothing, so a group can never be left with no
            // option checked.
            if (itemModel.isCheck()) {
                return;
            }
            BaseFilterItemModel selectModel = mAdapter.getItem(position);
            judgeSingleCheck(selectModel);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void fetchData() {
        // The endpoint depends on the role. Groups are appended in a fixed order: mark status,
        // grade, class with its subjects, exam nature, exam type, paper type, answer type, marking
        // type; a group whose field is empty gets no title and keeps an empty list.
        mHelper.query(ExamV2Helper.getExamFilterApiByFunction(mSelectedRole), new ReqCallBackV2<RE_ExamFilterData>() {
            @Override
            public void onReqSuccess(RE_ExamFilterData result) {
                mRecyclerView.indicatorSuccess();
                RE_ExamFilterData.WrapperBean wrapperBean = result.wrapper;
                if (!TextUtils.isEmpty(wrapperBean.markStatus)) {

                    mArrayMarkStatus.addAll(processList(ExamV2Helper.getFilterListMarkStatus(wrapperBean.markStatus), mSelectedMarkStatus));
                    mAdapter.add(new BaseFilterItemModel(1, "阅卷状态"));
                    mAdapter.addAll(mArrayMarkStatus);
                }
                if (!TextUtils.isEmpty(wrapperBean.grade)) {
                    mAdapter.add(new BaseFilterItemModel(1, "年级"));
                    mArrayGrade.addAll(processList(ExamV2Helper.getGradeFilterItems(wrapperBean.grade), mSelectedGrade));
                    mAdapter.addAll(mArrayGrade);
                }
                if (!CommonUtil.isEmpty(wrapperBean.classInfo)) {
                    mClassInfoBean = wrapperBean.classInfo;
                    mAdapter.add(new BaseFilterItemModel(1, "班级"));
                    mArrayClass.addAll(processList(ExamV2Helper.getClassFilterItems(mClassInfoBean), mSelectedClass));
                    // With no earlier class, processList has already chosen the first option; this
                    // also stores its id so the subject options below come from class 0.
                    if (TextUtils.isEmpty(mSelectedClass)) {
                        mSelectClassIndex = 0;
                        mSelectedClass = mArrayClass.get(mSelectClassIndex).getId();
                        mArrayClass.get(mSelectClassIndex).setCheck(true);
                    } else {
                        // Falls back to 0 when the stored id matches no class.
                        mSelectClassIndex = searchClassPos(mSelectedClass);
                    }
                    mAdapter.addAll(mArrayClass);
                    // Only the selected class's subjects are listed, right after the class
                    // options.
                    if (!CommonUtil.isEmpty(mClassInfoBean.get(mSelectClassIndex).subjectDTO)) {
                        mAdapter.add(new BaseFilterItemModel(1, "科目"));
                        // The data size after adding the title is the index of the first subject.
                        // Example: mark status title plus 3 options is 4, grade title plus 2 is 7,
                        // class title plus 4 is 12, subject title makes 13, so subjects start at
                        // index 13.
                        mSubjectArrayPosition = mAdapter.getDataSize();
                        mArraySubject.addAll(processList(ExamV2Helper.getSubjectFilterItems(mClassInfoBean.get(mSelectClassIndex).subjectDTO,
                                !mIsSubjectTeacher), mSelectedSubject));
                        mAdapter.addAll(mArraySubject);
                    }
                } else if (!CommonUtil.isEmpty(wrapperBean.subjectDTO)) {
                    mAdapter.add(new BaseFilterItemModel(1, "科目"));
                    mArraySubject.addAll(processList(ExamV2Helper.getSubjectFilterItems(wrapperBean.subjectDTO,
                            !mIsSubjectTeacher), mSelectedSubject));
                    mAdapter.addAll(mArraySubject);
                }

                if (!TextUtils.isEmpty(wrapperBean.uType)) {
                    mAdapter.add(new BaseFilterItemModel(1, "考试性质"));
                    mArrayUType.addAll(processList(ExamV2Helper.getFilterListUType(wrapperBean.uType), mSelectedUType));
                    mAdapter.addAll(mArrayUType);
                }
                if (!TextUtils.isEmpty(wrapperBean.eType)) {
                    mAdapter.add(new BaseFilterItemModel(1, "考试类型"));
                    mArrayListEType.addAll(processList(ExamV2Helper.getFilterListEType(wrapperBean.eType), mSelectedEType));
                    mAdapter.addAll(mArrayListEType);
                }
                if (!TextUtils.isEmpty(wrapperBean.paperType)) {
                    mAdapter.add(new BaseFilterItemModel(1, "组卷方式"));
                    mArrayPaperType.addAll(processList(ExamV2Helper.getFilterListPaperType(wrapperBean.paperType), mSelectedPaperType));
                    mAdapter.addAll(mArrayPaperType);
                }

                if (!TextUtils.isEmpty(wrapperBean.answerType)) {
                    mArrayAnswerType.addAll(processList(ExamV2Helper.getFilterListAnswerType(wrapperBean.answerType), mSelectedAnswerType));
                    mAdapter.add(new BaseFilterItemModel(1, "答题方式"));
                    mAdapter.addAll(mArrayAnswerType);
                }

                if (!TextUtils.isEmpty(wrapperBean.markingType)) {
                    mArrayMarkType.addAll(processList(ExamV2Helper.getFilterListMarkType(wrapperBean.markingType), mSelectedMarkType));
                    mAdapter.add(new BaseFilterItemModel(1, "阅卷方式"));
                    mAdapter.addAll(mArrayMarkType);
                }


            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the lists stay empty, so confirming returns whatever
                // getSelectorString gives for empty groups.
                mHelper.handleDataFail(errorCode, errorMessage);
                ToastUtil.toastOnError(errorCode, errorMessage);

            }
        });
    }

    /**
     * Finds the group holding the item, testing the groups in the order below, unchecks that whole
     * group, then flips the item. Both callers pass only unchecked items, so the final flip checks
     * it.
     */
    private void judgeSingleCheck(BaseFilterItemModel item) {
        boolean check = item.isCheck();
        if (mArrayListEType.contains(item)) {
            setUnCheck(mArrayListEType);

        } else if (mArrayUType.contains(item)) {
            setUnCheck(mArrayUType);

        } else if (mArrayPaperType.contains(item)) {
            setUnCheck(mArrayPaperType);

        } else if (mArrayMarkStatus.contains(item)) {
            setUnCheck(mArrayMarkStatus);

        } else if (mArrayMarkType.contains(item)) {
            setUnCheck(mArrayMarkType);

        } else if (mArrayAnswerType.contains(item)) {
            setUnCheck(mArrayAnswerType);

        } else if (mArrayClass.contains(item)) {
            setUnCheck(mArrayClass);
            // The class's position in mArrayClass picks its entry in mClassInfoBean.
            int classIndex = mArrayClass.indexOf(item);
            List<RE_ExamFilterData.WrapperBean.SubjectBean> subjectList = mClassInfoBean.get(classIndex).subjectDTO;
            // The old subject items must be removed from the adapter before the list is cleared,
            // since afterwards there is nothing left to match them against.
            mAdapter.getData().removeAll(mArraySubject);
            mArraySubject.clear();
            if (!CommonUtil.isEmpty(subjectList)) {
                List<BaseFilterItemModel> filterItems = ExamV2Helper.getSubjectFilterItems(subjectList, !mIsSubjectTeacher);
                // A new class always starts with its first subject checked.
                filterItems.get(0).setCheck(true);
                mArraySubject.addAll(filterItems);
            }
            // When the first class had no subjects, no title row exists; it is inserted right
            // after the last class option and the position moves past it. Example: classes at 8 to
            // 11 put the title at 12 and subjects from 13.
            if (mSubjectArrayPosition == 0 && !mArraySubject.isEmpty()) {
                mSubjectArrayPosition = mAdapter.getData().indexOf(mArrayClass.get(mArrayClass.size() - 1)) + 1;
                mAdapter.getData().add(mSubjectArrayPosition++, new BaseFilterItemModel(1, "科目"));
            }
            // Subjects go back in at the same index, so they stay between the class options and
            // the groups that follow.
            mAdapter.getData().addAll(mSubjectArrayPosition, mArraySubject);

            mAdapter.notifyDataSetChanged();

        } else if (mArrayGrade.contains(item)) {
            setUnCheck(mArrayGrade);

        } else if (mArraySubject.contains(item)) {
            setUnCheck(mArraySubject);
        }
        // The state was read before the group was cleared, so an unchecked item ends up checked.
        item.setCheck(!check);
    }

    /**
     * Reads the checked id of every group into the fields that onClick returns.
     */
    private void processCheckResult() {
        mSelectedClass = getSelectorString(mArrayClass);
        mSelectedSubject = getSelectorString(mArraySubject);
        mSelectedEType = getSelectorString(mArrayListEType);
        mSelectedUType = getSelectorString(mArrayUType);
        mSelectedPaperType = getSelectorString(mArrayPaperType);
        mSelectedAnswerType = getSelectorString(mArrayAnswerType);
        mSelectedMarkType = getSelectorString(mArrayMarkType);
        mSelectedMarkStatus = getSelectorString(mArrayMarkStatus);
        mSelectedGrade = getSelectorString(mArrayGrade);
    }


    /**
     * The role must be passed, since fetchData picks the API and the subject-teacher flag from it;
     * the result reaches the fragment's onActivityResult under needResultCode.
     */
    public static void start(Fragment fragment, int needResultCode, String selectedRole, String selectedAnswerType, String selectedClass,
                             String selectedEType, String selectedUType, String selectedPaperType, String selectedSubject, String selectedMarkStatus,
                             String selectedMarkType, String selectedGrade) {
        Intent intent = new Intent(fragment.getContext(), ExamTeachFilterActivity.class);
        intent.putExtra(PARAM_ANSWER_TYPE, selectedAnswerType);
        intent.putExtra(PARAM_CLASS, selectedClass);
        intent.putExtra(PARAM_SUBJECT, selectedSubject);
        intent.putExtra(PARAM_E_TYPE, selectedEType);
        intent.putExtra(PARAM_U_TYPE, selectedUType);
        intent.putExtra(PARAM_PAPER_TYPE, selectedPaperType);

        intent.putExtra(PARAM_MARK_STATUS, selectedMarkStatus);
        intent.putExtra(PARAM_MARK_TYPE, selectedMarkType);
        intent.putExtra(PARAM_ROLE, selectedRole);
        intent.putExtra(PARAM_GRADE, selectedGrade);

        fragment.startActivityForResult(intent, needResultCode);
    }

    @Override
    protected List<BaseFilterItemModel> processList(List<BaseFilterItemModel> list, String selectedId) {
        // With no earlier choice the first option's id is passed on, so the first option ends up
        // checked; the list must not be empty.
        return super.processList(list, TextUtils.isEmpty(selectedId) ? list.get(0).getId() : selectedId);
    }

    @Override
    protected String getSelectorString(ArrayList<BaseFilterItemModel> list) {
        String selectedId = super.getSelectorString(list);
        // The "全部" (all) option comes back as an empty string; any other id is returned unchanged.
        return !TextUtils.isEmpty(selectedId) && CommonUtil.equals(selectedId, "全部") ? "" : selectedId;
    }

    /**
     * Linear match on the id; returns 0 for an empty id, an empty class list, or no match.
     */
    private int searchClassPos(String selectedClassId) {
        if (TextUtils.isEmpty(selectedClassId)) {
            return 0;
        }
        if (CommonUtil.isEmpty(mArrayClass)) {
            return 0;
        }
        for (int i = 0; i < mArrayClass.size(); i++) {
            if (CommonUtil.equals(mArrayClass.get(i).getId(), selectedClassId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Every group goes back to its first option. The subject options follow the first class.
     */
    private void resetCheck() {
        // The class is reset through judgeSingleCheck before mArraySubject is defaulted, so the
        // subject list has already been rebuilt for the first class when its first option is
        // checked.
        setDefaultCheck(mArrayAnswerType);
        setDefaultCheck(mArrayGrade);
        setDefaultCheck(mArrayMarkType);
        setDefaultCheck(mArrayMarkStatus);
        setDefaultCheck(mArrayListEType);
        if (!mArrayClass.isEmpty() && !mArrayClass.get(0).isCheck()) {
            judgeSingleCheck(mArrayClass.get(0));
        }
        setDefaultCheck(mArrayClass);
        setDefaultCheck(mArraySubject);
        setDefaultCheck(mArrayUType);
        setDefaultCheck(mArrayPaperType);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Checks index 0 and unchecks the rest; a null or empty list is left alone.
     */
    private void setDefaultCheck(ArrayList<BaseFilterItemModel> array) {
        if (CommonUtil.isEmpty(array)) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            BaseFilterItemModel itemModel = array.get(i);
            if (i == 0) {
                itemModel.setCheck(true);
            } else {
                itemModel.setCheck(false);
            }
        }
    }


}
