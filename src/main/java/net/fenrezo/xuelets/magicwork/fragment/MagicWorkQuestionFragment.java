/*
 * Renders one question inside the MagicWorkQuestionActivity pager and records the user's answer
 * back into that activity. initParams reads the index and question from the arguments and builds
 * an M_AnsQue result. It also pulls the server answers, option states and stored user answers from
 * the activity. initViews then builds option rows or overlay editors according to the question
 * type, and bindDatas fills the content and the result panels. In answer mode, taps and typing
 * update mUserAnswerIdList or mInputTextList and push mQuestionResult through putUserAnswer; in
 * review mode the views are read-only and compare the correct answers with the user's. Blank
 * editors are placed by position callbacks from the content view, and a one-shot timer makes the
 * video button visible twenty seconds after the page is first shown.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionDraftActivity;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;

/**
 * 类描述：每一道题的Fragment
 */

public class MagicWorkQuestionFragment extends XLBaseFragment implements MagicImageTextView.IEditTextListener {
    /**
     * Bundle keys shared by newInstance, which writes them, and initParams, which reads them back.
     */
    private static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    private static final String PARAM_TOTAL_QUESTION_AMOUNT = "PARAM_TOTAL_QUESTION_AMOUNT";
    private static final String PARAM_QUESTION_ENTITY = "PARAM_QUESTION_ENTITY";
    /**
     * View.setTag(int, Object) needs resource ids as keys. The answer-id tag marks clickable
     * options and blank editors, and the position tag caches each editor's last XLPosition.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;
    protected QuestionAnswerResultView mQuestionAnswerResultView;
    private int mQuestionIndex;
    /**
     * Stays -1 until initParams parses the server type. The value then chooses the branch in
     * generateAnswerView, bindDatas, focusEmptyInput and getReportUserAnswer.
     */
    private int mQuestionType = -1;
    private M_Question mQuestion;
    /**
     * 服务器返回的答案列表
     */
    private List<M_Question.AnswersEntity> mServerAnswerList = new ArrayList<>(1);
    /**
     * Answer ids picked in a choice or judge question. The list is handed to mQuestionResult as
     * its answer ids, and selectAnswer and removeSelect change it in place before each
     * putUserAnswer call. Review mode replaces it with the activity's stored list.
     */
    private List<String> mUserAnswerIdList;
    /**
     * Keyed by answer id in server order and built only for fill-in questions, where each value is
     * the overlay editor for one blank.
     */
    private LinkedHashMap<String, MagicLatexEditText> mEditTextList;
    /**
     * Current text of each blank, keyed by answer id. initInputList seeds it and every edit
     * updates it.
     */
    private HashMap<String, String> mInputTextList;
    private int mOptionItemHeight;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    /**
     * Option views currently rendered as selected. Single-select clears these before it marks a
     * new one.
     */
    private List<SelectOptionView> mSelectedOptionViewList;
    private MagicWorkQuestionActivity mParentActivity;
    private QuestionAnswerViewV2 mQuestionAnswerView;
    private TextView mTextResultNotify;
    private LinearLayout mAnswerContainer;
    private FrameLayout mEditTextContainer;
    private MagicImageTextView questionContentView;
    /**
     * One result object, reused for every putUserAnswer call made for this question.
     */
    private M_AnsQue mQuestionResult;
    private boolean mIsUserCorrect = false;
    private TextView mTvUserAnswerNotify;
    private boolean mHasSolution;
    private Timer timer;
    /**
     * Per-answer-id option states from the activity. Empty or Selected make an option clickable;
     * any other state only renders.
     */
    private HashMap<String, QuestionState.OptionStateEnum> mOptionAnswerEnum;
    private XLLatexUIHelper mXLLatexUIHelper;

    /**
     * mHasSolution：是否存在Solution;
     * mIsUserCorrect:用户回答问题的正确性
     * mQuestion：题目数据
     * mServerAnswerList：答案数组
     * mInputTextList：填空手动输入的答案，key 为 answerId
     * mUserAnswerIdList：选择题答案 id
     * {@link M_UserAnswerOption}
     * {@link MagicWorkQuestionActivity#putUserAnswer(int, M_AnsQue)}
     */

