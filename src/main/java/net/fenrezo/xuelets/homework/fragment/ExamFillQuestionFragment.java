/*
 * Shows a fill-in-the-blank exam question. Each server answer gets an editable box laid over the
 * rendered stem. The stem view (mMitvQuestionContent) reports the on-screen rectangle of each
 * blank through onPosChange. That callback reveals the matching MagicLatexEditText and sizes and
 * places it inside mFlQuestionContainer. Typed text goes into mUserInputTextList, keyed by answer
 * id, and is copied back into mUserAnswer in server-answer order before being handed to the parent
 * through putUserAnswer. When answers are published, each box is rendered as correct or wrong
 * instead of editable.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.M_Question;

/**
 * 填空
 */

public class ExamFillQuestionFragment extends BaseExamQuestionFragment implements MagicImageTextView.IEditTextListener {

    //题目内容
    MagicImageTextView mMitvQuestionContent;
    /**
     * Overlay container that holds one edit box per blank; boxes are positioned in it with
     * top/left margins.
     */
    FrameLayout mFlQuestionContainer;


    //答案能覆盖的空
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;
    //用户输入的数据
    private HashMap<String, String> mUserInputTextList;
    //输入框的位置
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;
    /**
     * Created in initFragmentViews and used for onDataPrepared and onActivityResult, so both
     * callbacks need the views to be initialized first.
     */
    private XLLatexUIHelper mXLLatexUIHelper;

    /**
     * Packs the exam, question index, question and existing user answer into the arguments bundle
     * under string keys that must match the ones read back when the fragment initializes.
     */
    public static ExamFillQuestionFragment newInstance(int index, M_Question question, ExamBean examBean, UserAnswer userAnswer) {
        ExamFillQuestionFragment fragment = new ExamFillQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_EXAM_BEAN", examBean);
        args.putInt("PARAM_QUESTION_INDEX", index);
        args.putSerializable(" PARAM_QUESTION", question);
        args.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs the inherited parameter setup first, because initUserAnswer reads mQuestion,
     * mServerAnswerList and mUserAnswer, which that setup provides.
     */
    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        initUserAnswer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUserAnswer writes into this map, so it has to exist before initParams runs.
        mUserInputTextList = new HashMap<>();
    }


