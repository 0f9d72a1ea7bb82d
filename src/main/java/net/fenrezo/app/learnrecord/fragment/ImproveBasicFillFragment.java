/*
 * Renders a fill-in-the-blank question whose blanks are edit boxes laid over the question text.
 * One hidden MagicLatexEditText per answer is created and keyed by answerId before the text is
 * bound. When the text view reports where each blank sits, onPosChange finds the matching box,
 * shows it and moves it there. getUserAnswer reads the boxes back in the question's answer order
 * and returns null until every blank has text.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;

public class ImproveBasicFillFragment extends BaseImproveBasicQuestionFragment implements MagicImageTextView.IEditTextListener {
    /**
     * View-tag key under which each edit box caches the position last applied to it.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    /**
     * Maps answerId to its edit box, in answer order. A duplicate answerId replaces the earlier
     * map entry, though the earlier box stays in the container.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;

    //UI文件
    private MagicImageTextView mMitvQuestionContent;
    private FrameLayout mFlQuestionContainer;

    public static ImproveBasicFillFragment newInstance(int questionIndex, RE_ImproveBasicPractise.ImproveBasicPractiseDTO questionDto) {
        Bundle args = new Bundle();
        addParam(args, questionIndex, questionDto);
        ImproveBasicFillFragment fragment = new ImproveBasicFillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.improve_basic_fill_fragment;
    }

    @Override
    public void bindDatas() {
        TextView tv_questionType = (TextView) bindView(R.id.tv_improveBasic_questionType);
        tv_questionType.setText(getQuestionTypeStr());

        // The boxes are created before bindData below, so the map is filled before the text view
        // can report blank positions.
        generateFillTextView();

        //inputText坐标数据接口
        mMitvQuestionContent.setViewPositionListener(this);
        mMitvQuestionContent.bindData(mQuestion.content, trans2Answer());
    }

    private void generateFillTextView() {
        mInputMagicEditTextMap = new LinkedHashMap<>();

        for (int i = 0; i < mQuestion.answers.size(); i++) {
            String key = mQuestion.answers.get(i).answerId;
            // Each box starts hidden and is shown only once its blank's position is known.
            MagicLatexEditText editText = new MagicLatexEditText(getContext());
            editText.setVisibility(View.GONE);
            editText.setTextLength(2, QuestionUtils.getAnswerTextLength(mQuestion.answers.get(i).answerContent));
            // Adding the box to the FrameLayout gives it FrameLayout params, which
            // refreshEditTextPosition casts and sets margins on.
            mFlQuestionContainer.addView(editText);
            mInputMagicEditTextMap.put(key, editText);
            //坐标数据接口
            editText.setImageEditListener(key, mMitvQuestionContent);

            editText.bindText("", QuestionState.InputStateEnum.HasText);
        }
        // Runs once, after all boxes exist, over the whole map in insertion order.
        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }

    /**
     * Returns true only when every box has non-empty real text. With no answers it returns true.
     */
    private boolean isAllFill() {
        for (MagicLatexEditText magicEditText : mInputMagicEditTextMap.values()) {
            String input = magicEditText.getRealText();
            if (TextUtils.isEmpty(input)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Places the box by its left and top margins inside the container and gives it the reported
     * size.
     */
    private void refreshEditTextPosition(MagicEditText text, int margin_x, int margin_y, int width, int height) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) text.getLayoutParams();
        param.width = width;
        param.height = height;
        param.setMargins(margin_x, margin_y, 0, 0);
        text.setLayoutParams(param);
    }

    /**
     * Copies each answer's id and content into the model that the text view's bindData takes,
     * keeping the same order.
     */
    private List<M_Question.AnswersEntity> trans2Answer() {
        List<M_Question.AnswersEntity> listData = new ArrayList<>();
        for (RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO dto : mQuestion.answers) {
            M_Question.AnswersEntity answersEntity = new M_Question.AnswersEntity();
            answersEntity.setAnswerId(dto.answerId);
            answersEntity.setAnswerContent(dto.answerContent);
            listData.add(answersEntity);
        }
        return listData;
    }

    @Override
    public void onDataPrepared(HashMap<String, String> executeTasks) {
    }

    @Override
    public List<CorrectingQuestionModel.UserAnswerModel> getUserAnswer() {
        // A null result means at least one blank is empty. The per-answer check below returns null
        // in the same case.
        if (!isAllFill()) {
            return null;
        }
        List<CorrectingQuestionModel.UserAnswerModel> userAnswerModels = new ArrayList<>();
        for (RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO dto : mQuestion.answers) {
            // Each box is looked up by answerId, so the answers come out in the question's answer
            // order.
            MagicLatexEditText magicEditText = mInputMagicEditTextMap.get(dto.answerId);
            CorrectingQuestionModel.UserAnswerModel model = new CorrectingQuestionModel.UserAnswerModel();
            model.answerId = dto.answerId;
            model.userAnswer = magicEditText.getRealText();
            if (TextUtils.isEmpty(model.userAnswer)) {
                return null;
            }
            userAnswerModels.add(model);
        }
        return userAnswerModels;
    }

    @Override
    protected void initViews() {
        mFlQuestionContainer = (FrameLayout) bindView(R.id.fl_improveBasic_fillContainer);

        mMitvQuestionContent = (MagicImageTextView) bindView(R.id.tv_improveBasic_questionContent);
    }

    @Override
    public boolean doAction(String str, Object objData) {
        return false;
    }

    @Override
    public void onPosChange(String correspondId, int margin_x, int margin_y, int w, int h) {
        MagicEditText magicEditText = mInputMagicEditTextMap.get(correspondId);
        if (magicEditText == null) {
            return;
        }
        if (magicEditText.getVisibility() == View.GONE) {
            magicEditText.setVisibility(View.VISIBLE);
        }

        XLPosition position = (XLPosition) magicEditText.getTag(TEXT_TAG_POSITION);
        if (position == null) {
            position = new XLPosition(margin_x, margin_y, w, h);
            magicEditText.setTag(TEXT_TAG_POSITION, position);
            refreshEditTextPosition(magicEditText, margin_x, margin_y, w, h);
            return;
        }

        if (position.equals(margin_x, margin_y, w, h)) {
            return;
        }
        // The cached position is updated in place, so the tag always holds the layout applied most
        // recently.
        position.setX(margin_x);
        position.setY(margin_y);
        position.setWidth(w);
        position.setHeight(h);

        refreshEditTextPosition(magicEditText, margin_x, margin_y, w, h);
    }
}
