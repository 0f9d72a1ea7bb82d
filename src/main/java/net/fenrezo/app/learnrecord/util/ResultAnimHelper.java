/*
 * Plays timed result-screen animations on views that the caller passes in, scheduling each later
 * step through allocAndRun with delays counted from the step that scheduled it. setAnimData stores
 * the progress, rank and callback values; startShowAnim then fades in the rank row and hands off
 * to showAnimByRank. That method either grows the progress bar, possibly moving on through
 * newRankLeftMoveAnim and newLevelShow, or only pulses the rank icons. startResultAnim is a
 * separate sequence for the summary panels. The helper observes its LifecycleOwner and, on
 * destroy, cancels the animators still held in its fields.
 */
package net.fenrezo.app.learnrecord.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.learnrecord.imp.AnimHelperCallBack;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicSubmit;

/**
 * Each animator field keeps only the animator last assigned to it, and onOwnerDestroy cancels
 * exactly these references.
 */
public class ResultAnimHelper implements LifecycleObserver {
    private ObjectAnimator mObjectAnimator;
    private AnimatorSet mAnimatorSetLeft;
    private AnimatorSet mAnimatorSetRight;
    private AnimatorSet mAnimatorTitle;
    private AnimatorSet mAnimatorDesc;
    private AnimatorSet mAnimator;
    private ObjectAnimator mBtnObjectAnimator;
    private LifecycleOwner mLifecycleOwner;
    private boolean mIsAchieve;
    /**
     * Number of steps already done before this result, used both as the progress-bar start step
     * and as the first counter value.
     */
    private int mCurrentProgress;

    private int mGroupNum;
    /**
     * Progress-bar units per step; multiplying it by mCurrentProgress gives the bar's start value.
     */
    private int mOneCaseLength;
    private ObjectAnimator mObjectAnimatorCenterPb;
    private ValueAnimator mValueAnimatorText;
    /**
     * Width passed to startShowAnim, used to work out the center icon's horizontal offsets.
     */
    private int mControlWidth;
    private int mCurrentRank;
    private int mNewGroupNum;
    private boolean mIsUpGradeRank;//是否升级
    private AnimHelperCallBack mAnimHelperCallBack;