    @Override
    protected void initFragmentViews() {

        mXLLatexUIHelper = new XLLatexUIHelper(this);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_exam_fill_question, mLlContentContainer, true);
        mFlQuestionContainer = (FrameLayout) view.findViewById(R.id.fl_questionContainer_exam);
        mMitvQuestionContent = (MagicImageTextView) view.findViewById(R.id.mitv_questionContent_exam);
    }

    @Override
    public void bindDatas() {
        initQuestionView();
    }

    /**
     * Rebuilds mUserAnswer with one option per server answer, pairing answers by index with the
     * stored user answers; missing or null entries become "". For example, with three server
     * answers and a stored list ["x"], the texts are "x", "", "". An option is marked correct only
     * when both the isCorrect and isStuans flags pass CommonUtil.isOne.
     */
    private void initUserAnswer() {
        mUserAnswer.answers.clear();
        mUserAnswer.answerContentList.clear();
        List<String> userAnswerList = mQuestion.getUserAnswerList();
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            AnswersBean answersBean = mServerAnswerList.get(i);
            String id = answersBean.answerId;
            String userAnswerText = "";
            if (userAnswerList != null && i < userAnswerList.size()) {
                String answerStr = userAnswerList.get(i);
                if (answerStr != null) {
                    userAnswerText = answerStr;
                }
            }
            M_UserAnswerOption userAnswerOption = new M_UserAnswerOption(id, userAnswerText);
            userAnswerOption.setUserCorrect(CommonUtil.isOne(answersBean.isCorrect) && CommonUtil.isOne(answersBean.isStuans));
            mUserAnswer.answers.add(userAnswerOption);
            mUserAnswer.answerContentList.add(userAnswerText);
            mUserInputTextList.put(id, userAnswerText);
        }
    }

    private void initQuestionView() {
        //未提交或是复核状态
        generateFillTextView(!mParent.isPublishAnswer());

        // The boxes must exist before the stem is bound, because binding triggers onPosChange
        // callbacks that look boxes up in mInputMagicEditTextMap. With a group index of 0, the
        // stem text becomes "1.<content>".
        mMitvQuestionContent.setViewPositionListener(this);
        mMitvQuestionContent.setTextColor(mQuestionTextColor);
        //绑定题干
        mMitvQuestionContent.bindData(String.format("%d.%s"
                        , mQuestion.getGroupIndex() + 1, mQuestion.getItemContent())
                , MagicImageHelper.refreshByUserAnswer(QuestionUtils.parseAnswerEntityList(mServerAnswerList), mUserInputTextList));

        // Only the question attachments are passed to the requirement view; every other field is
        // left null.
        mChildRequireView.bindData(null, null, null, null, null,
                mQuestion.getQuestFiles());
    }


    /**
     * Finds the option whose id matches ignoring case and returns its stored correctness flag; it
     * returns false when there is no user answer, the list is empty, or no id matches.
     */
    private boolean isUserAnswerCorrect(String answerId) {

        if (mUserAnswer == null) {
            return false;
        }
        if (CommonUtil.isEmpty(mUserAnswer.answers)) {
            return false;
        }

        for (M_UserAnswerOption userAnswerOption : mUserAnswer.answers) {
            if (CommonUtil.equalsIgnoreCase(answerId, userAnswerOption.getAnswerId())) {
                return userAnswerOption.isUserCorrect();
            }
        }
        return false;
    }

    /**
     * 生成编辑框
     */
    private void generateFillTextView(boolean isEditing) {
        //参考答案肯定是完全正确的，并且输入框个数与答案列表的个数是一一对应
        mInputMagicEditTextMap = new LinkedHashMap<>(mServerAnswerList.size());

        // The LinkedHashMap keeps the server answer order, which the IME refresh and the box order
        // depend on. Boxes start GONE and become visible only once their blank position is
        // reported.
        final int lastPosition = mServerAnswerList.size() - 1;
        for (int i = 0; i <= lastPosition; i++) {
            final String answerId = mServerAnswerList.get(i).answerId;
            final MagicLatexEditText editText = new MagicLatexEditText(getContext());
            editText.setVisibility(View.GONE);
            String text = "";
            //如果用户输入过初始化为用户输入的
            if (mUserInputTextList.containsKey(answerId)) {
                // Filled for every server id by initUserAnswer, so this normally restores the
                // saved text.
                text = mUserInputTextList.get(answerId);
            }

            // Passes both the current text length and the length derived from the reference answer
            // content, presumably so the box can size itself.
            editText.setTextLength(text.length(), QuestionUtils.getAnswerTextLength(mServerAnswerList.get(i).answerContent));
            mFlQuestionContainer.addView(editText);
            mInputMagicEditTextMap.put(answerId, editText);

            editText.setImageEditListener(answerId, mMitvQuestionContent);
            editText.setImageEditListener(answerId, mMitvQuestionContent);
            // While editing, every box shows plain text state; once answers are published, each
            // box is coloured by that blank's correctness.
            if (isEditing) {
                editText.bindText(text, QuestionState.InputStateEnum.HasText);
            } else {
                editText.bindText(text, isUserAnswerCorrect(answerId) ? QuestionState.InputStateEnum.Correct : QuestionState.InputStateEnum.Wrong);
            }

            // Listeners are attached only when the answer may be modified, so read-only boxes
            // never push changes to the parent.
            if (canModify()) {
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

                        mUserAnswerChanged = true;

                        // Stores the text from getRealText under this blank's id, then rebuilds
                        // answerContentList from scratch in server order. For example, with ids a,
                        // b, c and an edit in b, the list becomes [a's text, new b text, c's
                        // text].
                        mUserInputTextList.put(answerId, editText.getRealText());

                        mUserAnswer.answerContentList.clear();
                        for (int j = 0; j < mServerAnswerList.size(); j++) {
                            mUserAnswer.answerContentList.add(mUserInputTextList.get(mServerAnswerList.get(j).answerId));
                        }
                        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
                    }
                });
            }
        }
        //刷新一次默认的焦点
        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }

    @Override
    public void onDataPrepared(HashMap<String, String> dataSet) {
        // Hands prepared LaTeX/image data to the helper together with the box map, so it can
        // update the box for each id.
        mXLLatexUIHelper.onDataPrepared(dataSet, mInputMagicEditTextMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the stem view with a blank's rectangle. An unknown id is ignored. The last
     * rectangle is cached on the box as an XLPosition tag, so repeated identical callbacks skip
     * relayout.
     */
    @Override
    public void onPosChange(String answerId, int left, int top, int width, int height) {
        MagicEditText magicEditText = mInputMagicEditTextMap.get(answerId);
        if (magicEditText == null) {
            return;
        }
        //根据回调显示编辑框
        if (magicEditText.getVisibility() == View.GONE) {
            // The box stays hidden until its blank has a real position, which avoids showing it at
            // the container origin.
            magicEditText.setVisibility(View.VISIBLE);
        }
        XLPosition position = (XLPosition) magicEditText.getTag(TEXT_TAG_POSITION);
        if (position == null) {
            position = new XLPosition(left, top, width, height);
            //存储位置数据
            magicEditText.setTag(TEXT_TAG_POSITION, position);
            //初始化输入框的大小和位置
            refreshEditTextPosition(magicEditText, left, top, width, height);
        } else {
            //位置未发生变化，直接跳过
            if (position.equals(left, top, width, height)) {
                // An unchanged rectangle returns here, so no new layout pass is requested.
                return;
            }
            position.setX(left);
            position.setY(top);
            position.setWidth(width);
            position.setHeight(height);
            //重新设置位置和大小
            refreshEditTextPosition(magicEditText, left, top, width, height);
        }
    }

    /**
     * 显示输入框的位置
     */
    private void refreshEditTextPosition(MagicEditText magicEditText
            , int left, int top, int width, int height) {
        // Assumes the box already has FrameLayout params, which holds because it was added to
        // mFlQuestionContainer. The offset is applied as left and top margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) magicEditText.getLayoutParams();
        params.width = width;
        params.height = height;
        params.setMargins(left, top, 0, 0);
        magicEditText.setLayoutParams(params);
    }

    @Override
    public void onShow2User() {
        super.onShow2User();
        // When the page is shown and editing is allowed, focus moves to the first blank still
        // empty.
        if (canModify()) {
            focusEmptyInput();
        }
    }

    @Override
    protected void bindUserAndServerAnswer(QuestionAnswerViewV2 answerView) {
        // Collects the ids of the blanks marked correct so the answer view can highlight them next
        // to the user's texts.
        List<String> rightIdList = new ArrayList<>();
        for (M_UserAnswerOption option : mUserAnswer.answers) {
            if (option.isUserCorrect()) {
                rightIdList.add(option.getAnswerId());
            }
        }
        answerView.showFillResult(mServerAnswerList, rightIdList, mUserInputTextList);
    }

    /**
     * Focuses the first empty box and opens the keyboard for it; when every box has text, it hides
     * the keyboard instead.
     */
    public void focusEmptyInput() {
        MagicEditText magicText = getFirstEmptyInput();
        if (magicText == null) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        } else {
            magicText.requestFocus();
            SoftKeyboardUtil.showKeyboard(getActivity(), magicText);
        }
    }


    /**
     * Scans in server answer order and returns the first existing box whose text is empty, or null
     * when none is empty or the map is not yet built.
     */
    private MagicEditText getFirstEmptyInput() {
        for (int index = 0; index < mServerAnswerList.size(); index++) {
            String answerId = mServerAnswerList.get(index).answerId;
            if (mInputMagicEditTextMap != null && mInputMagicEditTextMap.get(answerId) != null) {
                if (TextUtils.isEmpty(mInputMagicEditTextMap.get(answerId).getText())) {
                    return mInputMagicEditTextMap.get(answerId);
                }
            }
        }
        return null;
    }
}
