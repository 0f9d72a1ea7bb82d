/*
 * Shows one question of a sequence inside a MagicWorkQuestionActivity and records the user's
 * answer back into that activity. The question comes from the arguments; the answer list and the
 * user's saved answers come from the activity. Type 3 builds text inputs laid over the question
 * text at positions reported through onPosChange. Types 11, 12 and 2 build tappable option rows,
 * and every change is pushed to the activity through putUserAnswer. When the activity is not in
 * answer mode, the same views show stored result states, the correct fill-in answers, a solution
 * button and tag chips that open a detail page.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicWork.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.ui.activity.magicWork.MagicWorkTagsDetailActivity;
import net.fenrezo.xuelets.ui.model.M_AnsQue;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.M_QuestSkill;
import net.fenrezo.xuelets.ui.model.M_Question;
import net.fenrezo.xuelets.ui.widget.custom.MagicEditText;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.SelectOptionView;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.utils.ReportQuestionUtils;
import net.fenrezo.xuelets.utils.XLPosition;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * Acts as its own click listener for the solution button and as the position listener of the
 * question text view, which reports where each blank sits so an input can be overlaid on it.
 */
public class MagicWorkQuestionFragment extends Fragment implements View.OnClickListener, MagicImageTextView.IViewPositionListener {

    /**
     * Solution button; it is made visible only outside answer mode and only when the question has
     * solution text or a video URL.
     */
    private TextView mPlayVideo;

    /**
     * First fill-in input, set only in answer mode; focusEmptyInput does nothing while it is null,
     * so for choice questions it never moves focus.
     */
    private MagicEditText mFirstControl = null;

    private MagicWorkQuestionActivity mParentActivity;

    private M_Question mQuestion;

    /**
     * Answer record handed to the activity on every change; it is built only when the activity
     * returns a matching server question.
     */
    private M_AnsQue mQuestionResult;

    /**
     * Answers from the activity's server copy of the question; their order sets the blank order,
     * the option letters and the order of the submitted fill-in texts.
     */
    private List<M_Question.AnswersEntity> mServerAnswerList;

    private static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    private static final String PARAM_TOTAL_QUESTION_AMOUNT = "PARAM_TOTAL_QUESTION_AMOUNT";
    private static final String PARAM_QUESTION_ENTITY = "PARAM_QUESTION_ENTITY";

    /**
     * Zero-based position of this question in the sequence; the title shows it plus one.
     */
    private int mQuestionIndex;

    /**
     * Maps each answer id to its fill-in input; it exists only for type 3.
     */
    private HashMap<String, MagicEditText> mEditTextList;

    /**
     * Display state per answer id, read from the activity for the current mode.
     */
    private HashMap<String, QuestionUtils.OptionStateEnum> mOptionAnswerEnum;

    // 左侧题目文本
    private MagicImageTextView questionContentView;

    private TextView mTvQuestionType;

    private MagicImageTextView mTextResultNotify;

    private LinearLayout mLvResultNotify;

    private XLFlowLayout topicTagsLayout;

    private XLFlowLayout wayTagsLayout;

    // 中间题目展示容器
    private FrameLayout mEditTextContainer;

    /**
     * Current text per answer id for fill-in questions, seeded from the saved answers and updated
     * on every edit.
     */
    private HashMap<String, String> mInputTextList;

    // 选项item的布局参数(选择题、判断题)
    private LinearLayout.LayoutParams mOptionLayoutParams;

    //判断题、选择题答案容器
    private LinearLayout mAnswerContainer;

    //选择题item高度
    private int mOptionItemHeight;

    /**
     * Holds the params of whichever input was positioned last; it is the view's own params object
     * and not a separate copy.
     */
    private FrameLayout.LayoutParams layoutParams;

    // 选择题、判断题 选中的元素的list
    private List<SelectOptionView> mSelectedOptionViewList;

    // 选择题 判断题 选中的元素的id的list
    private List<String> mUserAnswerIdList;

