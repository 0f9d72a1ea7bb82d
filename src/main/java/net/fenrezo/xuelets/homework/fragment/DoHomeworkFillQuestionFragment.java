package net.fenrezo.xuelets.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.SubmitAnswerDTO;
import net.fenrezo.xuelets.homework.view.RequireView;

/**
 * Fill-in-the-blank question. Each blank gets a MagicLatexEditText that sits over the question
 * text inside mFlQuestionContainer. Its size and margins come from onPosChange callbacks sent by
 * mMitvQuestionContent.
 */
public class DoHomeworkFillQuestionFragment
        extends BaseDoHomeworkQuestionFragment
        implements MagicImageTextView.IEditTextListener {

    private static final
    @IdRes
    int TEXT_TAG_POSITION = R.id.magic_tag_position;

    private HashMap<String, String> mUserInputTextList; //用户答案输入框内容记录,用于恢复和设置监听时更新Map防止 线性循环

    /**
     * Keyed by answerId, in the same order as mServerAnswerList.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;
    private XLLatexUIHelper mXLLatexUIHelper;

    FrameLayout mFlQuestionContainer;
    MagicImageTextView mMitvQuestionContent;

    public static DoHomeworkFillQuestionFragment newInstance(int index, String workId, String answerId,
                                                             UserAnswer userAnswer) {
        DoHomeworkFillQuestionFragment fragment = new DoHomeworkFillQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", index);
        bundle.putString("PARAM_QUESTION_WORK_ID", workId);
        bundle.putString("PARAM_ANSWER_ID", answerId);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initFragmentViews() {
        mXLLatexUIHelper = new XLLatexUIHelper(this);

        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_fill_question,
                mSvContainer, true);
        mFlQuestionContainer = (FrameLayout) mFragmentView.findViewById(R.id.fl_questionContainer_homework);
        mMitvQuestionContent = (MagicImageTextView) mFragmentView.findViewById(R.id.mitv_questionContent_homework);
        mRequireView = (RequireView) mFragmentView.findViewById(R.id.ll_require_homework);
    }

    @Override
    protected void onQuestionFetched() {
        initUserAnswer();
        bindServerData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInputTextList = new HashMap<>();
    }

    @Override
    protected @NonNull
    SubmitAnswerDTO getSubmitAnswerDTO() {
        SubmitAnswerDTO tempDTO = super.getSubmitAnswerDTO();
        // One uploaded entry per blank, in server answer order, taken from answerContentList.
        List<String> uploadUserAnswer = XLLatexUIHelper.transformUploadValue(mUserAnswer.answerContentList);
        tempDTO.answerJson = JsonUtil.objectToJson(uploadUserAnswer);
        return tempDTO;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void initUserAnswer() {
        // Clear first so that fetching the question again does not append a second set of blanks.
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();
        List<String> itemContentList = mQuestion.getAnswerList();
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            AnswersBean itemAnswerBean = mServerAnswerList.get(i);
            String answerId = itemAnswerBean.answerId;
            String answerContent = "";
            // The saved answer list may be null or shorter than the server list. Missing entries
            // become "", which keeps answers, answerContentList and the input map aligned by index
            // with mServerAnswerList.
            if (itemContentList != null && i < itemContentList.size()) {
                String tempAnswerContent = itemContentList.get(i);
                answerContent = tempAnswerContent != null ? tempAnswerContent : "";
            }

            M_UserAnswerOption userAnswerOption = new M_UserAnswerOption(answerId, answerContent);
            // A blank counts as correct only when both isCorrect and isStuans are one.
            userAnswerOption.setUserCorrect(
                    CommonUtil.isOne(itemAnswerBean.isCorrect) && CommonUtil.isOne(itemAnswerBean.isStuans));
            mUserAnswer.answers.add(userAnswerOption);
            mUserAnswer.answerContentList.add(answerContent);
            mUserInputTextList.put(answerId, answerContent); //用户答案记录初始化
        }
    }

    private void bindServerData() {
        // The edit texts must exist before the position listener and bindData are set, so
        // mInputMagicEditTextMap is filled when position callbacks arrive.
        generateFillTextView(true);
        mMitvQuestionContent.setViewPositionListener(this);
        List<M_Question.AnswersEntity> imgNameList = QuestionUtils.parseAnswerEntityList(mServerAnswerList);
        List<M_Question.AnswersEntity> tempAnswerStringMap = MagicImageHelper.refreshByUserAnswer(imgNameList,
                mUserInputTextList);
        mMitvQuestionContent.bindData(mQuestion.getItemContent(), tempAnswerStringMap);
        mRequireView.bindDataRes(null, null, mQuestion.getAudioUrl(), mQuestion.getAudioDuration(), null,
                mQuestion.getItemFiles());
    }

    private void generateFillTextView(boolean isAnswerStatus) {
        mInputMagicEditTextMap = new LinkedHashMap<>(mServerAnswerList.size());
        int length = mServerAnswerList.size();
        int lastIndex = length - 1;
        for (int length2 = 0; length2 <= lastIndex; length2++) {
            String tempAnswerId = mServerAnswerList.get(length2).answerId;
            MagicLatexEditText textView = new MagicLatexEditText(getContext());
            // Hidden until the first onPosChange gives the blank a position.
            textView.setVisibility(View.GONE);
            // Final so the watcher below can capture it. An id with no recorded input starts as
            // "".
            final String tempContent = mUserInputTextList.containsKey(tempAnswerId)
                    ? mUserInputTextList.get(tempAnswerId)
                    : "";

            textView.setTextLength(tempContent.length(),
                                   QuestionUtils.getAnswerTextLength(mServerAnswerList.get(length2).answerContent));

            mFlQuestionContainer.addView(textView);
            mInputMagicEditTextMap.put(tempAnswerId, textView);
            textView.setImageEditListener(tempAnswerId, mMitvQuestionContent);
            Map<String, QuestionState.OptionStateEnum> answerOptionStateMap = QuestionUtils.getInputOptionState(
                    mUserAnswer.answers,
                    QuestionUtils.answerBeanToAnswerIds(mServerAnswerList),
                    isAnswerStatus);
            textView.bindText(tempContent, answerOptionStateMap.get(tempAnswerId));
            // Parents see the answer read-only.
            textView.setFocusable(isAnswerStatus && !LoginManager.getInstance().isParent());
            textView.setEnabled(isAnswerStatus && !LoginManager.getInstance().isParent());
            if (isAnswerStatus) {
                textView.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    // Rebuild the whole list from the map in server order, so each index still
                    // matches its blank no matter which field changed.
                    public void afterTextChanged(Editable editable) {
                        if (editable == null) {
                            return;
                        }
                        mUserInputTextList.put(tempAnswerId, textView.getRealText());
                        mUserAnswer.answerContentList.clear();
                        for (int i = 0; i < mServerAnswerList.size(); i++) {
                            mUserAnswer.answerContentList.add(
                                    mUserInputTextList.get(mServerAnswerList.get(i).answerId));
                        }

                        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
                    }
                });
            }
        }
        // Runs once, after every blank has been added to the map.
        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }

    /**
     * 输入框位置变化回调
     */
    @Override
    public void onPosChange(String uniqueId, int x, int y, int w, int h) {
        // Ids with no matching blank are ignored.
        MagicEditText tempEditText = mInputMagicEditTextMap.get(uniqueId);
        if (tempEditText == null) {
            return;
        }
        if (tempEditText.getVisibility() == View.GONE) {
            tempEditText.setVisibility(View.VISIBLE);
        }

        // The last applied position is cached on the view's tag, so repeated callbacks with the
        // same values skip a relayout.
        XLPosition textPosition = (XLPosition) tempEditText.getTag(TEXT_TAG_POSITION);

        if (textPosition == null) {
            textPosition = new XLPosition(x, y, w, h);
            tempEditText.setTag(TEXT_TAG_POSITION, textPosition);
            refreshEditTextPosition(tempEditText, x, y, w, h);
            return;
        }
        if (textPosition.equals(x, y, w, h)) { //数据相同直接返回
            return;
        }
        // The cached XLPosition is updated in place, not replaced.
        textPosition.setX(x);
        textPosition.setY(y);
        textPosition.setWidth(w);
        textPosition.setHeight(h);
        refreshEditTextPosition(tempEditText, x, y, w, h);
    }

    @Override
    public void onDataPrepared(HashMap<String, String> map) {
        mXLLatexUIHelper.onDataPrepared(map, mInputMagicEditTextMap);
    }

    private void refreshEditTextPosition(MagicEditText tempEditText,
                                         int x, int y, int w, int h) {
        // The cast holds because every edit text is added to mFlQuestionContainer, a FrameLayout.
        // The margins place its top-left corner at (x, y).
        FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams) tempEditText.getLayoutParams();
        tempParams.width = w;
        tempParams.height = h;
        tempParams.setMargins(x, y, 0, 0);
        tempEditText.setLayoutParams(tempParams);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }
}
