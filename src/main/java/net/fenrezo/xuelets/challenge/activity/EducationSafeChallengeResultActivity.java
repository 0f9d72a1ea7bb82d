/*
 * Shows the outcome of one challenge attempt. It loads the result for the challenge and
 * competition ids it was started with, then shows accuracy, time spent, added score and a gold or
 * silver medal on a background chosen by skin type. Loading, failure and retry go through the
 * LoadingIndicatorView, whose reload callback runs fetchResult again. The score and, on request,
 * the questions and user answers from a second request are collected in one ChallengeParamHelper.
 * That helper is then passed to ChallengeQuestionActivity.startCheck.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.SpillFlowerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.ChallengeQuestionInfoDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeResult;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.ReViewChallengeDetail;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeResultHelper;
import net.fenrezo.xuelets.challenge.util.ShareImagePostHelper;

/**
 * 教育安全挑战结果页面
 */
public class EducationSafeChallengeResultActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private ImageView mIvFlashLight, mIvTrophy;
    private TextView mTvChallengeRightRate,
            mTvChallengeAddScoreMedal, mTvTimeUsedChallengeResult, mTvChallengeDetail, mTvRateDesc;
    private SpillFlowerView mVSpillFlower;
    private LinearLayout mLlChallengeContainer, mLlChallengeResultBg;
    private Button mBtnReChallenge;
    private LoadingIndicatorView mLoadingIndicatorView;


    /**
     * Holds the competition id given to start and is sent as the second argument of the result
     * query.
     */
    private String mChallengeId;
    private String mMonthSubject;
    private String mSkinType;
    private String mShareString, mAcUrl;
    /**
     * Carries the score and the translated questions and answers that challengeDetail passes on.
     */
    private ChallengeParamHelper mParamHelper;

    public static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    public static final String PARAM_MONTH_SUBJECT = "PARAM_MONTH_SUBJECT";
    public static final String PARAM_SKIN_TYPE = "PARAM_SKIN_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_safe_challenge);
        // getBgColor switches on mSkinType, so the status bar color depends on initParams having
        // read the skin type before this line.
        setStatusBarColor(Color.parseColor(getBgColor()));
    }

    @Override
    protected void initParams() {
        mParamHelper = new ChallengeParamHelper();
        mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
        mMonthSubject = getIntent().getStringExtra(PARAM_MONTH_SUBJECT);
        mSkinType = getIntent().getStringExtra(PARAM_SKIN_TYPE);
    }

    @Override
    protected void initViews() {
        mIvFlashLight = bindView(R.id.iv_flash_light);
        mIvTrophy = bindView(R.id.iv_trophy);
        mTvChallengeRightRate = bindView(R.id.tv_challenge_right_rate);
        mTvRateDesc = bindViewWithClick(R.id.tv_challenge_right_rate_desc);
        mTvChallengeAddScoreMedal = bindView(R.id.tv_challenge_add_score_medal);
        mVSpillFlower = bindView(R.id.v_spill_flower);
        mTvTimeUsedChallengeResult = bindView(R.id.tv_time_used_challenge_result);
        mLlChallengeContainer = bindView(R.id.ll_challenge_container);
        mBtnReChallenge = bindViewWithClick(R.id.btn_re_challenge);
        mTvChallengeDetail = bindViewWithClick(R.id.tv_challenge_detail);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mLlChallengeResultBg = bindView(R.id.ll_challengeResult_bg);
        // This activity is passed as the listener, so a retry from the error state reaches
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mLlChallengeContainer, mBtnReChallenge, mTvChallengeDetail);

        mLlChallengeResultBg.setBackgroundColor(Color.parseColor(getBgColor()));
        mLlChallengeContainer.setBackgroundColor(Color.parseColor(getBgColor()));
    }

    /**
     * Maps the skin type to a hex color: "2" gives #3E81FF and "3" gives #FF3D3D. "1" and any
     * other value fall back to #FE5E3F.
     */
    private String getBgColor() {
        String bgColor;
        switch (mSkinType) {
            case "1":
                bgColor = "#FE5E3F";
                break;
            case "2":
                bgColor = "#3E81FF";
                break;
            case "3":
                bgColor = "#FF3D3D";
                break;
            default:
                bgColor = "#FE5E3F";
                break;
        }
        return bgColor;
    }


    @Override
    public void bindDatas() {
        // The result request is started first, and the flash light rotation runs while it is
        // pending, whatever its outcome.
        fetchResult();
        RotateAnimation ra = (RotateAnimation) AnimationUtils
                .loadAnimation(this, R.anim.anim_flash_light);
        mIvFlashLight.startAnimation(ra);
    }

    /**
     * The competition id is stored under PARAM_MONTH_SUBJECT, which initParams reads into
     * mMonthSubject.
     */
    public static void start(Context context, String challengeId, String competitionId, String skinType) {
        Intent intent = new Intent(context, EducationSafeChallengeResultActivity.class);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_MONTH_SUBJECT, competitionId);
        intent.putExtra(PARAM_SKIN_TYPE, skinType);
        context.startActivity(intent);
    }

    private void fetchResult() {
        mLoadingIndicatorView.loading();
        ChallengeApi.ready.queryChallengeResult(mChallengeId, mMonthSubject, "1", "", LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(new ReqCallBackV2<ChallengeResult>() {
            @Override
            public void onReqSuccess(ChallengeResult result) {
                ChallengeResult.WrapperBean wrapperBean = result.competitionResultDTO;
                // A response without competitionResultDTO is treated as a failure with an empty
                // message and code, so the error state and its retry appear.
                if (wrapperBean == null) {
                    onReqFailed("", "");
                } else {
                    mLoadingIndicatorView.success();
                    mShareString = result.source;
                    mAcUrl = result.acUrl;
                    ChallengeResult.WrapperBean.DefendInfoBean infoBean = wrapperBean.attackInfo;
                    // With no attackInfo the page shows a zero result: 0%, +0, 00:00:00, a silver
                    // medal and no flowers. mParamHelper.mScore is left untouched in this case.
                    if (infoBean == null) {
                        mTvChallengeRightRate.setText("0%");
                        mTvChallengeRightRate.setTextColor(Color.parseColor("#e4f1ff"));
                        mTvRateDesc.setTextColor(Color.parseColor("#e4f1ff"));
                        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_silver);
                        mTvChallengeAddScoreMedal.setText("+0");
                        mTvTimeUsedChallengeResult.setText("00:00:00");
                        stopSpillFlower();
                    } else {
                        // The rate is converted to int only to choose the styling; the text shown
                        // is the raw rate string plus a percent sign. For example, "75" gives a
                        // gold medal and #ffe892 text and leaves the flower animation running.
                        // "59" gives silver with #e4f1ff text and stops the flowers.
                        int rate = ConvertUtil.toInt(infoBean.rate);
                        if (rate < 60) {
                            mTvChallengeRightRate.setTextColor(Color.parseColor("#e4f1ff"));
                            mTvRateDesc.setTextColor(Color.parseColor("#e4f1ff"));
                            mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_silver);
                            stopSpillFlower();
                        } else {
                            mTvChallengeRightRate.setTextColor(Color.parseColor("#ffe892"));
                            mTvRateDesc.setTextColor(Color.parseColor("#ffe892"));
                            mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_gold);
                        }
                        mTvTimeUsedChallengeResult.setText(DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toInt(infoBean.spendTime)));
                        mTvChallengeRightRate.setText(infoBean.rate + "%");
                        mTvChallengeAddScoreMedal.setText("+" + wrapperBean.score);
                        // The score is kept in the helper so the check screen opened later
                        // receives it.
                        mParamHelper.mScore = wrapperBean.score;
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mLoadingIndicatorView.error(errorMsg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_challenge_detail) {
            challengeDetail();
        } else if (id == R.id.btn_re_challenge) {
            // Uploads a share image built from the result container, using the share text and URL
            // of the last loaded result and the type code "4".
            ShareImagePostHelper.uploadImage(this, mLlChallengeContainer, mShareString, mAcUrl, "4");
        }
    }

    /**
     * On success, translateData fills mParamHelper before ChallengeQuestionActivity is started, so
     * that activity gets the questions and answers. On failure, the dialog is closed and a toast
     * is shown.
     */
    protected void challengeDetail() {
        displayLoadingDlg("查询中...");
        ChallengeApi.ready.queryCompetitionDetail(mChallengeId).request(new ReqCallBack<ReViewChallengeDetail>() {
            @Override
            public void onReqSuccess(ReViewChallengeDetail result) {
                dismissLoadingDlg();
                translateData(result.questInfoDTOs);
                ChallengeQuestionActivity.startCheck(EducationSafeChallengeResultActivity.this, mParamHelper, mSkinType);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.shortShow(EducationSafeChallengeResultActivity.this, "题目查询失败，请重试");
            }
        });
    }

    /**
     * Used when the result is missing or below 60, so the flower animation only remains for gold
     * results.
     */
    private void stopSpillFlower() {
        mVSpillFlower.stopDrawTimer();
        mVSpillFlower.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the flower timer again on destroy, which covers gold results where it was never
        // stopped.
        mVSpillFlower.stopDrawTimer();
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the error state repeats the whole result request.
        fetchResult();
    }

    /**
     * Each DTO becomes a question and a user answer through ChallengeResultHelper. Questions keep
     * the DTO order, while answers are keyed by queId, so a repeated queId keeps only the last
     * answer. An empty list yields an empty list and an empty map.
     */
    public void translateData(List<ChallengeQuestionInfoDTO> infoDTOList) {
        HashMap<String, ChallengeUserAnswer> userAnswerHashMap = new HashMap<>(infoDTOList.size());
        ArrayList<M_ChallengeQuestion> questions = new ArrayList<>();
        for (ChallengeQuestionInfoDTO infodto : infoDTOList) {
            M_ChallengeQuestion question = ChallengeResultHelper.initQuestion(infodto);
            questions.add(question);
            ChallengeUserAnswer answer = ChallengeResultHelper.initAnswer(infodto);
            userAnswerHashMap.put(answer.queId, answer);
        }
        mParamHelper.mUserAnswerMap = userAnswerHashMap;
        mParamHelper.mQuestionList = questions;
    }
}
