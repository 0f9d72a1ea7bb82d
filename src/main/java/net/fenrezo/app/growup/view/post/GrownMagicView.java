/*
 * Shows a challenge-result card: the head from BaseGrownWithHeadView plus a body inflated from
 * view_grown_challenge. initView finds a description text and two label/value rows, and bindData
 * fills the rows with training time and accuracy and turns the challenge score into a level text
 * through PracticeResultConfig.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.HorizontalTwoTextView;

public class GrownMagicView extends BaseGrownWithHeadView {
    private TextView mTextView;
    private HorizontalTwoTextView mHorizontalTwoTextViewAccuracy;
    private HorizontalTwoTextView mHorizontalTwoTextViewTime;

    public GrownMagicView(Context context) {
        super(context);
    }

    public GrownMagicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownMagicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);

        GrownContentDTO contentDTO = dto.contentDTO;

        // A null contentDTO leaves the head bound by super.bindData but skips the body, so the two
        // rows and the description keep the values from the previous bind.
        if (contentDTO == null) {
            return;
        }

        mHorizontalTwoTextViewTime.bindData("用时", contentDTO.trainTime);

        mHorizontalTwoTextViewAccuracy.bindData("正确率", contentDTO.accuracy);

        // The numeric score itself is never shown; only the text that getLevelText maps it to
        // appears in the description.
        mTextView.setText(PracticeResultConfig.getLevelText(contentDTO.challengeScore));
    }

    @Override
    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_challenge, null);
    }

    @Override
    public void initView() {
        super.initView();

        mTextView = (TextView) findViewById(R.id.tv_grownChallenge_desc);
        mHorizontalTwoTextViewTime = (HorizontalTwoTextView) findViewById(R.id.htt_grownChallenge_time);
        mHorizontalTwoTextViewAccuracy = (HorizontalTwoTextView) findViewById(R.id.htt_grownChallenge_accuracy);
    }
}
