/*
 * Shows the outcome of one submitted smart-work attempt and lets the student retry, continue,
 * leave or review the questions. `start` packs the submit response and the unit and work ids into
 * the intent, and `initParams` unpacks them into `mSmartWorkResult`, `mUnitId` and `mWorkId`.
 * `initParams` also writes a dot entry and offers the ranking data to `M_RaceRankInfo`.
 * `initViews` binds every view, starts the light rotation and then calls `updateUI`, which does
 * nothing if `mSmartWorkResult` is still null. `updateUI` fills in the counts, time, level, tip
 * and reward icon, picks continue or try-again by comparing score and aim-score indexes, and shows
 * a reward dialog when `itgNum` is positive.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.SpillFlowerView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.dialog.CloudRewardDialog;
import net.fenrezo.android.ui.widget.custom.RatioImageView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_SmartWorkResult;
import net.fenrezo.xuelets.homework.model.Re_SubmitSmartWork;
import net.fenrezo.xuelets.homework.view.HomeworkTargetView;

public class SmartWorkResultActivity extends XLBaseActivity {

    /**
     * Intent extra keys, written by `start` and read back in `initParams`.
     */
    private static final String PARAM_RENDER_DTO = "PARAM_RENDER_DTO";
    private static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";

    Button mBtResultTryAgain;
    TextView mIvResultTip;
    ImageView mIvResultRewardPic;
    RatioImageView mIvResultFlashLight;
    XLActionbarLayout mXlActionHkResult;
    SpillFlowerView mSpillFlowerHkResult;

    HomeworkTargetView mHomeworkTargetView;

    TextView mTvHwChallengeRightCount;
    TextView mTvHwChallengeWrongCount;
    TextView mTvHwChallengeTime;
    TextView mTvHomeworkResultSuggest;
    LinearLayout mLlSmartContinueContainer;
    /**
     * Result payload taken from the submit response, read by `updateUI` and by the review click.
     */
    M_SmartWorkResult mSmartWorkResult;
    private String mUnitId;
    private String mWorkId;

    /**
     * The response object travels as a `Serializable` extra, matching the `getSerializableExtra`
     * read in `initParams`.
     */
    public static void start(Context context, Re_SubmitSmartWork renderDto, String unitId, String workId) {
        Intent intent = new Intent(context, SmartWorkResultActivity.class);
        intent.putExtra(PARAM_RENDER_DTO, renderDto);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_WORK_ID, workId);
        context.startActivity(intent);
    }

    private void updateUI() {
        if (mSmartWorkResult == null) {
            return;
        }
        // First choice from `canRePlay`, which is later replaced by the target check, so it only
        // lasts when the method returns early at the icon range check.
        mBtResultTryAgain.setVisibility(mSmartWorkResult.canRePlay() ? View.VISIBLE : View.GONE);
        mHomeworkTargetView.bindData(mSmartWorkResult);

        mTvHwChallengeRightCount.setText(String.valueOf(mSmartWorkResult.rightNum));
        // The wrong count is derived rather than sent, e.g. totalNum 10 and rightNum 7 show 3.
        mTvHwChallengeWrongCount.setText(String.valueOf(mSmartWorkResult.totalNum - mSmartWorkResult.rightNum));
        // `useTime` is in milliseconds and is cut to whole seconds before formatting, e.g. 95400
        // becomes 95.
        mTvHwChallengeTime.setText(DurationUtil.smartFormatSecondsForClock((int) (mSmartWorkResult.useTime / 1000)));
        mTvHomeworkResultSuggest.setText(mSmartWorkResult.level);
        mIvResultTip.setText(mSmartWorkResult.tip);
        int indexOfScore = getIndexOfScore(mSmartWorkResult.score);
        // `getIndexOfScore` is never negative, so only the upper bound against the icon list can
        // fail. On failure no icon is set, the `canRePlay` button state stays, and no reward
        // dialog appears.
        if (indexOfScore < 0 || indexOfScore >= PracticeResultConfig.practiceIconArray.size()) {
            return;
        }
        mIvResultRewardPic.setImageDrawable(PracticeResultConfig.getLevelIcon(this, mSmartWorkResult.score, true));

        // 达到目标可以继续
        if (indexOfScore >= getIndexOfScore(mSmartWorkResult.aimScore) && !LoginManager.getInstance().isTeacher()) {
            mLlSmartContinueContainer.setVisibility(View.VISIBLE);
            mBtResultTryAgain.setVisibility(View.GONE);
        } else { // 未达到目标则只能重做
            mLlSmartContinueContainer.setVisibility(View.GONE);
            mBtResultTryAgain.setVisibility(View.VISIBLE);
        }

        // The dialog is built anew each time `updateUI` reaches this point with positive `itgNum`.
        if (mSmartWorkResult.itgNum > 0) {
            CloudRewardDialog dialog = new CloudRewardDialog(getMyActivity());
            dialog.setAwardCloudCount(mSmartWorkResult.itgNum);
            dialog.show();
        }
    }

    @Override
    protected void initParams() {
        Re_SubmitSmartWork renderDto = (Re_SubmitSmartWork) getIntent().getSerializableExtra(PARAM_RENDER_DTO);
        // `renderDto` is dereferenced without a check, so the activity depends on being opened
        // through `start` with a non-null response.
        mSmartWorkResult = renderDto.wrapper;
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);

        // Fixed dot code and count, written once per `initParams` before the ranking attempt.
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 8);
        // 尝试跳转排名
        M_RaceRankInfo.tryGoRanking(this, renderDto.ranking, mSmartWorkResult.score);
    }

    @Override
    protected void initViews() {
        mXlActionHkResult = bindView(R.id.xl_Action_hk_result);
        mIvResultFlashLight = bindView(R.id.iv_hk_result_flash_light);
        mIvResultRewardPic = bindView(R.id.iv_hk_result_reward_pic);
        mSpillFlowerHkResult = bindView(R.id.spill_flower_hk_result);
        mSpillFlowerHkResult.bindLifeCircleOwner(this);
        mBtResultTryAgain = bindViewWithClick(R.id.bt_hk_result_try_again);
        mIvResultTip = bindView(R.id.iv_hk_result_tip);
        mTvHomeworkResultSuggest = bindView(R.id.tv_homework_result_suggest);
        mHomeworkTargetView = bindView(R.id.smart_work_target_view);

        // 图案颜色
        mHomeworkTargetView.bindDrawColor(R.mipmap.hw_light_blue_bubble, 0xff1667e5, 0xff81d0fa, 0xff549cfe);

        mTvHwChallengeRightCount = bindView(R.id.tv_hw_challenge_right_count);
        mTvHwChallengeWrongCount = bindView(R.id.tv_hw_challenge_wrong_count);
        mTvHwChallengeTime = bindView(R.id.tv_hw_challenge_time);
        // Only the container is toggled by `updateUI`. The continue button inside it is registered
        // separately below for clicks.
        mLlSmartContinueContainer = bindView(R.id.bt_hk_result_continue_container);
        bindViewWithClick(R.id.bt_hk_result_continue);
        bindViewWithClick(R.id.bt_hk_result_back);
        bindViewWithClick(R.id.ll_wrongContainer);

        // The cast needs the animation resource's root to be a rotate element, or it throws
        // `ClassCastException`.
        RotateAnimation operatingAnim = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_flash_light);
        mIvResultFlashLight.startAnimation(operatingAnim);

        // Runs last because it writes into every view bound above.
        updateUI();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_hk_result_continue
                || id == R.id.bt_hk_result_try_again) {//再做一次
            // Continue and try-again both reopen answering for the same unit and work. `finish`
            // then drops this result screen so it is not left behind the new attempt.
            SmartWorkQuestionActivity.startAnswer(this, mUnitId, mWorkId);
            finish();
        } else if (id == R.id.title_left_image
                || id == R.id.bt_hk_result_back) {//结束按钮
            finish();
        } else if (id == R.id.title_right_text
                || id == R.id.ll_wrongContainer) {
            // Guard so that review does nothing without a result, since it needs `challengeId`.
            if (mSmartWorkResult == null) {
                return;
            }
            // Unlike the other branches this keeps the result screen open under the review screen.
            SmartWorkQuestionActivity.startCheck(this, mSmartWorkResult.challengeId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar is made translucent before the layout is set.
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.hw_activity_smart_work_result);

    }

    /**
     * Maps 5..10 to 0..5, e.g. 8 gives 3. Anything below 5 gives 0, the same as a score of 5.
     * Anything above 10 gives 1, the same as a score of 6. The result is never negative.
     */
    private int getIndexOfScore(int score) {
        int scoreIndex = score < 5 ? 0 : (score > 10 ? 1 : score - 5);
        return scoreIndex;
    }

}
