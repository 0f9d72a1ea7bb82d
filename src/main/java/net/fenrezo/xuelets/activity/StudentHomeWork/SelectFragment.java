/*
 * Renders one homework question of type 2 (true/false), 11 (single choice) or 12 (multiple choice)
 * as tappable option views, and submits answers through HomeWorkQuestionActivity. initViews must
 * run first: it reads the question and work id from the arguments and binds the container views.
 * bindData then starts timing the question and numbers its answers 1..n. It builds a state per
 * answer id and generates one option view per answer from that state. Clicks update
 * mSelectedOptionViewList and mUserAnswerIdList. Single-select questions submit at once, after
 * turning the selected ids into answer numbers.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.StudentHomeWork.HomeWorkQuestionActivity.OptionStateEnum;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.ui.MagicImageTextView;
import net.fenrezo.xuelets.ui.SelectOptionViewForHomeWork;
import net.fenrezo.xuelets.utils.ConstantHelper;

/**
 * 学生做作业 选择
 */

public class SelectFragment extends XLBaseFragment {

    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";   //作业id
    /**
     * View-tag key under which each option view stores its server answer id; selectAnswer reads
     * the id back through this key.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.answer_item_show;

    HomeWorkQuestionActivity mActivity;
    private int mOptionItemHeight;
    private M_Question_work mQuestion;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    private LinearLayout mAnswerContainer;
    /**
     * Views currently shown as selected. Removal by index happens while iterating, so loops over
     * this list run backwards.
     */
    private List<SelectOptionViewForHomeWork> mSelectedOptionViewList;    //选中的选项
    private String workId; //作业id

    private String queId;//问题id
    private String queType;//问题类型
    /**
     * Server answer ids the student has picked. getSelectAnswers turns them into answer numbers
     * only at submission time.
     */
    private List<String> mUserAnswerIdList;     /*Used in Select & Judge*/
    private List<M_Question_work.Answers> mServerAnswerList;      /*Used in Select & Judge*/
    private List<M_Question_work.ObjectiveAnswers> mUserAnswerList;        /*Used in Select & Judge*/
    private int questionType;  /*Question Type Info*/

    private MagicImageTextView homeWorkImageTextView;

    public static SelectFragment newInstance(M_Question_work question, String workId) {
        SelectFragment fragment = new SelectFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_QUESTION, question);
        args.putString(PARAM_WORKID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindData() {
        queId = mQuestion.getQueId();
        mActivity.startCountQuestionTime(queId);
        // Answer numbers are assigned before the state map is built, because isStudentAnswer
        // compares student answers with these numbers.
        sortAnswers(mQuestion.getAnswers());
        mSelectedOptionViewList = new ArrayList<>();
        mUserAnswerIdList = new ArrayList<>();
        queType = mQuestion.getQueType();
        mServerAnswerList = mQuestion.getAnswers();
        mUserAnswerList = mQuestion.getObjectiveAnswers();
        questionType = Convert.toInt(queType);
        mOptionLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.option_margin_top);
        mOptionLayoutParams.setMargins(0, topMargin, 0, topMargin);
        // The state map must exist before the views are generated, since generateJudgeView and
        // generateSelectView look each option up in it.
        mOptionAnswerEnum = getOptionState(mQuestion.getQueType(), getIsAnswerMode());
        switch (questionType) {
            case 2://判断
                generateJudgeView(mServerAnswerList);
                break;
            case 11://单选
            case 12://多选
                // Type 11 is treated as single select and type 12 as multiple select. Types other
                // than 2, 11 and 12 get no option views.
                generateSelectView(mServerAnswerList, questionType == 11 ? true : false);
                break;
        }
        homeWorkImageTextView.bindData(mQuestion.getQueContent(), ConstantHelper.transAnswer(mQuestion.getAnswers()), 15);
    }

    /**
     * Status "1" selects review mode. "0" and any other value, including null, select answer mode.
     */
    private boolean getIsAnswerMode() {
        if ("0".equals(mQuestion.getAnswerStatus()))
            return true;
        else if ("1".equals(mQuestion.getAnswerStatus()))
            return false;
        else
            return true;
    }

    /**
     * Maps a server answer id to the state its option view starts in.
     */
    private HashMap<String, OptionStateEnum> mOptionAnswerEnum;


    /**
     * Returns null for any type other than 2, 11 and 12. bindData only generates views for those
     * three types, so a null map is never read.
     */
    public HashMap<String, OptionStateEnum> getOptionState(String queType, boolean isAnswerMode) {
        int questionType = Convert.toInt(queType);
        HashMap<String, OptionStateEnum> state = null;
        switch (questionType) {
            case 2://判断
            case 11://单选
            case 12://多选
                state = getSelectOptionState(mQuestion.getAnswers(), isAnswerMode);
                break;
        }
        return state;
    }