    /**
     * Stays -1 when the activity has no server copy of the question, so no answer views are built.
     */
    private int mQuestionType = -1;

    private boolean mIsUserCorrect = false;

    private boolean mHasSolution = false;

    /**
     * View tag key under which each input or option keeps its answer id.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;

    /**
     * View tag key under which each fill-in input keeps its last reported position.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    /**
     * The total count is put into the bundle but onCreate reads only the index and the question.
     */
    public static MagicWorkQuestionFragment newInstance(int questionIndex, int totalQuestionCount, M_Question questionEntity) {
        MagicWorkQuestionFragment fragment = new MagicWorkQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_QUESTION_INDEX, questionIndex);
        bundle.putInt(PARAM_TOTAL_QUESTION_AMOUNT, totalQuestionCount);
        bundle.putSerializable(PARAM_QUESTION_ENTITY, questionEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs the host to be a MagicWorkQuestionActivity, because the cast below and most later
     * steps call into it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQuestionIndex = getArguments().getInt(PARAM_QUESTION_INDEX);
            mQuestion = (M_Question) getArguments().getSerializable(PARAM_QUESTION_ENTITY);
            if (mQuestion != null) {
                // A solution counts as present when either the solution text or the video URL is
                // non-empty.
                mHasSolution = !TextUtils.isEmpty(mQuestion.getSolution()) || !TextUtils.isEmpty(mQuestion.getVideoUrl());
            }
        }
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
        mParentActivity = (MagicWorkQuestionActivity) getActivity();
        mSelectedOptionViewList = new ArrayList<>();
        mUserAnswerIdList = new ArrayList<>();

        if (mQuestion != null) {
            // The type comes from the argument entity but the answers come from the activity's
            // copy, matched by question id.
            M_Question serverQuestion = mParentActivity.getQuestion(mQuestion.getQuestionId());
            if (serverQuestion != null) {
                mQuestionType = ConvertUtil.toIntForServer(mQuestion.getQType());
                mServerAnswerList = serverQuestion.getAnswers();

                mQuestionResult = new M_AnsQue();
                mQuestionResult.setWrappedQID(mQuestion.getWrappedQID());
                mQuestionResult.setType(mQuestion.getQType());
                mQuestionResult.setQueId(mQuestion.getQuestionId());
                // The answer record is given mUserAnswerIdList, which selectAnswer and
                // removeSelect edit before each putUserAnswer.
                mQuestionResult.setAIds(mUserAnswerIdList);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_magic_work_question, container, false);
    }

    //TODO 当题目没有加载出来的时候，会崩
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds the views in a fixed order: title, question text, answer views, then the two tag
        // rows. splitQuestionType must run before bindData because it rewrites the content.
        super.onViewCreated(view, savedInstanceState);
        // Without a question entity nothing is bound and the inflated layout stays empty.
        if (mQuestion == null) {
            return;
        }
        mTextResultNotify = (MagicImageTextView) view.findViewById(R.id.textView_magicWork_result);
        mLvResultNotify = (LinearLayout) view.findViewById(R.id.lv_magicWork_result);


        mPlayVideo = (TextView) view.findViewById(R.id.iv_magicWork_playVideo);
        // The solution button is hidden while answering and shown only when reviewing.
        if (mHasSolution && !mParentActivity.getIsAnswerMode()) {
            mPlayVideo.setVisibility(View.VISIBLE);
            mPlayVideo.setOnClickListener(this);
        }

        questionContentView = (MagicImageTextView) view.findViewById(R.id.textImageView_magicWork_content);

