/*
 * Feed card for an exam result under the shared header. It always shows the full score, then
 * either the obtained score and accuracy or an absent state, chosen by contentDTO.isJoin.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.SideTwoTextView;

public class GrownExamView extends BaseGrownWithHeadView {

    private SideTwoTextView mSideTwoTextViewTrue;
    private SideTwoTextView mSideTwoTextViewTotalScore;
    private TextView mTextView;
    private TextView mTvTitle;

    public GrownExamView(Context context) {
        this(context, null);
    }

    public GrownExamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownExamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);
        GrownContentDTO contentDTO = growRecordDTO.contentDTO;
        if (contentDTO == null) {
            return;
        }
        // fullScore gets the 分 (points) suffix, e.g. 100 becomes "100分".
        mSideTwoTextViewTotalScore.setRightText(contentDTO.fullScore + "分");
        //实考
        if (contentDTO.isJoin == 1) {
            mTvTitle.setText("得分");
            // The grade text goes through clearDotEndZero before display.
            mTextView.setText(StringUtil.clearDotEndZero(contentDTO.grade));
            // Accuracy gets a percent sign, e.g. 85 becomes "85%".
            mSideTwoTextViewTrue.setRightText(contentDTO.accuracy + "%");
            mTextView.setVisibility(VISIBLE);
            //缺考
        } else {
            // In the absent branch accuracy shows "-" and the score view is hidden, not cleared,
            // so text from an earlier bind stays in it but is never visible.
            mTvTitle.setText("缺考");
            mSideTwoTextViewTrue.setRightText("-");
            mTextView.setVisibility(GONE);
        }
    }

    @Override
    public View initChildView() {
        return LinearLayout.inflate(getContext(), R.layout.view_grown_exam, null);
    }

    @Override
    public void initView() {
        super.initView();
        mSideTwoTextViewTrue = (SideTwoTextView) findViewById(R.id.ll_exam_true);
        mSideTwoTextViewTotalScore = (SideTwoTextView) findViewById(R.id.ll_exam_total_score);
        mTextView = (TextView) findViewById(R.id.tv_exam_user_score);
        mTvTitle = (TextView) findViewById(R.id.tv_exam_title);
    }
}
