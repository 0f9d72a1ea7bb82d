/*
 * Shows the outcome of a finished challenge: a correct-rate medal for a subject challenge (type
 * 0), or a side-by-side comparison with a classmate for any other type, where type 2 is shown as a
 * defence. initParams reads the challenge id, month-subject and type either from notification
 * parameters or from the launching intent. bindDatas then renders a result passed in the intent,
 * or queries the server for it first. For students it also shows awards saved in temp storage and,
 * two seconds later, achievements fetched from the server, both in one shared dialog. The share
 * button captures the screen for students and restarts the challenge for teachers, using a helper
 * kept in temp storage that onDestroy clears.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;
import net.fenrezo.xuelets.challenge.model.ChallengeServerAchieve;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.re.ReGetCurrentAchieve;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeClassmateUserEntity;
import net.fenrezo.xuelets.challenge.util.ChallengeDetailHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeUtils;
import net.fenrezo.xuelets.challenge.util.CircleCaptureShareHelper;
import net.fenrezo.xuelets.challenge.view.AchieveRewardDialog;
import net.fenrezo.xuelets.challenge.view.ChallengeIconTextLayout;
import net.fenrezo.xuelets.challenge.view.ChallengeResultUserInfoLayout;

@Route("parent/challengeResult")
public class ChallengeResultV2Activity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {
    /**
     * Intent extra keys that the static start methods write and initParams reads back.
     */
    public final static String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    public final static String PARAM_MONTH_SUBJECT = "PARAM_MONTH_SUBJECT";
    public static final String PARAM_CHALLENGE_TYPE = "PARAM_CHALLENGE_TYPE";
    public final static String PARAM_RESULT_DTO = "PARAM_RESULT_DTO";
    private final static String PARAM_DEFEND_TIME = "PARAM_DEFEND_TIME";
    private final static String PARAM_ATTACH_TIME = "PARAM_ATTACH_TIME";
    private String mChallengeId;
    /**
     * Set only on the notification path; on the intent path it stays null and is sent to the query
     * as null.
     */
    private String mLogId;
    private String mStudentId;
    /**
     * Copied from the rendered result so that studentDetail can pass it on as the challenge
     * success score.
     */
    private int mScore;
    private String mMonthSubject;
    /**
     * 0 means a subject challenge, 2 a defence (it switches the title and the win/lose wording),
     * and any other value renders the classmate layout as an attack. It defaults to 0 when the
     * intent has no extra.
     */
    private int mChallengeType;
    /**
     * When the intent supplies this, bindDatas renders it directly and makes no network request.
     */
    private RE_ChallengeResult mChallengeResult;
    private ChallengeIconTextLayout mLlContinueCorrect;
    private ChallengeIconTextLayout mLlRank;
    private ChallengeIconTextLayout mLlChallengeTime;
    private TextView mTvRankShift;
    private TextView mTvSubjectCorrectPercent;
    private TextView mTvSubjectPoint;
    private ImageView mIvSubjectMedal;
    private ViewGroup mVgSubjectArea;
    private ViewGroup mVgClassmateArea;
    private CircleImageView mIvLeftAvatarIcon;
    private CircleImageView mIvRightAvatarIcon;
    private ImageView mIvClassmateMedal;
    private TextView mTvClassmatePoint;
    private TextView mTvLeftUserName;
    private TextView mTvRightUserName;
    private ChallengeResultUserInfoLayout mLeftUserInfoLayout;
    private ChallengeResultUserInfoLayout mRightUserInfoLayout;
    private TextView mTvClassmateMedalText;
    private LoadingIndicatorView mLoadingIndicatorView;
    private View mViewMedalContainer, mViewRightGiveUp, mViewLeftGiveUp;
    private CircleImageView mIvLeftAchieve, mIvRightAchieve;

    private View mViewTitle;
    private View mViewBtnContainer;

    private TextView mTvClassmateLeftTime;
    private TextView mTvClassmateRightTime;

    private View mViewMonthSubjectContainer;
    private TextView mTvMonthSubject;
    private View mViewFlash;
    private View mViewClassmateLeftBG;
    private View mViewClassmateRightBG;
    /**
     * Activity mode hides the start/share button for students and is passed on to the detail
     * screen.
     */
    private boolean mIsActivity = false;
    /**
     * Shared by initReward and initAchieve and created lazily by whichever runs first, so
     * achievement awards can join a dialog already opened for the stored award.
     */
    AchieveRewardDialog mAchieveRewardDialog;
    private View mViewCaptureRoot;//截屏的内容区域
    /**
     * Shown only while the screen is switched to capture mode.
     */
    private View mViewCapturePlaceHolder;

    /**
     * Reads the award saved under the temp key and removes it right away, so it is shown at most
     * once. When nothing is stored, the method returns without creating a dialog.
     */
    private void initReward() {
        AccAwardDTO accAwardDTO = XLDataManager.getAsSerializable(XLDataType.Temp, "PARAM_AWARD_INFO", AccAwardDTO.class);
        XLDataManager.remove(XLDataType.Temp, "PARAM_AWARD_INFO");
        if (accAwardDTO == null) return;
        if (mAchieveRewardDialog == null) {
            mAchieveRewardDialog = new AchieveRewardDialog(this);
        }
        ChallengeAward award = new ChallengeAward(accAwardDTO);
        mAchieveRewardDialog.addAward(award);
        mAchieveRewardDialog.show();
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        if (this.mChallengeResult != null) {
            renderData(this.mChallengeResult);
        } else {
            mLoadingIndicatorView.loading();
            ChallengeApi.ready.queryChallengeResult(mChallengeId, mMonthSubject, mChallengeType, mLogId, mStudentId)
                    .requestV2(this, new ReqCallBackV2<RE_ChallengeResult>() {
                        @Override
                        public void onReqSuccess(RE_ChallengeResult result) {
                            renderData(result);
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mLoadingIndicatorView.error(errorCode, errorMessage);
                        }
                    });

        }
        if (LoginManager.getInstance().isStudent()) {
            initReward();
            initAchieve(mMonthSubject);
        }
    }

    @Override
    public boolean doAction(String id, Object extra) {
        super.doAction(id, extra);
        if (CommonUtil.equalsIgnoreCase(id, "ACTION_NEW_CHALLENGE_STARTED")) {
            finish();
        }
        return false;
    }

    /**
     * The request is delayed by 2000 ms, so the achievement dialog comes after the page has
     * rendered and after any stored award is already showing. Every returned achievement is added.
     * The dialog is shown only if at least one was added and it is not already visible, so an
     * empty list shows nothing. Failures are ignored.
     */
    protected void initAchieve(final String monthSubject) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChallengeApi.ready.getCurrentAchieve(monthSubject)
                        .requestV2(ChallengeResultV2Activity.this, new ReqCallBackV2<ReGetCurrentAchieve>() {
                            @Override
                            public void onReqSuccess(ReGetCurrentAchieve result) {
                                if (mAchieveRewardDialog == null) {
                                    mAchieveRewardDialog = new AchieveRewardDialog(ChallengeResultV2Activity.this);
                                }
                                boolean hasAward = false;
                                for (ChallengeServerAchieve achieve : result.getAchieveDTO()) {
                                    ChallengeAward award = new ChallengeAward(achieve);
                                    mAchieveRewardDialog.addAward(award);
                                    hasAward = true;
                                }
                                if (hasAward && !mAchieveRewardDialog.isShowing()) {
                                    mAchieveRewardDialog.show();
                                }
                            }

                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {

                            }
                        });

            }
        }, 2000, this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            String jumpId = getNotifyParam("JUMP_ID");
            // The id is the text before the first comma. "abc,7" gives "abc". A string with no
            // comma, or with a comma at position 0, is used whole.
            int index = jumpId.indexOf(",");
            this.mChallengeId = index > 0 ? jumpId.substring(0, index) : jumpId;
            this.mLogId = getNotifyParam("logId");
            this.mStudentId = getNotifyParam("childId");
            if (mManager.containNotifyParam("monthsubject")) {
                this.mMonthSubject = getNotifyParam("monthsubject");
            } else {
                // Without a monthsubject parameter, it is rebuilt from createTime in milliseconds.
                // The date is formatted as yyyyMM, turned into an int, and followed by the
                // subtitle text, so the result is six digits plus subject text.
                this.mMonthSubject = ConvertUtil.toInt(
                        DateTimeUtil.dateToString(new Date(ConvertUtil.toLong(getNotifyParam("createTime"))), "yyyyMM")) +
                        getNotifyParam("subtitle");
            }
            this.mChallengeType = ConvertUtil.toInt(getNotifyParam("challengeType"));
        } else {
            this.mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
            this.mMonthSubject = getIntent().getStringExtra(PARAM_MONTH_SUBJECT);
            this.mChallengeType = getIntent().getIntExtra(PARAM_CHALLENGE_TYPE, 0);
            this.mChallengeResult = ((RE_ChallengeResult) getIntent().getSerializableExtra(PARAM_RESULT_DTO));
            this.mIsActivity = getIntent().getBooleanExtra("PARAM_CHALLENGE_IS_ACTIVITY", false);
        }
    }

    @Override
    protected void initViews() {
        this.mLlContinueCorrect = ((ChallengeIconTextLayout) bindView(R.id.ll_challengeResult_right));
        this.mLlRank = ((ChallengeIconTextLayout) bindView(R.id.ll_challengeResult_rank));
        this.mLlChallengeTime = ((ChallengeIconTextLayout) bindView(R.id.ll_challengeResult_time));
        this.mTvRankShift = ((TextView) bindView(R.id.tv_challengeResult_rankShift));
        this.mTvSubjectCorrectPercent = ((TextView) bindView(R.id.tv_challengeResult_subjectCorrectPercent));
        this.mTvSubjectPoint = ((TextView) bindView(R.id.tv_challengeResult_subjectPoint));
        this.mIvSubjectMedal = ((ImageView) bindView(R.id.iv_challengeResult_subjectMedal));
        this.mVgSubjectArea = ((ViewGroup) bindView(R.id.fl_challengeResult_subject));
        this.mVgClassmateArea = ((ViewGroup) bindView(R.id.fl_challengeResult_classMate));
        this.mIvLeftAvatarIcon = ((CircleImageView) bindView(R.id.iv_challengeResult_classmateLeftIcon));
        this.mIvRightAvatarIcon = ((CircleImageView) bindView(R.id.iv_challengeResult_classmateRightIcon));
        this.mIvClassmateMedal = ((ImageView) bindView(R.id.iv_challengeResult_classmateMedal));
        this.mTvClassmatePoint = ((TextView) bindView(R.id.tv_challengeResult_classmatePoint));
        this.mTvLeftUserName = ((TextView) bindView(R.id.tv_challengeResult_classmateLeftName));
        this.mTvRightUserName = ((TextView) bindView(R.id.tv_challengeResult_classmateRightName));
        this.mLeftUserInfoLayout = ((ChallengeResultUserInfoLayout) bindView(R.id.ll_challengeResult_classmateLeftInfo));
        this.mRightUserInfoLayout = ((ChallengeResultUserInfoLayout) bindView(R.id.ll_challengeResult_classmateRightInfo));
        this.mTvClassmateMedalText = ((TextView) bindView(R.id.tv_challengeResult_classmateMedalText));
        this.mLoadingIndicatorView = ((LoadingIndicatorView) bindView(R.id.ll_challengeResult_loading));
        this.mViewLeftGiveUp = bindView(R.id.iv_challengeResult_classmateLeftGiveUp);
        this.mViewRightGiveUp = bindView(R.id.iv_challengeResult_classmateRightGiveUp);

        this.mViewMonthSubjectContainer = bindView(R.id.fl_challengeResult_monthSubjectContainer);
        this.mTvMonthSubject = ((TextView) bindView(R.id.tv_challengeResult_monthSubject));

        TextView challengeStartView = ((TextView) bindViewWithClick(R.id.tv_challengeResult_share));
        View tvViewDetail = bindViewWithClick(R.id.tv_challengeResult_viewDetail);
        mViewCaptureRoot = bindView(R.id.fl_challengeResult_root);

        this.mViewCapturePlaceHolder = bindView(R.id.view_challengeResult_capturePlaceHolder);

        mViewTitle = bindView(R.id.rl_challengeResult_title);
        mViewBtnContainer = bindView(R.id.ll_challengeResult_btnContainer);

        // A defence result has no detail view and gets its own title.
        if (mChallengeType == 2) {
            tvViewDetail.setVisibility(View.GONE);
        }
        if (mChallengeType == 2) {
            ((TextView) bindView(R.id.title_text)).setText("防守结果");
        }
        // For teachers the share button becomes a "continue challenge" button. Its drawable is
        // removed and it gets 50dp of horizontal padding, and onClick routes it to reChallenge.
        // Students lose the button in activity mode or when the user-limit check for that key is
        // true.
        if (LoginManager.getInstance().isTeacher()) {
            challengeStartView.setText("继续挑战");
            challengeStartView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            int padding = DisplayUtil.dip2px(50);
            challengeStartView.setPadding(padding, 0, padding, 0);
        } else if (mIsActivity || UserLimitManager.getInstance().isUserLimit("302020")) {
            challengeStartView.setVisibility(View.GONE);
        } else {
            challengeStartView.setVisibility(View.VISIBLE);
        }
        mViewFlash = bindView(R.id.iv_challengeResult_flashLight);
        // Registers this activity as the indicator's listener, so its error-retry lands in
        // onErrorReLoadData.
        this.mLoadingIndicatorView.readyForWork(this, findViewById(R.id.ll_challengeResult_content), mViewFlash);

        this.mViewClassmateLeftBG = bindView(R.id.iv_challengeResult_classmateLeftBG);
        this.mViewClassmateRightBG = bindView(R.id.iv_challengeResult_classmateRightBG);
        this.mViewMedalContainer = bindView(R.id.fl_challengeResult_medalContainer);
        this.mIvLeftAchieve = (CircleImageView) bindView(R.id.iv_challengeResult_classmateLeftAchieve);
        this.mIvRightAchieve = (CircleImageView) bindView(R.id.iv_challengeResult_classmateRightAchieve);

        this.mTvClassmateLeftTime = ((TextView) bindView(R.id.tv_challengeResult_leftTime));
        this.mTvClassmateRightTime = ((TextView) bindView(R.id.tv_challengeResult_rightTime));
    }

    /**
     * Stops the loading state and starts the flash animation through post, so it runs after the
     * view is attached. The month-subject label is filled here but only becomes visible in capture
     * mode. For non-subject types, the left side is always the current user: the defender for type
     * 2 and the attacker otherwise. The right side is the other party.
     */
    private void renderData(RE_ChallengeResult result) {
        this.mLoadingIndicatorView.success();
        mScore = result.competitionResultDTO.score;
        mViewFlash.post(new Runnable() {
            @Override
            public void run() {
                mViewFlash.startAnimation(AnimationUtils.loadAnimation(ChallengeResultV2Activity.this, R.anim.anim_flash_light));
            }
        });
        // Html.fromHtml lets the br tag split the month and the subject name onto two lines.
        mTvMonthSubject.setText(Html.fromHtml(String.format("%s<br/>%s", ChallengeUtils.convertSubjectMonthToChineseMonth(result.competitionResultDTO.monthsubject), result.competitionResultDTO.subjectName)));
        renderTextArea(result.competitionResultDTO.spendTime, result.competitionResultDTO.continuityCorrect,
                result.competitionResultDTO.rank, result.competitionResultDTO.rankChange);
        if (mChallengeType == 0) {
            renderSubjectImageArea(result.competitionResultDTO.attackInfo.rate, result.competitionResultDTO.score);
        } else {
            boolean isDefend = mChallengeType == 2;
            ChallengeClassmateUserEntity self = ChallengeUtils.mapChallengeInfo(isDefend ? result.competitionResultDTO.defendInfo : result.competitionResultDTO.attackInfo);
            ChallengeClassmateUserEntity opp = ChallengeUtils.mapChallengeInfo(isDefend ? result.competitionResultDTO.attackInfo : result.competitionResultDTO.defendInfo);
            renderClassMateImageArea(result.competitionResultDTO.result, result.competitionResultDTO.score, self, opp);
        }
    }

    /**
     * The rank shift shows its absolute value: green with an up arrow when positive, yellow with a
     * down arrow when negative, hidden at 0. For example, -3 shows "3" with a down arrow. A null
     * rank leaves the rank row untouched and never makes it visible.
     */
    private void renderTextArea(long challengeSpendTime, int continueCorrect, Integer rank, int rankShiftStep) {

        this.mLlContinueCorrect.bindData(String.format("%d题", continueCorrect));
        if (mChallengeType == 0) {
            mLlChallengeTime.bindData(DurationUtil.formatMillionSecondsWithMinutesAndSeconds(challengeSpendTime));
        } else {
            // With the time row hidden, a 10dp top margin keeps the continue-correct row from
            // sitting against the content above it.
            mLlChallengeTime.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) mLlContinueCorrect.getLayoutParams()).topMargin = DisplayUtil.dip2px(10);
        }
        if (rank != null) {
            this.mLlRank.bindData(rank + "");
            if (rankShiftStep == 0) {
                this.mTvRankShift.setVisibility(View.GONE);
            } else {
                mTvRankShift.setText(Math.abs(rankShiftStep) + "");
                mTvRankShift.setVisibility(View.VISIBLE);
                boolean isRankUp = rankShiftStep > 0;
                mTvRankShift.setCompoundDrawablesWithIntrinsicBounds(isRankUp ? R.mipmap.ch_green_arrow_up : R.mipmap.ch_yellow_arrow_down, 0, 0, 0);
                mTvRankShift.setTextColor(getResources().getColor(isRankUp ? R.color.color_48ec92 : R.color.color_fdd62d));
            }
        }

        // Posted so that getWidth returns the measured width. x = (screenWidth - rowWidth - 10dp)
        // / 2. For a 1080px screen, a 400px row and a 30px margin, that gives 325. The other rows
        // reuse the same x so all rows start at one left edge, and each becomes visible only after
        // it is placed.
        mLlContinueCorrect.post(new Runnable() {
            @Override
            public void run() {
                int margin = DisplayUtil.dip2px(10);
                int translationX = (DisplayUtil.getScreenWidth() - mLlContinueCorrect.getWidth() - margin) / 2;
                mLlContinueCorrect.setX(translationX);
                mLlContinueCorrect.setVisibility(View.VISIBLE);
                if (rank != null) {
                    mLlRank.setX(translationX);
                    mLlRank.setVisibility(View.VISIBLE);
                }
                if (mChallengeType == 0) {
                    mLlChallengeTime.setX(translationX);
                    mLlChallengeTime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The percentage is clamped to 0..100 before display and before the medal choice, so 120 shows
     * as 100% and -5 as 0%. 60 or more earns the yellow medal, and anything lower the silver one.
     */
    private void renderSubjectImageArea(int correctPercent, int point) {
        this.mVgSubjectArea.setVisibility(View.VISIBLE);
        correctPercent = Math.max(Math.min(correctPercent, 100), 0);
        this.mTvSubjectCorrectPercent.setText(String.format("%d%%", correctPercent));
        if (!LoginManager.getInstance().isTeacher()) {
            // Teachers see no points line, because this text is set only for other users.
            mTvSubjectPoint.setText(String.format("积分+%d", point));
        }
        if (correctPercent >= 60) {
            mIvSubjectMedal.setImageResource(R.mipmap.ch_medal_yellow_challenge_subject);
        } else {
            mIvSubjectMedal.setImageResource(R.mipmap.ch_medal_silver_subject_challenge);
        }
    }

    /**
     * displayPoint being true (a teacher, or a defence) hides the points text. Only when it is
     * false is the "+N points" text set and shown. A result other than 1 or 0 falls to the draw
     * medal, which uses the same wording in both attack and defence.
     */
    private void renderClassMateImageArea(int result, int point, ChallengeClassmateUserEntity self, ChallengeClassmateUserEntity opp) {
        this.mVgClassmateArea.setVisibility(View.VISIBLE);
        boolean displayPoint = LoginManager.getInstance().isTeacher() || mChallengeType == 2;
        mTvClassmatePoint.setVisibility(displayPoint ? View.GONE : View.VISIBLE);
        if (!displayPoint) {
            mTvClassmatePoint.setText(String.format("+%d积分", point));
        }
        int medalImgId;
        String medalMsg;
        switch (result) {
            case 1: {//赢
                medalImgId = R.mipmap.ch_medal_yellow_challenge_classmate;
                medalMsg = mChallengeType == 2 ? "防守成功" : "胜利";
                break;
            }
            case 0: {//输
                medalImgId = R.mipmap.ch_medal_silver_challenge_classmate;
                medalMsg = mChallengeType == 2 ? "防守失败" : "失败";
                break;
            }
            default: {//平
                medalImgId = R.mipmap.ch_medal_green_challenge_classmate;
                medalMsg = "平局";
                break;
            }
        }
        mTvClassmateMedalText.setText(medalMsg);
        mIvClassmateMedal.setImageResource(medalImgId);

        mIvLeftAvatarIcon.bindData(self.avatarUrl);
        mIvRightAvatarIcon.bindData(opp.avatarUrl);
        mTvLeftUserName.setText(self.userName);
        mTvRightUserName.setText(opp.userName);

        // Each side shows its give-up marker only when that user gave up, so it can differ between
        // left and right.
        mViewLeftGiveUp.setVisibility(self.isGiveUp ? View.VISIBLE : View.GONE);
        mViewRightGiveUp.setVisibility(opp.isGiveUp ? View.VISIBLE : View.GONE);

        mLeftUserInfoLayout.bindData(self.rank, self.correctPercent, self.point);
        mRightUserInfoLayout.bindData(opp.rank, opp.correctPercent, opp.point);
        mIvLeftAchieve.bindData(self.achieveIconUrl);
        mIvRightAchieve.bindData(opp.achieveIconUrl);

        String selfSpendTime = DurationUtil.smartFormatMillionForClockZh(self.spendTime);
        String oppSpendTime = DurationUtil.smartFormatMillionForClockZh(opp.spendTime);

        mTvClassmateLeftTime.setText("用时: " + selfSpendTime);
        mTvClassmateRightTime.setText("用时: " + oppSpendTime);

        playClassmateAnimation();
    }


    /**
     * The offset is half the screen width. Backgrounds and time labels slide in from that
     * distance, and info layouts from half of it. On a 1080px screen that is 540px and 270px. The
     * medal scales from 0 to full size over 1000 ms.
     */
    private void playClassmateAnimation() {
        int screenW = DisplayUtil.getScreenWidth() / 2;
        playPairShiftViewAnim(screenW, mViewClassmateLeftBG, mViewClassmateRightBG);
        playPairShiftViewAnim(screenW, mTvClassmateLeftTime, mTvClassmateRightTime);
        playPairShiftViewAnim(screenW / 2, mLeftUserInfoLayout, mRightUserInfoLayout);
        AnimUtil.generateScaleAnim(1000, mViewMedalContainer, 0, 1).start();
    }

    /**
     * Both views end at translationX 0. The left view starts off to the left and the right view
     * starts off to the right, so the pair converges on its laid-out positions.
     */
    private void playPairShiftViewAnim(int value, View left, View right) {
        AnimUtil.generateTranslationXAnim(left, -value, 0).start();
        AnimUtil.generateTranslationXAnim(right, value, 0).start();
    }

    /**
     * Switches to capture layout, then waits 100 ms before capturing so the visibility changes are
     * laid out first. The loading dialog and the normal layout are restored only in
     * onActivityResult for request code 1001.
     */
    private void share() {//截屏分享
        displayLoadingDlg("生成分享图片");
        switchCaptureUI(true);
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CircleCaptureShareHelper.shareViewToCircle(ChallengeResultV2Activity.this, mViewCaptureRoot);
            }
        }, 100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            dismissLoadingDlg();
            switchCaptureUI(false);
        }
    }

    /**
     * forShare=true hides the title and buttons and shows the month-subject label and placeholder
     * for the captured image. false reverses every one of these four changes.
     */
    public void switchCaptureUI(boolean forShare) {
        if (forShare) {
            mViewTitle.setVisibility(View.GONE);
            mViewBtnContainer.setVisibility(View.GONE);
            mViewMonthSubjectContainer.setVisibility(View.VISIBLE);
            mViewCapturePlaceHolder.setVisibility(View.VISIBLE);
        } else {
            mViewTitle.setVisibility(View.VISIBLE);
            mViewBtnContainer.setVisibility(View.VISIBLE);
            mViewMonthSubjectContainer.setVisibility(View.GONE);
            mViewCapturePlaceHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless a helper was stored under the temp key. It builds a fresh helper and
     * copies only mHelper from the stored one. Type 0 restarts a subject challenge; any other type
     * restarts a classmate challenge, using the loading indicator for progress.
     */
    private void reChallenge() {
        ChallengeParamHelper paramHelper = XLDataManager.getAsSerializable(XLDataType.Temp, "CHALLENGE_PARAM_HELPER", ChallengeParamHelper.class);
        if (paramHelper == null)
            return;
        ChallengeParamHelper helper = new ChallengeParamHelper();
        helper.mHelper = paramHelper.mHelper;
        if (mChallengeType == 0) {
            helper.isChallengeClassmate = false;
            helper.startChallengeSubject(this);
        } else {
            helper.isChallengeClassmate = true;
            helper.startChallengeStudent(this, null, mLoadingIndicatorView);
        }
    }

    /**
     * Same as the five-argument form with activity mode off.
     */
    public static void start(Context context, String challengeId, String monthSubject, int challengeType) {
        start(context, challengeId, monthSubject, challengeType, false);
    }

    /**
     * No result object is attached, so the new screen queries the server by challenge id and
     * month-subject.
     */
    public static void start(Context context, String challengeId, String monthSubject, int challengeType, boolean isActivity) {
        Intent intent = new Intent(context, ChallengeResultV2Activity.class);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_MONTH_SUBJECT, monthSubject);
        intent.putExtra(PARAM_CHALLENGE_TYPE, challengeType);
        intent.putExtra("PARAM_CHALLENGE_IS_ACTIVITY", isActivity);
        context.startActivity(intent);
    }

    /**
     * The result object is attached, so the new screen renders it without a query. The challenge
     * id and month-subject extras are not set in this path.
     */
    public static void start(Context context, RE_ChallengeResult resultDTO, int challengeType) {
        Intent intent = new Intent(context, ChallengeResultV2Activity.class);
        intent.putExtra(PARAM_RESULT_DTO, resultDTO);
        intent.putExtra(PARAM_CHALLENGE_TYPE, challengeType);
        context.startActivity(intent);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
            return;
        }
        if (id == R.id.tv_challengeResult_share) {
            if (LoginManager.getInstance().isTeacher()) {//老师端重新挑战
                reChallenge();
            } else {
                share();
            }
            return;
        }
        if (id == R.id.tv_challengeResult_viewDetail) {
            if (!LoginManager.getInstance().isTeacher()) {
                studentDetail();
            } else {
                teacherDetail();
            }
        }
    }

    /**
     * Loads questions and answers for this challenge and month-subject. On success it builds a
     * helper for check mode. The book id comes from the first question and is left unset when the
     * list is empty. On failure, the dialog is dismissed and a toast shows the error message, with
     * a fixed fallback text.
     */
    private void studentDetail() {
        displayLoadingDlg();
        ChallengeDetailHelper.loadQuestionList(mChallengeId, mMonthSubject, new ChallengeDetailHelper.LoadDataInterface() {
            @Override
            public void loadQuestionListSuccess(ArrayList<M_ChallengeQuestion> questionList, HashMap<Integer, ChallengeUserAnswer> userAnswerMap) {
                dismissLoadingDlg();
                ChallengeParamHelper helper = new ChallengeParamHelper();
                helper.challengeId = mChallengeId;
                helper.mQuestionList = questionList;
                helper.mUserAnswerMap = userAnswerMap;
                helper.mTotalQuestionCount = questionList.size();
                helper.mChallengeSuccessScore = mScore;
                helper.isChallengeActivity = mIsActivity;
                if (helper.mTotalQuestionCount > 0)
                    helper.mBookId = questionList.get(0).bookId;
                ChallengeQuestionActivity.startCheck(ChallengeResultV2Activity.this, helper);
            }

            @Override
            public void loadQuestionFail(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "获取题目详情失败");
            }
        });
    }

    /**
     * Opens check mode without a helper, so no question data is passed for teachers.
     */
    private void teacherDetail() {//老师端详情
        ChallengeQuestionActivity.startCheck(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_result_v2);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        XLDataManager.remove(XLDataType.Temp, "CHALLENGE_PARAM_HELPER");
        super.onDestroy();
    }
}