        mTvQuestionType = (TextView) view.findViewById(R.id.tv_magicWork_question_type);
        // Index 0 gives a title of "1." followed by the type string.
        mTvQuestionType.setText(String.valueOf(mQuestionIndex + 1) + "." + mQuestion.getTypeString());
        splitQuestionType();
        if (mQuestionType == 3) {
            // 如果是填空题的话，题目就需要绑定服务器的answer信息
            mEditTextContainer = (FrameLayout) view.findViewById(R.id.magicWork_question_Container);
            // The listener is registered so that each blank's position, reported by the content
            // view, reaches onPosChange.
            questionContentView.setViewPositionListener(this);
            questionContentView.bindData(mQuestion.getContent(), mServerAnswerList);

            // 填空题用户填的东西存在index和对应的值
            List<String> userAnswerIdList = mParentActivity.getUserAnswerIdList(mQuestion.getQuestionId());
            int userAnswerSize = userAnswerIdList == null ? 0 : userAnswerIdList.size();
            // Saved fill-in answers are positional. With 3 blanks and a saved list of ["x"], the
            // ids map to "x", "", "", and a null list gives all empty strings.
            mInputTextList = new HashMap<>(mServerAnswerList.size());

            M_Question.AnswersEntity curServerAnswer;
            for (int i = 0; i < mServerAnswerList.size(); i++) {
                curServerAnswer = mServerAnswerList.get(i);
                String curUserAnswer = (userAnswerIdList == null || i >= userAnswerSize) ? "" : userAnswerIdList.get(i);
                mInputTextList.put(curServerAnswer.getAnswerId(), curUserAnswer);
            }
        } else {
            //如果是判断选择题的话，则直接绑定题目
            questionContentView.bindData(mQuestion.getContent());

            mAnswerContainer = (LinearLayout) view.findViewById(R.id.linearLayout_magicWork_answerContainer);
            // Every option row shares these full-width params, with the same top and bottom
            // margin.
            mOptionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int gap = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
            mOptionLayoutParams.setMargins(0, gap, 0, gap);
        }

        //准备标记答案
        mOptionAnswerEnum = mParentActivity.getOptionState(mQuestion.getQuestionId(), mParentActivity.getIsAnswerMode());

        // In review mode the user's answer list is replaced with the one stored in the activity,
        // and correctness is read so showInputNotify can decide whether to show the answers.
        if (!mParentActivity.getIsAnswerMode()) {
            // This passes the question id of the passed entity.
            String qType = mQuestion.getQuestionId();
            mIsUserCorrect = mParentActivity.isUserAnswerCorrect(qType);
            mUserAnswerIdList = mParentActivity.getUserAnswerIdList(mQuestion.getQuestionId());
            View sv = view.findViewById(R.id.lv_scroll);
            sv.setPadding(0, getResources().getDimensionPixelSize(R.dimen.magic_work_question_padding_top), 0, 0);
        }

        // 根据题型显示选项
        switch (mQuestionType) {
            case 11:
                generateSelectView(mServerAnswerList, true);
                break;
            case 12:
                generateSelectView(mServerAnswerList, false);
                break;
            case 2:
                generateJudgeView(mServerAnswerList);
                break;
            case 3:
                generateFillTextView(mServerAnswerList);
                break;
            default:
        }

        topicTagsLayout = ((XLFlowLayout) view.findViewById(R.id.xlf_topic_tags));

