/*
 * Answer card for choice questions. It turns the student's selected options into text through
 * HomeworkUtils, using the item type saved by the base class, and shows a dash when nothing was
 * chosen.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class CardSelectionView extends CardViewBase {
    private MagicImageTextView mTextView;

    public CardSelectionView(Context context) {
        super(context);
    }

    public CardSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initContainer(ViewGroup viewGroup) {
        // Uses the same layout and answer view id as the fill-in-the-blank card; only the way the
        // text is built differs.
        inflate(getContext(), R.layout.view_card_selection_check, viewGroup);
        mTextView = (MagicImageTextView) findViewById(R.id.card_selection_answer);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // mItemType is 0 until a bind passes non-null answer info; after that it keeps the last
        // such value.
        String stuAnswer = HomeworkUtils.getStudentAnswer(mData.answerOptionList, mItemType, true);
        mTextView.bindData(TextUtils.isEmpty(stuAnswer) ? "—" : stuAnswer);
    }
}
