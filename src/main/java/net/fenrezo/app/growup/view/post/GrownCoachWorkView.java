/*
 * Row with a work head view and a body of three value-and-label pairs plus an optional cloud text,
 * all filled from the record's content.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownCoachWorkView extends BaseWorkHeadView {
    private VerticalTwoTextView mLineViewNew;
    private VerticalTwoTextView mLineViewQuestion;
    private VerticalTwoTextView mLineViewRate;
    private TextView mTextView;

    public GrownCoachWorkView(Context context) {
        super(context);
    }

    public GrownCoachWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownCoachWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildView() {
        return LinearLayout.inflate(getContext(), R.layout.view_grown_coach_work_info, null);
    }

    @Override
    public void initView() {
        super.initView();
        mLineViewNew = (VerticalTwoTextView) findViewById(R.id.tvl_knowledgeCount);
        mLineViewQuestion = (VerticalTwoTextView) findViewById(R.id.tvl_questionCount);
        mLineViewRate = (VerticalTwoTextView) findViewById(R.id.tvl_rightRate);
        mTextView = (TextView) findViewById(R.id.tv_autoCoach_cloud);
    }

    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);
        GrownContentDTO contentDTO = dto.contentDTO;
        // Null content leaves the body as previously bound; the head and date column are already
        // filled by the base class.
        if (contentDTO == null) {
            return;
        }

        // The numeric counts become text by concatenation with an empty string; accuracy is passed
        // on as it is.
        mLineViewNew.bindData(contentDTO.getPoints + "", "新掌握知识点数");
        mLineViewQuestion.bindData(contentDTO.trainNum + "", "练习题数");
        mLineViewRate.bindData(contentDTO.accuracy, "正确率");
        // A zero or negative challengeScore hides the cloud text; a positive one, e.g. 3, is shown
        // through the %d template with that number.
        if (contentDTO.challengeScore <= 0) {
            mTextView.setVisibility(GONE);
        } else {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(String.format("获得%d云朵", contentDTO.challengeScore));
        }
    }
}