    /**
     * Registers with the owner's lifecycle at construction so onOwnerDestroy runs when the owner
     * is destroyed.
     */
    public ResultAnimHelper(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Every delayed step goes through here, passing the action, the delay in milliseconds and the
     * owner to XLExecutor.runOnUiThread; with no owner nothing is scheduled.
     */
    private void allocAndRun(Runnable action, int delay) {
        if (mLifecycleOwner == null) {
            return;
        } else {
            XLExecutor.runOnUiThread(action, delay, mLifecycleOwner);
        }
    }

    /**
     * Runs only when the last step of the group is reached. The container and start icon get alpha
     * animators from 1f to 0f over 280 ms. At 300 ms the end icon is hidden and the center icon is
     * shown and moved. At 320 ms the background runs 0, 1f, 0 over 760 ms. At 1080 ms it is hidden
     * again.
     */
    private void newRankLeftMoveAnim(RelativeLayout rlAnswerResultCenterContainer, ImageView ivAnswerResultStart, ImageView ivAnswerResultEnd, ImageView ivAnswerResultCenter, ImageView ivAnswerResultBg, ProgressBar pbImproveBasicAnswer, TextView tvAnswerResultPercent, TextView tvAnswerResultDenominator) {
        mObjectAnimator = AnimUtil.generateAlphaAnimator(rlAnswerResultCenterContainer, 280, 1f, 0f);
        mObjectAnimator.start();
        mObjectAnimator = AnimUtil.generateAlphaAnimator(ivAnswerResultStart, 280, 1f, 0f);
        mObjectAnimator.start();
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                ivAnswerResultEnd.setVisibility(View.INVISIBLE);
                ivAnswerResultCenter.setVisibility(View.VISIBLE);
                // Target offset is -mControlWidth / 2 + endWidth / 2, so with a width of 600 and
                // an 80 px end icon the icon travels from 0 to -300 + 40 = -260.
                mAnimator = AnimUtils.generateTranslationXAndScaleAnim(ivAnswerResultCenter, 480, 0f, -mControlWidth / 2 + ivAnswerResultEnd.getWidth() / 2, 1f, 1.5f, 1.6f, 1.5f);
                mAnimator.start();
            }
        }, 300);
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                ivAnswerResultBg.setVisibility(View.VISIBLE);
                mObjectAnimator = AnimUtil.generateAlphaAnimator(ivAnswerResultBg, 760, 0, 1f, 0);
                mObjectAnimator.start();
            }
        }, 320);
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                ivAnswerResultBg.setVisibility(View.INVISIBLE);
                // Only when mCurrentRank + 1 is below 3 is the next level shown: rank 0 or 1 goes
                // on, while rank 2 skips it and reports completion 740 ms later.
                if (mCurrentRank + 1 < 3) {
                    newLevelShow(pbImproveBasicAnswer, tvAnswerResultPercent, ivAnswerResultEnd, rlAnswerResultCenterContainer, ivAnswerResultCenter, tvAnswerResultDenominator);
                } else {
                    allocAndRun(new Runnable() {
                        @Override
                        public void run() {
                            mAnimHelperCallBack.onAnimShowComplete();
                        }
                    }, 460 + 280);
                }
            }
        }, 760 + 320);
    }

    /**
     * 新等级的显示位置
     *
     * @param pbImproveBasicAnswer
     * @param tvAnswerResultPercent
     * @param ivAnswerResultEnd
     * @param rlAnswerResultCenterContainer
     * @param ivAnswerResultCenter
     * @param tvAnswerResultDenominator
     */
    private void newLevelShow(ProgressBar pbImproveBasicAnswer, TextView tvAnswerResultPercent, ImageView ivAnswerResultEnd, RelativeLayout rlAnswerResultCenterContainer, ImageView ivAnswerResultCenter, TextView tvAnswerResultDenominator) {
        // Continues from where newRankLeftMoveAnim left the center icon. With a width of 600 and
        // an 80 px end icon it moves from -260 to -600 + 80 = -520 while scaling from 1.5f back to
        // 1f over 320 ms.
        mAnimator = AnimUtils.generateTranslationXAndScaleAnim(ivAnswerResultCenter, 320, -mControlWidth / 2 + ivAnswerResultEnd.getWidth() / 2, -mControlWidth + ivAnswerResultEnd.getWidth(), 1.5f, 1f);
        mAnimator.start();
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                // At 240 ms the container is brought back and the bar and counter restart at zero
                // for the new group.
                mObjectAnimator = AnimUtil.generateAlphaAnimator(rlAnswerResultCenterContainer, 160, 0, 1f);
                mObjectAnimator.start();
                pbImproveBasicAnswer.setProgress(0);
                tvAnswerResultPercent.setText("0");
                // The denominator shows mNewGroupNum when the rank is upgraded and mGroupNum
                // otherwise, for example "/8".
                if (mIsUpGradeRank) {
                    tvAnswerResultDenominator.setText(String.format("/%d", mNewGroupNum));
                } else {
                    tvAnswerResultDenominator.setText(String.format("/%d", mGroupNum));
                }
            }
        }, 240);
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                ivAnswerResultEnd.setVisibility(View.VISIBLE);
                // The end slot now shows the image for rank mCurrentRank + 2, so rank 0 displays
                // the image for index 2.
                ivAnswerResultEnd.setImageResource(LearnRecordHelper.getCurrentRankImage(mCurrentRank + 2));
                mAnimatorSetRight = AnimUtil.generateAlphaAndScaleAnim(ivAnswerResultEnd, 120, 0, 1f, 0, 1f);
                mAnimatorSetRight.start();
            }
        }, 440);
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                // At 560 ms, right after the 120 ms appear animation started at 440 ms, the end
                // icon pulses 1f, 1.2f, 1f over 160 ms.
                mAnimatorSetRight = AnimUtil.generateScaleAnim(160, ivAnswerResultEnd, 1f, 1.2f, 1f);
                mAnimatorSetRight.start();
            }
        }, 120 + 440);
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                // Completion is reported at a fixed 1460 ms, after the 560 + 160 ms pulse has
                // ended.
                mAnimHelperCallBack.onAnimShowComplete();
            }
        }, 1460);
    }

    /**
     * Called 210 ms into startShowAnim, once the first fade-in is done. mIsAchieve selects the
     * branch, and only the achieve branch ever calls mAnimHelperCallBack, so setAnimData must have
     * run before this point.
     */
    private void showAnimByRank(ProgressBar pbImproveBasicAnswer, TextView tvAnswerResultPercent, ImageView ivAnswerResultEnd, ImageView ivAnswerResultStart, RelativeLayout rlAnswerResultCenterContainer, ImageView ivAnswerResultCenter, ImageView ivAnswerResultBg, TextView tvAnswerResultDenominator) {
        if (mIsAchieve) {
            // The bar animates by one step: with progress 2 and 100 units per step it goes from
            // 200 to 300 over 520 ms.
            int from = mCurrentProgress * mOneCaseLength;
            int to = from + mOneCaseLength;
            mObjectAnimatorCenterPb = ObjectAnimator.ofInt(pbImproveBasicAnswer, "progress", from, to);
            mObjectAnimatorCenterPb.setDuration(520);
            mObjectAnimatorCenterPb.start();
            // When the progress already equals or exceeds mGroupNum, the counter animates from the
            // value to itself and does not count past the group size.
            if (mCurrentProgress >= mGroupNum) {
                mValueAnimatorText = ValueAnimator.ofInt(mCurrentProgress, mCurrentProgress);
            } else {
                mValueAnimatorText = ValueAnimator.ofInt(mCurrentProgress, mCurrentProgress + 1);
            }
            mValueAnimatorText.setDuration(520);
            mValueAnimatorText.start();
            // The listener is attached after start() but on the same thread, so the first frame
            // still reaches it and the text follows each animated value.
            mValueAnimatorText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    tvAnswerResultPercent.setText(String.format("%d", animatedValue));
                }
            });
            // For example, progress 2 in a group of 5 gives 3 < 5, so completion is reported after
            // 1260 ms. Progress 4 gives 5, which is not below 5, so the rank-change sequence
            // starts at 520 ms, when the bar animation has finished.
            if (mCurrentProgress + 1 < mGroupNum) {
                allocAndRun(new Runnable() {
                    @Override
                    public void run() {
                        mAnimHelperCallBack.onAnimShowComplete();
                    }
                }, 1260);
            } else {
                allocAndRun(new Runnable() {
                    @Override
                    public void run() {
                        newRankLeftMoveAnim(rlAnswerResultCenterContainer, ivAnswerResultStart, ivAnswerResultEnd, ivAnswerResultCenter, ivAnswerResultBg, pbImproveBasicAnswer, tvAnswerResultPercent, tvAnswerResultDenominator);
                    }
                }, 520);
            }

        } else {
            // Without an achievement, both rank icons only pulse 1f, 1.1f, 1f over 160 ms, and no
            // completion callback is scheduled on this path.
            mAnimatorSetLeft = AnimUtil.generateScaleAnim(160, ivAnswerResultStart, 1f, 1.1f, 1f);
            mAnimatorSetLeft.setInterpolator(new LinearInterpolator());
            mAnimatorSetRight = AnimUtil.generateScaleAnim(160, ivAnswerResultEnd, 1f, 1.1f, 1f);
            mAnimatorSetRight.setInterpolator(new LinearInterpolator());
            mAnimatorSetLeft.start();
            mAnimatorSetRight.start();
        }
    }

    /**
     * Only stores values; it must be called before startShowAnim so that showAnimByRank and the
     * later steps read these values and the callback.
     */
    public void setAnimData(boolean isAchieve, int currentProgress, int groupNum, int oneCaseLength, int currentRank, int newGroupNum, boolean isUpGradeRank, AnimHelperCallBack animHelperCallBack) {
        mIsAchieve = isAchieve;
        mCurrentProgress = currentProgress;
        mGroupNum = groupNum;
        mOneCaseLength = oneCaseLength;
        mCurrentRank = currentRank;
        mNewGroupNum = newGroupNum;
        mIsUpGradeRank = isUpGradeRank;
        mAnimHelperCallBack = animHelperCallBack;
    }

    /**
     * The icon, title and description animate together over 380 ms. The rank container then starts
     * at 380 ms and runs 780 ms. The buttons and result panel start at 1160 ms, when that ends,
     * and the tag list starts 380 ms later.
     */
    public void startResultAnim(ImageView ivResultStart, final TextView tvResultTitle, TextView tvResultDesc, final LinearLayout llResultRankContainer, final LinearLayout llResultBtnContainer, final LinearLayout llResultNoCompleteContainer, final RelativeLayout rlResultCompleteContainer, final FlowLayoutV2 flImproveBasicResult, final boolean isExit, final RE_ImproveBasicSubmit submitResult, final ArrayList<RE_ImproveBasicPractise.ImproveBasicPractiseDTO> questionList) {
        ivResultStart.setVisibility(View.VISIBLE);
        tvResultTitle.setVisibility(View.VISIBLE);
        tvResultDesc.setVisibility(View.VISIBLE);
        mAnimator = AnimUtil.generateAlphaAndScaleAnim(ivResultStart, 380, 0.1f, 1f, 0.2f, 1.1f, 1f);
        mAnimator.start();
        mAnimatorTitle = AnimUtil.generateAlphaAndScaleAnim(tvResultTitle, 380, 0.1f, 1f, 0.2f, 1.1f, 1f);
        mAnimatorTitle.start();
        mAnimatorDesc = AnimUtil.generateAlphaAndScaleAnim(tvResultDesc, 380, 0.1f, 1f, 0.2f, 1.1f, 1f);
        mAnimatorDesc.start();

        allocAndRun(new Runnable() {
            @Override
            public void run() {
                llResultRankContainer.setVisibility(View.VISIBLE);
                mAnimator = AnimUtil.generateAlphaAndScaleAnim(llResultRankContainer, 780, 0.1f, 1f, 0.2f, 1.1f, 1f);
                mAnimator.start();
            }
        }, 380);

        allocAndRun(new Runnable() {
            @Override
            public void run() {
                llResultBtnContainer.setVisibility(View.VISIBLE);
                mBtnObjectAnimator = AnimUtil.generateAlphaAnimator(llResultBtnContainer, 380, 0, 1f);
                if (isExit) {
                    // In exit mode, an empty question list shows the not-complete panel. A
                    // non-empty list, or a non-exit result, shows the complete panel instead.
                    if (CommonUtil.isEmpty(questionList) || questionList.size() == 0) {
                        llResultNoCompleteContainer.setVisibility(View.VISIBLE);
                        mObjectAnimator = AnimUtil.generateAlphaAnimator(llResultNoCompleteContainer, 380, 0, 1f);
                    } else {
                        rlResultCompleteContainer.setVisibility(View.VISIBLE);
                        mObjectAnimator = AnimUtil.generateAlphaAnimator(rlResultCompleteContainer, 380, 0, 1f);
                    }
                } else {
                    rlResultCompleteContainer.setVisibility(View.VISIBLE);
                    mObjectAnimator = AnimUtil.generateAlphaAnimator(rlResultCompleteContainer, 380, 0, 1f);
                }
                // Both animators are started only after the branch has chosen which panel
                // mObjectAnimator animates.
                mBtnObjectAnimator.start();
                mObjectAnimator.start();
            }
        }, 1160);
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                // The tag flow layout stays hidden when the submit result has no tags. It reads
                // submitResult.wrapper, so neither may be null when this step runs.
                if (!CommonUtil.isEmpty(submitResult.wrapper.tags)) {
                    flImproveBasicResult.setVisibility(View.VISIBLE);
                    mObjectAnimator = AnimUtil.generateAlphaAnimator(flImproveBasicResult, 280, 0.1f, 1f);
                    mObjectAnimator.start();
                }
            }
        }, 1160 + 380);
    }

    /**
     * The width is saved first because the later translation offsets in newRankLeftMoveAnim and
     * newLevelShow depend on it. Both icons animate from 0 to 1f over 210 ms, and the center
     * container over 290 ms.
     */
    public void startShowAnim(ImageView ivAnswerResultStart, ImageView ivAnswerResultEnd, RelativeLayout rlAnswerResultCenterContainer, ProgressBar pbImproveBasicAnswer, TextView tvAnswerResultPercent, ImageView ivAnswerResultCenter, ImageView ivAnswerResultBg, TextView tvAnswerResultDenominator, int controlWidth) {
        mControlWidth = controlWidth;
        mAnimatorSetLeft = AnimUtil.generateAlphaAndScaleAnim(ivAnswerResultStart, 210, 0, 1f, 0, 1f);
        mAnimatorSetLeft.setInterpolator(new LinearInterpolator());
        mAnimatorSetRight = AnimUtil.generateAlphaAndScaleAnim(ivAnswerResultEnd, 210, 0, 1f, 0, 1f);
        mAnimatorSetRight.setInterpolator(new LinearInterpolator());
        mObjectAnimator = AnimUtil.generateAlphaAnimator(rlAnswerResultCenterContainer, 290, 0f, 1f);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mAnimatorSetLeft.start();
        mAnimatorSetRight.start();
        mObjectAnimator.start();
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                showAnimByRank(pbImproveBasicAnswer, tvAnswerResultPercent, ivAnswerResultEnd, ivAnswerResultStart, rlAnswerResultCenterContainer, ivAnswerResultCenter, ivAnswerResultBg, tvAnswerResultDenominator);
            }
        }, 210);
    }


    /**
     * Cancels each non-null animator field, then unregisters so the owner's lifecycle stops
     * calling this helper.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private void onOwnerDestroy() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mAnimatorTitle != null) {
            mAnimatorTitle.cancel();
        }
        if (mAnimatorDesc != null) {
            mAnimatorDesc.cancel();
        }
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        if (mBtnObjectAnimator != null) {
            mBtnObjectAnimator.cancel();
        }
        if (mAnimatorSetLeft != null) {
            mAnimatorSetLeft.cancel();
        }
        if (mAnimatorSetRight != null) {
            mAnimatorSetRight.cancel();
        }
        if (mObjectAnimatorCenterPb != null) {
            mObjectAnimatorCenterPb.cancel();
        }
        if (mValueAnimatorText != null) {
            mValueAnimatorText.cancel();
        }
        mLifecycleOwner.getLifecycle().removeObserver(this);
    }
}
