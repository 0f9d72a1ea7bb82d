/*
 * Shows the outcome of a finished challenge. For a subject challenge it shows a trophy with the
 * correct rate and score; for a classmate challenge it shows an attacker and defender panel side
 * by side. It is opened either by show(Context, ChallengeParamHelper), which passes a ready
 * ChallengeParamHelper, or by the history overload of show, which passes only ids so that
 * ChallengeResultHelper fetches the result and reports back through loadSuccess or loadError.
 * initParams reads the intent, and initViews depends on the mType and isDefence set there;
 * initViews then either renders at once or waits for loading, and bindData picks the panel and
 * fills it. paramHelper holds the result data shared by every method, while mMp3Id, mMediaPlayer
 * and mRewardDialog carry sound and award state between methods.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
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
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.SpillFlowerView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;
import net.fenrezo.xuelets.challenge.model.ChallengeServerAchieve;
import net.fenrezo.xuelets.ui.model.ChallengerInfo;
import net.fenrezo.xuelets.challenge.model.re.ReGetCurrentAchieve;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeResultHelper;
import net.fenrezo.xuelets.challenge.util.ShareImagePostHelper;
import net.fenrezo.xuelets.challenge.view.AchieveRewardDialog;
import net.fenrezo.xuelets.challenge.view.DrawablePercentImageView;

/**
 * Implements LoadDataInterface so the history loader can report result and question-list loading
 * back here, and LoadingIndicatorView.IListener so the indicator can call onErrorReLoadData.
 */
public class ChallengeResultActivity extends XLBaseSwipeBackActivity implements View.OnClickListener, LoadingIndicatorView.IListener, ChallengeResultHelper.LoadDataInterface {

    /**
     * Intent extra keys written by the history overload of show. A RESULT_TYPE equal to
     * TYPE_CHALLENGE_HISTORY switches the whole screen into history mode.
     */
    public static final String RESULT_TYPE = "RESULT_TYPE";

    public static final String MONTH = "MONTH";

    public static final String MOTH_SUBJECT = "MOTH_SUBJECT";

    public static final String CHALLENGE_ID = "CHALLENGE_ID";

    public static final String IS_DEFENCE = "IS_DEFENCE";

    /**
     * Any other RESULT_TYPE value, including a missing extra, means the live path, which expects a
     * "PARAM_HELPER" extra instead.
     */
    public static final String TYPE_CHALLENGE_HISTORY = "TYPE_CHALLENGE_HISTORY";

    ImageView mIvFlashLight;
    protected DrawablePercentImageView mIvTrophy;
    SpillFlowerView mSpillFlowerView;

    View mLlInfo;
    TextView mTvTimeUsed;
    LinearLayout mLlRankUp;
    TextView mTvRankUp;
    LinearLayout mLlAddScore;
    TextView mTvAddScore;
    LinearLayout mLlAddScoreMedal;
    TextView mTvAddScoreMedal;
    TextView mTvAddScoreMedalLabel;
    LinearLayout mLLRightRateMedal;
    TextView mTvRightRateLabel;
    TextView mTvRightRateMedal;


    View mLLAgainst;
    TextView mTvNameAgainstResultLeft;
    TextView mTvDespAgainstResultLeft;
    ImageView mIvAchieveAgainstResultLeft;
    TextView mTvRateAgainstResultLeft;
    TextView mTvTimeAgainstResultLeft;
    TextView mTvRankAgainstResultLeft;
    TextView mTvNameAgainstResultRight;
    TextView mTvDespAgainstResultRight;
    ImageView mIvAchieveAgainstResultRight;
    TextView mTvRateAgainstResultRight;
    TextView mTvTimeAgainstResultRight;
    TextView mTvRankAgainstResultRight;
    ImageView mIvHeadAgainstResultLeft;
    ImageView mIvHeadAgainstResultRight;
    View mRlAgainstContainerLeft;
    View mRlAgainstContainerRight;
    protected Button mBtnReChallenge;
    protected LoadingIndicatorView mLoadingIndicatorView;
    TextView mTvChallengeDetail;
    TextView mTvClockLabel;
    View mVDottedLine;
    protected TextView mTvChallengeSubject;
    TableRow mLlTimeChallengeResult;
    XLActionbarLayout mActionbarLayout;
    TextView mTvTitle;

    /**
     * Set only in history mode from the intent, and only passed on to ChallengeResultHelper.
     */
    protected String mMonthSubject;
    protected String mChallengeId;
    /**
     * The RESULT_TYPE extra. initParams, initViews, bindData, initResult and onErrorReLoadData
     * compare it with TYPE_CHALLENGE_HISTORY.
     */
    protected String mType;

