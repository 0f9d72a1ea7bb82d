/*
 * Shows the result screen after a question challenge: either a solo run scored from the user's own
 * answers, or a head-to-head against another student. show packs a ChallengeParamHelper into the
 * intent, initParams reads it back, and every later step reads from that shared paramHelper.
 * initViews starts the light animation, queues the reward and achievement dialogs, and then fills
 * either the solo info block through initResult or the two-sided comparison through
 * initChallengeStudent, which picks success, fail or draw and restyles the views. Teachers get no
 * rank or score views. The re-challenge button and the detail text go through onClick, and
 * onDestroy stops the flower animation timer.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.core.xUtils.common.util.DensityUtil;
import net.fenrezo.core.xUtils.x;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.constant.Constant;
import net.fenrezo.xuelets.app.user.model.Award;
import net.fenrezo.xuelets.app.user.model.ReGetCurrentAchieve;
import net.fenrezo.xuelets.app.user.model.ServerAchieve;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.view.AchieveRewardDialog;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.ChallengerInfo;
import net.fenrezo.xuelets.ui.widget.custom.DrawablePercentImageView;
import net.fenrezo.xuelets.ui.widget.custom.SpillFlowerView;
import net.fenrezo.xuelets.utils.helper.ChallengeParamHelper;
import net.fenrezo.android.common.login.LoginManager;

public class ChallengeResultActivity extends XLBaseActivity implements View.OnClickListener {

    public static final String BOOK_ID = "BOOK_ID";
    private static final String PARAM_CHALLENGE_STUDENT_ID = "PARAM_CHALLENGE_STUDENT_ID";
    private static final String RE_CHALLENGE_RESULT = "RE_CHALLENGER_ESULT";
    private static final String PARAM_USER_ANSWER_MAP = "PARAM_USER_ANSWER_MAP";
    private static final String PARAM_QUESTION_LIST = "PARAM_QUESTION_LIST";
    private static final String PARAM_GRADE = "PARAM_GRADE";
    private static final String INTEGRAL = "INTEGRAL";
    private static final String PARAM_IS_CHALLENGE_STUDENT = "PARAM_IS_CHALLENGE_STUDENT";
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
    @BindView(R.id.iv_flash_light)
    ImageView mIvFlashLight;
    @BindView(R.id.iv_trophy)
    DrawablePercentImageView mIvTrophy;
    @BindView(R.id.v_spill_flower)
    SpillFlowerView mSpillFlowerView;
    @BindView(R.id.ll_info_challenge_result)
    View mLlInfo;
    @BindView(R.id.tv_time_used_challenge_result)
    TextView mTvTimeUsed;
    @BindView(R.id.ll_rank_up_challenge_result)
    LinearLayout mLlRankUp;
    @BindView(R.id.tv_rank_up_challenge_result)
    TextView mTvRankUp;
    @BindView(R.id.ll_add_score_challenge_result)
    LinearLayout mLlAddScore;
    @BindView(R.id.tv_add_score_challenge_result)
    TextView mTvAddScore;
    @BindView(R.id.ll_add_score_medal)
    LinearLayout mLlAddScoreMedal;
    @BindView(R.id.tv_challenge_add_score_medal)
    TextView mTvAddScoreMedal;
    @BindView(R.id.tv_challenge_add_score_medal_label)
    TextView mTvAddScoreMedalLabel;
    @BindView(R.id.ll_right_rate_medal)
    LinearLayout mLLRightRateMedal;
    @BindView(R.id.tv_challenge_right_rate_label)
    TextView mTvRightRateLabel;
    @BindView(R.id.tv_challenge_right_rate)
    TextView mTvRightRateMedal;
    @BindView(R.id.ll_against_challenge_result)
    View mLLAgainst;
    @BindView(R.id.btn_re_challenge)
    Button mBtnReChallenge;
    @BindView(R.id.tv_challenge_detail)
    TextView mTvChallengeDetail;
    @BindView(R.id.tv_clock_label)
    TextView mTvClockLabel;
    @BindView(R.id.v_dotted_line)
    View mVDottedLine;
    @BindView(R.id.ll_time_challenge_result)
    TableRow mLlTimeChallengeResult;
    @BindView(R.id.iv_head_against_result_left)
    ImageView mIvHeadAgainstResultLeft;
    @BindView(R.id.tv_name_against_result_left)
    TextView mTvNameAgainstResultLeft;
    @BindView(R.id.tv_desp_against_result_left)
    TextView mTvDespAgainstResultLeft;
    @BindView(R.id.iv_achieve_against_result_left)
    ImageView mIvAchieveAgainstResultLeft;
    @BindView(R.id.tv_rate_against_result_left)
    TextView mTvRateAgainstResultLeft;
    @BindView(R.id.tv_time_against_result_left)
    TextView mTvTimeAgainstResultLeft;
    @BindView(R.id.tv_rank_against_result_left)
    TextView mTvRankAgainstResultLeft;
    @BindView(R.id.tv_name_against_result_right)
    TextView mTvNameAgainstResultRight;
    @BindView(R.id.tv_desp_against_result_right)
    TextView mTvDespAgainstResultRight;
    @BindView(R.id.iv_achieve_against_result_right)
    ImageView mIvAchieveAgainstResultRight;
    @BindView(R.id.iv_head_against_result_right)
    ImageView mIvHeadAgainstResultRight;
    @BindView(R.id.tv_rate_against_result_right)
    TextView mTvRateAgainstResultRight;
    @BindView(R.id.tv_time_against_result_right)
    TextView mTvTimeAgainstResultRight;
    @BindView(R.id.tv_rank_against_result_right)
    TextView mTvRankAgainstResultRight;
    @BindView(R.id.against_left_challenge_result)
    RelativeLayout mRlAgainstContainerLeft;
    @BindView(R.id.against_right_challenge_result)
    RelativeLayout mRlAgainstContainerRight;
    /**
     * Shared by initReward and initAchieve: it is created lazily by whichever runs first, so
     * awards from both end up in one dialog.
     */
    private AchieveRewardDialog mRewardDialog;
    /**
     * Holds every input the screen shows; it is set in initParams, and the other methods
     * dereference it without a null check.
     */
    private ChallengeParamHelper paramHelper;
    /**
     * Set only by onChallengeSuccess, so it stays false after a draw or a loss and in solo mode.
     */
    private boolean isChallengeSucesss;

    @Override
    protected void initParams() {
        // The helper travels as a Serializable extra under the same key that show writes.
        Intent intent = getIntent();
        if (intent != null) {
            paramHelper = (ChallengeParamHelper) intent.getSerializableExtra("PARAM_HELPER");
        }
    }

    @Override
    protected void initViews() {
        RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_flash_light);
        mIvFlashLight.startAnimation(animation);

        mBtnReChallenge.setOnClickListener(this);
        mTvChallengeDetail.setOnClickListener(this);

        // Both calls come before the mode branch: the reward dialog shows at once, while the
        // achievement query is only scheduled.
        initReward();
        initAchieve();

        // Student challenges swap the solo info block and detail link for the comparison panel;
        // the solo branch does the reverse.
        if (paramHelper.isStudentChallenge) {
            mLlInfo.setVisibility(View.GONE);
            mTvChallengeDetail.setVisibility(View.GONE);
            mLLAgainst.setVisibility(View.VISIBLE);
            initChallengeStudent();
        } else {
            mLlInfo.setVisibility(View.VISIBLE);
            mTvChallengeDetail.setVisibility(View.VISIBLE);
            mLLAgainst.setVisibility(View.GONE);
            initResult();
        }


        UIUtils.trySetRippleBg(mTvChallengeDetail, R.drawable.selector_transparent_gray_circle);

        // Position the medal texts once the trophy has been measured

        mIvTrophy.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // The trophy's size is known only once layout has run, so the margins are set just
            // before its first draw.
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the repositioning runs only once.
                mIvTrophy.getViewTreeObserver().removeOnPreDrawListener(this);
                changeTextPosition();

                // Returning false cancels this draw pass, so the frame is redrawn with the new
                // margins.
                return false;
            }
        });
    }

    /**
     * Both medal blocks must sit in a FrameLayout, because their layout params are cast to
     * FrameLayout.LayoutParams; the trophy's values for fractions 0.27 and 0.57 become their top
     * margins.
     */
    private void changeTextPosition() {

        int drawablePercentY = mIvTrophy.getDrawablePercentY(0.27f);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLLRightRateMedal.getLayoutParams();
        layoutParams.topMargin = drawablePercentY;
        mLLRightRateMedal.setLayoutParams(layoutParams);

        int addScoreMarginTop = mIvTrophy.getDrawablePercentY(0.57f);
        FrameLayout.LayoutParams addScoreLayoutParams = (FrameLayout.LayoutParams) mLlAddScoreMedal.getLayoutParams();
        addScoreLayoutParams.topMargin = addScoreMarginTop;

        mLlAddScoreMedal.setLayoutParams(addScoreLayoutParams);
    }

    /**
     * Waits 2000 ms before asking the server for current achievements under the helper's month
     * subject; a failed request changes nothing on screen.
     */
    private void initAchieve() {
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                Api.ready().getCurrentAchieve(paramHelper.mHelper.getMonthSubject(), new ReqCallBack<ReGetCurrentAchieve>() {
                    @Override
                    public void onReqSuccess(ReGetCurrentAchieve result) {
                        // initReward may already have built the dialog, in which case the new
                        // awards join its list.
                        if (mRewardDialog == null) {
                            mRewardDialog = new AchieveRewardDialog(ChallengeResultActivity.this);
                        }

                        for (ServerAchieve achieve : result.getAchieveDTO()) {
                            mRewardDialog.addAward(new Award(achieve));
                        }

                        // The dialog opens only when there are awards and it is not already open
                        // from initReward.
                        if (!result.getAchieveDTO().isEmpty() && !mRewardDialog.isShowing()) {
                            mRewardDialog.show();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {

                    }
                });
            }
        }, 2000);
    }

    /**
     * Puts the attacker on the left and the defender on the right, fills both cards, then decides
     * the outcome.
     */
    private void initChallengeStudent() {
        ChallengerInfo attack = paramHelper.mChallengeResult.attack;
        ChallengerInfo defend = paramHelper.mChallengeResult.defend;

        ImageManager.bindImage(ChallengeResultActivity.this, mIvHeadAgainstResultLeft, attack.getIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());
        // With no achievement icon the image becomes INVISIBLE rather than GONE, so the card
        // layout keeps its space.
        if (!TextUtils.isEmpty(attack.getAchieveIcon()))
            ImageManager.bindImage(this, mIvAchieveAgainstResultLeft, attack.getAchieveIcon(), Constant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        else
            mIvAchieveAgainstResultLeft.setVisibility(View.INVISIBLE);
        mTvNameAgainstResultLeft.setText(attack.getUserName());
        mTvTimeAgainstResultLeft.setText(String.format("用  时：%s", DateTimeUtil.smartFormatMillionForClock(attack.getCostTime())));
        mTvRateAgainstResultLeft.setText("正确率：" + attack.getRightRate()  + "%");
        // Students see both ranks and the add-score value; teachers get the ranks hidden, the
        // label set to the completion text and the score views hidden.
        if (!LoginManager.getInstance().isTeacher()) {
            mTvRankAgainstResultLeft.setText(String.format("排  名：%s", attack.getRank()));
            mTvRankAgainstResultRight.setText(String.format("排  名：%s", defend.getRank()));
            mTvAddScoreMedal.setVisibility(View.VISIBLE);
        } else {
            mTvRankAgainstResultLeft.setVisibility(View.GONE);
            mTvRankAgainstResultRight.setVisibility(View.GONE);
            mTvAddScoreMedalLabel.setText("挑战完成");
            mTvAddScoreMedal.setVisibility(View.GONE);
            mLlAddScore.setVisibility(View.GONE);
        }

        mTvDespAgainstResultLeft.setText(attack.getSchoolName());

        ImageManager.bindImage(ChallengeResultActivity.this, mIvHeadAgainstResultRight, defend.getIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());
        if (!TextUtils.isEmpty(defend.getAchieveIcon())) {
            ImageManager.bindImage(this, mIvAchieveAgainstResultRight, defend.getAchieveIcon(), Constant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvAchieveAgainstResultRight.setVisibility(View.INVISIBLE);
        }
        mTvNameAgainstResultRight.setText(defend.getUserName());
        mTvTimeAgainstResultRight.setText(String.format("用  时：%s", DateTimeUtil.smartFormatMillionForClock(defend.getCostTime())));
        mTvRateAgainstResultRight.setText("正确率：" + defend.getRightRate() + "%");
        mTvDespAgainstResultRight.setText(defend.getSchoolName());

        // The correct-rate label is hidden in this mode because the outcome methods reuse
        // mTvRightRateMedal for the result word.
        mTvRightRateLabel.setVisibility(View.GONE);

        // Outcome rule: higher correct rate wins; on equal rates the shorter cost time wins, and
        // equal times give a draw. Example: both at 80 with attacker 30000 against defender 45000
        // calls onChallengeSuccess.
        int attackRate = ConvertUtil.toInt(attack.getRightRate());
        int defendRate = ConvertUtil.toInt(defend.getRightRate());
        if (attackRate == defendRate) {
            if (attack.getCostTime() < defend.getCostTime()) {
                onChallengeSuccess();
            } else if (attack.getCostTime() == defend.getCostTime()) {
                onChallengeDraw();
            } else {
                onChallengeFail();
            }
        } else if (attackRate > defendRate) {
            onChallengeSuccess();
        } else {
            onChallengeFail();
        }
    }

    /**
     * Teachers lose the rank row. For students a rankUp containing "-" reads as a fall, otherwise
     * a rise, with all minus signs stripped: "-3" gives "下降3位", "5" gives "上升5位", and null or
     * empty keeps "无变化".
     */
    private void initRankText() {
        if (LoginManager.getInstance().isTeacher()) {
            mLlRankUp.setVisibility(View.GONE);
        } else {
            String rankText = "无变化";
            if (!TextUtils.isEmpty(paramHelper.mChallengeResult.rankUp)) {
                boolean isDown = paramHelper.mChallengeResult.rankUp.contains("-");
                rankText = isDown ? "下降" : "上升";
                rankText += paramHelper.mChallengeResult.rankUp.replace("-", "") + "位";
            }

            mTvRankUp.setText(rankText);
        }
    }

    /**
     * Solo mode: counts correct answers, sets the rank, trophy and score texts, and shows the
     * elapsed time between the helper's begin and end stamps.
     */
    private void initResult() {
        Set<Map.Entry<String, ChallengeUserAnswer>> entries = paramHelper.mUserAnswerMap.entrySet();
        // 单位是毫秒
        long totalTime = paramHelper.endTime - paramHelper.beginTime;
        int i = 0;
        // 正确数量
        for (Map.Entry<String, ChallengeUserAnswer> entry : entries) {
            // An answer counts as correct only when rw equals "1"; a null rw would throw here.
            if (entry.getValue().rw.equals("1")) {
                i++;
            }
        }

        initRankText();
        initTrophy(i);

        initScore();

        // The millisecond span is narrowed to int for the clock formatter.
        mTvTimeUsed.setText(DateTimeUtil.smartFormatMillionForClock((int) totalTime));

        if (LoginManager.getInstance().isTeacher()) {
            // For teachers the detail link's bottom margin is set to 90dp, keeping its other
            // margins.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvChallengeDetail.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, DensityUtil.dip2px(90f));
        }
    }

    private void initReward() {
        // Returns early unless the result carries an accumulated award; otherwise the award is
        // added and the dialog opens at once.
        if (paramHelper.mChallengeResult == null || paramHelper.mChallengeResult.accAwardDTO == null) {
            return;
        }

        if (mRewardDialog == null) {
            mRewardDialog = new AchieveRewardDialog(this);
        }
        Award award = new Award(paramHelper.mChallengeResult.accAwardDTO);
        mRewardDialog.addAward(award);
        mRewardDialog.show();
    }

    /**
     * 初始化积分显示
     */
    private void initScore() {
        // Teachers get the completion text in place of a score; students see "+" and mScore in
        // both the row and the medal, for example "+20".
        if (LoginManager.getInstance().isTeacher()) {
            mTvAddScoreMedalLabel.setText("挑战完成");
            mTvAddScoreMedal.setVisibility(View.GONE);
            mLlAddScore.setVisibility(View.GONE);
        } else {
            mTvAddScore.setText("+" + paramHelper.mScore);
            mTvAddScoreMedal.setText("+" + paramHelper.mScore);
        }
    }

    /**
     * Turns the correct count into an integer percent against the number of answers and picks the
     * trophy style: below 60 is silver with the flowers stopped and hidden, 60 or more is gold.
     * Example: 3 of 4 gives 75, which is gold; 2 of 4 gives 50, which is silver.
     */
    private void initTrophy(int rightCount) {
        // 正确率（百分比）
        int percent = (int) (((float) (rightCount) / (float) paramHelper.mUserAnswerMap.size()) * 100);
        int primaryColor;
        int contentColor;
        if (percent < 60) {
            mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_silver);
            primaryColor = getResources().getColor(R.color.color_526276);
            contentColor = getResources().getColor(R.color.color_e4f1ff);

            mSpillFlowerView.stopDrawTimer();
            mSpillFlowerView.setVisibility(View.GONE);
        } else {
            mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_gold);
            primaryColor = getResources().getColor(R.color.color_7e4904);
            contentColor = getResources().getColor(R.color.color_ffe892);
        }

        mTvRightRateMedal.setText(percent + "%");
        mTvRightRateLabel.setText("正确率");

        // The primary color goes to the add-score texts and the content color to the correct-rate
        // texts.
        mTvAddScoreMedalLabel.setTextColor(primaryColor);
        mTvAddScoreMedal.setTextColor(primaryColor);
        mTvRightRateLabel.setTextColor(contentColor);
        mTvRightRateMedal.setTextColor(contentColor);

    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.tv_challenge_detail:
                challengeDetail();
                break;
            case R.id.btn_re_challenge:
                reChallenge();
                break;
            // A click on title_left_image simply closes the screen.
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 查看答题详情
     */
    private void challengeDetail() {
        // Opens the question screen in its review entry, passing the same helper.
        ChallengeQuestionActivity.startCheck(this, paramHelper);
    }

    /**
     * Student mode as a student: after a win, the screen just closes; after a loss or draw, a new
     * challenge starts against the same setup. A teacher in student mode replays the questions and
     * closes this screen, and solo mode restarts the answering screen and closes.
     */
    private void reChallenge() {
        if (paramHelper.isStudentChallenge) {
            if (!LoginManager.getInstance().isTeacher()) {
                //未胜利时重新发起挑战
                if (isChallengeSucesss) {
                    finish();
                } else {
                    paramHelper.startChallengeStudent(this, null, mIvAchieveAgainstResultRight, true);
                }

            } else {
                ChallengeStudentQuestionActivity.startAnswer(this, paramHelper);
                finish();
            }
        } else {
            ChallengeQuestionActivity.startAnswer(this, paramHelper);
            finish();
        }
    }

    /**
     * Marks the attacker's win: win and lose flags, white text on the defender's card, the gold
     * medal, and mChallengeSuccessScore as the gain.
     */
    private void onChallengeSuccess() {
        isChallengeSucesss = true;
        mRlAgainstContainerLeft.setBackgroundResource(R.mipmap.bg_flag_win);
        mRlAgainstContainerRight.setBackgroundResource(R.mipmap.bg_flag_lose);

        mTvRightRateMedal.setText("胜利");
        mTvRightRateMedal.setTextColor(0xffffea95);
        mBtnReChallenge.setText("继续挑战");
        mTvRankAgainstResultRight.setTextColor(0xffffffff);
        mTvNameAgainstResultRight.setTextColor(0xffffffff);
        mTvDespAgainstResultRight.setTextColor(0xffffffff);
        mTvRateAgainstResultRight.setTextColor(0xffffffff);
        mTvTimeAgainstResultRight.setTextColor(0xffffffff);
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_gold);

        // This later color replaces the one set a few lines above, so the resource color is what
        // is shown.
        mTvRightRateMedal.setTextColor(getResources().getColor(R.color.color_ffe892));
        mTvAddScoreMedal.setText("+ " + paramHelper.mChallengeSuccessScore);
        mTvAddScoreMedalLabel.setTextColor(0xff7e4904);
        mTvAddScoreMedal.setTextColor(0xff7e4904);

    }

    /**
     * Marks a loss: the flowers are stopped and hidden, the flags are swapped, the attacker's card
     * gets white text, the fail medal is shown and the gain reads "+0".
     */
    private void onChallengeFail() {
        mSpillFlowerView.stopDrawTimer();
        mSpillFlowerView.setVisibility(View.GONE);
        mRlAgainstContainerLeft.setBackgroundResource(R.mipmap.bg_flag_lose);
        mRlAgainstContainerRight.setBackgroundResource(R.mipmap.bg_flag_win);

        mTvRightRateMedal.setText("失败");
        mTvRightRateMedal.setTextColor(0xffffb1a1);
        mTvRankAgainstResultLeft.setTextColor(0xffffffff);
        mTvNameAgainstResultLeft.setTextColor(0xffffffff);
        mTvDespAgainstResultLeft.setTextColor(0xffffffff);
        mTvRateAgainstResultLeft.setTextColor(0xffffffff);
        mTvTimeAgainstResultLeft.setTextColor(0xffffffff);
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_fail);
        mBtnReChallenge.setText("重新挑战");

        mTvAddScoreMedal.setText("+0");
        mTvAddScoreMedal.setTextColor(0xffffb1a1);
        mTvAddScoreMedalLabel.setTextColor(0xffffb1a1);
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_fail);

    }

    /**
     * Marks a draw: both draw flags, black text on both cards, the silver medal, and half the
     * success score using integer division, so 15 shows as "+ 7".
     */
    private void onChallengeDraw() {
        // The flower timer stops, but unlike a loss the view is not hidden.
        mSpillFlowerView.stopDrawTimer();
        mRlAgainstContainerLeft.setBackgroundResource(R.mipmap.bg_flag_draw);
        mRlAgainstContainerRight.setBackgroundResource(R.mipmap.bg_flag_draw);

        mTvRankAgainstResultRight.setTextColor(0xff000000);
        mTvNameAgainstResultRight.setTextColor(0xff000000);
        mTvDespAgainstResultRight.setTextColor(0xff000000);
        mTvRateAgainstResultRight.setTextColor(0xff000000);
        mTvTimeAgainstResultRight.setTextColor(0xff000000);

        mTvRankAgainstResultLeft.setTextColor(0xff000000);
        mTvNameAgainstResultLeft.setTextColor(0xff000000);
        mTvDespAgainstResultLeft.setTextColor(0xff000000);
        mTvRateAgainstResultLeft.setTextColor(0xff000000);
        mTvTimeAgainstResultLeft.setTextColor(0xff000000);
        mTvRightRateMedal.setText("平局");
        mBtnReChallenge.setText("继续挑战");
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_silver);

        mTvRightRateMedal.setTextColor(getResources().getColor(R.color.color_e4f1ff));
        mTvAddScoreMedal.setText("+ " + paramHelper.mChallengeSuccessScore / 2);
        mTvAddScoreMedalLabel.setTextColor(0xff525672);
        mTvAddScoreMedal.setTextColor(0xff525672);

    }

    /**
     * Entry point: the helper must be Serializable, since it is stored as an extra under the key
     * initParams reads.
     */
    public static void show(Context context, ChallengeParamHelper helper) {
        Intent intent = new Intent(context, ChallengeResultActivity.class);
        intent.putExtra("PARAM_HELPER", helper);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_result);
        // The layout is set before the status bar color.
        setStatusBarColor(Color.parseColor("#FE5E3F"));
    }

    @Override
    protected void onDestroy() {
        // The flower timer is stopped before the base class teardown, so it does not keep running
        // after the screen is gone.
        mSpillFlowerView.stopDrawTimer();
        super.onDestroy();
    }
}
