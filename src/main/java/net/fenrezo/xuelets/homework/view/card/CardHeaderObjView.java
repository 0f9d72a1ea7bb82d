/*
 * Header shown above objective-answer cards. It shows the question title, a label naming the
 * question number, and the correct answer. bindData stores the student data, the answer info and
 * the order string, then rebuilds the view through updateUI. The answer row's direction depends on
 * the item type from the answer info.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;

import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class CardHeaderObjView extends LinearLayout {

    TextView mTextView;
    TextView mLabel;
    MagicImageTextView mRightAnswer;
    LinearLayout mLlRightAnswerContainer;

    /**
     * 第几题中文字符串显示，如1 2 3 4之类
     */
    String order;
    int position;

    StuWorkDetailDTO mData;

    RE_V3GetQuestionAnswerDetail.WrapperBean mAnswerInfo;

    protected CompoundButton.OnCheckedChangeListener mListener;


    public CardHeaderObjView(Context context) {
        this(context, null);
    }

    public CardHeaderObjView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardHeaderObjView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Inflating with this as parent makes the layout's views children of this LinearLayout, so
        // the findViewById calls below can find them.
        inflate(getContext(), R.layout.header_card_obj_question_answer_detail, this);
        mTextView = findViewById(R.id.tv_teacherQuestion_stu_count);
        mLabel = findViewById(R.id.tv_card_obj_label);
        mRightAnswer = findViewById(R.id.tv_card_obj_answer);
        mLlRightAnswerContainer = findViewById(R.id.ll_right_answer_container);

        setOrientation(VERTICAL);
    }

    private void updateRightAnswer() {
        mRightAnswer.setVisibility(VISIBLE);
        // Made visible again on every bind, so a view reused from a hidden state still shows the
        // answer.
        mRightAnswer.bindData(mAnswerInfo.getRightAnswer());
    }

    /**
     * data and answerInfo must be non-null, because updateUI reads fields from both right away.
     */
    public void bindData(StuWorkDetailDTO data, RE_V3GetQuestionAnswerDetail.WrapperBean answerInfo, int pos, String order) {
        mData = data;
        mAnswerInfo = answerInfo;
        position = pos;

        this.order = order;
        updateUI();
    }

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        mListener = listener;
    }

    void updateUI() {

        // For order "3" the label reads 第3题正确答案:; a null order would print as "null".
        mLabel.setText(String.format(Locale.CHINESE, "第%s题正确答案:", order));

        mTextView.setText(mData.tittle);
        updateRightAnswer();

        //题型为3时竖排显示，其余横排
        mLlRightAnswerContainer.setOrientation(mAnswerInfo.itemType != 3 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }
}