    /**
     * Read from the intent only in history mode; on the live path it keeps its default of false.
     * When true, the user is the defender shown on the right side of the against panel.
     */
    private boolean isDefence;
    private boolean isChallengeSuccess;

    /**
     * Live mode takes it from the intent; history mode builds an empty one in initViews and hands
     * it to ChallengeResultHelper.
     */
    protected ChallengeParamHelper paramHelper;
    /**
     * 本地mp3
     */
    private int mMp3Id;
    /**
     * true 播放本地mp3(成功，失败，平局的提示音)，反之不播
     */
    private boolean mNeedPlayMp3;
    /**
     * Non-null once a sound has started. playMp3 will not start a second one, and stopPlayMp3
     * releases it and clears the field.
     */
    private MediaPlayer mMediaPlayer;
    protected ChallengeResultHelper challengeResultHelper;

    /**
     * Shared by initReward and initAchieve; whichever runs first creates it, so awards from both
     * go into one dialog.
     */
    private AchieveRewardDialog mRewardDialog;

    FrameLayout mLlContainer;

    /**
     * Runs once data is ready: straight from initViews in live mode, or from loadSuccess in
     * history mode. It chooses the against panel or the single-result panel by
     * isChallengeClassmate, then sets the subject label, the title and the teacher and defence
     * visibility.
     */
    private void bindData() {
        mLoadingIndicatorView.success();

        if (paramHelper.isChallengeClassmate) {
            mLlInfo.setVisibility(View.GONE);
            mLLAgainst.setVisibility(View.VISIBLE);
            initChallengeStudent();
        } else {
            mLlInfo.setVisibility(View.VISIBLE);
            mLLAgainst.setVisibility(View.GONE);
            initResult();
        }

        UIUtils.trySetRippleBg(mTvChallengeDetail, R.drawable.selector_transparent_gray_circle);
        // Only a subject name of at least two characters gets a label. The label is the month, a
        // newline, then the first two characters of the name.
        if (!TextUtils.isEmpty(paramHelper.mHelper.subjectName) && paramHelper.mHelper.subjectName.length() >= 2) {
            String month;
            // History mode shows the month stored in the helper. Live mode shows the current
            // month; Calendar.MONTH counts from zero, so +1 turns January's 0 into 1.
            if (TextUtils.equals(mType, TYPE_CHALLENGE_HISTORY)) {
                month = paramHelper.mHelper.getChineseMonth();
            } else {
                month = paramHelper.mHelper.getChineseMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
            }
            String subject = month + "\n" + TextUtils.substring(paramHelper.mHelper.subjectName, 0, 2);
            mTvChallengeSubject.setText(subject);
        }

        // The listener removes itself first, so it runs only once. Returning false cancels this
        // one draw pass, so the medal labels are moved before the trophy first appears and the
        // next pass draws them in place.
        mIvTrophy.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mIvTrophy.getViewTreeObserver().removeOnPreDrawListener(this);
                changeTextPosition();
                return false;
            }
        });
        // For teachers the "分享" prefix is dropped, and the button becomes a "继续挑战" button with no
        // icon and a width of 200dp. onClick then routes it to reChallenge instead of sharing.
        String title = "分享";
        if (LoginManager.getInstance().isTeacher()) {
            title = "";
            mBtnReChallenge.setText("继续挑战");
            mBtnReChallenge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (mBtnReChallenge.getLayoutParams());
            layoutParams.width = DisplayUtil.dip2px(200);
            mBtnReChallenge.setLayoutParams(layoutParams);
            mTvTitle.setVisibility(View.GONE);
        }
        // Defence results hide the score medal and the detail link. On attack, teachers still do
        // not see the score number.
        if (isDefence) {
            mActionbarLayout.setTitle(title + "防守结果");
            mTvAddScoreMedalLabel.setVisibility(View.GONE);
            mTvAddScoreMedal.setVisibility(View.GONE);
            mTvChallengeDetail.setVisibility(View.GONE);
        } else {
            mActionbarLayout.setTitle(title + "挑战结果");
            mTvAddScoreMedalLabel.setVisibility(View.VISIBLE);
            mTvAddScoreMedal.setVisibility(LoginManager.getInstance().isTeacher() ? View.GONE : View.VISIBLE);
            mTvChallengeDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the new helper as a classmate challenge before starting that flow from this activity.
     */
    private void goChallengeStudent() {
        ChallengeParamHelper paramHelper = initParamHelper();
        paramHelper.isChallengeClassmate = true;
        paramHelper.startChallengeStudent(this, null, rootView);
    }

    private void goChallengeSubject() {
        ChallengeParamHelper paramHelper = initParamHelper();
        paramHelper.isChallengeClassmate = false;
        paramHelper.startChallengeSubject(this);
    }

    /**
     * Both restart paths build a new ChallengeParamHelper and copy only mHelper into it, so the
     * month and subject selection carry over to the new challenge.
     */
    private ChallengeParamHelper initParamHelper() {
        ChallengeParamHelper helper = new ChallengeParamHelper();
        helper.mHelper = this.paramHelper.mHelper;
        return helper;
    }

    /**
     * Hidden for teachers. The sign is detected with contains("-") and stripped for display. For
     * example, rankUp "-3" gives 下降3位, "5" gives 上升5位, and empty or zero text gives 无变化.
     */
    private void initRankText() {
        if (LoginManager.getInstance().isTeacher()) {
            mLlRankUp.setVisibility(View.GONE);
        } else {
            String rankUpText;
            if (TextUtils.isEmpty(paramHelper.mChallengeResult.rankUp) || CommonUtil.isZero(paramHelper.mChallengeResult.rankUp)) {
                rankUpText = "无变化";
            } else {
                rankUpText = paramHelper.mChallengeResult.rankUp.contains("-") ? "下降" : "上升";
                rankUpText += paramHelper.mChallengeResult.rankUp.replace("-", "") + "位";
            }
            mTvRankUp.setText(rankUpText);
        }

    }

    /**
     * Shows the award in accAwardDTO at once, and returns without doing anything when the result
     * or the award is absent. It is called only on the live path.
     */
    private void initReward() {
        if (paramHelper.mChallengeResult == null || paramHelper.mChallengeResult.accAwardDTO == null) {
            return;
        }
        if (mRewardDialog == null) {
            mRewardDialog = new AchieveRewardDialog(this);
        }
        ChallengeAward award = new ChallengeAward(paramHelper.mChallengeResult.accAwardDTO);
        mRewardDialog.addAward(award);
        mRewardDialog.show();
    }

    /**
     * Students see "+score" both in the info list and on the medal. Teachers get the label 挑战完成
     * and no score at all.
     */
    private void initScore() {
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
     * Chooses the medal, the sound and the text colours from the rate, then plays the sound at
     * once. For example, 45 gives the silver medal and the fail sound and stops and hides the
     * spill-flower view; 78 gives the gold medal and the tie sound; 100 or more gives the gold
     * medal and the success sound.
     */
    private void initTrophy(int scorePercent) {
        int colorLabel;
        int colorMedal;

        if (scorePercent < 60) {
            mMp3Id = R.raw.music_challenge_fail;
            mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_silver);
            colorLabel = getResources().getColor(R.color.color_526276);
            colorMedal = getResources().getColor(R.color.color_e4f1ff);
            mSpillFlowerView.stopDrawTimer();
            mSpillFlowerView.setVisibility(View.GONE);
        } else {
            mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_gold);
            colorLabel = getResources().getColor(R.color.color_7e4904);
            colorMedal = getResources().getColor(R.color.color_ffe892);
            if (scorePercent >= 100) {
                mMp3Id = R.raw.music_challenge_success;
            } else {
                mMp3Id = R.raw.music_challenge_tie;
            }
        }
        playMp3();
        mTvRightRateMedal.setText(scorePercent + "%");
        mTvRightRateLabel.setText("正确率");
        mTvAddScoreMedalLabel.setTextColor(colorLabel);
        mTvAddScoreMedal.setTextColor(colorLabel);
        mTvRightRateLabel.setTextColor(colorMedal);
        mTvRightRateMedal.setTextColor(colorMedal);
    }

    /**
     * Plays nothing if sound is off for this screen, no id has been chosen, or a player already
     * exists. That last check keeps initTrophy and renderResult from starting a second sound.
     */
    private void playMp3() {
        if (mNeedPlayMp3 && mMp3Id > 0 && mMediaPlayer == null) {
            mMediaPlayer = ChallengeResultHelper.playLocalMp3(this, mMp3Id, false);
        }
    }

    /**
     * Reached only by teachers, from onClick. It finishes this screen after launching the next
     * challenge, so going back does not return to this old result.
     */
    private void reChallenge() {
        if (paramHelper.isChallengeClassmate) {
            goChallengeStudent();
        } else {
            goChallengeSubject();
        }
        finish();
    }

    /**
     * Classmate mode, user lost. The flags show the opponent as the winner, and the medal shows
     * the fail icon, "失败" and +0 in one shared colour.
     */
    private void renderFail() {
        mMp3Id = R.raw.music_challenge_fail;
        renderUserBorder(false);
        mSpillFlowerView.stopDrawTimer();
        mSpillFlowerView.setVisibility(View.GONE);
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_fail);
        mTvAddScoreMedal.setText("+" + 0);
        int color = 0xffffb1a1;
        mTvAddScoreMedal.setTextColor(color);
        mTvAddScoreMedalLabel.setTextColor(color);
        mTvRightRateMedal.setText("失败");
        mTvRightRateMedal.setTextColor(color);
    }

    /**
     * Draw. Both sides get the draw flag and black text, and the medal still shows
     * mChallengeSuccessScore.
     */
    private void renderSame() {
        mMp3Id = R.raw.music_challenge_tie;
        mSpillFlowerView.stopDrawTimer();
        mRlAgainstContainerLeft.setBackgroundResource(R.mipmap.bg_flag_draw);
        mRlAgainstContainerRight.setBackgroundResource(R.mipmap.bg_flag_draw);
        setAgainstLeftTextColor(Color.BLACK);
        setAgainstRightTextColor(Color.BLACK);
        mTvRightRateMedal.setText("平局");
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_silver);
        mTvRightRateMedal.setTextColor(getResources().getColor(R.color.color_e4f1ff));
        mTvAddScoreMedal.setText("+ " + paramHelper.mChallengeSuccessScore);
        int color = 0xff525672;
        mTvAddScoreMedalLabel.setTextColor(color);
        mTvAddScoreMedal.setTextColor(color);
    }

    /**
     * Win. The spill-flower view is not stopped here, unlike in the fail and draw paths.
     */
    private void renderSuccess() {
        mMp3Id = R.raw.music_challenge_success;
        renderUserBorder(true);
        mTvRightRateMedal.setTextColor(getResources().getColor(R.color.color_ffe892));
        mTvRightRateMedal.setText("胜利");
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_gold);
        mTvAddScoreMedal.setText("+ " + paramHelper.mChallengeSuccessScore);
        int color = 0xff7e4904;
        mTvAddScoreMedalLabel.setTextColor(color);
        mTvAddScoreMedal.setTextColor(color);
    }

    /**
     * Maps the user's win or loss onto a side. When attacking, the user is on the left; when
     * defending, on the right. For example, isDefence true with a lost challenge calls
     * userLeftWin.
     */
    private void renderUserBorder(boolean isUserWin) {
        if (isDefence) {
            if (isUserWin) {
                userRightWin();
            } else {
                userLeftWin();
            }
        } else {
            if (isUserWin) {
                userLeftWin();
            } else {
                userRightWin();
            }
        }
    }

    private void setAgainstLeftTextColor(int color) {
        mTvRankAgainstResultLeft.setTextColor(color);
        mTvNameAgainstResultLeft.setTextColor(color);
        mTvDespAgainstResultLeft.setTextColor(color);
        mTvRateAgainstResultLeft.setTextColor(color);
        mTvTimeAgainstResultLeft.setTextColor(color);
    }

    private void setAgainstRightTextColor(int color) {
        mTvRankAgainstResultRight.setTextColor(color);
        mTvNameAgainstResultRight.setTextColor(color);
        mTvDespAgainstResultRight.setTextColor(color);
        mTvRateAgainstResultRight.setTextColor(color);
        mTvTimeAgainstResultRight.setTextColor(color);
    }

    /**
     * History entry point. initViews reads MONTH back with a default of 1.
     */
    public static void show(Context context, int month, String mMonthSubject, String mChallengeId, boolean isDefence) {

        Intent intent = new Intent(context, ChallengeResultActivity.class);
        intent.putExtra(RESULT_TYPE, TYPE_CHALLENGE_HISTORY);
        intent.putExtra(MONTH, month);
        intent.putExtra(MOTH_SUBJECT, mMonthSubject);
        intent.putExtra(CHALLENGE_ID, mChallengeId);
        intent.putExtra(IS_DEFENCE, isDefence);
        context.startActivity(intent);
    }

    /**
     * Live entry point. initParams reads the helper back as a Serializable extra under the same
     * "PARAM_HELPER" key.
     */
    public static void show(Context context, ChallengeParamHelper helper) {
        Intent intent = new Intent(context, ChallengeResultActivity.class);
        intent.putExtra("PARAM_HELPER", helper);
        context.startActivity(intent);
    }

    /**
     * Can be called any number of times. It stops the player only if it is playing, then always
     * releases it and clears the field.
     */
    private void stopPlayMp3() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Only the losing side's text turns white; the winning side keeps its layout colour.
     * userRightWin mirrors this.
     */
    private void userLeftWin() {
        mRlAgainstContainerLeft.setBackgroundResource(R.mipmap.bg_flag_win);
        mRlAgainstContainerRight.setBackgroundResource(R.mipmap.bg_flag_lose);
        this.setAgainstRightTextColor(Color.WHITE);
    }

    private void userRightWin() {
        mRlAgainstContainerLeft.setBackgroundResource(R.mipmap.bg_flag_lose);
        mRlAgainstContainerRight.setBackgroundResource(R.mipmap.bg_flag_win);
        this.setAgainstLeftTextColor(Color.WHITE);
    }

    /**
     * Binds every view, wires the click views and starts the flash-light rotation. The
     * re-challenge button starts hidden: INVISIBLE keeps its space for limited users, while GONE
     * removes it for everyone else.
     */
    public void bindAllView() {
        mIvFlashLight = (ImageView) bindView(R.id.iv_flash_light);
        mIvTrophy = (DrawablePercentImageView) bindView(R.id.iv_trophy);
        mSpillFlowerView = (SpillFlowerView) bindView(R.id.v_spill_flower);

        mLlInfo = bindView(R.id.ll_info_challenge_result);
        mTvTimeUsed = (TextView) bindView(R.id.tv_time_used_challenge_result);
        mLlRankUp = (LinearLayout) bindView(R.id.ll_rank_up_challenge_result);
        mTvRankUp = (TextView) bindView(R.id.tv_rank_up_challenge_result);
        mLlAddScore = (LinearLayout) bindView(R.id.ll_add_score_challenge_result);
        mTvAddScore = (TextView) bindView(R.id.tv_add_score_challenge_result);
        mLlAddScoreMedal = (LinearLayout) bindView(R.id.ll_add_score_medal);
        mTvAddScoreMedal = (TextView) bindView(R.id.tv_challenge_add_score_medal);
        mTvAddScoreMedalLabel = (TextView) bindView(R.id.tv_challenge_add_score_medal_label);
        mLLRightRateMedal = (LinearLayout) bindView(R.id.ll_right_rate_medal);
        mTvRightRateLabel = (TextView) bindView(R.id.tv_challenge_right_rate_label);
        mTvRightRateMedal = (TextView) bindView(R.id.tv_challenge_right_rate);


        mLLAgainst = bindView(R.id.ll_against_challenge_result);
        mBtnReChallenge = (Button) bindViewWithClick(R.id.btn_re_challenge);
        if (LoginManager.getInstance().isUserLimit()) {
            mBtnReChallenge.setVisibility(View.INVISIBLE);
        } else {
            mBtnReChallenge.setVisibility(View.GONE);
        }
        mTvChallengeDetail = (TextView) bindViewWithClick(R.id.tv_challenge_detail);
        mTvClockLabel = (TextView) bindView(R.id.tv_clock_label);
        mVDottedLine = bindView(R.id.v_dotted_line);
        mTvChallengeSubject = (TextView) bindView(R.id.tv_challenge_subject);
        mLlTimeChallengeResult = (TableRow) bindView(R.id.ll_time_challenge_result);
        mIvHeadAgainstResultLeft = (ImageView) bindView(R.id.iv_head_against_result_left);
        mTvNameAgainstResultLeft = (TextView) bindView(R.id.tv_name_against_result_left);
        mTvDespAgainstResultLeft = (TextView) bindView(R.id.tv_desp_against_result_left);
        mIvAchieveAgainstResultLeft = (ImageView) bindView(R.id.iv_achieve_against_result_left);
        mTvRateAgainstResultLeft = (TextView) bindView(R.id.tv_rate_against_result_left);
        mTvTimeAgainstResultLeft = (TextView) bindView(R.id.tv_time_against_result_left);
        mTvRankAgainstResultLeft = (TextView) bindView(R.id.tv_rank_against_result_left);
        mTvNameAgainstResultRight = (TextView) bindView(R.id.tv_name_against_result_right);
        mTvDespAgainstResultRight = (TextView) bindView(R.id.tv_desp_against_result_right);
        mIvAchieveAgainstResultRight = (ImageView) bindView(R.id.iv_achieve_against_result_right);
        mIvHeadAgainstResultRight = (ImageView) bindView(R.id.iv_head_against_result_right);
        mTvRateAgainstResultRight = (TextView) bindView(R.id.tv_rate_against_result_right);
        mTvTimeAgainstResultRight = (TextView) bindView(R.id.tv_time_against_result_right);
        mTvRankAgainstResultRight = (TextView) bindView(R.id.tv_rank_against_result_right);
        mRlAgainstContainerLeft = bindView(R.id.against_left_challenge_result);
        mRlAgainstContainerRight = bindView(R.id.against_right_challenge_result);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        bindViewWithClick(R.id.title_right_image);

        mLlContainer = (FrameLayout) bindView(R.id.ll_challenge_container);
        // Limited users do not pass the re-challenge button to readyForWork; everyone else passes
        // it along with the detail link.
        if (LoginManager.getInstance().isUserLimit()) {
            mLoadingIndicatorView.readyForWork(this, mLlContainer, mTvChallengeDetail);
        } else {
            mLoadingIndicatorView.readyForWork(this, mLlContainer, mBtnReChallenge, mTvChallengeDetail);
        }

        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_Action_challenge_result);
        mTvTitle = (TextView) bindView(R.id.tv_challenge_title);
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_flash_light);
        mIvFlashLight.startAnimation(rotateAnimation);
    }

    /**
     * Has three paths. Live mode, which has no loader, opens the question review directly. History
     * mode with questions already loaded does the same. Otherwise it shows a loading dialog and
     * waits for loadQuestionListSuccess or loadQuestionFail.
     */
    protected void challengeDetail() {
        if (challengeResultHelper == null) {
            ChallengeQuestionActivity.startCheck(this, paramHelper);
        } else if (!CommonUtil.isEmpty(paramHelper.mQuestionList)) {
            ChallengeQuestionActivity.startCheck(this, paramHelper);
        } else {
            displayLoadingDlg("加载中...");
            challengeResultHelper.loadQuestionList();
        }
    }

    /**
     * LoadDataInterface callback; it does the same repositioning as the pre-draw pass in bindData.
     */
    @Override
    public void changePosition() {
        changeTextPosition();
    }

    /**
     * Places the rate and score boxes at fractions of the trophy drawable's height, using
     * getDrawablePercentY's result as the FrameLayout top margin. The rate box sits at 0.27 when
     * its label is visible and at 0.3 when the label is hidden, as it is in classmate mode. The
     * score box sits at 0.58 in classmate mode and 0.6 otherwise. The trophy must already be laid
     * out, which is why only the layout and pre-draw listeners call this.
     */
    protected void changeTextPosition() {

        float rightRatePercent = mTvRightRateLabel.getVisibility() == View.VISIBLE ? 0.27f : 0.3f;
        int rightRateY = mIvTrophy.getDrawablePercentY(rightRatePercent);
        FrameLayout.LayoutParams rightRateLayoutParams = (FrameLayout.LayoutParams) mLLRightRateMedal
                .getLayoutParams();
        rightRateLayoutParams.topMargin = rightRateY;
        mLLRightRateMedal.setLayoutParams(rightRateLayoutParams);

        float addScorePercent = paramHelper.isChallengeClassmate ? 0.58f : 0.6f;
        int addScoreY = mIvTrophy.getDrawablePercentY(addScorePercent);
        FrameLayout.LayoutParams addScoreLayoutParams = (FrameLayout.LayoutParams) mLlAddScoreMedal.getLayoutParams();
        addScoreLayoutParams.topMargin = addScoreY;
        mLlAddScoreMedal.setLayoutParams(addScoreLayoutParams);
    }

    /**
     * Percent of the answers in mUserAnswerMap that were right, rounded half up. For example, 7
     * right out of 9 gives 7/9*100 = 77.8, plus 0.5 = 78.3, cast down to 78. The float parameter
     * keeps the division from being integer division.
     */
    protected int getRate(float rightCount) {
        return (int) ((rightCount / (paramHelper.mUserAnswerMap.size()) * 100) + 0.5);
    }

    /**
     * Adds up each answer's queTime string after converting it with ConvertUtil.toLong. initResult
     * formats the total as a clock.
     */
    protected long getTotalTime(Set<Map.Entry<String, ChallengeUserAnswer>> entrySet) {
        long queTime = 0;
        for (Map.Entry<String, ChallengeUserAnswer> entry : entrySet) {
            queTime += ConvertUtil.toLong(entry.getValue().queTime);
        }
        return queTime;
    }

    /**
     * Fetches the achievements for the current month and subject and adds each one to the shared
     * reward dialog. It shows the dialog only if the list is not empty and the dialog is not
     * already open from initReward. A failed request is ignored.
     */
    protected void initAchieve() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChallengeApi.ready.getCurrentAchieve(paramHelper.mHelper.getMonthSubject())
                        .request(new ReqCallBack<ReGetCurrentAchieve>() {
                            @Override
                            public void onReqSuccess(ReGetCurrentAchieve response) {
                                if (mRewardDialog == null) {
                                    mRewardDialog = new AchieveRewardDialog(ChallengeResultActivity.this);
                                }
                                for (ChallengeServerAchieve data : response.getAchieveDTO()) {
                                    mRewardDialog.addAward(new ChallengeAward(data));
                                }
                                if (!response.getAchieveDTO().isEmpty() && !mRewardDialog.isShowing()) {
                                    mRewardDialog.show();
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {

                            }
                        });
            }
        }, 2000);
    }

    /**
     * The attacker fills the left side and the defender the right. An empty achievement icon is
     * made INVISIBLE so the row keeps its spacing. Teachers see no ranks and no score. Both attack
     * and defend must be present in mChallengeResult.
     */
    protected void initChallengeStudent() {
        ChallengerInfo attack = paramHelper.mChallengeResult.attack;
        ChallengerInfo defend = paramHelper.mChallengeResult.defend;

        ImageManager.bindImage(this, mIvHeadAgainstResultLeft, attack.getIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());

        if (!TextUtils.isEmpty(attack.getAchieveIcon())) {
            ImageManager.bindImage(this, mIvAchieveAgainstResultLeft, attack.getAchieveIcon(),
                    ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvAchieveAgainstResultLeft.setVisibility(View.INVISIBLE);
        }

        mTvNameAgainstResultLeft.setText(attack.getUserName());
        mTvTimeAgainstResultLeft.setText(String.format("用  时：%s",
                DateTimeUtil.smartFormatMillionForClock(attack.getCostTime())));
        mTvRateAgainstResultLeft.setText("正确率：" + ConvertUtil.toIntForServer(attack.getRightRate()) + "%");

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

        ImageManager.bindImage(this, mIvHeadAgainstResultRight, defend.getIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());

        if (!TextUtils.isEmpty(defend.getAchieveIcon())) {
            ImageManager.bindImage(this, mIvAchieveAgainstResultRight, defend.getAchieveIcon(),
                    ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvAchieveAgainstResultRight.setVisibility(View.INVISIBLE);
        }

        mTvNameAgainstResultRight.setText(defend.getUserName());
        mTvTimeAgainstResultRight.setText(String.format("用  时：%s",
                DateTimeUtil.smartFormatMillionForClock(defend.getCostTime())));
        mTvRateAgainstResultRight.setText("正确率：" + ConvertUtil.toIntForServer(defend.getRightRate()) + "%");

        mTvDespAgainstResultRight.setText(defend.getSchoolName());
        // Hiding this label makes changeTextPosition use the 0.3 offset for the rate box.
        mTvRightRateLabel.setVisibility(View.GONE);
        renderResult(attack, defend);
    }

    /**
     * With no intent, mType stays null, which counts as live mode. Sound needs both a helper read
     * from the intent and a student login; the history branch reads no helper here.
     */
    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mSwipeBackHelper.a(false);
        if (intent != null) {
            mType = getIntent().getStringExtra(RESULT_TYPE);
        }

        if (!TextUtils.equals(mType, TYPE_CHALLENGE_HISTORY)) {
            paramHelper = (ChallengeParamHelper) getIntent().getSerializableExtra("PARAM_HELPER");
        } else {
            isDefence = getIntent().getBooleanExtra(IS_DEFENCE, false);
        }

        mNeedPlayMp3 = paramHelper != null && LoginManager.getInstance().isStudent();
    }

    /**
     * Fills the single-result panel. History mode takes the rate from the attacker's rightRate and
     * the time from the loader's mTotalTime. Live mode computes both from the user's answers.
     * initScore runs after initTrophy because, for teachers, it replaces the medal label and hides
     * the score that initTrophy has just coloured.
     */
    protected void initResult() {
        long totalTime;
        int scorePercent;
        if (TextUtils.equals(mType, TYPE_CHALLENGE_HISTORY)) {
            scorePercent = ConvertUtil.toInt(paramHelper.mChallengeResult.attack.getRightRate());
            totalTime = challengeResultHelper.mTotalTime;
        } else {
            Set<Map.Entry<String, ChallengeUserAnswer>> entrySet = paramHelper.mUserAnswerMap.entrySet();
            totalTime = getTotalTime(entrySet);
            int totalCount = 0;
            for (Map.Entry<String, ChallengeUserAnswer> entry : entrySet) {
                // Counts an answer as right when its rw value passes CommonUtil.isOne.
                totalCount = CommonUtil.isOne(entry.getValue().rw) ? ++totalCount : totalCount;
            }
            scorePercent = getRate(totalCount);
        }
        initRankText();
        initTrophy(scorePercent);
        initScore();

        mTvTimeUsed.setText(DateTimeUtil.smartFormatMillionForClock((int) totalTime));

        // Teachers get a 90dp bottom margin under the detail link.
        if (LoginManager.getInstance().isTeacher()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (mTvChallengeDetail.getLayoutParams());
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, DisplayUtil.dip2px(90));
        }
    }

    /**
     * Registered in loadSuccess before bindData. It removes itself on the first callback, so the
     * repositioning runs only once.
     */
    public void initViewTreeObserver() {
        mIvTrophy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //当某个视图数的布局发生改变或者该视图树中的某个视图的可视状态发生改变时
            //回调方法，该接口的回调方法会被多次调用
            @Override
            public void onGlobalLayout() {
                mIvTrophy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                changePosition();
            }
        });
    }

    /**
     * History mode builds an empty helper, sets the month from the intent, shows the loading state
     * and creates ChallengeResultHelper, which reports back through loadSuccess or loadError.
     * isDefence must already be set by initParams when it is passed here. Live mode already has
     * all its data, so it shows the rewards and renders immediately.
     */
    @Override
    protected void initViews() {
        bindAllView();
        if (TextUtils.equals(mType, TYPE_CHALLENGE_HISTORY)) {
            paramHelper = new ChallengeParamHelper();
            paramHelper.mHelper = new ChallengeRankSelectorHelper();
            mMonthSubject = getIntent().getStringExtra(MOTH_SUBJECT);
            mChallengeId = getIntent().getStringExtra(CHALLENGE_ID);
            paramHelper.mHelper.month = getIntent().getIntExtra(MONTH, 1);
            mLoadingIndicatorView.loading();
            challengeResultHelper = new ChallengeResultHelper(paramHelper, this, mChallengeId, mMonthSubject, isDefence);
        } else {
            initReward();
            initAchieve();
            bindData();
        }
    }

    /**
     * Shows the error in the indicator; a retry comes back through onErrorReLoadData.
     */
    @Override
    public void loadError(String error) {
        mLoadingIndicatorView.error(error);
    }

    /**
     * Only closes the dialog that challengeDetail opened and reports the failure; the user can tap
     * again to retry.
     */
    @Override
    public void loadQuestionFail() {
        dismissLoadingDlg();
        ToastUtil.shortShow(this, "题目查询失败，请重试");
    }

    /**
     * The question list is now in paramHelper, so the review can open with it.
     */
    @Override
    public void loadQuestionListSuccess() {
        dismissLoadingDlg();
        ChallengeQuestionActivity.startCheck(this, paramHelper);
    }

    /**
     * The listener is added before bindData so the first layout of the newly bound content
     * triggers the label placement.
     */
    @Override
    public void loadSuccess() {
        initViewTreeObserver();
        bindData();
    }

    /**
     * The re-challenge button uploads a share image of mLlContainer for students and restarts the
     * challenge for teachers.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_re_challenge) {
            if (LoginManager.getInstance().isTeacher()) {
                reChallenge();
            } else {
                ShareImagePostHelper.uploadImage(this, mLlContainer);
            }
        } else if (id == R.id.tv_challenge_detail) {
            challengeDetail();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_result);
        setStatusBarColor(Color.parseColor("#FE5E3F"));
    }

    /**
     * Stops the spill-flower timer before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        mSpillFlowerView.stopDrawTimer();
        super.onDestroy();
    }

    /**
     * Only history mode has anything to reload; in live mode a retry does nothing.
     */
    @Override
    public void onErrorReLoadData() {
        if (TextUtils.equals(mType, TYPE_CHALLENGE_HISTORY)) {
            challengeResultHelper.getChallengeResult();
        }
    }

    /**
     * Each pause, including leaving for the question review, stops and releases the sound.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPlayMp3();
    }

    /**
     * A negative result is decided here from the attacker's side. A higher rate wins; with equal
     * rates, the shorter cost time wins, and an equal time gives 2. For example, rates 80 and 80
     * with times 5000 and 6200 give 1. renderUserBorder then swaps the flags when the user is the
     * defender.
     */
    void renderResult(ChallengerInfo attack, ChallengerInfo defend) {
        if (paramHelper.mChallengeResult.result < 0) {
            int userRate = ConvertUtil.toIntForServer(attack.getRightRate());
            int attackRate = ConvertUtil.toIntForServer(defend.getRightRate());
            if (userRate == attackRate) {
                if (attack.getCostTime() < defend.getCostTime()) {
                    paramHelper.mChallengeResult.result = 1;
                } else if (attack.getCostTime() == defend.getCostTime()) {
                    paramHelper.mChallengeResult.result = 2;
                } else {
                    paramHelper.mChallengeResult.result = 0;
                }
            } else if (userRate > attackRate) {
                paramHelper.mChallengeResult.result = 1;
            } else {
                paramHelper.mChallengeResult.result = 0;
            }
        }
        // Any value other than 0 or 1, including the 2 set above, is shown as a draw.
        switch (paramHelper.mChallengeResult.result) {
            case 0:
                renderFail();
                break;
            case 1:
                renderSuccess();
                break;
            default:
                renderSame();
                break;
        }
        // Plays the sound whose id the chosen render method has just set.
        playMp3();
    }
}
