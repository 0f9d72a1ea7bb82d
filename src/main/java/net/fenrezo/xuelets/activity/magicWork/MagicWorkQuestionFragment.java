/*
 * Shows one quiz question inside MagicWorkQuestionActivity and, depending on the activity's answer
 * mode, either collects the user's answer or shows the graded result. The question type picks the
 * input: tappable option views for single choice (11), multiple choice (12) and true/false (2), or
 * edit texts laid over the blanks of a fill-in question (3) at positions reported through
 * onPosChange. Answer changes are written into mQuestionResult and pushed to the activity with
 * putUserAnswer, while the activity supplies stored answers, option states, correctness and which
 * page is active. In review mode the notify methods build a colored HTML summary of correct and
 * user answers, and a report dialog sends feedback through reportFeedBack.
 */
package net.fenrezo.xuelets.activity.magicWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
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
import java.util.Iterator;
import java.util.List;

import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.magicWork.MagicWorkQuestionActivity.OptionStateEnum;
import net.fenrezo.xuelets.model.M_AnsQue;
import net.fenrezo.xuelets.model.M_Question;
import net.fenrezo.xuelets.model.M_Question.AnswersEntity;
import net.fenrezo.xuelets.ui.MagicEditText;
import net.fenrezo.xuelets.ui.MagicImageTextView;
import net.fenrezo.xuelets.ui.MagicImageTextView.IViewPositionListener;
import net.fenrezo.xuelets.ui.SelectOptionView;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.utils.UIUtils.IDialogClickCallback;
import net.fenrezo.xuelets.utils.UIUtils.IOptionAmountListener;
import net.fenrezo.xuelets.utils.UIUtils.IPopViewListener;
import net.fenrezo.xuelets.utils.XLPosition;
import net.fenrezo.xuelets.view.AlertMagicQuestionReportView;

/**
 * Serves as its own click listener for the explanation, report and next buttons, as the position
 * listener of the content view, and as the callback object for the report dialog and its option
 * count.
 */
public class MagicWorkQuestionFragment extends Fragment implements View.OnClickListener, IViewPositionListener, IDialogClickCallback, IOptionAmountListener, IPopViewListener {

    /**
     * Argument keys under which newInstance stores the question's position, the total count and
     * the serialized question; onCreate reads them back from the same bundle.
     */
    private static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    private static final String PARAM_TOTAL_QUESTION_AMOUNT = "PARAM_TOTAL_QUESTION_AMOUNT";
    private static final String PARAM_QUESTION_ENTITY = "PARAM_QUESTION_ENTITY";

    /**
     * Keys for View.setTag(int, Object), which needs app resource ids as keys. TEXT_TAG_POSITION
     * holds the last XLPosition applied to an edit text, and TEXT_TAG_ANSWER_ID holds the answer
     * id behind an edit text or option view.
     */
    private static final int TEXT_TAG_POSITION = R.id.textTagPosition;
    private static final int TEXT_TAG_ANSWER_ID = R.id.textTagAnswerId;

    /**
     * Font colors for the result summary: green marks correct answers, red marks the user's wrong
     * ones.
     */
    private static final String COLOR_GREEN = "#08c73e";
    private static final String COLOR_RED = "#ec1e1e";

    private FrameLayout.LayoutParams layoutParams;
    private View mViewQuestionIndexContainer;
    private TextView mTextResultNotify;
    private MagicImageTextView questionContentView;
    private FrameLayout mEditTextContainer;
    /**
     * Fill-in edit texts keyed by answer id, created in generateFillTextView; stays null for the
     * other question types.
     */
    private HashMap<String, MagicEditText> mEditTextList;
    private LinearLayout mAnswerContainer;
    /**
     * Edit text of the first blank, set only in answer mode; focusEmptyInput does nothing while it
     * is null, so focus handling only runs for fill-in questions being answered.
     */
    private MagicEditText mFirstControl = null;

    private List<SelectOptionView> mSelectedOptionViewList;
    /**
     * Parsed from the question's QType in onCreate; stays -1 when the activity has no question
     * with this id, and then the switch in onViewCreated builds no input.
     */
    private int mQuestionType = -1;

    private int mQuestionIndex;

    private int mTotalQuestionAmount;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    private M_Question mQuestion;

    private int mOptionItemHeight;
    MagicWorkQuestionActivity mParentActivity;
    /**
     * True when the question has solution text or a video URL; it controls the explanation button
     * and the "3" report option.
     */
    private boolean mHasSolution;
    private TextView mPlayVideo;

