/*
 * Shows an exam card's timing and score details: used time, exam duration, class average, full
 * score and the student's own result. bindData calls the superclass bindData first and then fills
 * each row from the bean. The result field changes its text, text size, left margin and the
 * visibility of a line image by exam status. initView must run before bindData, because bindData
 * uses the views it looks up.
 */
package net.fenrezo.xuelets.homework.view.examView;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;
import net.fenrezo.xuelets.homework.view.SideTwoTextView;

/**
 * 文本描述的view
 */

public class UnitTextScoreView extends UnitTextTitleView {
    private SideTwoTextView mLlUseTime;
    private SideTwoTextView mLlTotalTime;
    private SideTwoTextView mLlScore;
    private SideTwoTextView mLlTotalScore;
    private TextView mTvUseScore;
    private ImageView mIvScoreLine;

    public UnitTextScoreView(Context context) {
        this(context, null);
    }

    public UnitTextScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitTextScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();

        mLlUseTime = (SideTwoTextView) findViewById(R.id.ll_exam_use_time);
        mLlTotalTime = (SideTwoTextView) findViewById(R.id.ll_exam_total_time);
        mLlScore = (SideTwoTextView) findViewById(R.id.ll_exam_score);
        mLlTotalScore = (SideTwoTextView) findViewById(R.id.ll_exam_total_score);

        mTvUseScore = (TextView) findViewById(R.id.tv_exam_user_score);
        mIvScoreLine = (ImageView) findViewById(R.id.iv_exam_score_line);
    }

    @Override
    public void bindData(RE_ExamListModel.StudentExamDTOListBean bean) {
        super.bindData(bean);

        /**
         * 使用时间
         */
        if (CommonUtil.equals(bean.sourceType, "2")) {
            // Source type "2" hides the used-time row altogether; any other source shows it.
            mLlUseTime.setVisibility(View.GONE);
        } else {
            // An empty or null answerTime shows a dash; otherwise minutes are appended, so "12"
            // becomes "12分钟" in big text.
            String answerTime = TextUtils.isEmpty(bean.answerTime) ? "—" : bean.answerTime + "分钟";
            mLlUseTime.setRightText(Html.fromHtml(String.format("<big>%s</big>", answerTime)));

            mLlUseTime.setVisibility(View.VISIBLE);
        }

        /**
         * 考试时间
         */
        mLlTotalTime.setRightText(Html.fromHtml(String.format("<big>%s</big>", bean.durationTime + "分钟")));

        /**
         * 考试平均分
         */
        String classAvgScore = bean.classAvgScore > 0 ? FormatUtils.formatFloat(bean.classAvgScore) + "分" : "—";
        // A class average of zero or below shows a dash instead of a score, so an average of
        // exactly 0 is never printed.
        mLlScore.setRightText(Html.fromHtml(String.format("<big>%s</big>", classAvgScore)));

        /**
         * 考试总分
         */
        mLlTotalScore.setRightText(Html.fromHtml(String.format("<big>%s</big>", bean.fullScore + "分")));

        /**
         * 用户考试分数
         */
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvUseScore.getLayoutParams();
        // The layout params are cast to LinearLayout.LayoutParams, which holds only while the
        // score text sits in a LinearLayout; they are edited in place and set back at the end so
        // the new margin is applied.
        int useScoreSize = 0;

        // Status 4 shows the handed-in label and status 6 the absent label, both at size 15 with a
        // margin from dip2px(15) and the line hidden; status 5 shows the score with a much smaller
        // unit suffix at size 26, a margin from dip2px(30) and the line visible.
        switch (bean.examStatus) {
            case 4:
                mTvUseScore.setText("已交卷");
                mIvScoreLine.setVisibility(GONE);
                params.setMargins(DisplayUtil.dip2px(15), 0, 0, 0);

                useScoreSize = 15;
                break;
            case 5:
                mTvUseScore.setText(Html.fromHtml(String.format("%s<small><small><small><font>分</font></small></small></small>",
                        FormatUtils.formatFloat(bean.score))));
                mIvScoreLine.setVisibility(VISIBLE);
                params.setMargins(DisplayUtil.dip2px(30), 0, 0, 0);

                useScoreSize = 26;
                break;
            case 6:
                mTvUseScore.setText("缺考");
                mIvScoreLine.setVisibility(GONE);
                params.setMargins(DisplayUtil.dip2px(15), 0, 0, 0);

                useScoreSize = 15;
                break;
        }

        // The int is widened to the float overload of setTextSize, which takes scaled pixels, so
        // 26 means 26sp.
        mTvUseScore.setTextSize(useScoreSize);
        mTvUseScore.setLayoutParams(params);
    }

    @Override
    public View getChildView() {
        // Inflates the card layout with no parent, so the view is returned unattached.
        return inflate(getContext(), R.layout.rl_homework_exam, null);
    }
}
