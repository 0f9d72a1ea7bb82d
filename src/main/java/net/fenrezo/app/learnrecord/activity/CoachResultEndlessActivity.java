/*
 * Shows the result of an endless-mode run from a result object passed in the intent, without any
 * request, because requestApi is overridden to call only updateUI. start packs the run param and
 * the result, and initParams reads them back. initViews binds the extra views and hands this
 * layout's views to the loading indicator. The title button opens a screenshot screen with the
 * result, and continue starts another endless run with the same param. History lists the run's
 * answers by challenge id.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.LearnQuestionEndlessParam;
import net.fenrezo.app.learnrecord.model.ReEndlessResult;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class CoachResultEndlessActivity extends CoachResultV2Activity {
    public static final String RESULT = "RESULT";
    private static final String PARAM_BEAN = "PARAM_BEAN";
    protected ReEndlessResult.WrapperBean mResult;
    ImageView mTvResultRecordLabel;
    TextView mTvResultGradeRank;
    TextView mTvResultGlobalRank;
    ImageView mIvCoachSelfIcon;
    TextView mTvRewardCouldCount;
    TextView mTvPassCount;

    private LearnQuestionEndlessParam mParam;

    /**
     * Maps the server's record type to a badge image. Types 1 to 6 each have one; any other value
     * gives 0, which updateUI reads as no badge.
     */
    private int getResultRecord(int resultType) {
        switch (resultType) {
            case 1:
                return R.mipmap.icon_season_self_record_label;
            case 2:
                return R.mipmap.icon_self_record_label;
            case 3:
                return R.mipmap.icon_season_grade_record_label;
            case 4:
                return R.mipmap.icon_season_grobal_record_lable;
            case 5:
                return R.mipmap.icon_grade_record_lable;
            case 6:
                return R.mipmap.icon_grobal_record_lable;
            default:
                return 0;

        }
    }

    public static void start(Context context, LearnQuestionEndlessParam param, ReEndlessResult.WrapperBean result) {
        Intent intent = new Intent(context, CoachResultEndlessActivity.class);
        intent.putExtra(PARAM_BEAN, param);
        intent.putExtra(RESULT, result);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coach_endless_result;
    }

    @Override
    public void goHistory() {
        AnswerQuestionActivity.startByEndlessHistory(this, mParam.challengeId, "答题情况", "");
    }

    @Override
    protected void initParams() {
        super.initParams();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are read back as Serializable; if the result is missing, updateUI
            // returns without filling any views.
            mParam = (LearnQuestionEndlessParam) bundle.getSerializable(PARAM_BEAN);
            mResult = (ReEndlessResult.WrapperBean) bundle.getSerializable(RESULT);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvResultRecordLabel = bindView(R.id.tv_endless_result_record_label);
        mTvResultGradeRank = bindView(R.id.tv_endless_result_grade_rank);
        mTvResultGlobalRank = bindView(R.id.tv_endless_result_global_rank);
        mIvCoachSelfIcon = bindView(R.id.iv_coach_self_icon);
        mTvRewardCouldCount = bindView(R.id.tv_endless_reward_could_count);
        mTvPassCount = bindView(R.id.tv_pass_count);
        bindViewWithClick(R.id.tv_bottom_btn_quit);
        bindViewWithClick(R.id.tv_bottom_btn_being_exercise);
        mLoadingIndicatorView.readyForWork(this,
                bindView(R.id.ll_endless_result_container),
                mTvRewardCouldCount,
                bindView(R.id.iv_buddha_light),
                mXLActionbarLayout.getTitleRightTextView());
    }

    @Override
    protected void onBeingExerciseClick() {
        // Starts a new endless run with the same param, then closes this screen.
        LearnQuestionEndLessActivity.start(this, mParam);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Adds the screenshot action after the parent's own handling of the same click.
        super.onClick(v);
        if (v.getId() == R.id.title_right_text) {
            ScreenShotEndlessResultActivity.start(this, mResult);
        }
    }

    @Override
    protected void requestApi() {
        updateUI();
    }

    public void updateUI() {
        // Without a result, the screen keeps its layout defaults.
        if (mResult == null) {
            return;
        }
        mIvCoachSelfIcon.setImageResource(LearnHelper.getBadgeSrc(mResult.getColorLevel()));
        // Ranks are whole percentages; 85 gives 战胜85%全国同学 with the number in orange.
        mTvResultGlobalRank.setText(HtmlUtil.fromHtml(String.format(Locale.CHINESE, "战胜<font color='#ffad39'>%d%%</font>全国同学", mResult.getNationalRank())));
        mTvResultGradeRank.setText(HtmlUtil.fromHtml(String.format(Locale.CHINESE, "战胜<font color='#ffad39'>%d%%</font>%s同学", mResult.getGradeRank(), mResult.getStuGradeName())));
        // A reward of zero hides the line; 12, for example, shows 获得12云朵奖励.
        if (mResult.getItgNum() == 0) {
            mTvRewardCouldCount.setVisibility(View.GONE);
        } else {
            mTvRewardCouldCount.setVisibility(View.VISIBLE);
            mTvRewardCouldCount.setText(String.format(Locale.CHINESE, "获得%d云朵奖励", mResult.getItgNum()));
        }
        // useTime is in milliseconds, and TimeUnit cuts it to whole seconds, so 61999 shows
        // 用时:61秒.
        tvAnswerTime.setText(String.format(Locale.CHINESE, "用时:%d秒", TimeUnit.MILLISECONDS.toSeconds(mResult.getUseTime())));
        mTvPassCount.setText(String.valueOf(mResult.getDegree()));

        int resultRecord = getResultRecord(mResult.getResultType());
        if (resultRecord == 0) {
            mTvResultRecordLabel.setVisibility(View.GONE);
        } else {
            mTvResultRecordLabel.setImageResource(0);
            mTvResultRecordLabel.setImageResource(resultRecord);
        }
        // A user limit under this code hides the title button that opens the screenshot screen.
        if (UserLimitManager.getInstance().isUserLimit("202020")) {
            mXLActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
        }
    }
}