    /**
     * Current text per blank keyed by answer id; seeded from stored answers in onViewCreated and
     * updated by each blank's TextWatcher.
     */
    HashMap<String, String> mInputTextList;
    M_AnsQue mQuestionResult;
    /**
     * Taken from the activity's copy of the question rather than the argument; its order defines
     * option letters, blank order and the positions used in feedback reports.
     */
    List<AnswersEntity> mServerAnswerList;
    /**
     * Per-answer display state supplied by the activity for this question and the current mode.
     */
    private HashMap<String, OptionStateEnum> mOptionAnswerEnum;
    /**
     * Ids of the chosen options. In answer mode it is the list handed to mQuestionResult.setAIds;
     * in review mode it is replaced by the activity's stored list and read by the notify methods.
     */
    private List<String> mUserAnswerIdList;

    /**
     * The activity's verdict for this question, loaded only in review mode; it picks the green or
     * red badge and the status sentence.
     */
    private boolean mIsUserCorrect = false;

    /**
     * Packs the values into a Bundle passed to setArguments, so the Fragment keeps them when the
     * system recreates it and onCreate can read them again.
     */
    public static MagicWorkQuestionFragment newInstance(int questionIndex, int totalQuestionAmount, M_Question element) {
        MagicWorkQuestionFragment fragment = new MagicWorkQuestionFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_QUESTION_INDEX, questionIndex);
        args.putInt(PARAM_TOTAL_QUESTION_AMOUNT, totalQuestionAmount);
        args.putSerializable(PARAM_QUESTION_ENTITY, element);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the place of one blank inside the content view. The matching edit text is shown on
     * the first report, and it is only relaid out when the position differs from the one cached in
     * its tag, so repeated reports of the same place cost nothing. Only the first question moves
     * focus from here. Unknown answer ids are ignored.
     */
    @Override
    public void onPosChange(final String answerId, XLPosition pos) {

        final MagicEditText editText = mEditTextList.get(answerId);

        if (editText != null) {

            if (editText.getVisibility() == View.GONE) {
                editText.setVisibility(View.VISIBLE);
            }

            if (editText.getTag(TEXT_TAG_POSITION) == null || !((XLPosition) editText.getTag(TEXT_TAG_POSITION)).equals(pos)) {
                refreshEditTextPosition(editText, pos);
                if (mQuestionIndex == 0) {
                    focusEmptyInput();
                }
            }
        }
    }

    /**
     * Caches pos in the tag first so onPosChange can compare later. FrameLayout margins act as
     * absolute offsets: a pos at x 120, y 64, width 90 gives a 90-pixel-wide field with its
     * top-left at 120,64, as tall as one text line of the content view. Fractions are dropped by
     * the int casts.
     */
    private void refreshEditTextPosition(final MagicEditText editText, XLPosition pos) {
        editText.setTag(TEXT_TAG_POSITION, pos);
        layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.width = (int) pos.getWidth();
        layoutParams.height = questionContentView.getCustomLineHeight();
        layoutParams.setMargins((int) pos.getX(), (int) pos.getY(), 0, 0);
        editText.setLayoutParams(layoutParams);
    }

    /**
     * Acts only in answer mode, on the page the activity reports as active, and once blanks exist.
     * Focus and keyboard go to the first blank still empty in answer-list order, or the keyboard
     * is hidden when every blank has text.
     */
    public void focusEmptyInput() {
        boolean canOperate = mParentActivity.getIsAnswerMode() &&
                mFirstControl != null &&
                mParentActivity.isActivePage(mQuestionIndex);
        if (canOperate) {
            MagicEditText toFocusInput = getFirstEmptyInput();
            if (toFocusInput == null) {
                UIUtils.hideSoftKeyboard(mParentActivity);
            } else {
                toFocusInput.requestFocus();
                UIUtils.showInputMethod(mParentActivity, toFocusInput);
            }
        }
    }

