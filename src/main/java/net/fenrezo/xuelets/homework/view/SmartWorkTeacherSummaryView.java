/*
 * Shows a teacher's summary of a smart homework as a composite LinearLayout, filled in by three
 * separate bindData overloads. One overload takes class overview figures and drives the hexagon
 * board, the challenge and answer bars, the best rate and the finish time. One takes the homework
 * detail, which it also keeps for click handling. One takes interaction counts. Clicks on praise,
 * work situation and summary go to the registered IListener. Work requirements and the challenge
 * button open activities directly, the challenge button using the unit id from showChallengeBtn.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkRequireActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkQuestionActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.helper.SmartHomeworkHelper;
import net.fenrezo.xuelets.homework.model.RE_SmartTotal;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkTeaOverView;

public class SmartWorkTeacherSummaryView extends LinearLayout implements View.OnClickListener {
    private HexagonBoardView mHexagonBoardView;
    private TextView mTvAmountLeftMax;
    private RepeatImageProgressBar mImageProAmountMax;
    private TextView mTvAmountLeftAve;
    private RepeatImageProgressBar mImageProAmountAve;
    private TextView mTvPercentMax;
    private TextView mTvPercentAve;
    private RepeatImageProgressBar mImageProPercentMax;
    private RepeatImageProgressBar mImageProPercentAve;
    private TextView mTvWorkSummaryTitle;
    private TextView mTvWorkSummaryContent;
    private HomeworkTargetView mHomeworkTargetView;
    private TextView mTvPraise;
    private VerticalDoubleTextViewLayout mDoubleTextViewLayoutPercent;
    private VerticalDoubleTextViewLayout mDoubleTextViewLayoutTime;
    private TextView mTvWorkSituation;
    private View mRlWorkSummary;
    /**
     * Receives praise, work-situation and summary clicks; praise and work-situation clicks are
     * dropped while it is null.
     */
    private IListener mIListener;
    private View mLLWorkSituation;
    /**
     * Last detail passed to bindData; the work-requirement and work-situation clicks read it, so
     * they see null until that overload runs.
     */
    private RE_SmartWorkDetailTea.WrapperBean mSmartWorkDetail;
    private VerticalDoubleTextViewLayout mAvgAnswerTimeTextView;
    private VerticalDoubleTextViewLayout mCommunicateCountTextView;
    private VerticalDoubleTextViewLayout mCommentCountTextView;
    private VerticalDoubleTextViewLayout mLikeCountTextView;
    private RepeatImageProgressBar mImageProgressBar;
    private TextView mTvAchieveNum;
    private TextView mTvAchieveRate;
    private View mViewChallenge;
    /**
     * Unit id passed to the question screen on a challenge click; it stays null unless
     * showChallengeBtn was called.
     */
    private String mUnitId;

    public SmartWorkTeacherSummaryView(Context context) {
        this(context, null);
    }

    public SmartWorkTeacherSummaryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartWorkTeacherSummaryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Turns a server score into a hexagon index by subtracting 5, the same base level given to the
     * target view, so a score of 7 maps to index 2 and a score of 5 to index 0.
     */
    private static int score2Index(int score) {
        return score - 5;
    }

    /**
     * Inflates the layout into this view, caches every child the bind methods use and registers
     * this view as the click listener for the clickable children.
     */
    private void initView() {
        inflate(getContext(), R.layout.hw_view_smartwork_teacher_summary, this);
        setOrientation(VERTICAL);
        mViewChallenge = findViewById(R.id.tv_work_summary_challenge);
        mViewChallenge.setOnClickListener(this);
        mHexagonBoardView = (HexagonBoardView) findViewById(R.id.ll_hexagon_board);
        mTvAmountLeftMax = (TextView) findViewById(R.id.tv_block_left_max);
        mImageProAmountMax = (RepeatImageProgressBar) findViewById(R.id.ripb_block_left_max);
        mTvAmountLeftAve = (TextView) findViewById(R.id.tv_block_left_ave);
        mImageProAmountAve = (RepeatImageProgressBar) findViewById(R.id.ripb_block_left_ave);
        mTvPercentMax = (TextView) findViewById(R.id.tv_block_right_max);
        mTvPercentAve = (TextView) findViewById(R.id.tv_block_right_ave);
        mImageProPercentMax = (RepeatImageProgressBar) findViewById(R.id.ripb_block_right_max);
        mImageProPercentAve = (RepeatImageProgressBar) findViewById(R.id.ripb_block_right_ave);
        mDoubleTextViewLayoutPercent = (VerticalDoubleTextViewLayout) findViewById(R.id.vdtvl_block_percent_left);
        mDoubleTextViewLayoutTime = (VerticalDoubleTextViewLayout) findViewById(R.id.vdtvl_block_percent_right);
        mTvWorkSummaryTitle = (TextView) findViewById(R.id.tv_work_summary_title);
        mTvWorkSummaryContent = (TextView) findViewById(R.id.tv_work_summary_content);
        mHomeworkTargetView = (HomeworkTargetView) findViewById(R.id.htv_work_summary_progress);
        mHomeworkTargetView.setBaseLevel(5);
        // The praise button is looked up and shown only when the user is not limited for this key,
        // so mTvPraise stays null otherwise.
        if (!UserLimitManager.getInstance().isUserLimit("201020")) {
            mTvPraise = (TextView) findViewById(R.id.tv_praise);
            mTvPraise.setVisibility(VISIBLE);
            mTvPraise.setOnClickListener(this);
        }

        View tvWorkRequireContent = findViewById(R.id.tv_work_requireContent);
        tvWorkRequireContent.setOnClickListener(this);
        UIUtils.trySetRippleBg(tvWorkRequireContent);


        View tvWorkSituation = findViewById(R.id.tv_work_situation);
        tvWorkSituation.setOnClickListener(this);
        UIUtils.trySetRippleBg(tvWorkSituation);
        mTvWorkSituation = (TextView) tvWorkSituation;

        mRlWorkSummary = findViewById(R.id.rl_work_summary);
        mRlWorkSummary.setOnClickListener(this);

        mLLWorkSituation = findViewById(R.id.ll_work_situation);

        mAvgAnswerTimeTextView = (VerticalDoubleTextViewLayout) findViewById(R.id.view_teacherSmart_avgAnswerTime);
        mCommunicateCountTextView = (VerticalDoubleTextViewLayout) findViewById(R.id.view_teacherSmart_communicateCount);
        mCommentCountTextView = (VerticalDoubleTextViewLayout) findViewById(R.id.view_teacherSmart_commentCount);
        mLikeCountTextView = (VerticalDoubleTextViewLayout) findViewById(R.id.view_teacherSmart_LikeCount);
        mImageProgressBar = (RepeatImageProgressBar) findViewById(R.id.view_teacherSmart_summaryProgress);
        mTvAchieveNum = (TextView) findViewById(R.id.tv_teacherSmart_achieveNum);
        mTvAchieveRate = (TextView) findViewById(R.id.tv_teacherSmart_achieveRate);
    }

    /**
     * Opens the requirement screen with the stored work claim; does nothing until the detail
     * overload of bindData has run.
     */
    private void onWorkRequireClick() {
        if (mSmartWorkDetail != null) {
            HomeWorkRequireActivity.show(getContext(), mSmartWorkDetail.workClaim, null, null, null);
        }
    }

    /**
     * A null wrapper leaves every view untouched; each numeric field is converted with the server
     * int conversion before it is used.
     */
    public void bindData(RE_SmartWorkTeaOverView.WrapperBean wrapper) {
        if (wrapper == null) {
            return;
        }

        // Best and lowest class scores become the top and bottom markers on the hexagon board
        // through score2Index.
        mHexagonBoardView.setTopTarget(score2Index(ConvertUtil.toIntForServer(wrapper.classBestScore)), "班级最高等级");
        mHexagonBoardView.setBottomTarget(score2Index(ConvertUtil.toIntForServer(wrapper.classLowestScore)), "班级最低等级");

        int classMostChallengeTimes = ConvertUtil.toIntForServer(wrapper.classMostChallengeTimes);
        SmartHomeworkHelper.setSummaryCountView(mTvAmountLeftMax, "最多", classMostChallengeTimes);
        int classAverageChallengeTimes = ConvertUtil.toIntForServer(wrapper.classAverageChallengeTimes);
        SmartHomeworkHelper.setSummaryCountView(mTvAmountLeftAve, "平均", classAverageChallengeTimes);

        // With no positive maximum, both bars are set to 0 without animation, which also avoids
        // dividing by zero; otherwise the maximum fills the bar and the average is a fraction of
        // it, for example average 3 and maximum 6 give 1 and 0.5.
        if (classMostChallengeTimes <= 0) {
            mImageProAmountMax.bindDataWithOutAnim(0);
            mImageProAmountAve.bindDataWithOutAnim(0);
        } else {
            mImageProAmountMax.bindData(1);
            //平均每次闯关数xx除以最多闯关数xx
            mImageProAmountAve.bindData(classAverageChallengeTimes * 1.0f / classMostChallengeTimes);
        }

        int classMostAnswerTimes = ConvertUtil.toIntForServer(wrapper.classMostAnswerTimes);
        SmartHomeworkHelper.setSummaryCountView(mTvPercentMax, "最多", classMostAnswerTimes);
        int classAverageAnswerTimes = ConvertUtil.toIntForServer(wrapper.classAverageAnswerTimes);
        SmartHomeworkHelper.setSummaryCountView(mTvPercentAve, "平均", classAverageAnswerTimes);

        if (classMostAnswerTimes <= 0) {
            mImageProPercentMax.bindDataWithOutAnim(0);
            mImageProPercentAve.bindDataWithOutAnim(0);
        } else {
            mImageProPercentMax.bindData(1);

            mImageProPercentAve.bindData(classAverageAnswerTimes * 1.0f / classMostAnswerTimes);
        }

        // The rate is clamped, so 130 shows as 100% and -5 as 0%.
        int percent = ConvertUtil.toIntForServer(wrapper.classBestRate);// 获取百分比
        percent = Math.max(Math.min(percent, 100), 0);// 限制到0,100之间
        mDoubleTextViewLayoutPercent.setContentText(percent + "%");// 设置百分比

        // The finish time is read as an int and passed to the helper as a millisecond count.
        int time = ConvertUtil.toInt(wrapper.classBestScoreFinishTime);
        mDoubleTextViewLayoutTime.setContentText(HomeWorkHelper.getPracticeTimeStrByMillisecond(time));
    }

    public View getLLWorkSituation() {
        return mLLWorkSituation;
    }

    /**
     * Returns the praise button only when it was created in initView and is still visible,
     * otherwise null.
     */
    @Nullable
    public TextView getTvPraise() {
        return mTvPraise != null && mTvPraise.getVisibility() == VISIBLE ? mTvPraise : null;
    }

    /**
     * Dispatches by view id; only tv_praise and tv_work_situation check the listener for null
     * first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_praise) {
            if (mIListener != null) {
                mIListener.onPraiseClick();
            }
        } else if (id == R.id.tv_work_requireContent) {
            onWorkRequireClick();
        } else if (id == R.id.tv_work_situation) {
            if (mIListener != null) {
                mIListener.onWorkSituationClick(v, mSmartWorkDetail);
            }
        } else if (id == R.id.tv_work_summary_challenge) {
            SmartWorkQuestionActivity.startAnswer(getContext(), mUnitId, "");
        } else if (id == R.id.rl_work_summary) {
            mIListener.onSummaryClick();
        }
    }

    public void setIListener(IListener IListener) {
        mIListener = IListener;
    }

    /**
     * Reveals the challenge view and stores the unit id that a later challenge click will pass on.
     */
    public void showChallengeBtn(String unitId) {
        mViewChallenge.setVisibility(View.VISIBLE);
        mUnitId = unitId;
    }

    /**
     * Callbacks for the clicks this view does not handle itself.
     */
    public interface IListener {
        /**
         * 点赞按钮被点击
         */
        void onPraiseClick();

        /**
         * 作业情况
         */
        void onWorkSituationClick(View view, RE_SmartWorkDetailTea.WrapperBean model);

        /**
         * 作业小结点击
         */
        void onSummaryClick();
    }


    /**
     * Stores the model even when it is null, which turns the requirement click into a no-op and
     * hands null to the work-situation callback; a non-null model shows the summary row and the
     * work-situation button.
     */
    public void bindData(RE_SmartWorkDetailTea.WrapperBean model) {
        mSmartWorkDetail = model;
        if (model == null) {
            return;
        }
        mRlWorkSummary.setVisibility(VISIBLE);
        mTvWorkSituation.setVisibility(VISIBLE);

        mTvWorkSummaryContent.setText(model.unitName);

        mTvWorkSummaryContent.setText(String.format("%s | %s", model.punitName, model.unitName));

        mHomeworkTargetView.bindDrawColor(R.mipmap.hw_green_bubble, -10838018, -10838018, 0);

        // The target view is given its bubble image and colours before it is bound to the model
        // and made visible.
        mHomeworkTargetView.bindData(model);
        mHomeworkTargetView.setVisibility(View.VISIBLE);

        // The average time is formatted as minutes and seconds.
        mAvgAnswerTimeTextView.setContentText(DurationUtil.formatMillionSecondsWithMinutesAndSeconds(model.avgTime));

        // The achievement rate is treated as a fraction: 0.756 fills about three quarters of the
        // bar and shows as "75.6%".
        mImageProgressBar.bindData(model.achieveRate);
        mTvAchieveRate.setText(String.format("%.1f%%", model.achieveRate * 100f));

        // Shows achieved over total students, for example 12 of 40 gives "12/40" followed by the
        // achieved label.
        mTvAchieveNum.setText(String.format("%d/%d 已达标", model.achieveNum, model.studentNum));
    }

    /**
     * Fills only the communicate, comment and like counts, so it can run before or after the other
     * overloads; a null DTO changes nothing.
     */
    public void bindData(RE_SmartTotal.SmartOverViewDTO toSmartOverViewDTO) {
        if (toSmartOverViewDTO == null) {
            return;
        }
        mCommunicateCountTextView.setContentText(toSmartOverViewDTO.communicateNum + "");
        mCommentCountTextView.setContentText(toSmartOverViewDTO.commentsNum + "");
        mLikeCountTextView.setContentText(toSmartOverViewDTO.praiseNum + "");
    }
}