    private void generateJudgeView(List<M_Question_work.Answers> optionArray) {
        M_Question_work.Answers option;
        M_Question_work.ObjectiveAnswers selectObj;
        for (int i = 0; i < optionArray.size(); ++i) {
            option = optionArray.get(i);
            OptionStateEnum state = mOptionAnswerEnum.get(option.getAnswerId());
            if (mUserAnswerList != null && !mUserAnswerList.isEmpty()) {
                for (Iterator<M_Question_work.ObjectiveAnswers> it = mUserAnswerList.iterator(); it.hasNext(); ) {
                    selectObj = it.next();
                    // After the loop, an option whose number matches any student answer is
                    // Selected. Otherwise it keeps the state from mOptionAnswerEnum.
                    state = selectObj.getStudentAnswer().equals(option.getAnswwerNum()) ? OptionStateEnum.Selected : state;
                }
            }
            // True/false questions always behave as single select, so a tap submits immediately.
            SelectOptionViewForHomeWork optionView = generateOption(option.getAnswerId(), state,true);
            // The option's content decides whether it is rendered as the "true" (正确) or the
            // "false" (错误) choice.
            if (Utils.isYes(option.getAnswerContent())) {
                optionView.bindJudge(true, "正确",state);
            } else {
                optionView.bindJudge(false, "错误",state);
            }
        }
    }

    /**
     * Generate select option
     * @param optionArray option list of this select question
     * @param isSingleSelect whether single select int this select question
     */
    private void generateSelectView(List<M_Question_work.Answers> optionArray, boolean isSingleSelect) {
        M_Question_work.Answers option;
        M_Question_work.ObjectiveAnswers selectObj;
        int defaultPrefix = (int) 'A';
        for (int i = 0; i < optionArray.size(); ++i) {
            option = optionArray.get(i);
            // Letters follow list position: the first option is "A", the third "C".
            String num = String.valueOf((char) (defaultPrefix++));
            OptionStateEnum state = mOptionAnswerEnum.get(option.getAnswerId());
            if (mUserAnswerList != null && !mUserAnswerList.isEmpty()) {
                for (Iterator<M_Question_work.ObjectiveAnswers> it = mUserAnswerList.iterator(); it.hasNext(); ) {
                    selectObj = it.next();
                    state = selectObj.getStudentAnswer().equals(option.getAnswwerNum()) ? OptionStateEnum.Selected : state;
                }
            }
            SelectOptionViewForHomeWork optionView = generateOption(option.getAnswerId(), state,isSingleSelect);
            optionView.bindSelect(num, option.getAnswerContent(), state);
        }
    }

    private HashMap<String,OptionStateEnum> getSelectOptionState(List<M_Question_work.Answers> optionArray, boolean isAnswerMode) {
        HashMap<String,OptionStateEnum> stateMap = new HashMap<String,OptionStateEnum>(optionArray.size());
        M_Question_work.Answers option;
        boolean isExistInList;
        for (int i = 0; i < optionArray.size(); ++i) {
            option = mServerAnswerList.get(i);
            isExistInList = isStudentAnswer(option);
            // Answer mode only marks chosen options Selected and leaves the rest Empty. Review
            // mode disables options the student did not choose. It marks chosen ones Correct or
            // Wrong according to isCorrect.
            if (isAnswerMode) {
                stateMap.put(option.getAnswerId(), isExistInList ? OptionStateEnum.Selected : OptionStateEnum.Empty);
                continue;
            } else if (!isExistInList) {
                stateMap.put(option.getAnswerId(), OptionStateEnum.Disable);
            } else {
                stateMap.put(option.getAnswerId(),
                        Utils.isYes(option.getIsCorrect()) ? OptionStateEnum.Correct : OptionStateEnum.Wrong);
            }
        }
        return stateMap;
    }


    private boolean isStudentAnswer(M_Question_work.Answers option) {
        // Without student answers no option counts as chosen, so review mode disables every
        // option.
        if (mUserAnswerList == null)
            return false;
        for (M_Question_work.ObjectiveAnswers userAnswer : mUserAnswerList) {
            if (option.getAnswwerNum().equals(userAnswer.getStudentAnswer()))
                return true;
        }
        return false;
    }