        // One WRAP_CONTENT params object is passed to every chip in both tag rows.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        topicTagsLayout.removeAllViews();
        List<M_KnowledgePoint> tags = mQuestion.getqTags();
        // The whole topic row is hidden when there are no tags; tags with empty names are skipped.
        if (tags == null || tags.isEmpty()) {
            view.findViewById(R.id.xlf_topic_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.xlf_topic_layout).setVisibility(View.VISIBLE);
            for (M_KnowledgePoint tagItem : tags) {
                final String name = tagItem.gettName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // wrap layout
                MagicImageTextView tv = new MagicImageTextView(getActivity());
                tv.setTextSize(12);
                tv.setTextColor(getResources().getColor(R.color.color757575));
                tv.bindData(name);
                String url = tagItem.gettUrl();
                // Only chips with a URL are blue and clickable; the URL rides in the view tag and
                // is read back in the click handler.
                if (!TextUtils.isEmpty(url)) {
                    tv.setTag(url);
                    tv.setBackgroundResource(R.drawable.round_square_frame_blue_tags);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MagicWorkTagsDetailActivity.start(getActivity(), getString(R.string.topic_tags_dtr), (String) v.getTag());
                        }
                    });
                } else {
                    tv.setBackgroundResource(R.drawable.round_square_frame_gray_tags);
                }

                topicTagsLayout.addView(tv, mlp);
            }
            topicTagsLayout.requestLayout();
        }

        wayTagsLayout = (XLFlowLayout) view.findViewById(R.id.xlf_way_tags);
        // Skill tags follow the same rules as topic tags, but the detail page opens under a
        // different title string.
        wayTagsLayout.removeAllViews();
        List<M_QuestSkill> wayTags = mQuestion.getqQuestSkillRels();
        if (wayTags == null || wayTags.isEmpty()) {
            view.findViewById(R.id.xlf_way_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.xlf_way_layout).setVisibility(View.VISIBLE);
            for (M_QuestSkill wayItem : wayTags) {
                final String name = wayItem.getkName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                // wrap layout
                MagicImageTextView tv = new MagicImageTextView(getActivity());
                tv.setTextSize(12);
                tv.setTextColor(getResources().getColor(R.color.color757575));
                tv.bindData(name);

                String url = wayItem.getkUrl();
                if (!TextUtils.isEmpty(url)) {
                    tv.setTag(url);
                    tv.setBackgroundResource(R.drawable.round_square_frame_blue_tags);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MagicWorkTagsDetailActivity.start(getActivity(), getString(R.string.knowledge_tags_dtr), (String) v.getTag());
                        }
                    });
                } else {
                    tv.setBackgroundResource(R.drawable.round_square_frame_gray_tags);
                }

                wayTagsLayout.addView(tv, mlp);
            }
        }


    }

    /**
     * Drops everything up to and including the first "】", so "【单选】What is x" becomes "What is x".
     * Content without that mark is left as it is.
     */
    private void splitQuestionType() {
        String originContent = mQuestion.getContent();
        int finalLabelIndex = originContent.indexOf("】");
        if (finalLabelIndex == -1) {
            mQuestion.setContent(originContent);
            return;
        }
        try {
            String split = originContent.substring(finalLabelIndex + 1);
            mQuestion.setContent(split);
        } catch (Exception e) {
            mQuestion.setContent(originContent);
        }
    }

    /**
     * Checks inputs in server answer order and returns the first one with empty text, or null when
     * all are filled. It relies on mEditTextList, so it is only valid for fill-in questions.
     */
    private MagicEditText getFirstEmptyInput() {
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            String answerId = mServerAnswerList.get(i).getAnswerId();
            if (TextUtils.isEmpty(mEditTextList.get(answerId).getText())) {
                return mEditTextList.get(answerId);
            }
        }
        return null;
    }

    /**
     * 如果是填空题，则动态生成输入框
     */
    private void generateFillTextView(List<M_Question.AnswersEntity> serverData) {

        // Each input starts hidden and becomes visible in onPosChange once its blank's position is
        // known. Its text length hint comes from the longest accepted form of the answer.
        M_Question.AnswersEntity curEntity;
        mEditTextList = new HashMap<>(mServerAnswerList.size());
        for (int i = 0, j = mServerAnswerList.size() - 1; i <= j; i++) {
            curEntity = mServerAnswerList.get(i);
            // 记录当前小题控件最大的text宽度
            final String answerId = curEntity.getAnswerId();
            final MagicEditText editText = new MagicEditText(mParentActivity);
            editText.setVisibility(View.GONE);
            int answerLength = getAnswerTextLength(mServerAnswerList.get(i).getAnswerContent());
            editText.setTextLength(answerLength);
            mEditTextContainer.addView(editText);
            mEditTextList.put(answerId, editText);

            // Restores the saved text for this blank, or an empty string when none was saved.
            String answerContent = mInputTextList.containsKey(answerId) ? mInputTextList.get(answerId) : "";
            QuestionUtils.OptionStateEnum stateEnum = mOptionAnswerEnum.get(answerId);

            editText.bindText(answerContent, stateEnum);
            editText.setTag(TEXT_TAG_ANSWER_ID, answerId);

            // 重新填空时
            if (mParentActivity.getIsAnswerMode()) {
                // Every edit rebuilds the whole answer list in server order from mInputTextList
                // before pushing it, so the submitted list always has one entry per blank.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s != null) {
                            mInputTextList.put(answerId, editText.getRealText());
                            mQuestionResult.getAIds().clear();
                            for (int i = 0; i < mServerAnswerList.size(); i++) {
                                M_Question.AnswersEntity answersEntityTemp = mServerAnswerList.get(i);
                                mQuestionResult.getAIds().add(mInputTextList.get(answersEntityTemp.getAnswerId()));
                            }
                            mParentActivity.putUserAnswer(mQuestionResult);
                        }
                    }
                });
                if (i == 0) {
                    mFirstControl = editText;
                }
                // j is the last index, so only the final input gets Done; the others get Next.
                if (i == j) {
                    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Done moves to the next question only when every blank has text.
                            // Returning false leaves the event unconsumed, so default handling
                            // still runs.
                            boolean allFilled = true;
                            for (String s : mInputTextList.values()) {
                                if (TextUtils.isEmpty(s)) {
                                    allFilled = false;
                                    break;
                                }
                            }
                            if (allFilled) {
                                mParentActivity.slideToNext();
                            }
                            return false;
                        }
                    });
                } else {
                    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }
        }
        if (!mParentActivity.getIsAnswerMode()) {
            showInputNotify(serverData);
        }
    }

    /**
     * Answers may list accepted forms separated by "||" or "|", and the longest one is returned.
     * "cat||kitten" gives max(3, 6) = 6, "ab|c" gives 2, and "dog" gives 3.
     */
    private int getAnswerTextLength(String rawText) {
        String split;
        int result = 0;
        if (rawText.contains("||")) {
            split = "\\|{2}";
        } else if (rawText.contains("|")) {
            split = "\\|";
        } else {
            return rawText.length();
        }

        String[] array = rawText.split(split);
        for (String s : array) {
            if (s.length() > result) {
                result = s.length();
            }
        }
        return result;
    }

    /**
     * Shown only when the user's answer was not correct. It lists the answers numbered in order,
     * such as "1. x\n2. y", with no trailing newline.
     */
    private void showInputNotify(List<M_Question.AnswersEntity> serverData) {
        if (!mIsUserCorrect) {
            StringBuilder notifyContent = new StringBuilder();
            for (int i = 0; i < serverData.size(); i++) {
                String content = serverData.get(i).getAnswerContent();
                notifyContent.append((i + 1) + ". " + content);
                if (i != serverData.size() - 1) {
                    notifyContent.append("\n");
                }
            }
            mTextResultNotify.bindData(notifyContent.toString());
            mTextResultNotify.setVisibility(View.VISIBLE);
            mLvResultNotify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择题目 选项展示
     *
     * @param serverData   传进来的答案
     * @param isSingleMode 是不是单选题
     */
    private void generateSelectView(List<M_Question.AnswersEntity> serverData, boolean isSingleMode) {
        // Letters follow list order from 'A', so index 0 gets "A" and index 2 gets "C".
        int ans = 'A';
        for (int i = 0; i < serverData.size(); i++) {
            M_Question.AnswersEntity curEntity = serverData.get(i);
            QuestionUtils.OptionStateEnum curStateEnum = mOptionAnswerEnum.get(curEntity.getAnswerId());
            SelectOptionView curOption = generateOption(curEntity.getAnswerId(), curStateEnum, isSingleMode);
            curOption.bindSelect(String.valueOf((char) (ans + i)), curEntity.getAnswerContent(), curStateEnum);
        }
    }

    /**
     * 判断题目展示
     *
     * @param serverData 服务器传过来的答案
     */
    private void generateJudgeView(List<M_Question.AnswersEntity> serverData) {
        // In review mode, an answer whose isCorrect passes isNotZero is marked Correct whatever
        // its stored state. The label is "正确" when the answer content passes isNotZero, and "错误"
        // otherwise.
        for (int i = 0; i < serverData.size(); i++) {
            M_Question.AnswersEntity curEntity = serverData.get(i);
            QuestionUtils.OptionStateEnum stateEnum = mOptionAnswerEnum.get(curEntity.getAnswerId());
            if (!mParentActivity.getIsAnswerMode()) {
                stateEnum = CommonUtil.isNotZero(curEntity.getIsCorrect()) ? QuestionUtils.OptionStateEnum.Correct : stateEnum;
            }
            SelectOptionView curOption = generateOption(curEntity.getAnswerId(), stateEnum, true);
            if (CommonUtil.isNotZero(curEntity.getAnswerContent())) {
                curOption.bindJudge(true, "正确", stateEnum);
            } else {
                curOption.bindJudge(false, "错误", stateEnum);
            }
        }
    }

    /**
     * Adds the row to the answer container. Only rows in the Empty or Selected state get an answer
     * id tag and a click handler; rows in any other state are display-only. Rows that start as
     * Selected are put back into both selection lists.
     */
    private SelectOptionView generateOption(String answerId, QuestionUtils.OptionStateEnum stateEnum, final boolean isSingleMode) {
        final SelectOptionView curOption = new SelectOptionView(mParentActivity);
        mAnswerContainer.addView(curOption, mOptionLayoutParams);
        // 生成选项 背景 最小高度 + (点击事件 + 该选项的id)
        curOption.setBackgroundResource(R.drawable.transparent_gray_selector);
        curOption.setMinimumHeight(mOptionItemHeight);
        if (stateEnum == QuestionUtils.OptionStateEnum.Empty || stateEnum == QuestionUtils.OptionStateEnum.Selected) {
            curOption.setTag(TEXT_TAG_ANSWER_ID, answerId);
            if (stateEnum == QuestionUtils.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(curOption);
                mUserAnswerIdList.add(answerId);
            }
            curOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer((SelectOptionView) v, isSingleMode);
                }
            });
        }
        return curOption;
    }

    /**
     * 选择选项的逻辑, 单选题选中后切换到下一题
     *
     * @param curOption
     * @param isSingleMode
     */
    private void selectAnswer(SelectOptionView curOption, boolean isSingleMode) {
        // Tapping a selected option deselects it in multiple-choice mode, but in single-choice
        // mode it only moves on. Tapping an unselected option in single-choice mode first clears
        // all earlier selections.
        if (curOption.getCurrentState() == QuestionUtils.OptionStateEnum.Selected) {
            if (!isSingleMode) {
                removeSelect(curOption);
            } else {
                mParentActivity.slideToNext();
            }
        } else {
            if (isSingleMode) {
                // Runs backwards because removeSelect removes the entry from the list being
                // walked.
                for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                    removeSelect(mSelectedOptionViewList.get(i));
                }
            }
            curOption.changeRender(QuestionUtils.OptionStateEnum.Selected);
            mSelectedOptionViewList.add(curOption);
            mUserAnswerIdList.add((String) curOption.getTag(TEXT_TAG_ANSWER_ID));
            mParentActivity.putUserAnswer(mQuestionResult);
            if (isSingleMode) {
                mParentActivity.slideToNext();
            }
        }
    }

    /**
     * The tag is read as an Object, so List.remove(Object) removes the id by value and not by
     * index.
     */
    private void removeSelect(SelectOptionView curOption) {
        curOption.changeRender(QuestionUtils.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(curOption);
        mUserAnswerIdList.remove(curOption.getTag(TEXT_TAG_ANSWER_ID));
        mParentActivity.putUserAnswer(mQuestionResult);
    }

    /**
     * Called with a blank's key and rectangle. Keys without an input are ignored. The first report
     * shows the input and stores its position. Later reports relayout it only when the rectangle
     * changed, and on the first question they also retry focus.
     */
    @Override
    public void onPosChange(String answerKey, int x, int y, int w, int h) {
        MagicEditText curEditText = mEditTextList.get(answerKey);
        if (curEditText == null) {
            return;
        }
        if (curEditText.getVisibility() == View.GONE) {
            curEditText.setVisibility(View.VISIBLE);
        }
        XLPosition xlPosition = (XLPosition) curEditText.getTag(TEXT_TAG_POSITION);
        if (xlPosition == null) {
            curEditText.setTag(TEXT_TAG_POSITION, new XLPosition(x, y, w, h));
            refreshEditTextPosition(curEditText, x, y, w);
        } else {
            if (!xlPosition.equals(x, y, w, h)) {
                xlPosition.setX(x);
                xlPosition.setY(y);
                xlPosition.setWidth(w);
                xlPosition.setHeight(h);
                refreshEditTextPosition(curEditText, x, y, w);
                if (mQuestionIndex == 0) {
                    focusEmptyInput();
                }
            }
        }
    }

    /**
     * Overlays the input on the blank using the blank's width and left/top offsets, with its
     * height taken from the content view's line height. The input must already sit in the
     * FrameLayout for this cast.
     */
    private void refreshEditTextPosition(MagicEditText view, int x, int y, int w) {
        layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = questionContentView.getCustomLineHeight();
        layoutParams.setMargins(x, y, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * fragment手动切换至当前页时，激活输入
     */
    public void focusEmptyInput() { // 仅作答时调用，查看答案不能激活输入
        // Acts only in answer mode, only for fill-in questions, and only when this fragment's
        // index is the active page. It focuses the first empty input and opens the keyboard, or
        // hides the keyboard when all blanks are filled.
        if (mParentActivity.getIsAnswerMode() && mFirstControl != null && mParentActivity.isActivePage(mQuestionIndex)) {
            MagicEditText emptyInput = getFirstEmptyInput();
            if (emptyInput == null) {
                UIUtils.hideSoftKeyboard(mParentActivity);
            } else {
                emptyInput.requestFocus();
                UIUtils.showInputMethod(mParentActivity, emptyInput);
            }
        }
    }

    /**
     * Wraps the content in a font tag padded with spaces; the text is passed through transBrackets
     * first.
     */
    private String wrapColor(String color, String content) {
        return String.format(" <font color='%s'>%s</font> ", color, CommonUtil.transBrackets(content));
    }

    /**
     * For example, wrapColor("#ff0000", 'A') gives " <font color='#ff0000'>A</font> ".
     */
    private String wrapColor(String color, char content) {
        return String.format(" <font color='%s'>%c</font> ", color, content);
    }

    /**
     * Only the solution button is handled; it passes the video URL and solution text to the
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_magicWork_playVideo:
                mParentActivity.showSolution(mQuestion.getVideoUrl(), mQuestion.getSolution());
                break;
        }
    }

    /**
     * 举报题目错误
     */
    public void reportQuestion() {
        // Describes the answers stored in the activity against the server answers, then opens the
        // report popup anchored to the question text along with the question, challenge and unit
        // ids.
        List<String> userAnswerIdList = mParentActivity.getUserAnswerIdList(mQuestion.getQuestionId());
        List<M_Question.AnswersEntity> serverData = mServerAnswerList;
        String userAnswerDescription = ReportQuestionUtils.getMagicSelectUserAnswer(mQuestionType, userAnswerIdList, serverData);

        boolean isAnswerCorrect = mParentActivity.isUserAnswerCorrect(mQuestion.getQuestionId());

        ReportQuestionUtils.showReportPopup(mParentActivity,
                questionContentView,
                mQuestion.getQuestionId(), mQuestionType,
                mParentActivity.getChallengeId(),
                mParentActivity.getUnitId(),
                userAnswerDescription,
                isAnswerCorrect, mHasSolution, 2);
    }
}
