/*
 * Shows a practice-result post beneath the head supplied by its base class. initView looks up the
 * card's title, result and three label/value rows, and bindData fills them from the record's
 * content. A type-109 record shows points plus an extra challenge-score row on one background.
 * Every other type shows the national rank on another background, with that row hidden.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.HorizontalTwoTextView;

/**
 * 动态_同步练习
 */

public class GrownSyncView extends BaseGrownWithHeadView {

    /**
     * Container whose background image bindData switches by record type.
     */
    private RelativeLayout mRelativeLayout;

    private TextView mTextViewTittle;
    private TextView mTextViewResult;
    private HorizontalTwoTextView mHorizontalTwoTextViewTime;
    private HorizontalTwoTextView mHorizontalTwoTextViewAccuracy;
    private HorizontalTwoTextView mHorizontalTwoTextViewScore;

    public GrownSyncView(Context context) {
        super(context);
    }

    public GrownSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownSyncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        // The base class binds its part first. The null check below only guards this view's own
        // fields; growRecordDTO itself must not be null.
        super.bindData(growRecordDTO);

        GrownContentDTO growRecordDTOContentDTO = growRecordDTO.contentDTO;
        // With no content, the texts keep whatever a previous bind left in them.
        if (growRecordDTOContentDTO == null) {
            return;
        }

        // 类型109为同步练习积分,其余显示全国名次
        if (growRecordDTO.type != 109) {

            mRelativeLayout.setBackgroundResource(R.mipmap.bg_jbtm);
            mTextViewTittle.setText("全国名次");
            mTextViewResult.setText(growRecordDTOContentDTO.value);

            mHorizontalTwoTextViewTime.bindData("用时", growRecordDTOContentDTO.trainTime);
            mHorizontalTwoTextViewAccuracy.bindData("正确率", FormatUtils.endWithPercent(growRecordDTOContentDTO.accuracy));
            // Hidden here and shown again in the other branch, so a view rebound after a type-109
            // record drops the score row.
            mHorizontalTwoTextViewScore.setVisibility(View.GONE);
        } else {
            mRelativeLayout.setBackgroundResource(R.mipmap.bg_sync);
            mHorizontalTwoTextViewScore.setVisibility(View.VISIBLE);

            mTextViewTittle.setText("积分");
            mTextViewResult.setText(growRecordDTOContentDTO.value);

            mHorizontalTwoTextViewTime.bindData("用时", growRecordDTOContentDTO.trainTime);
            mHorizontalTwoTextViewAccuracy.bindData("正确率", FormatUtils.endWithPercent(growRecordDTOContentDTO.accuracy));
            // Only a positive score gets a leading plus sign: 5 shows as "+5", 0 as "0" and -3 as
            // "-3".
            mHorizontalTwoTextViewScore.bindData("挑战得分", growRecordDTOContentDTO.challengeScore > 0 ? "+" + growRecordDTOContentDTO.challengeScore : growRecordDTOContentDTO.challengeScore + "");
        }
    }

    @Override
    public View initChildView() {
        // Inflated with a null parent, so the returned view is not attached to anything here.
        View childView = LinearLayout.inflate(getContext(), R.layout.view_grown_sync, null);
        return childView;
    }

    @Override
    public void initView() {
        // Fields are looked up after the base setup. bindData dereferences all of them, so it must
        // not run before this method.
        super.initView();

        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_grownSync);

        mTextViewTittle = (TextView) findViewById(R.id.tv_grownSync_desc);
        mTextViewResult = (TextView) findViewById(R.id.tv_grownSync_rank);

        mHorizontalTwoTextViewTime = (HorizontalTwoTextView) findViewById(R.id.htt_grownSync_time);
        mHorizontalTwoTextViewAccuracy = (HorizontalTwoTextView) findViewById(R.id.htt_grownSync_accuracy);
        mHorizontalTwoTextViewScore = (HorizontalTwoTextView) findViewById(R.id.htt_grownSync_score);
    }

}