    /**
     * 创建对象，不要直接使用new。
     *
     * @param questionIndex 当前现实题目的索引
     * @param question      当前题目 Entity
     * @return Fragment Instance
     */
    public static MagicWorkQuestionFragment newInstance(int questionIndex, int questionAmount, M_Question question) {
        MagicWorkQuestionFragment fragment = new MagicWorkQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_QUESTION_INDEX, questionIndex);
        bundle.putInt(PARAM_TOTAL_QUESTION_AMOUNT, questionAmount);
        bundle.putSerializable(PARAM_QUESTION_ENTITY, question);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_magic_work_question;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Without arguments mQuestion stays null, and initParams stops after the shared lists and
        // helper are created.
        if (getArguments() != null) {
            mQuestionIndex = getArguments().getInt(PARAM_QUESTION_INDEX);
            mQuestion = (M_Question) getArguments().getSerializable(PARAM_QUESTION_ENTITY);
            // A solution counts as present when either the solution text or the video URL is
            // non-empty. The flag is later passed to the feedback dialog.
            mHasSolution = mQuestion != null &&
                    (!TextUtils.isEmpty(mQuestion.getSolution()) || !TextUtils.isEmpty(mQuestion.getVideoUrl()));
        }

        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);

        // The cast expects the host to be MagicWorkQuestionActivity. Most later steps ask it for
        // the mode, stored answers and option states.
        mParentActivity = (MagicWorkQuestionActivity) getActivity();
        mSelectedOptionViewList = new ArrayList<>();
        mUserAnswerIdList = new ArrayList<>();
        mXLLatexUIHelper = new XLLatexUIHelper(this);

        if (mQuestion == null) {
            return;
        }
        mQuestionType = ConvertUtil.toIntForServer(mQuestion.getQType());
        mQuestionResult = new M_AnsQue();
        mQuestionResult.setWrappedQID(mQuestion.getWrappedQID());
        mQuestionResult.setType(mQuestion.getQType());
        mQuestionResult.setQueId(mQuestion.getQuestionId());
        mQuestionResult.setAIds(mUserAnswerIdList);
        // Answers come from the activity's question at this index rather than from the argument
        // entity. If that question is null or has no answers, the initial empty list stays and no
        // answer views are built.
        M_Question question = mParentActivity.getQuestion(mQuestionIndex);
        if (question != null && question.getAnswers() != null) {
            this.mServerAnswerList = question.getAnswers();
        }

        // Review mode only: an answer counts as the user's correct pick when it is both correct
        // and the student's choice. For example, isCorrect 1 with isStuans 0 gives 0.
        if (!mParentActivity.getIsAnswerMode()) {
            //初始化是否正确
            for (M_Question.AnswersEntity answersEntity : mServerAnswerList) {
                answersEntity.setUserAnswerResult(CommonUtil.isOne(answersEntity.getIsCorrect()) && CommonUtil.isOne(answersEntity.getIsStuans()) ? 1 : 0);
            }
            mIsUserCorrect = mParentActivity.isUserAnswerCorrect(mQuestionIndex);
        }
    }

    @Override
    protected void initViews() {
        mEditTextContainer = bindView(R.id.magicWork_question_Container);
        mAnswerContainer = bindView(R.id.linearLayout_magicWork_answerContainer);
        boolean isAnswerMode = mParentActivity.getIsAnswerMode();
        ImageView qDraftImgView = bindViewWithClick(R.id.iv_magicQuestion_draft);
        // The scratch-draft button is visible only while answering.
        qDraftImgView.setVisibility(isAnswerMode ? View.VISIBLE : View.GONE);

        bindView(R.id.tv_questionVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the video or solution through the result view. The timer in
                // showToUserInViewPager sets this button visible after twenty seconds in answer
                // mode.
                mQuestionAnswerResultView.onSolutionClicked(mQuestion.getVideoUrl(), mQuestion.getSolution());
            }
        });

        mQuestionAnswerView = bindView(R.id.qav_challenge);
        mTextResultNotify = mQuestionAnswerView.getTvServerAnswer();
        mTvUserAnswerNotify = mQuestionAnswerView.getTvUserAnswer();

        mQuestionAnswerResultView = bindView(R.id.qav_result_challenge);
        mQuestionAnswerResultView.setSolutionDrawable(R.mipmap.mg_icon_wrongwork_smart_coach);

        questionContentView = bindView(R.id.textImageView_magicWork_content);
        TextView mTvQuestionType = bindView(R.id.tv_magicWork_question_type);
        // The zero-based index is shown one-based, so index 4 gives "5." followed by the type
        // text.
        String questionIndexStr = (mQuestionIndex + 1) + "." + mQuestion.getTypeString();
        mTvQuestionType.setText(questionIndexStr);
        // This must run before generateAnswerView, which reads these states to decide which views
        // react to taps.
        mOptionAnswerEnum = mParentActivity.getOptionState(mQuestionIndex);
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, margin, 0, margin);
        generateAnswerView();
    }

    @Override
    public void bindDatas() {
        // 3：填空题
        if (mQuestionType == 3) {
            // Fill-in content is bound with answers refreshed from the typed texts. Registering
            // this fragment as listener lets the content view report blank positions to
            // onPosChange.
            questionContentView.setViewPositionListener(this);
            List<M_Question.AnswersEntity> charSequence = MagicImageHelper.refreshByUserAnswer(mServerAnswerList, mInputTextList);
            questionContentView.bindData(mQuestion.getContent(), charSequence);
        } else {
            questionContentView.bindData(mQuestion.getContent());
        }
        bindAnswerView();
    }


    private void bindAnswerView() {
        if (!mParentActivity.getIsAnswerMode()) {
            // In review mode the activity's stored answer ids replace the local list.
            mUserAnswerIdList = mParentActivity.getUserAnswerIdList(mQuestionIndex);
            bindView(R.id.lv_scroll).setPadding(0, getResources().getDimensionPixelSize(R.dimen.magic_work_question_padding_top), 0, 0);
            mQuestionAnswerResultView.setOnSolutionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mParentActivity.showSolution(mQuestion.getVideoUrl(), mQuestion.getSolution(), mQuestion.getQuestionId(), mQuestion.isRw());
                }
            });
            mQuestionAnswerResultView.bindData(mIsUserCorrect, mQuestion.getVideoUrl(), mQuestion.getSolution());
            mQuestionAnswerResultView.setVisibility(View.VISIBLE);
            mQuestionAnswerView.setVisibility(View.VISIBLE);
            mQuestionAnswerView.bindData(mQuestion.getqTags(), mQuestion.getQueTime());
            // Parents get no report listener; every other user opens the feedback dialog through
            // reportQuestion.
            mQuestionAnswerView.setReportQuesClickListener(LoginManager.getInstance().isParent()
                    ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportQuestion(v);
                }
            });
            return;
        }
        // Answer mode hides both the answer summary and the result panel.
        mQuestionAnswerView.setVisibility(View.GONE);
        mQuestionAnswerResultView.setVisibility(View.GONE);
    }

    public void focusEmptyInput() {
        // Only fill-in questions in answer mode keep the keyboard open; every other case hides it.
        boolean isFillQuestion = mParentActivity.getIsAnswerMode() && mQuestionType == 3;
        if (!isFillQuestion) {
            SoftKeyboardUtil.hideSoftKeyboard(mParentActivity);
            return;
        }
        // Focuses the first blank, in server order, whose text is empty. If all blanks are filled,
        // the keyboard is hidden instead.
        EditText textView = getFirstEmptyInput();
        if (textView == null) {
            SoftKeyboardUtil.hideSoftKeyboard(mParentActivity);
            return;
        }
        textView.requestFocus();
        SoftKeyboardUtil.showKeyboard(mParentActivity, textView);
    }

    /**
     * 按题型生成答题区：11 单选，12 多选，3 填空，2 判断
     */
    private void generateAnswerView() {
        switch (mQuestionType) {
            case 11:
            case 12:
                // Types 11 and 12 share one builder, and only 11 is built as single-select.
                generateSelectView(mServerAnswerList, mQuestionType == 11);
                break;
            case 3:
                generateFillTextView(mServerAnswerList);
                break;
            case 2:
                generateJudgeView(mServerAnswerList);
                break;
            default:
        }
    }

    private void generateSelectView(List<M_Question.AnswersEntity> list, boolean isSingleSelect) {
        // The letter advances once per option, so the third option is labelled C.
        char c = 'A';
        for (int i = 0; i < list.size(); i++) {
            M_Question.AnswersEntity entity = list.get(i);
            QuestionState.OptionStateEnum ose = mOptionAnswerEnum.get(entity.getAnswerId());
            SelectOptionView view = generateOption(entity.getAnswerId(), ose, isSingleSelect);
            view.bindSelect(String.valueOf(c++), entity.getAnswerContent(), ose);
            if (!isSingleSelect) {
                view.changeToRoundOption();
            }
        }
        // In review mode the summary rows show the correct letters and the user's letters.
        if (!mParentActivity.getIsAnswerMode()) {
            showSelectNotify(list);
        }
    }

    private void generateJudgeView(List<M_Question.AnswersEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            M_Question.AnswersEntity entity = list.get(i);
            QuestionState.OptionStateEnum ose = mOptionAnswerEnum.get(entity.getAnswerId());
            SelectOptionView view = generateOption(entity.getAnswerId(), ose, true);
            view.bindJudge(CommonUtil.isNotZero(entity.getAnswerContent()), "", ose);
        }
        if (!mParentActivity.getIsAnswerMode()) {
            showJudgeNotify(list);
        }
    }

    /**
     * Adds one option row to the answer container but wires a click only for the Empty and
     * Selected states. Options already in the Selected state are preloaded into the selected views
     * and the answer ids. Toggling and single-select clearing then treat restored answers like
     * fresh taps.
     */
    private SelectOptionView generateOption(String answerId, QuestionState.OptionStateEnum ose, boolean isSingleSelect) {
        SelectOptionView view = new SelectOptionView(mParentActivity);
        mAnswerContainer.addView(view, mOptionLayoutParams);
        view.setBackgroundResource(R.drawable.transparent_gray_selector);
        view.setMinimumHeight(mOptionItemHeight);
        if (ose == QuestionState.OptionStateEnum.Empty || ose == QuestionState.OptionStateEnum.Selected) {
            view.setTag(TEXT_TAG_ANSWER_ID, answerId);
            if (ose == QuestionState.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(view);
                mUserAnswerIdList.add(answerId);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer((SelectOptionView) v, isSingleSelect);
                }
            });
        }
        return view;
    }


    private void selectAnswer(SelectOptionView v, boolean isSingleSelect) {
        // Tapping an option that is already selected: multi-select deselects it and saves the
        // result, while single-select keeps it and only advances to the next question.
        if (v.getCurrentState() == QuestionState.OptionStateEnum.Selected) {
            if (!isSingleSelect) {
                removeSelect(v);
                mParentActivity.putUserAnswer(mQuestionIndex, mQuestionResult);
            } else {
                mParentActivity.slideToNext();
            }
            return;
        }
        // Single-select clears earlier picks first, so only the new id joins the answer list.
        if (isSingleSelect) {
            for (int i = 0; i < mSelectedOptionViewList.size(); i++) {
                SelectOptionView view = mSelectedOptionViewList.get(i);
                removeSelect(view);
            }
        }
        v.changeRender(QuestionState.OptionStateEnum.Selected);
        mSelectedOptionViewList.add(v);
        // The answer id comes from the tag that generateOption set for clickable options.
        String optionEntity = String.valueOf(v.getTag(TEXT_TAG_ANSWER_ID));
        mUserAnswerIdList.add(optionEntity);
        // The result is saved after every change, and single-select then advances on its own.
        mParentActivity.putUserAnswer(mQuestionIndex, mQuestionResult);
        if (isSingleSelect) {
            mParentActivity.slideToNext();
        }
    }

    private void removeSelect(SelectOptionView v) {
        v.changeRender(QuestionState.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(v);
        String optionEntity = (String) v.getTag(TEXT_TAG_ANSWER_ID);
        // List.remove(Object) drops only the first matching id from the answer list.
        mUserAnswerIdList.remove(optionEntity);
    }

    /**
     * 生成填空题的View
     */
    private void generateFillTextView(List<M_Question.AnswersEntity> list) {
        // Must run before the loop, which reads each blank's saved text from mInputTextList.
        initInputList();
        int size = list.size() - 1;
        mEditTextList = new LinkedHashMap<>(list.size());
        for (int i = 0; i <= size; i++) {
            final String answerId = list.get(i).getAnswerId();
            final MagicLatexEditText editText = new MagicLatexEditText(mParentActivity);
            // Stays hidden until onPosChange first reports where its blank sits in the rendered
            // content.
            editText.setVisibility(View.GONE);
            String content = "";
            if (mInputTextList.containsKey(answerId)) {
                content = mInputTextList.get(answerId);
            }

            // Gives the editor the current text length and the longest accepted answer length from
            // getAnswerTextLength.
            editText.setTextLength(content.length(), getAnswerTextLength(list.get(i).getAnswerContent()));
            mEditTextContainer.addView(editText);
            mEditTextList.put(answerId, editText);
            editText.setImageEditListener(answerId, questionContentView);
            editText.bindText(content, mOptionAnswerEnum.get(answerId));
            editText.setTag(TEXT_TAG_ANSWER_ID, answerId);
            // Editors are disabled in review mode and get no text watcher, so they never write
            // into the result.
            editText.setEnabled(mParentActivity.getIsAnswerMode());
            if (mParentActivity.getIsAnswerMode()) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s == null) {
                            return;
                        }
                        // Rebuilds both answer lists from scratch in server order after any edit,
                        // which keeps blank positions aligned. For example, two blanks where only
                        // the second holds "5" and the first keeps an empty stored text give ids
                        // ["", "5"].
                        mInputTextList.put(answerId, editText.getRealText());
                        mQuestionResult.getAIds().clear();
                        mQuestionResult.getAnswers().clear();
                        for (int j = 0; j < mServerAnswerList.size(); j++) {
                            String thisAnswerId = mServerAnswerList.get(j).getAnswerId();
                            String str = mInputTextList.get(thisAnswerId);
                            mQuestionResult.getAIds().add(str);
                            mQuestionResult.getAnswers().add(new M_UserAnswerOption(thisAnswerId, str));
                        }
                        mParentActivity.putUserAnswer(mQuestionIndex, mQuestionResult);
                    }
                });
            }
        }
        EditTextUtil.refreshImeOption(mEditTextList);
        if (!mParentActivity.getIsAnswerMode()) {
            showInputNotify(list);
        }
    }

    /**
     * Collects each answer's content in order for the correct-answer display, and returns null
     * when the list counts as empty.
     */
    private List<String> getTrueAnswerList(List<M_Question.AnswersEntity> list) {
        List<String> trueList = null;
        if (!CommonUtil.isEmpty(list)) {
            trueList = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                trueList.add(list.get(i).getAnswerContent());
            }
        }
        return trueList;
    }

    /**
     * Measures the longest alternative, splitting on "||" when present and otherwise on "|". So
     * "ab||cde" gives 3, "x|yy" gives 2, and text without bars gives its own length.
     */
    private int getAnswerTextLength(String answerText) {
        String regex;
        if (answerText.contains("||")) {
            regex = "\\|{2}";
        } else if (answerText.contains("|")) {
            regex = "\\|";
        } else {
            return answerText.length();
        }
        String[] split = answerText.split(regex);
        int length = 0;
        for (String answer : split) {
            if (answer.length() > length) {
                length = answer.length();
            }
        }
        return length;
    }

    /**
     * Every server answer id is looked up in mEditTextList, so this depends on
     * generateFillTextView having built it. focusEmptyInput reaches this only for fill-in
     * questions in answer mode.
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

    private void initInputList() {
        // Pairs saved texts with blanks by position: the i-th stored entry becomes the text of the
        // i-th server answer, with "" passed as the fallback.
        List<String> userAnswerIdList = mParentActivity.getUserAnswerIdList(mQuestionIndex);
        mInputTextList = new HashMap<>(mServerAnswerList.size());
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            M_Question.AnswersEntity entity = mServerAnswerList.get(i);
            String answerText = CollectionUtil.safeGet(userAnswerIdList, i, "");
            mInputTextList.put(entity.getAnswerId(), answerText);
        }
    }

    private void showInputNotify(List<M_Question.AnswersEntity> list) {
        // Review-mode summary: correct texts in one row and the user's texts, taken from the
        // answer entities, in the other.
        List<String> trueList = getTrueAnswerList(list);
        QuestionUtils.bindFillTextServerAnswer(mTextResultNotify, trueList);
        QuestionUtils.bindFillTextUserAnswer(mTvUserAnswerNotify, list);
    }


    private void showSelectNotify(List<M_Question.AnswersEntity> list) {
        StringBuilder trueAnswer = new StringBuilder();
        StringBuilder userAnswer = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            M_Question.AnswersEntity entity = list.get(i);
            if (CommonUtil.isOne(entity.getIsCorrect())) {
                // 'A' + i turns the option index into its letter, so correct options at indexes 1
                // and 3 give "BD".
                trueAnswer.append(StringUtil.charToString('A' + i));
            }
            if (CommonUtil.isOne(entity.getIsStuans())) {
                userAnswer.append(StringUtil.charToString('A' + i));
            }
        }
        // The user's letters are colored according to overall correctness, while the correct
        // letters are set as plain text.
        mTvUserAnswerNotify.setText(Html.fromHtml(QuestionUtils.wrapTextColor(userAnswer.toString(), mIsUserCorrect)));
        mTextResultNotify.setText(trueAnswer);
    }

    private void showJudgeNotify(List<M_Question.AnswersEntity> list) {
        StringBuilder trueAnswer = new StringBuilder();
        StringBuilder userAnswer = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            M_Question.AnswersEntity entity = list.get(i);
            if (CommonUtil.isOne(entity.getIsCorrect())) {
                // Judge answers are shown as symbols derived from each answer's content.
                trueAnswer.append(QuestionUtils.getJudgeSymbol(entity.getAnswerContent()));
            }
            if (CommonUtil.isOne(entity.getIsStuans())) {
                userAnswer.append(QuestionUtils.getJudgeSymbol(entity.getAnswerContent()));
            }
        }
        mTvUserAnswerNotify.setText(Html.fromHtml(QuestionUtils.wrapTextColor(userAnswer.toString(), mIsUserCorrect)));
        mTextResultNotify.setText(trueAnswer);
    }

    @Override
    public boolean doAction(String actionName, Object targetObj) {
        return false;
    }

    @Override
    public void onDataPrepared(HashMap<String, String> map) {
        // Forwards prepared formula data to the helper together with the blank editors it may
        // update.
        mXLLatexUIHelper.onDataPrepared(map, mEditTextList);
    }

    /*
     *控制EditText的位置
     */
    @Override
    public void onPosChange(String argId, int x, int y, int width, int height) {
        // Ignores ids that have no overlay editor.
        MagicLatexEditText targetView = mEditTextList.get(argId);
        if (targetView == null) {
            return;
        }
        if (targetView.getVisibility() == View.GONE) {
            targetView.setVisibility(View.VISIBLE);
        }
        // Caches the last bounds in a tag so repeated callbacks with unchanged bounds skip the
        // relayout.
        XLPosition position = (XLPosition) targetView.getTag(TEXT_TAG_POSITION);
        if (position == null) {
            position = new XLPosition(x, y, width, height);
            targetView.setTag(TEXT_TAG_POSITION, position);
            refreshEditTextPosition(targetView, x, y, width, height);
            return;
        }
        if (position.equals(x, y, width, height)) {
            return;
        }
        position.setX(x);
        position.setY(y);
        position.setWidth(width);
        position.setHeight(height);
        refreshEditTextPosition(targetView, x, y, width, height);
    }

    private void refreshEditTextPosition(MagicEditText targetView, int x, int y, int width, int height) {
        // The cast holds because editors are added to the FrameLayout container; x and y become
        // top-left margins inside it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) targetView.getLayoutParams();
        params.width = width;
        params.height = height;
        params.setMargins(x, y, 0, 0);
        targetView.setLayoutParams(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens launched by the formula helper are passed back to it.
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the draft screen with the index, content, numeric type and answer content.
        if (v.getId() == R.id.iv_magicQuestion_draft) {
            QuestionDraftActivity.start(getMyContext(), mQuestionIndex, mQuestion.getContent(),
                    ConvertUtil.toInt(mQuestion.getQType()), QuestionUtils.getAnswerContent(mQuestion));
        }
    }

    /**
     * 报错
     */
    public void reportQuestion(View view) {
        if (mParentActivity == null || mQuestion == null) {
            return;
        }
        // Repeated taps on the same view are dropped before any dialog is built.
        if (ViewUtil.isDoubleClick(view)) {
            return;
        }
        String unitId;
        boolean isMagicWork;
        // A non-empty unit id marks a non-magic-work report. Otherwise the book id or practice id,
        // chosen by getAvailableStr, becomes the unit id and the report is flagged as magic work.
        if (!TextUtils.isEmpty(mParentActivity.getUnitId())) {
            isMagicWork = false;
            unitId = mParentActivity.getUnitId();
        } else {
            isMagicWork = true;
            unitId = CommonUtil.getAvailableStr(mParentActivity.getBookId(), mParentActivity.getPracticeId());
        }
        QuestionFeedBack.Builder.by(mParentActivity, view, mQuestionType, "MAGIC"
                , mQuestion.getWrappedQID(), unitId, isMagicWork)
                .setHasSolution(mHasSolution)
                .setHasTape(false)
                .setQuestionDto(mQuestion)
                .build(new QuestionFeedBack.CommonCallBack() {

                    @Override
                    protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean forOperator) {
                        // The dialog asks for the answers only when it needs them, and its flag
                        // arrives as justForTeacher.
                        return getReportUserAnswer(forOperator, mQuestionType);
                    }
                }).show();
    }

    /**
     * Builds the report's answer list from the activity's stored answers. Returns null for other
     * question types or when the needed lists count as empty.
     */
    private List<FeedBackDTO.UserAnswer> getReportUserAnswer(boolean justForTeacher, int questionType) {
        final List<M_Question.AnswersEntity> answerEntityList = mServerAnswerList;

        List<FeedBackDTO.UserAnswer> userAnswerList = null;
        switch (questionType) {
            case 11:
            case 12:
            case 2:
                List<String> userAnswerIdList = mParentActivity.getUserAnswerIdList(mQuestionIndex);
                if (!CommonUtil.isEmpty(userAnswerIdList) && !CommonUtil.isEmpty(answerEntityList)) {
                    int innerSize = userAnswerIdList.size();
                    userAnswerList = new ArrayList<>(innerSize);
                    for (int i = 0; i < innerSize; i++) {
                        String answerId = userAnswerIdList.get(i);
                        FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
                        userAnswer.setAnswerId(answerId);

                        for (int j = 0; j < answerEntityList.size(); j++) {
                            M_Question.AnswersEntity answersEntity = answerEntityList.get(j);
                            // Each stored id is matched to its server entity; a stored id with no
                            // match adds nothing.
                            if (!CommonUtil.equalsIgnoreEmpty(answerId, answersEntity.getAnswerId())) {
                                continue;
                            }

                            // 判断题记录答案内容，选择题记录选项序号
                            if (questionType == 2) {
                                // Judge answers record the answer content, and choice answers
                                // record the option's sort id.
                                userAnswer.setUserAnswer(answersEntity.getAnswerContent());
                            } else {
                                userAnswer.setUserAnswer(answersEntity.getSortId());
                            }

                            userAnswer.setCorrect(CommonUtil.isOne(answersEntity.getIsCorrect()));
                            // With justForTeacher set, only wrong answers are kept. A stored id
                            // for an incorrect option is reported either way, but a correct one is
                            // dropped.
                            if (!justForTeacher || !userAnswer.isCorrect()) {
                                userAnswerList.add(userAnswer);
                            }
                            break;
                        }
                    }
                }
                break;
            case 3:
                List<String> answerStrList = mParentActivity.getUserAnswerIdList(mQuestionIndex);
                if (!CommonUtil.isEmpty(answerEntityList)) {
                    int fillBlankSize = answerEntityList.size();
                    userAnswerList = new ArrayList<>(fillBlankSize);
                    for (int i = 0; i < fillBlankSize; i++) {
                        M_Question.AnswersEntity answersEntity = answerEntityList.get(i);

                        // For blanks, correctness is read from the option state map rather than
                        // from the answer entity.
                        boolean isCorrect = mOptionAnswerEnum.get(answersEntity.getAnswerId()) == QuestionState.OptionStateEnum.Correct;
                        if (justForTeacher && isCorrect) {
                            continue;
                        }

                        FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
                        userAnswerList.add(userAnswer);
                        userAnswer.setAnswerId(answersEntity.getAnswerId());

                        userAnswer.setCorrect(isCorrect);
                        // Each blank's reported text is the stored entry at the same index.
                        userAnswer.setUserAnswer(CommonUtil.getAvailableStr(CommonUtil.getItem(answerStrList, i), ""));
                    }
                }
                break;
        }

        return userAnswerList;
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // Each time the page becomes visible, the first empty blank is refocused or the keyboard
        // is hidden.
        focusEmptyInput();
        // The timer is created at most once per view of the fragment and only in answer mode.
        if (timer != null || !mParentActivity.getIsAnswerMode()) {
            return;
        }
        timer = new Timer();
        // Fires once, 20,000 ms after the page is first shown in answer mode.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // java.util.Timer runs its tasks on its own thread, so the view change is posted
                // to the UI thread. It is skipped if the view is already gone.
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        bindView(R.id.tv_questionVideo).setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 1000 * 20);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending reveal so it cannot run after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing the field lets showToUserInViewPager schedule a new timer for a recreated view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }
}
