/*
 * Renders a judge, single-choice or multiple-choice homework question as a stack of option rows
 * and lets the student change the choice. initViews reads the question and work id from the
 * arguments and binds views. bindDatas then numbers the answers, computes each option's starting
 * state, builds the rows and binds the question text. Row creation and click handling share two
 * lists: mSelectedOptionViewList holds the rows shown as selected, and mUserAnswerIdList holds the
 * chosen answer ids. Clicks on single-choice and judge rows submit the chosen answer numbers
 * through the host HomeWorkQuestionActivity's subAnswer, while multiple-choice clicks change only
 * the display and the lists.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.SelectOptionViewForHomeWork;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

/**
 * 支持单选和多选
 */

public class SelectFragment extends XLBaseFragment {
    /**
     * Starting state of each option, keyed by answer id, built by getOptionState in bindDatas.
     */
    private HashMap<String, HomeWorkQuestionActivity.OptionStateEnum> mOptionAnswerEnum;
    private MagicImageTextView homeWorkImageTextView;
    private List<M_Question_work.ObjectiveAnswers> mUserAnswerList;
    /**
     * Tag key under which each option row stores its answer id; selectAnswer reads it back through
     * the same resource id.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.homework_tag_answer_id;
    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";
    private M_Question_work mQuestion;
    private String workId;
    private LinearLayout mAnswerContainer;
    private int mOptionItemHeight;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    private HomeWorkQuestionActivity mActivity;
    private String queId;
    private String queType;
    /**
     * Ids of the chosen answers; getSelectAnswers turns them into answer numbers for subAnswer.
     */
    private List<String> mUserAnswerIdList; //点中的
    private List<M_Question_work.Answers> mServerAnswerList;
    private int questionType;
    private List<SelectOptionViewForHomeWork> mSelectedOptionViewList;

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mQuestion = (M_Question_work) arguments.getSerializable(PARAM_QUESTION);
            workId = arguments.getString(PARAM_WORKID);
        }
        mAnswerContainer = (LinearLayout) bindView(R.id.ll_select_container);
        // mActivity stays null under any other host, but option clicks and submissions call it.
        if (getActivity() instanceof HomeWorkQuestionActivity) {
            mActivity = (HomeWorkQuestionActivity) getActivity();
        }
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);

        homeWorkImageTextView = (MagicImageTextView) bindView(R.id.textImageView_homework);
    }

    @Override
    public void bindDatas() {
        queId = mQuestion.getQueId();
        queType = mQuestion.getQueType();
        // questionType must be set before sortAnswers, which picks its numbering scheme from it.
        questionType = ConvertUtil.toIntForServer(queType);
        // Numbering comes before any state is computed, because getSelectOptionState and both
        // generate methods match student answers against these numbers.
        sortAnswers(mQuestion.getAnswers());
        mSelectedOptionViewList = new ArrayList<>();
        mUserAnswerIdList = new ArrayList<>();
        // Both fields are assigned before getOptionState because getSelectOptionState reads them.
        // mServerAnswerList comes from the same getter that sortAnswers just numbered.
        mServerAnswerList = mQuestion.getAnswers();
        mUserAnswerList = mQuestion.getObjectiveAnswers();
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, margin, 0, margin);
        mOptionAnswerEnum = getOptionState(mQuestion.getQueType(), getIsAnswerMode());
        switch (questionType) {
            case 2:  //判断
                generateJudgeView(mServerAnswerList);
                break;
            case 11: //单选
                generateSelectView(mServerAnswerList, true);
                break;
            // Type 12 falls through to default, which adds nothing.
            case 12: //多选
                generateSelectView(mServerAnswerList, false);
            default:
                break;
        }

        homeWorkImageTextView.bindData(mQuestion.getQueContent(), ConstantHelper.transAnswer(mQuestion.getAnswers()), 15);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fra_select_homework_question;
    }

    public static SelectFragment newInstance(M_Question_work question, String workId) {
        SelectFragment fragment = new SelectFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_QUESTION, question);
        args.putString(PARAM_WORKID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 判断是否为作答模式
     */
    private boolean getIsAnswerMode() {
        // True for any status other than exactly "1", including null and "0".
        return "0".equals(mQuestion.getAnswerStatus()) || !"1".equals(mQuestion.getAnswerStatus());
    }


    /**
     * Returns null for types other than 2, 11 and 12. bindDatas builds rows only for those three
     * types, so it never reads a null map.
     */
    public HashMap<String, HomeWorkQuestionActivity.OptionStateEnum> getOptionState(String queType, boolean isAnswerMode) {
        HashMap<String, HomeWorkQuestionActivity.OptionStateEnum> map = null;
        switch (ConvertUtil.toIntForServer(queType)) {
            case 2: //判断
            case 11: //单选
            case 12: //多选
                map = getSelectOptionState(mServerAnswerList, mQuestion.getAnswers(), isAnswerMode);
                break;
            default:
                break;
        }
        return map;
    }

    /**
     * Maps chosen ids to answer numbers in server order, not click order: ids [b, a], where a is
     * numbered "1" and b "2", give ["1", "2"]. Ids not found in the list are dropped.
     */
    private List<String> getSelectAnswers(List<String> answerId) {
        List<String> selectAnswers = new ArrayList<>();
        for (M_Question_work.Answers answers : mServerAnswerList) {
            if (answerId.contains(answers.getAnswerId())) {
                selectAnswers.add(answers.getAnswwerNum());
            }
        }
        return selectAnswers;
    }

    /**
     * The loop reads mServerAnswerList by index and tests each answer's number against every
     * student answer.
     */
    private HashMap<String, HomeWorkQuestionActivity.OptionStateEnum> getSelectOptionState(List<M_Question_work.Answers> answers, List<M_Question_work.Answers> selectAnswer, boolean isAnswerMode) {
        HashMap<String, HomeWorkQuestionActivity.OptionStateEnum> stateMap = new HashMap<>(selectAnswer.size());


        for (int i = 0; i < selectAnswer.size(); i++) {
            M_Question_work.Answers mAnswer = mServerAnswerList.get(i);
            boolean isSelectAnswer = false;
            if (mUserAnswerList != null) {
                for (M_Question_work.ObjectiveAnswers userAnswer : mUserAnswerList) {
                    isSelectAnswer = isSelectAnswer || mAnswer.getAnswwerNum().equals(userAnswer.getStudentAnswer());
                }
            }
            // Example with answers numbered 1 to 4 and student answer "3": in answer mode answer 3
            // is Selected and the rest Empty. Otherwise 1, 2 and 4 are Disable, and 3 is Correct
            // when CommonUtil.isNotZero accepts its isCorrect, else Wrong.
            if (isAnswerMode) {
                stateMap.put(mAnswer.getAnswerId(), isSelectAnswer ? HomeWorkQuestionActivity.OptionStateEnum.Selected : HomeWorkQuestionActivity.OptionStateEnum.Empty);
            } else {
                if (!isSelectAnswer) {
                    stateMap.put(mAnswer.getAnswerId(), HomeWorkQuestionActivity.OptionStateEnum.Disable);
                } else {
                    stateMap.put(mAnswer.getAnswerId(), CommonUtil.isNotZero(mAnswer.getIsCorrect()) ? HomeWorkQuestionActivity.OptionStateEnum.Correct : HomeWorkQuestionActivity.OptionStateEnum.Wrong);
                }
            }
        }
        return stateMap;
    }

    private void generateSelectView(List<M_Question_work.Answers> answers, boolean isSingleSelect) {
        // Letters follow list position, so the first answer is 'A' and the third 'C'.
        int nOrder = 'A';
        HomeWorkQuestionActivity.OptionStateEnum state;
        for (int i = 0; i < answers.size(); i++) {

            M_Question_work.Answers answer = answers.get(i);
            char order = (char) nOrder;
            nOrder++;

            state = mOptionAnswerEnum.get(answer.getAnswerId());

            // Any student answer equal to this answer's number replaces the mapped state with
            // Selected, in review mode as well. A chosen option therefore renders Selected rather
            // than Correct or Wrong. getStudentAnswer must not return null here.
            if (mUserAnswerList != null && !mUserAnswerList.isEmpty()) {
                for (M_Question_work.ObjectiveAnswers userAnswer : mUserAnswerList) {
                    state = userAnswer.getStudentAnswer().equals(answer.getAnswwerNum()) ? HomeWorkQuestionActivity.OptionStateEnum.Selected : state;
                }
            }

            SelectOptionViewForHomeWork mSelectOptionView = generateOption(answer.getAnswerId(), state, isSingleSelect);
            mSelectOptionView.bindSelect(String.valueOf(order), answer.getAnswerContent(), state);

        }
    }


    private void generateJudgeView(List<M_Question_work.Answers> answers) {
        HomeWorkQuestionActivity.OptionStateEnum state;
        for (int i = 0; i < answers.size(); i++) {

            M_Question_work.Answers answer = answers.get(i);

            state = mOptionAnswerEnum.get(answer.getAnswerId());

            // For judge questions the numbers are the answer contents set by sortAnswers, so the
            // student answer is compared with the content itself.
            if (mUserAnswerList != null && !mUserAnswerList.isEmpty()) {
                for (M_Question_work.ObjectiveAnswers userAnswer : mUserAnswerList) {
                    state = userAnswer.getStudentAnswer().equals(answer.getAnswwerNum()) ? HomeWorkQuestionActivity.OptionStateEnum.Selected : state;
                }
            }

            SelectOptionViewForHomeWork mSelectOptionView = generateOption(answer.getAnswerId(), state, true);
            // Content accepted by CommonUtil.isNotZero becomes the true row; all other content
            // becomes the false row.
            if (CommonUtil.isNotZero(answer.getAnswerContent())) {
                mSelectOptionView.bindJudge(true, "正确", state);
            } else {
                mSelectOptionView.bindJudge(false, "错误", state);
            }


        }
    }

    /**
     * Writes numbers into the question's answers in place. Judge answers (type 2) take their own
     * content and the others their 1-based position, so three choices become "1", "2", "3".
     */
    private void sortAnswers(List<M_Question_work.Answers> answers) {
        if (answers == null || answers.size() == 0) {
            return;
        }
        if (questionType == 2) {
            for (int i = 0; i < answers.size(); i++) {
                answers.get(i).setAnswwerNum(answers.get(i).getAnswerContent());
            }
        } else {
            for (int i = 0; i < answers.size(); i++) {
                answers.get(i).setAnswwerNum((i + 1) + "");
            }
        }

    }

    @Override
    public boolean doAction(String type, Object extra) {
        return true;
    }

    /**
     * Rows are appended to mAnswerContainer in call order and share mOptionLayoutParams. Rows that
     * start Selected are recorded in both shared lists, so a later click can clear them.
     */
    SelectOptionViewForHomeWork generateOption(String answerId, HomeWorkQuestionActivity.OptionStateEnum state, final boolean isSingleSelect) {
        SelectOptionViewForHomeWork mOption = new SelectOptionViewForHomeWork(getActivity());

        mAnswerContainer.addView(mOption, mOptionLayoutParams);

        mOption.setBackgroundResource(R.drawable.transparent_gray_selector);
        mOption.setMinimumHeight(mOptionItemHeight);

        if (state == HomeWorkQuestionActivity.OptionStateEnum.Empty || state == HomeWorkQuestionActivity.OptionStateEnum.Selected) {
            if (state == HomeWorkQuestionActivity.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(mOption);
                mUserAnswerIdList.add(answerId);
            }
        }
        mOption.setTag(TEXT_TAG_ANSWER_ID, answerId);

        mOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the activity reports submitted status or check mode.
                boolean canModify = mActivity.isSubStatus() || mActivity.getIsCheckMode();
                if (!canModify) {
                    selectAnswer((SelectOptionViewForHomeWork) v, isSingleSelect);
                }
            }
        });

        return mOption;
    }

    private void selectAnswer(SelectOptionViewForHomeWork selectView, boolean isSingleSelect) {
        if (selectView.getCurrentState() == HomeWorkQuestionActivity.OptionStateEnum.Selected) {
            // Tapping an already selected single or judge row clears every selected row, selects
            // this one again and resets the id list to its id alone. The row stays selected, and
            // the answer is submitted again below.
            if (questionType == 11 || questionType == 2) {
                // The loop walks backwards because removeSelect removes entries from
                // mSelectedOptionViewList while it runs.
                for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                    removeSelect(mSelectedOptionViewList.get(i));
                }
                selectView.changeRender(HomeWorkQuestionActivity.OptionStateEnum.Selected);
                mSelectedOptionViewList.add(selectView);
                mUserAnswerIdList.clear();
                mUserAnswerIdList.add((String) selectView.getTag(R.id.homework_tag_answer_id));
            }
            // For multiple choice, tapping a selected row unselects it and submits nothing.
            if (!isSingleSelect) {
                removeSelect(selectView);
            } else {
                List<String> mSelectAnswers = getSelectAnswers(mUserAnswerIdList);
                mActivity.subAnswer(queId, workId, queType, mSelectAnswers, "", "", null, null, null);
            }
        } else { // 添加
            if (isSingleSelect) { //是单选则去除其他选项
                for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                    removeSelect(mSelectedOptionViewList.get(i));
                }
            }
            selectView.changeRender(HomeWorkQuestionActivity.OptionStateEnum.Selected);
            mSelectedOptionViewList.add(selectView);
            // Single and judge types keep a single id, while multiple choice appends, so its ids
            // accumulate.
            if (questionType == 11 || questionType == 2) {
                mUserAnswerIdList.clear();
            }
            mUserAnswerIdList.add((String) selectView.getTag(R.id.homework_tag_answer_id));
            // Only single-select taps submit; multiple-choice taps change only the display and the
            // lists.
            if (isSingleSelect) {
                List<String> mSelectAnswers = getSelectAnswers(mUserAnswerIdList);
                mActivity.subAnswer(queId, workId, queType, mSelectAnswers, "", "", null, null, null);
            }
        }
    }

    /**
     * 移除选择项
     */
    private void removeSelect(SelectOptionViewForHomeWork selectView) {
        selectView.changeRender(HomeWorkQuestionActivity.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(selectView);
    }
}
