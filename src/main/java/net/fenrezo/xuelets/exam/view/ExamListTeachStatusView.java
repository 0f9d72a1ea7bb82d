/*
 * Renders a teacher-side exam card whose status label, hint, time text, action button, background
 * colour and icon are chosen from the exam's numeric status and source type. bindData stores the
 * bean and calls updateUI, which hides the time line and then fills each widget for the status. A
 * caller can drive a countdown through tick, which lowers the stored remainTime and refreshes the
 * time-left hint. The bean is kept by reference, so tick changes the same object the caller passed
 * in.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.ExamHelper;

public class ExamListTeachStatusView extends ExamListTeachBaseView {

    private TextView mTvStatus;
    private TextView mTvHint;
    private TextView mTvTime;
    private TextView mTvButton;
    private ImageView mIvIcon;
    private RelativeLayout mRl;
    /**
     * Set by bindData and null until then; tick and refreshTimePrefixText both check for null.
     */
    private RE_ExamIndexList.ExamIndexListBean mExamDTOListBean;

    public ExamListTeachStatusView(Context context) {
        this(context, null);
    }

    public ExamListTeachStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamListTeachStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        mTvStatus = findViewById(R.id.tv_exam_status);
        mTvHint = findViewById(R.id.tv_exam_hint);
        mTvTime = findViewById(R.id.tv_exam_time);
        mTvButton = findViewById(R.id.tv_exam_right_btn);
        mRl = findViewById(R.id.rl_exam_main);
        mIvIcon = findViewById(R.id.iv_exam_right_bg_icon);
    }

    @Override
    public void bindData(RE_ExamIndexList.ExamIndexListBean data) {
        super.bindData(data);
        mExamDTOListBean = data;
        updateUI();
    }


    /**
     * A submitTime of 0 or less means no deadline, and the line is hidden rather than left showing
     * stale text.
     */
    private void showEndTime() {
        if (mExamDTOListBean.submitTime > 0) {
            mTvTime.setVisibility(VISIBLE);
            mTvTime.setText("截止日期：" + DateTimeUtil.toYYYYMMddHHmm(mExamDTOListBean.submitTime));
        } else {
            mTvTime.setVisibility(GONE);
        }
    }

    private void updateUI() {
        // Status values outside 2 to 8 fall to the default branch: they get this fallback colour
        // and icon, while the label, hint and button keep whatever they showed before.
        int bgColor = R.color.color_7b8799;
        int iconColor = R.mipmap.yellow_clock;
        // Hidden up front so that statuses which never touch the time line do not show text left
        // from an earlier bind.
        mTvTime.setVisibility(GONE);
        switch (mExamDTOListBean.nExamStatus) {
            case 2:
                mTvStatus.setText("考试中");
                iconColor = R.mipmap.green_clock;
                bgColor = R.color.color_50cc82;
                mTvHint.setVisibility(VISIBLE);
                mTvHint.setText("距离考试结束剩余" + ExamHelper.getRemainTime(mExamDTOListBean.remainTime));
                // The time text is built from up to two parts. For source type 1 with a deadline,
                // it reads the deadline, a newline, then the answering time. The newline is
                // dropped when only one part exists.
                String totalTime = "";
                if (mExamDTOListBean.sourceType == 1) {
                    mTvTime.setVisibility(VISIBLE);
                    totalTime = String.format("作答时间：%d分钟", mExamDTOListBean.durationTime);
                }
                if (mExamDTOListBean.submitTime > 0) {
                    String enddate = String.format("截止日期：%s", DateTimeUtil.toYYYYMMddHHmm(mExamDTOListBean.submitTime));
                    if (!TextUtils.isEmpty(totalTime)) {
                        enddate = enddate + "\n";
                    }
                    totalTime = enddate + totalTime;
                }
                mTvTime.setText(totalTime);
                // The correcting button appears only when both the helper check on the exam and
                // the markStatus check pass; otherwise it is hidden.
                if (!ExamCommonHelper.isUnderLineAndAnswerCard(mExamDTOListBean) || !CommonUtil.isNotZero(mExamDTOListBean.markStatus)) {
                    mTvButton.setVisibility(GONE);
                } else {
                    mTvButton.setVisibility(VISIBLE);
                    mTvButton.setText("批改试卷");
                }
                break;
            case 3:
                mTvStatus.setText("待开考");
                iconColor = R.mipmap.yellow_clock;
                bgColor = R.color.color_ffc250;
                mTvHint.setVisibility(GONE);
                if (mExamDTOListBean.sourceType == 1) {
                    showEndTime();
                }
                if (!ExamCommonHelper.isUnderLineAndAnswerCard(mExamDTOListBean) || !CommonUtil.isNotZero(mExamDTOListBean.markStatus)) {
                    mTvButton.setVisibility(GONE);
                } else {
                    mTvButton.setVisibility(VISIBLE);
                    mTvButton.setText("批改试卷");
                }
                break;
            case 4:
                mTvStatus.setText("待录入成绩");
                iconColor = R.mipmap.hw_ic_exam_write_in_blue;
                bgColor = R.color.color_4e67ff;
                mTvHint.setVisibility(GONE);
                showEndTime();
                mTvButton.setVisibility(VISIBLE);
                mTvButton.setText("录入成绩");
                break;
            case 5:
                // Status 5 splits on source type. Type 1 shows the no-submission state, and any
                // other type shows the no-scores state with a hint. Both hide the time line and
                // the button.
                if (mExamDTOListBean.sourceType == 1) {
                    mTvStatus.setText("无学生提交考试");
                    iconColor = R.mipmap.hw_ic_exam_no_user_gray;
                    bgColor = R.color.color_7b8799;
                    mTvHint.setVisibility(GONE);
                    mTvTime.setVisibility(GONE);
                    mTvButton.setVisibility(GONE);
                } else {
                    mTvStatus.setText("未录入成绩");
                    iconColor = R.mipmap.hw_ic_exam_write_in_gray;
                    bgColor = R.color.color_7b8799;
                    mTvHint.setVisibility(VISIBLE);
                    mTvHint.setText("( 无统计数据 )");
                    mTvTime.setVisibility(GONE);
                    mTvButton.setVisibility(GONE);
                }
                break;
            case 6:
                mTvStatus.setText("统计进行中，请稍后");
                showEndTime();
                iconColor = R.mipmap.hw_ic_exam_result_ing_gray;
                bgColor = R.color.color_7b8799;
                mTvHint.setVisibility(GONE);
                mTvButton.setVisibility(GONE);
                break;
            case 7:
                mTvStatus.setText("待上传答题卡");
                iconColor = R.mipmap.hw_ic_exam_upload_purple;
                bgColor = R.color.color_7b79e4;
                mTvHint.setVisibility(VISIBLE);
                mTvHint.setText("请到电脑端上传答题卡");
                showEndTime();
                mTvButton.setVisibility(GONE);
                break;
            case 8:
                mTvStatus.setText("待批改");
                iconColor = R.mipmap.blue_hoyurglass;
                bgColor = R.color.color_6598e9;
                mTvHint.setVisibility(GONE);
                showEndTime();
                mTvButton.setVisibility(VISIBLE);
                mTvButton.setText("批改试卷");
                break;
            default:
                break;
        }
        // This runs after the switch, so status 2 gets its remaining-time hint from the current
        // remainTime; for other statuses it does nothing.
        refreshTimePrefixText();
        // bgColor and iconColor hold resource ids, so the colour is resolved here and the icon is
        // set from a drawable resource.
        mRl.setBackgroundColor(getResources().getColor(bgColor));
        mIvIcon.setImageResource(iconColor);
    }

    /**
     * Counts the remaining time down; returns true once it has run out.
     */
    public boolean tick(long second) {
        // Only status 2 or 3 exams whose source type is not 2 count down; every other card returns
        // false and leaves remainTime unchanged.
        if (mExamDTOListBean == null) return false;
        if (2 == mExamDTOListBean.sourceType) return false;
        if (mExamDTOListBean.nExamStatus != 3 && mExamDTOListBean.nExamStatus != 2) return false;
        // Example: a remainTime of 5 with second 3 leaves 2, refreshes the hint and returns false.
        // A further tick of 3 gives -1, which is clamped to 0 and returns true.
        mExamDTOListBean.remainTime -= second;
        if (mExamDTOListBean.remainTime > 0) {
            refreshTimePrefixText();
            return false;
        }
        // Clamping to 0 keeps later displays from showing a negative time; each further tick then
        // returns true again.
        mExamDTOListBean.remainTime = 0;
        return true;
    }

    /**
     * Only status 2 shows a countdown. Status 3 also ticks, but its hint stays hidden, so nothing
     * is written for it.
     */
    private void refreshTimePrefixText() {
        if (mExamDTOListBean == null) return;
        if (mExamDTOListBean.nExamStatus == 2) {
            String text = "距离考试结束剩余";
            mTvHint.setText(text + ExamHelper.getRemainTime(mExamDTOListBean.remainTime));
        }
    }

    @Override
    public View getChildView() {
        // The layout is inflated with no parent, so the returned view is unattached; placing it is
        // left to the caller of this override.
        return inflate(getContext(), R.layout.hw_view_exam_teach_down_status, null);
    }
}
