/*
 * Fills an exam header panel from `wrappedDto.exam`: type, class with a school or class label, a
 * creator or duration row, a time range, full marks and a remark. `sourceType` 2 selects the
 * teacher name and a begin date-time to end hour-minute range. Any other `sourceType` relabels the
 * row as an answer-time duration in minutes and shows a date-to-date range. When
 * `isShowAnswerStatus` is set, two progress bars show submissions out of students and marked
 * papers out of submissions.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.homework.R;

public class ExamBaseInfoView extends LinearLayout {
    private TextView mTvType, mTvClass, mTvCreatorTitle, mTvCreator, mTvTime, mTvFullMarks, mTvRemark, mTvClassLabel;
    private TextView mTvAnswerCard, mTvCorrect;
    private ProgressBar mPbAnswerCard, mPbCorrect;
    private LinearLayout mLlProgressPart;

    public ExamBaseInfoView(Context context) {
        this(context, null);
    }

    public ExamBaseInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamBaseInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates into this view and then sets vertical orientation with 16 dp padding on the left,
     * right and bottom and none on top.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.hw_view_exam_base_info, this);
        setOrientation(VERTICAL);
        int padding = DisplayUtil.dip2px(16);
        setPadding(padding, 0, padding, padding);

        mTvType = (TextView) findViewById(R.id.tv_exam_base_info_type);
        mTvClass = (TextView) findViewById(R.id.tv_exam_base_info_class);
        mTvCreatorTitle = (TextView) findViewById(R.id.tv_exam_base_info_creator_title);
        mTvCreator = (TextView) findViewById(R.id.tv_exam_base_info_creator);
        mTvTime = (TextView) findViewById(R.id.tv_exam_base_info_time);
        mTvFullMarks = (TextView) findViewById(R.id.tv_exam_base_info_full_marks);
        mTvRemark = (TextView) findViewById(R.id.tv_exam_base_info_remark);
        mTvAnswerCard = (TextView) findViewById(R.id.tv_exam_base_info_answer_card);
        mTvCorrect = (TextView) findViewById(R.id.tv_exam_base_info_correct);
        mLlProgressPart = (LinearLayout) findViewById(R.id.ll_exam_base_info_progress_part);
        mPbAnswerCard = (ProgressBar) findViewById(R.id.pb_exam_base_info_answer_card);
        mPbCorrect = (ProgressBar) findViewById(R.id.pb_exam_base_info_correct);
        mTvClassLabel = (TextView) findViewById(R.id.tv_exam_base_info_classLabel);
    }

    /**
     * `wrappedDto` and its `exam` must be non-null, because both are read unguarded.
     */
    public void bindData(RE_ExamHeadInfo.WrapperDTO wrappedDto, boolean isShowAnswerStatus) {
        mTvType.setText(wrappedDto.exam.subTitle);
        mTvClass.setText(wrappedDto.exam.className);
        // `uType` 3 picks the school label; every other value picks the class label.
        mTvClassLabel.setText(wrappedDto.exam.uType == 3 ? "考试学校" : "考试班级");
        // For `sourceType` 2 only the creator value is set. Otherwise the title text and its left
        // icon are replaced and the value becomes `durationTime` followed by the minutes unit.
        if (wrappedDto.exam.sourceType == 2) {
            mTvCreator.setText(wrappedDto.exam.teacherName);
        } else {
            mTvCreatorTitle.setText("答题时间");
            mTvCreatorTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_exam_info_duration, 0, 0, 0);
            mTvCreator.setText(wrappedDto.exam.durationTime + "分钟");
        }
        // The same `sourceType` test picks the time format: 2 joins a full begin date-time and an
        // end hour-minute with a dash; other values join two dates with the character 至.
        if (wrappedDto.exam.sourceType == 2) {
            mTvTime.setText(String.format("%s—%s", DateTimeUtil.toYYYYMMddHHmm(wrappedDto.exam.beginTime),
                    DateTimeUtil.toHourMinsTime(wrappedDto.exam.endTime)));
        } else {
            mTvTime.setText(String.format("%s至%s", DateTimeUtil.toYYYYMMdd(wrappedDto.exam.beginTime),
                    DateTimeUtil.toYYYYMMdd(wrappedDto.exam.endTime)));
        }
        mTvFullMarks.setText(String.valueOf(wrappedDto.exam.fullScore));
        mTvRemark.setText(wrappedDto.exam.getDecorateRemark());

        // With the answer status hidden, the method returns before touching the progress views, so
        // they keep any values from an earlier bind.
        if (!isShowAnswerStatus) {
            mLlProgressPart.setVisibility(GONE);
            return;
        }

        mLlProgressPart.setVisibility(VISIBLE);
        // With 18 of 30 students submitted, the bar shows 18/30, with max 30 and progress 18.
        mTvAnswerCard.setText(String.format("%d/%d", wrappedDto.upCount, wrappedDto.stuCount));
        mPbAnswerCard.setMax(wrappedDto.stuCount);
        mPbAnswerCard.setProgress(wrappedDto.upCount);

        // Marking is measured against submissions: 12 marked of 18 submitted shows 12/18, with max
        // 18 and progress 12.
        mTvCorrect.setText(String.format("%d/%d", wrappedDto.markCount, wrappedDto.upCount));
        mPbCorrect.setMax(wrappedDto.upCount);
        mPbCorrect.setProgress(wrappedDto.markCount);
    }
}