    /**
     * Generate option view according to option info and option state
     * @param optionId anwserId in server
     * @param state option state, affect by question type and isAnswerMode(review or do means?)
     * @param isSingleSelect whether singleSelect for this option
     */
    SelectOptionViewForHomeWork generateOption(final String optionId, OptionStateEnum state, final boolean isSingleSelect) {
        SelectOptionViewForHomeWork itemView = new SelectOptionViewForHomeWork(getActivity());
        mAnswerContainer.addView(itemView, mOptionLayoutParams);
        itemView.setBackgroundResource(R.drawable.bg_answer_selector);
        itemView.setMinimumHeight(mOptionItemHeight);
        // Only options that start as Selected are recorded in both selection lists. A later tap
        // can then clear them like any other selection.
        if (state == OptionStateEnum.Empty
                || state == OptionStateEnum.Selected)
            if (state == OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(itemView);
                mUserAnswerIdList.add(optionId);
            }
        itemView.setTag(TEXT_TAG_ANSWER_ID, optionId);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored once the activity reports isSubStatus as true.
                if (!mActivity.isSubStatus())
                    selectAnswer((SelectOptionViewForHomeWork) v, isSingleSelect);
            }
        });

        return itemView;
    }

    /**
     * SelectQuestion type select operations, including multi-select and single-select
     * Used for types 2, 11 and 12
     * @param optionView Clicked current  option view
     * @param isSingleSelect whether single select in this select question
     */
    final void selectAnswer(SelectOptionViewForHomeWork optionView, boolean isSingleSelect) {
        if (optionView.getCurrentState() == OptionStateEnum.Selected) {
            // For true/false and single-choice questions, tapping the already selected option
            // clears every selection and reselects just this one. Its id becomes the only stored
            // answer, and the answer is submitted again.
            if (questionType == 11 || questionType == 2) {
                // Iterating backwards is needed because removeSelect removes from this same list;
                // a forward index would skip the element after each removal.
                for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                    removeSelect(mSelectedOptionViewList.get(i));
                }
                optionView.changeRender(OptionStateEnum.Selected);
                mSelectedOptionViewList.add(optionView);
                mUserAnswerIdList.clear();
                mUserAnswerIdList.add((String) optionView.getTag(TEXT_TAG_ANSWER_ID));
            }
            // Only type 12 passes false here, so in multiple choice a second tap on a selected
            // option clears its highlight.
            if (!isSingleSelect) {
                removeSelect(optionView);
            } else {//为单选时直接提交
                // Ids are converted to answer numbers before submission. For example, picking the
                // second option sends ["2"].
                List<String> answers = getSelectAnswers(mUserAnswerIdList);
                mActivity.subAnswer(queId, workId, queType,answers,"","",null,null,null);
            }
        } else {
            // Single select clears the previous highlights before marking the new option, so at
            // most one option stays highlighted.
            if (isSingleSelect) {
                for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--)
                    removeSelect(mSelectedOptionViewList.get(i));
            }
            optionView.changeRender(OptionStateEnum.Selected);
            mSelectedOptionViewList.add(optionView);
            // Multiple choice instead appends each newly tapped id to mUserAnswerIdList.
            if (questionType == 11 || questionType == 2)//单选 或者判断   只存一个答案
                mUserAnswerIdList.clear();
            mUserAnswerIdList.add((String) optionView.getTag(TEXT_TAG_ANSWER_ID));
            if (isSingleSelect) {
                List<String> answers = getSelectAnswers(mUserAnswerIdList);
                mActivity.subAnswer(queId, workId, queType,answers,"","",null,null,null);
            }
        }
    }


    /**
     * 根据用户选择的答案  获取答案的数字信息
     * @param userAnaserIdList 用户选中的答案id
     * @return 答案的数字信息id
     */
    private List<String> getSelectAnswers(List<String> userAnaserIdList)
    {
        List<String> userAnswerNumList = new ArrayList<>();
        for (M_Question_work.Answers answers:mServerAnswerList)
        {
            // Numbers come out in server answer order, not in click order. Each server answer
            // contributes at most once, even if its id appears in the list more than once.
            if (userAnaserIdList.contains(answers.getAnswerId()))
                userAnswerNumList.add(answers.getAnswwerNum());
        }
        return userAnswerNumList;
    }

    /**
     * Only the highlight and the view list change here. Callers update mUserAnswerIdList
     * themselves.
     */
    private void removeSelect(SelectOptionViewForHomeWork optionView) {
        optionView.changeRender(OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(optionView);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_homework;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The question and work id come from the arguments set by newInstance.
            mQuestion = (M_Question_work) bundle.getSerializable(PARAM_QUESTION);
            workId = bundle.getString(PARAM_WORKID);
        }
        mAnswerContainer = bindView(R.id.answer_container);
        mActivity = (HomeWorkQuestionActivity) getActivity();
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.option_item_height);
        homeWorkImageTextView = (MagicImageTextView) bindView(R.id.answer_show);
        // 32 dp is converted to pixels before being used as the horizontal margin.
        homeWorkImageTextView.setHorizontalMargin(DisplayUtil.dip2px(32));
    }


    private void sortAnswers(List<M_Question_work.Answers> answers)
    {
        // A null or empty answer list is left unnumbered.
        if (answers == null || answers.size() == 0)
            return;
        for (int i = 0; i < answers.size(); i++ )
            answers.get(i).setAnswwerNum(i+1+"");
    }



}
