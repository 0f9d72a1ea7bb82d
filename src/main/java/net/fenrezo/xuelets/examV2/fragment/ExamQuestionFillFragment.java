/*
 * Fill-in-the-blank question page. For each answer slot it creates a hidden input box in a
 * FrameLayout laid over the question text view, keyed by the slot's aId. The text view reports
 * each slot's on-screen rectangle through onPosChange, which shows the box and moves it onto the
 * slot. Change detection and submission both pair the box for answerDTOs entry i with the saved
 * answer at index i.
 */
package net.fenrezo.xuelets.examV2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.RequireView;

public class ExamQuestionFillFragment extends ExamQuestionBaseFragment implements MagicImageTextView.IEditTextListener {

    /**
     * View-tag key for the last applied XLPosition of each box, used to skip layout updates that
     * would not change anything.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    /**
     * Keyed by aId, which must match the ids the question view reports to onPosChange. Insertion
     * order follows answerDTOs.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;
    private RequireView mRequireView;
    private FrameLayout mFlQuestionContainer;
    private MagicImageTextView mMitvQuestionContent;

    public static ExamQuestionFillFragment newInstance(int position, String eeId, RE_ExamAnswerDetail.QuestionItemDTO questionDTO, long endTime) {
        Bundle bundle = new Bundle();
        addParam(bundle, eeId, position, questionDTO, endTime);
        ExamQuestionFillFragment fragment = new ExamQuestionFillFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@NonNull Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_exam_question_fill;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRequireView = bindView(R.id.ll_exam_require);
        mFlQuestionContainer = bindView(R.id.fl_exam_questionContainer);
        mMitvQuestionContent = bindView(R.id.mitv_exam_questionContent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Built in bindDatas, after initViews has bound the container and text views.
        initQuestionView();
    }

    private void initQuestionView() {
        // Boxes are created before the question text is bound, so position callbacks find their
        // entries in the map.
        generateFillTextView();

        mMitvQuestionContent.setViewPositionListener(this);
        mMitvQuestionContent.bindData(getQuestionStr(), ExamV2Helper.refreshByUserAnswer(mQuestion.questDTO.answerDTOs, mQuestion.resultInfo));
        //作答要求
        mRequireView.bindData(null, null, null, null, null, mQuestion.questDTO.questFiles);
    }

    private void generateFillTextView() {
        mInputMagicEditTextMap = new LinkedHashMap<>();
        // Stored answers are matched to slots by position, the same pairing used by
        // submitUserAnswer and isUserChanged.
        for (int i = 0; i < mQuestion.questDTO.answerDTOs.size(); i++) {
            RE_ExamAnswerDetail.QuestionAnswerDTO questAnswer = mQuestion.questDTO.answerDTOs.get(i);
            String textTag = questAnswer.aId;
            MagicLatexEditText inputEditText = new MagicLatexEditText(getContext());
            // Boxes stay hidden until onPosChange reports where their slot is.
            inputEditText.setVisibility(View.GONE);//先隐藏，收到位置回调后再显示

            String userAnswer = safeGetUserAnswer(i);
            inputEditText.setTextLength(userAnswer.length(), questAnswer.aContent.length());

            mFlQuestionContainer.addView(inputEditText);
            mInputMagicEditTextMap.put(textTag, inputEditText);
            inputEditText.setImageEditListener(textTag, mMitvQuestionContent);
            inputEditText.bindText(userAnswer, QuestionState.InputStateEnum.HasText);
        }

        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }

    @Override
    public void onDataPrepared(HashMap<String, String> imageMap) {

    }

    /**
     * Ignores ids with no box. The first report shows the box, records its position in the tag and
     * applies it. Later reports relayout only when x, y, width or height differ from the stored
     * values.
     */
    @Override
    public void onPosChange(String artId, int x, int y, int width, int height) {
        MagicEditText magicEditText = mInputMagicEditTextMap.get(artId);
        if (magicEditText == null) {
            return;
        }
        //拿到位置后显示输入框
        if (magicEditText.getVisibility() == View.GONE) {
            magicEditText.setVisibility(View.VISIBLE);
        }

        XLPosition magicViewPosition = (XLPosition) magicEditText.getTag(TEXT_TAG_POSITION);
        if (magicViewPosition == null) {
            magicViewPosition = new XLPosition(x, y, width, height);
            magicEditText.setTag(TEXT_TAG_POSITION, magicViewPosition);
            refreshEditTextPosition(magicEditText, x, y, width, height);
            return;
        }

        if (magicViewPosition.equals(x, y, width, height)) {
            return;
        }

        magicViewPosition.setX(x);
        magicViewPosition.setY(y);
        magicViewPosition.setWidth(width);
        magicViewPosition.setHeight(height);

        refreshEditTextPosition(magicEditText, x, y, width, height);
    }

    private void refreshEditTextPosition(MagicEditText magicEditText, int x, int y, int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) magicEditText.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Places the box by top and left margins in the FrameLayout: x=120, y=40 gives a left
        // margin of 120 and a top margin of 40, sized width by height.
        layoutParams.setMargins(x, y, 0, 0);
        magicEditText.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing when no box differs from the saved answers. Otherwise it sends each box's real
     * text in answerDTOs order, with no files.
     */
    @Override
    public void submitUserAnswer() {
        if (!isUserChanged()) {
            return;
        }
        final List<String> userAnswerList = new ArrayList<>();
        for (int i = 0; i < mQuestion.questDTO.answerDTOs.size(); i++) {
            RE_ExamAnswerDetail.QuestionAnswerDTO questAnswer = mQuestion.questDTO.answerDTOs.get(i);
            userAnswerList.add(mInputMagicEditTextMap.get(questAnswer.aId).getRealText());
        }
        submitAnswerImpl(userAnswerList, null);
    }

    /**
     * Overrides the dirty flag entirely and compares each box's text with the saved answer at the
     * same index. With saved "3" and "x" and boxes showing "3" and "y", it returns true at index
     * 1. After a successful submit the saved answers match again, so it returns false.
     */
    @Override
    public boolean isUserChanged() {
        for (int i = 0; i < mQuestion.questDTO.answerDTOs.size(); i++) {
            RE_ExamAnswerDetail.QuestionAnswerDTO questAnswer = mQuestion.questDTO.answerDTOs.get(i);
            String answer = mInputMagicEditTextMap.get(questAnswer.aId).getRealText();
            if (!TextUtils.equals(answer, safeGetUserAnswer(i))) {
                return true;
            }
        }
        return false;
    }
}
