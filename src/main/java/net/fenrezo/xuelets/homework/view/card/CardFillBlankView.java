/*
 * Answer card for fill-in-the-blank questions. It puts the student's blank answers, built by
 * HomeworkUtils from the answer option list, into a text view placed in the base card's content
 * frame. It shows a dash when there is no answer.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class CardFillBlankView extends CardViewBase {
    private MagicImageTextView mTextView;

    public CardFillBlankView(Context context) {
        super(context);
    }

    public CardFillBlankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardFillBlankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String generateFillAnswer(List<AnswerOptionDTO> answerOptionDTO) {
        return HomeworkUtils.getFillBlankStudentAnswer(answerOptionDTO, true);
    }

    @Override
    void initContainer(ViewGroup viewGroup) {
        // Runs from CardViewBase's constructor, before this class's constructor body; mTextView
        // keeps its value only because it has no field initializer.
        inflate(getContext(), R.layout.view_card_selection_check, viewGroup);
        mTextView = (MagicImageTextView) findViewById(R.id.card_selection_answer);
    }

    @Override
    public void updateUI() {
        // The base fills the student header and like button first.
        super.updateUI();
        String stuAnswer = generateFillAnswer(mData.answerOptionList);
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the dash.
        mTextView.bindData(TextUtils.isEmpty(stuAnswer) ? "—" : stuAnswer);
    }
}