    /**
     * The host must be a MagicWorkQuestionActivity, since getActivity() is cast to it.
     * mQuestionResult is created only when the activity knows the question id, carrying the type,
     * the id and mUserAnswerIdList as its answer ids.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQuestionIndex = getArguments().getInt(PARAM_QUESTION_INDEX);
            mTotalQuestionAmount = getArguments().getInt(PARAM_TOTAL_QUESTION_AMOUNT);
            mQuestion = (M_Question) getArguments().getSerializable(PARAM_QUESTION_ENTITY);
            mHasSolution = !TextUtils.isEmpty(mQuestion.getSolution()) || !TextUtils.isEmpty(mQuestion.getVideoUrl());
        }

        // Minimum height of each option view.
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.spac_48);

        mParentActivity = (MagicWorkQuestionActivity) getActivity();
        mSelectedOptionViewList = new ArrayList<>();
        mUserAnswerIdList = new ArrayList<>();

        if (mQuestion != null) {
            M_Question curQuestion = mParentActivity.getQuestion(mQuestion.getQuestionId());
            if (curQuestion != null) {
                mQuestionType = Convert.toInt(mQuestion.getQType());
                mServerAnswerList = curQuestion.getAnswers();

                mQuestionResult = new M_AnsQue();
                mQuestionResult.setType(mQuestion.getQType());
                mQuestionResult.setQueId(mQuestion.getQuestionId());
                mQuestionResult.setAIds(mUserAnswerIdList);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_magic_work_question, container, false);
    }

    /**
     * Everything is built only when a question was passed. Order matters: mInputTextList and
     * mOptionAnswerEnum are filled, and in review mode mUserAnswerIdList and mIsUserCorrect are
     * replaced, before the closing switch builds views and summary text that read them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mQuestion != null) {

            mViewQuestionIndexContainer = view.findViewById(R.id.view_question_index_container);

            // The header below shows a 1-based position: index 2 of 10 reads "3/10".
            mTextResultNotify = (TextView) view.findViewById(R.id.text_result_notify);

            ((TextView) view.findViewById(R.id.text_question_index)).setText(String.format("%d/%d", mQuestionIndex + 1, mTotalQuestionAmount));

            mPlayVideo = (TextView) view.findViewById(R.id.text_play_video);
            if (mHasSolution && !mParentActivity.getIsAnswerMode()) {
                // A sort value flagged as no labels the button as an explanation of this exercise,
                // otherwise of a similar one; the button appears only in review mode.
                boolean isNoSort = Utils.isNo(mQuestion.getSort());
                mPlayVideo.setText(isNoSort ? "查看习题讲解" : "查看类似题讲解");
                mPlayVideo.setVisibility(View.VISIBLE);
                mPlayVideo.setOnClickListener(this);
            }

            // The horizontal margin set next is twice spac_20, one spac_20 for each side.
            questionContentView = (MagicImageTextView) view.findViewById(R.id.tv_questionContent);

            // 问题内容业务配置
            questionContentView.setHorizontalMargin(getResources().getDimensionPixelSize(R.dimen.spac_20) * 2);

            if (mQuestionType == 3) {
                mEditTextContainer = (FrameLayout) view.findViewById(R.id.view_editTextContainer);
                // The listener is attached before bindData so any position reports for the blanks
                // can reach onPosChange.
                questionContentView.setViewPositionListener(this);
                questionContentView.bindData(mQuestion.getContent(), mServerAnswerList);

                // Stored fill-in answers are texts matched to blanks by position: a stored list
                // ["3","7"] with three blanks gives "3", "7" and "" to the first, second and third
                // answer ids; no stored list leaves every blank "".
                List<String> answerList = mParentActivity.getUserAnswerIdList(mQuestion.getQuestionId());
                int size = answerList == null ? 0 : answerList.size();

                mInputTextList = new HashMap<>(mServerAnswerList.size());

                for (int i = 0; i < mServerAnswerList.size(); i++) {
                    M_Question.AnswersEntity answersEntity = mServerAnswerList.get(i);
                    String answerId = answersEntity.getAnswerId();
                    String userAnswer = i < size ? answerList.get(i) : "";
                    mInputTextList.put(answerId, userAnswer);
                }
            } else {
                questionContentView.bindData(mQuestion.getContent());
                mAnswerContainer = (LinearLayout) view.findViewById(R.id.view_answerContainer);
                // Shared by every option view: full width, wrapped height, spac_16 above and
                // below.
                mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int optionMargin = getResources().getDimensionPixelSize(R.dimen.spac_16);
                mOptionLayoutParams.setMargins(0, optionMargin, 0, optionMargin);
            }

            mOptionAnswerEnum = mParentActivity.getOptionState(mQuestion.getQuestionId(), mParentActivity.getIsAnswerMode());

            if (mParentActivity.getIsAnswerMode()) {
                // Only multiple choice and fill-in get a next button; single choice and true/false
                // move on from selectAnswer when an option is tapped.
                boolean nextButtonVisible = mQuestionType == 12 || mQuestionType == 3;
                if (nextButtonVisible) {
                    View nextButton = view.findViewById(R.id.button_next_question);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setOnClickListener(this);
                }
            } else {
                // Review mode reads the activity's stored answers and verdict; the notify methods
                // compare these with the correct flags.
                mIsUserCorrect = mParentActivity.isUserAnswerCorrect(mQuestion.getQuestionId());
                mUserAnswerIdList = mParentActivity.getUserAnswerIdList(mQuestion.getQuestionId());

                View errorButton = view.findViewById(R.id.button_error);
                errorButton.setVisibility(View.VISIBLE);
                errorButton.setOnClickListener(this);
            }

            switch (mQuestionType) {
                // 11 单选
                // 12 多选
                case 11:
                case 12:
                    generateSelectView(mServerAnswerList, mQuestionType == 11);
                    break;
                case 3:
                    generateFillTextView(mServerAnswerList);
                    break;
                // True/false options are built with single-select behaviour, like single choice.
                case 2:
                    generateJudgeView(mServerAnswerList);
                    break;
                // Any other type value, including -1, leaves the question without answer inputs.
                default:
            }
        }
    }

    /**
     * Creates one hidden edit text per server answer in answer order, registers it in
     * mEditTextList and pre-fills its text and state; onPosChange later shows and places it.
     * Answer mode adds watchers and keyboard chaining, review mode adds the result summary.
     */
    private void generateFillTextView(List<M_Question.AnswersEntity> fillAnswerList) {
        mEditTextList = new HashMap<>(mServerAnswerList.size());

        // size is the last index; an empty answer list creates nothing and leaves mFirstControl
        // null.
        final int size = mServerAnswerList.size() - 1;
        for (int i = 0; i <= size; i++) {
            final String answerId = mServerAnswerList.get(i).getAnswerId();

            final MagicEditText editText = new MagicEditText(mParentActivity);
            editText.setVisibility(View.GONE);
            // The field is sized for the longest accepted form of the answer.
            editText.setTextLength(getAnswerTextLength(mServerAnswerList.get(i).getAnswerContent()));
            mEditTextContainer.addView(editText);
            mEditTextList.put(answerId, editText);
            editText.bindText(mInputTextList.containsKey(answerId) ? mInputTextList.get(answerId) : "", mOptionAnswerEnum.get(answerId));
            editText.setTag(TEXT_TAG_ANSWER_ID, answerId);

            if (mParentActivity.getIsAnswerMode()) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Every edit rebuilds the whole answer list from mInputTextList in server
                        // order, so the submitted list holds one text per blank in blank order.
                        // Typing "x" into the second of three empty blanks gives ["", "x", ""].
                        if (editable == null) {
                            return;
                        }

                        mInputTextList.put(answerId, editText.getRealText());

                        mQuestionResult.getAIds().clear();
                        for (int i = 0; i < mServerAnswerList.size(); i++) {
                            M_Question.AnswersEntity answersEntity = mServerAnswerList.get(i);
                            mQuestionResult.getAIds().add(mInputTextList.get(answersEntity.getAnswerId()));
                        }

                        mParentActivity.putUserAnswer(mQuestionResult);
                    }
                });
                if (i == 0) {
                    mFirstControl = editText;
                }

                // The last blank gets a Done action, the others Next, so the keyboard walks
                // through the blanks in order.
                if (i == size) {
                    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                            // Moves on only when no blank in mInputTextList is empty; returning
                            // false leaves the TextView's default handling of the action in place.
                            boolean hasEmpty = false;
                            Iterator<String> it = mInputTextList.values().iterator();
                            while (it.hasNext()) {
                                if (TextUtils.isEmpty(it.next())) {
                                    hasEmpty = true;
                                    break;
                                }
                            }

                            if (!hasEmpty) {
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
            showInputNotify(fillAnswerList);
        }
    }

    /**
     * Accepted forms are separated by "||" or "|", and the result is the length of the longest
     * form: "cat|kitten" gives 6, "red||blue" gives 4, "sun" gives 3. "||" is checked first so its
     * halves are not split at single bars; since "||" contains "|", the outer test amounts to a
     * check for "|". Empty content gives 0.
     */
    private int getAnswerTextLength(String content) {
        int length = 0;

        if (content.contains("||") || content.contains("|")) {
            String regSplit = content.contains("||") ? "\\|{2}" : "\\|";
            String[] array = content.split(regSplit);

            int count = array.length;

            for (int i = 0; i < count; i++) {
                String temp = array[i];
                if (temp.length() > length) {
                    length = temp.length();
                }
            }
        } else {
            length = content.length();
        }

        return length;
    }

    /**
     * Walks the blanks in answer order and returns the first edit text with no text, or null when
     * all have text; mEditTextList must already be built.
     */
    private MagicEditText getFirstEmptyInput() {
        MagicEditText result = null;

        for (int i = 0; i < mServerAnswerList.size(); i++) {
            String answerId = mServerAnswerList.get(i).getAnswerId();
            Editable editable = mEditTextList.get(answerId).getText();
            if (TextUtils.isEmpty(editable)) {
                result = mEditTextList.get(answerId);
                break;
            }
        }

        return result;
    }

    /**
     * One option per answer, labeled true ("正确") or false ("错误") by whether its content passes
     * Utils.isYes.
     */
    private void generateJudgeView(List<M_Question.AnswersEntity> judgeAnswerList) {
        for (int i = 0; i < judgeAnswerList.size(); i++) {
            M_Question.AnswersEntity answersEntity = judgeAnswerList.get(i);
            OptionStateEnum answerState = mOptionAnswerEnum.get(answersEntity.getAnswerId());

            // 查看模式下把正确选项标为 Correct
            if (!mParentActivity.getIsAnswerMode() && Utils.isYes(answersEntity.getIsCorrect())) {
                // An option set to Correct gets no click listener in generateOption, so in review
                // mode it is display-only.
                answerState = OptionStateEnum.Correct;
            }

            SelectOptionView optionView = generateOption(answersEntity.getAnswerId(), answerState, true);
            if (Utils.isYes(answersEntity.getAnswerContent())) {
                optionView.bindJudge(true, "正确", answerState);
            } else {
                optionView.bindJudge(false, "错误", answerState);
            }
        }

        if (!mParentActivity.getIsAnswerMode()) {
            showJudgeNotify(judgeAnswerList);
        }
    }

    /**
     * One loop fills two lists: correct answers in green, and the user's picks in green when also
     * correct, red otherwise, each followed by "、" whose last copy is cut by substring. With "正确"
     * correct and "错误" picked, the text names the green "正确", then the red "错误" and a wrong-answer
     * sentence.
     */
    private void showJudgeNotify(List<M_Question.AnswersEntity> judgeAnswerList) {
        StringBuilder sbAsAnswer = new StringBuilder();
        StringBuilder sbAsResult = new StringBuilder();

        for (int i = 0; i < judgeAnswerList.size(); i++) {
            M_Question.AnswersEntity answersEntity = judgeAnswerList.get(i);

            boolean isRealAnswer = Utils.isYes(answersEntity.getIsCorrect());
            String answerJudge = Utils.isYes(answersEntity.getAnswerContent()) ? "正确" : "错误";
            boolean isUserAnswer = mUserAnswerIdList.contains(answersEntity.getAnswerId());

            if (isRealAnswer) {
                sbAsAnswer.append(String.format("%s、", wrapColor(COLOR_GREEN, answerJudge)));
            }

            if (isUserAnswer) {
                sbAsResult.append(String.format("%s、", wrapColor(isRealAnswer ? COLOR_GREEN : COLOR_RED, answerJudge)));
            }
        }

        // No pick means not answered; otherwise the verdict comes from mIsUserCorrect rather than
        // from comparing the two lists.
        String selfStatus = sbAsResult.length() == 0 ? "你未作答。" :
                mIsUserCorrect ? "回答正确。" : String.format("你的答案是 %s , 回答错误 , 再接再厉。", sbAsResult.substring(0, sbAsResult.length() - 1));

        mViewQuestionIndexContainer.setBackgroundResource(mIsUserCorrect ? R.drawable.round_question_index_green : R.drawable.round_question_index_red);
        // With no option flagged correct, a plain message asks the user to report the question;
        // the badge is still colored.
        if (sbAsAnswer.length() > 0) {
            mTextResultNotify.setText(Html.fromHtml(String.format("正确答案是%s , %s", sbAsAnswer.substring(0, sbAsAnswer.length() - 1), selfStatus)));
        } else {
            mTextResultNotify.setText("无正确答案，请反馈该问题");
        }
        mTextResultNotify.setVisibility(View.VISIBLE);
    }

    /**
     * Letters run from 'A' by position and are bound with the content and the state from
     * mOptionAnswerEnum.
     */
    private void generateSelectView(List<M_Question.AnswersEntity> selectAnswerList, boolean singleSelect) {
        int optionTitle = 'A';
        for (int i = 0; i < selectAnswerList.size(); i++) {
            M_Question.AnswersEntity answersEntity = selectAnswerList.get(i);
            OptionStateEnum answerState = mOptionAnswerEnum.get(answersEntity.getAnswerId());

            generateOption(answersEntity.getAnswerId(), answerState, singleSelect)
                    .bindSelect(String.valueOf((char) optionTitle++),
                            answersEntity.getAnswerContent(),
                            answerState);
        }

        if (!mParentActivity.getIsAnswerMode()) {
            showSelectNotify(selectAnswerList);
        }
    }

    /**
     * The letter advances in the loop header, so it stays tied to position even for options added
     * to neither list. With B and D correct and B and C chosen, the answer reads "B、D" and the
     * user's list a green B and a red C.
     */
    private void showSelectNotify(List<M_Question.AnswersEntity> selectAnswerList) {
        StringBuilder sbAsAnswer = new StringBuilder();
        StringBuilder sbAsResult = new StringBuilder();

        int optionName = 'A';
        for (int i = 0; i < selectAnswerList.size(); i++, optionName++) {
            M_Question.AnswersEntity answersEntity = selectAnswerList.get(i);
            boolean isRealAnswer = Utils.isYes(answersEntity.getIsCorrect());
            boolean isUserAnswer = mUserAnswerIdList.contains(answersEntity.getAnswerId());

            if (isRealAnswer) {
                sbAsAnswer.append(String.format("%s、", wrapColor(COLOR_GREEN, (char) optionName)));
            }

            if (isUserAnswer) {
                sbAsResult.append(String.format("%s、", wrapColor(isRealAnswer ? COLOR_GREEN : COLOR_RED, (char) optionName)));
            }
        }

        String selfStatus = sbAsResult.length() == 0 ? "你未作答。" :
                mIsUserCorrect ? "回答正确。" : String.format("你的答案是 %s , 回答错误 , 再接再厉。", sbAsResult.substring(0, sbAsResult.length() - 1));

        mViewQuestionIndexContainer.setBackgroundResource(mIsUserCorrect ? R.drawable.round_question_index_green : R.drawable.round_question_index_red);

        if (sbAsAnswer.length() > 0) {
            mTextResultNotify.setText(Html.fromHtml(String.format("正确答案是%s , %s", sbAsAnswer.substring(0, sbAsAnswer.length() - 1), selfStatus)));
        } else {
            mTextResultNotify.setText("无正确答案，请反馈该问题");
        }
        mTextResultNotify.setVisibility(View.VISIBLE);
    }

    /**
     * Surrounds the value with an HTML font tag and a space on each side for Html.fromHtml; the
     * char overload serves option letters.
     */
    private String wrapColor(String color, char result) {
        return String.format(" <font color='%s'>%c</font> ", color, result);
    }

    private String wrapColor(String color, String result) {
        return String.format(" <font color='%s'>%s</font> ", color, result);
    }

    /**
     * Adds the option to the container. Only Empty or Selected options get the answer-id tag and a
     * click listener; other states stay display-only. Selected ones are counted as already chosen,
     * so a later tap can deselect or replace them.
     */
    private SelectOptionView generateOption(final String optionId, OptionStateEnum optionState, final boolean singleSelect) {
        SelectOptionView selectView = new SelectOptionView(mParentActivity);
        mAnswerContainer.addView(selectView, mOptionLayoutParams);
        selectView.setBackgroundResource(R.drawable.selector_views_container_background);
        selectView.setMinimumHeight(mOptionItemHeight);

        if (optionState == OptionStateEnum.Empty || optionState == OptionStateEnum.Selected) {
            selectView.setTag(TEXT_TAG_ANSWER_ID, optionId);

            if (optionState == OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(selectView);
                mUserAnswerIdList.add(optionId);
            }

            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAnswer((SelectOptionView) view, singleSelect);
                }
            });
        }
        return selectView;
    }

    final void selectAnswer(SelectOptionView currentSelect, boolean singleSelect) {

        boolean isCurSelected = currentSelect.getCurrentState() == OptionStateEnum.Selected;

        // 单选时选中即跳到下一题
        if (isCurSelected) {
            // A tapped option that is already selected is deselected for multiple choice, or for
            // single choice the page just moves on.
            if (!singleSelect) {
                removeSelect(currentSelect);
            } else {
                mParentActivity.slideToNext();
            }
        } else {
            if (singleSelect) {
                // Runs backwards because removeSelect removes entries from mSelectedOptionViewList
                // during the loop.
                for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                    removeSelect(mSelectedOptionViewList.get(i));
                }
            }
            currentSelect.changeRender(OptionStateEnum.Selected);
            mSelectedOptionViewList.add(currentSelect);
            mUserAnswerIdList.add((String) currentSelect.getTag(TEXT_TAG_ANSWER_ID));
            // The activity gets the updated result before the page slides for single choice.
            mParentActivity.putUserAnswer(mQuestionResult);

            if (singleSelect) {
                mParentActivity.slideToNext();
            }
        }
    }

    /**
     * Undoes a selection: renders it Empty, drops it from both lists and pushes the updated
     * result; List.remove(Object) drops the first matching id.
     */
    private void removeSelect(SelectOptionView currentSelect) {
        currentSelect.changeRender(OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(currentSelect);
        mUserAnswerIdList.remove(currentSelect.getTag(TEXT_TAG_ANSWER_ID));
        mParentActivity.putUserAnswer(mQuestionResult);
    }

    /**
     * When the activity says the answer is correct, the user's texts are shown as the correct
     * answer. Otherwise each blank is graded, and map collects, per answer id, the green answer to
     * show for that blank.
     */
    private void showInputNotify(List<M_Question.AnswersEntity> fillAnswerList) {

        if (mIsUserCorrect) {
            mViewQuestionIndexContainer.setBackgroundResource(mIsUserCorrect ? R.drawable.round_question_index_green : R.drawable.round_question_index_red);

            StringBuilder sbResult = new StringBuilder();
            for (int i = 0; i < mUserAnswerIdList.size(); i++) {
                sbResult.append(String.format("%s,", wrapColor(COLOR_GREEN, mUserAnswerIdList.get(i))));
            }

            mTextResultNotify.setText(Html.fromHtml(String.format("正确答案是%s , 回答正确。", sbResult.substring(0, sbResult.length() - 1))));
            mTextResultNotify.setVisibility(View.VISIBLE);
        } else {
            StringBuilder sbResult = new StringBuilder();
            HashMap<String, String> map = new HashMap<>(fillAnswerList.size());
            List<String> optionSplit = null;
            List<String> excludeList = new ArrayList<>(fillAnswerList.size());
            boolean multiAnswer = false;

            for (int i = 0; i < fillAnswerList.size(); i++) {
                M_Question.AnswersEntity answersEntity = fillAnswerList.get(i);
                String userAnswerSource = mInputTextList.get(answersEntity.getAnswerId());
                String answerSource = answersEntity.getAnswerContent();
                // Comparisons use the Utils.decorateMagicText forms, while the summary shows the
                // raw user and answer strings.
                String userAnswerChecked = Utils.decorateMagicText(mInputTextList.get(answersEntity.getAnswerId()));
                String answerChecked = Utils.decorateMagicText(answersEntity.getAnswerContent());

                // "||" marks a pool shared by blanks that accept any order, and the pool is taken
                // from the first such blank only. Each pool value counts once: if two blanks both
                // hold "b" from pool "a||b", the first is green and recorded, the second is red
                // via excludeList and left without a map entry.
                if (answerChecked.contains("||")) {
                    if (optionSplit == null) {
                        optionSplit = Utils.getSplitStr(answerChecked, "\\|{2}");
                    }

                    multiAnswer = true;

                    // A value outside the pool is red and gets no map entry; one is supplied after
                    // the loop.
                    if (!optionSplit.contains(userAnswerChecked)) {
                        sbResult.append(String.format("%s,", wrapColor(COLOR_RED, userAnswerSource)));
                        continue;
                    }

                    if (excludeList.contains(userAnswerChecked)) {
                        sbResult.append(String.format("%s,", wrapColor(COLOR_RED, userAnswerSource)));
                    } else {
                        excludeList.add(userAnswerChecked);
                        String trueData = String.format("%s,", wrapColor(COLOR_GREEN, userAnswerSource));
                        sbResult.append(trueData);
                        map.put(answersEntity.getAnswerId(), trueData);
                    }

                } else if (answerChecked.contains("|")) {
                    // "|" lists alternatives for this blank only. A miss shows the first raw
                    // alternative as correct: "cat|kitten" with input "dog" gives a red "dog" and
                    // a green "cat".
                    List<String> list = Utils.getSplitStr(answerChecked, "\\|");
                    if (list.contains(userAnswerChecked)) {
                        String trueData = String.format("%s,", wrapColor(COLOR_GREEN, userAnswerSource));
                        sbResult.append(trueData);
                        map.put(answersEntity.getAnswerId(), trueData);
                    } else {
                        sbResult.append(String.format("%s,", wrapColor(COLOR_RED, userAnswerSource)));
                        String realAnswer = (String) Utils.getSplitStr(answerSource, "\\|").get(0);
                        map.put(answersEntity.getAnswerId(), String.format("%s,", wrapColor(COLOR_GREEN, realAnswer)));
                    }
                } else {
                    // Exact match of the decorated forms; the raw answer content is always
                    // recorded as the correct answer.
                    sbResult.append(String.format("%s,", wrapColor(userAnswerChecked.equals(answerChecked) ? COLOR_GREEN : COLOR_RED, userAnswerSource)));
                    map.put(answersEntity.getAnswerId(), String.format("%s,", wrapColor(COLOR_GREEN, answerSource)));
                }
            }

            String selfStatus = sbResult.length() == 0 ? "你未作答。" :
                    mIsUserCorrect ? "回答正确。" : String.format("你的答案是 %s , 回答错误 , 再接再厉。", sbResult.substring(0, sbResult.length() - 1));

            // Pool blanks left without an entry each take a value from Utils.getExcludeString over
            // the pool and the used values; adding it to excludeList keeps it from being picked
            // again for a later blank. Blanks for which it returns empty stay without an entry.
            if (multiAnswer && map.size() < fillAnswerList.size()) {

                for (M_Question.AnswersEntity answersEntity : fillAnswerList) {
                    if (!map.containsKey(answersEntity.getAnswerId())) {
                        String getExcludeString = Utils.getExcludeString(optionSplit, excludeList);
                        if (!TextUtils.isEmpty(getExcludeString)) {
                            map.put(answersEntity.getAnswerId(), String.format("%s,", wrapColor(COLOR_GREEN, getExcludeString)));
                            excludeList.add(getExcludeString);
                        }
                    }
                }
            }

            StringBuilder sbRealResult = new StringBuilder();

            // Joins the per-blank answers in blank order; the trailing comma is cut when the text
            // is set.
            for (M_Question.AnswersEntity answersEntity : fillAnswerList) {
                sbRealResult.append(map.get(answersEntity.getAnswerId()));
            }

            mViewQuestionIndexContainer.setBackgroundResource(mIsUserCorrect ? R.drawable.round_question_index_green : R.drawable.round_question_index_red);
            mTextResultNotify.setText(Html.fromHtml(String.format("正确答案是%s , %s", sbRealResult.substring(0, sbRealResult.length() - 1), selfStatus)));
            mTextResultNotify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the three buttons wired in onViewCreated; for the report dialog the fragment itself
     * is passed as both listener arguments of UIUtils.alert.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.text_play_video:
                mParentActivity.showSolution(mQuestion.getVideoUrl(), mQuestion.getSolution());
                break;

            case R.id.button_error:
                // 调出纠错弹框
                UIUtils.alert(mParentActivity, mViewQuestionIndexContainer, "报告问题", R.layout.alert_magic_question_report, this, this);
                break;

            case R.id.button_next_question:
                mParentActivity.slideToNext();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is sent on cancel or when no check option is chosen. Selected entries are joined
     * without a separator, so entries "1" and "3" give "13"; the size argument only presizes the
     * builder.
     */
    @Override
    public void onClick(View view, boolean confirm) {
        if (confirm) {
            AlertMagicQuestionReportView mViewReport = (AlertMagicQuestionReportView) view.findViewById(R.id.view_question_report);

            int size = mViewReport.getSelectedOption().size();
            if (size == 0) {
                return;
            }
            StringBuilder sbReason = new StringBuilder(size);

            for (int i = 0; i < size; i++) {
                sbReason.append(mViewReport.getSelectedOption().get(i));
            }

            // 原因描述
            String reason = "";

            // The free text is the first value of the view's edit-string map, or empty when it
            // holds none.
            if (mViewReport.getEditStringList().size() > 0) {
                reason = (String) mViewReport.getEditStringList().values().toArray()[0];
            }

            // 用户所选答案的序号（从 1 开始），判断题为 1/0
            String userAnswer = "";
            // 获取用户的作答内容
            List<String> answerList = mParentActivity.getUserAnswerIdList(mQuestion.getQuestionId());


            // Each stored answer id is looked up in the server list; choosing the first and third
            // options gives "13". Ids not found add nothing, and fill-in questions send an empty
            // string.
            if (mQuestionType == 11 || mQuestionType == 12 || mQuestionType == 2) {
                for (int i = 0; i < answerList.size(); i++) {
                    String answerId = answerList.get(i);
                    for (int j = 0; j < mServerAnswerList.size(); j++) {
                        if (answerId.equals(mServerAnswerList.get(j).getAnswerId())) {
                            if (mQuestionType == 2) {
                                String str = mServerAnswerList.get(j).getAnswerContent();
                                userAnswer += Utils.isYes(str) ? "1" : "0";
                            } else {
                                userAnswer += String.valueOf(j + 1);
                            }
                            break;
                        }
                    }
                }
            }

            // Sends question id, type, joined reasons, free text and encoded answer to the
            // activity.
            mParentActivity.reportFeedBack(mQuestion.getQuestionId(), mQuestion.getQType(), sbReason.toString(), reason, userAnswer);
        }
    }

    /**
     * Fills the report view before it shows: "1" (accept my answer) only for a fill-in question
     * the activity marks wrong, "2" (correct answer is wrong) always, "3" (explanation is wrong)
     * only when the question has a solution, and "9" as a free-text field.
     */
    @Override
    public void onLoad(View convertView) {
        AlertMagicQuestionReportView mViewReport = (AlertMagicQuestionReportView) convertView.findViewById(R.id.view_question_report);

        // 填空题答错时可申诉答案
        if (mQuestionType == 3) {
            boolean isCorrect = mParentActivity.isUserAnswerCorrect(mQuestion.getQuestionId());
            if (!isCorrect) {
                mViewReport.addCheckText("1", "应该接受我的答案");
            }
        }

        mViewReport.addCheckText("2", "“正确答案”有误");

        if (mHasSolution) {
            mViewReport.addCheckText("3", "解析有误");
        }

        mViewReport.addCheckEditText("9", "有其他问题？请在此说明");

        mViewReport.setIOptionAmountListener(this);
    }

    /**
     * Changes in the selected option count are received but ignored.
     */
    @Override
    public void onItemAmountChange(int amount) {
    }
}
