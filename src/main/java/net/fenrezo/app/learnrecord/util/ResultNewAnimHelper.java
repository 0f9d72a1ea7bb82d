/*
 * Plays a timed reveal sequence on a result screen. startResultNewAnim schedules every step at
 * once through allocAndRun, which hands each runnable to XLExecutor.runOnUiThread with its own
 * delay and the lifecycle owner. Step delays: top result at 100 (its pulse 120 later), progress
 * bar at 520, level icons at 560 and 640, data and buttons at 960, knowledge at 1240, seal at
 * 1720, then the completion callback at 2040. The helper adds itself as a lifecycle observer when
 * constructed and removes itself on ON_DESTROY; the callback field is written by
 * startResultNewAnim and read later by the progress step.
 */
package net.fenrezo.app.learnrecord.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.android.ui.widget.custom.XLHorizontalProgressBar;
import net.fenrezo.app.learnrecord.imp.AnimHelperCallBack;
import net.fenrezo.app.learnrecord.view.LevelIconNameListLayout;

public class ResultNewAnimHelper implements LifecycleObserver {

    private AnimHelperCallBack mAnimHelperCallBack;
    private LifecycleOwner mLifecycleOwner;

    public ResultNewAnimHelper(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Every step is scheduled through here, so each runnable carries the lifecycle owner along
     * with its delay, counted from when it is scheduled.
     */
    private void allocAndRun(Runnable runnable, int delay) {
        if (mLifecycleOwner == null) {
            return;
        }
        XLExecutor.runOnUiThread(runnable, delay, mLifecycleOwner);
    }

    /**
     * Unregisters on destroy so the owner's lifecycle stops holding a reference to this helper.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onOwnerDestroy() {
        mLifecycleOwner.getLifecycle().removeObserver(this);
    }

    /**
     * Runs at 280 * 3 + 120 = 960, after the level icon pulse. isNoAnswer picks either the three
     * result containers or the no-complete container to fade in; the button container fades in
     * both ways.
     */
    private void setDataAndBtnAnim(final LinearLayout llCorrectContainer, final LinearLayout llPracticeContainer, final LinearLayout llContinueContainer, final LinearLayout llResultBtnContainer, final LinearLayout llNoCompleteContainer, final boolean isNoAnswer) {
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                llResultBtnContainer.setVisibility(View.VISIBLE);
                if (!isNoAnswer) {
                    llCorrectContainer.setVisibility(View.VISIBLE);
                    llPracticeContainer.setVisibility(View.VISIBLE);
                    llContinueContainer.setVisibility(View.VISIBLE);
                    AnimUtil.generateAlphaAnimator(llCorrectContainer, 280, 0f, 1f).start();
                    AnimUtil.generateAlphaAnimator(llPracticeContainer, 280, 0f, 1f).start();
                    AnimUtil.generateAlphaAnimator(llContinueContainer, 280, 0f, 1f).start();
                } else {
                    llNoCompleteContainer.setVisibility(View.VISIBLE);
                    AnimUtil.generateAlphaAnimator(llNoCompleteContainer, 280, 0f, 1f).start();
                }
                AnimUtil.generateAlphaAnimator(llResultBtnContainer, 280, 0f, 1f).start();
            }
        }, 280 * 3 + 120);
    }

    /**
     * When hideKnowledge is true nothing is scheduled, so these views keep the visibility the
     * layout gave them. Otherwise they fade in at 280 * 4 + 120 = 1240, starting from 0.1 alpha
     * rather than 0.
     */
    private void setKnowledgeAnim(final TextView tvKnowledge, final FlowLayoutV2 flowKnowledge, boolean hideKnowledge) {
        if (!hideKnowledge) {
            allocAndRun(new Runnable() {
                @Override
                public void run() {
                    tvKnowledge.setVisibility(View.VISIBLE);
                    flowKnowledge.setVisibility(View.VISIBLE);
                    AnimUtil.generateAlphaAnimator(tvKnowledge, 280, .1f, 1f).start();
                    AnimUtil.generateAlphaAnimator(flowKnowledge, 280, .1f, 1f).start();
                }
            }, 280 * 4 + 120);
        }
    }

    /**
     * Two steps: at 560 the icons fade and scale in over 80, and at 640, when that entrance ends
     * (560 + 80), they pulse 1 to 1.1 to 1 over 160.
     */
    private void setLevelIconAnim(final LevelIconNameListLayout levelIconNameListLayout) {
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                levelIconNameListLayout.setVisibility(View.VISIBLE);
                AnimUtil.generateAlphaAndScaleAnim(levelIconNameListLayout, 80, 0f, 1f, 0f, 1f).start();
            }
        }, 560);
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                AnimUtil.generateScaleAnim(160, levelIconNameListLayout, new float[]{1f, 1.1f, 1f}).start();
            }
        }, 640);
    }

    /**
     * Besides fading the bar in at 520, this schedules the completion callback at 2040, after the
     * seal step (1720 + 120 = 1840) is done. mAnimHelperCallBack must be non-null by then.
     */
    private void setProgressAnim(final XLHorizontalProgressBar pbLevel) {
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                pbLevel.setVisibility(View.VISIBLE);
                AnimUtil.generateAlphaAnimator(pbLevel, 80, 0f, 1f).start();
            }
        }, 520);

        allocAndRun(new Runnable() {
            @Override
            public void run() {
                mAnimHelperCallBack.onAnimShowComplete();
            }
        }, 2040);
    }

    /**
     * The seal appears at 1720 and shrinks from twice its size to normal over 120, a stamp-like
     * drop.
     */
    private void setSealAnim(final ImageView ivSeal) {
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                ivSeal.setVisibility(View.VISIBLE);
                AnimUtil.generateScaleAnim(120, ivSeal, new float[]{2f, 1f}).start();
            }
        }, 1720);
    }

    /**
     * With rank 3 the level text stays hidden, though its animators still run. The pulse runnable
     * is scheduled from inside the first one, so its 120 counts from when that runs, about 220
     * from the start, right as the 120-long entrance ends.
     */
    private void setTopResultAnim(final ImageView ivResultIcon, final TextView tvResultLevel, final TextView tvSuggest, int currentRank) {
        final int resultRank = currentRank;
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                if (resultRank != 3) {
                    tvResultLevel.setVisibility(View.VISIBLE);
                }
                ivResultIcon.setVisibility(View.VISIBLE);
                tvSuggest.setVisibility(View.VISIBLE);

                AnimUtil.generateAlphaAndScaleAnim(ivResultIcon, 120, 0f, 1f, 0f, 1f).start();
                AnimUtil.generateAlphaAndScaleAnim(tvSuggest, 120, 0f, 1f, 0f, 1f).start();
                AnimUtil.generateAlphaAndScaleAnim(tvResultLevel, 120, 0f, 1f, 0f, 1f).start();

                allocAndRun(new Runnable() {
                    @Override
                    public void run() {
                        AnimUtil.generateScaleAnim(160, ivResultIcon, new float[]{1f, 1.1f, 1f}).start();
                        AnimUtil.generateScaleAnim(160, tvSuggest, new float[]{1f, 1.1f, 1f}).start();
                        AnimUtil.generateScaleAnim(160, tvResultLevel, new float[]{1f, 1.1f, 1f}).start();
                    }
                }, 120);
            }
        }, 100);
    }

    /**
     * Call order here does not matter for timing, since each step has its own fixed delay; the
     * callback is stored first because the progress step reads it at 2040.
     */
    public void startResultNewAnim(ImageView ivResultIcon,
                                   TextView tvResultLevel,
                                   TextView tvSuggest,
                                   XLHorizontalProgressBar pbLevel,
                                   LevelIconNameListLayout levelIconNameListLayout,
                                   final LinearLayout llCorrectContainer,
                                   final LinearLayout llPracticeContainer,
                                   final LinearLayout llContinueContainer,
                                   final LinearLayout llResultBtnContainer,
                                   final LinearLayout llNoCompleteContainer,
                                   final TextView tvKnowledge,
                                   final FlowLayoutV2 flowKnowledge,
                                   ImageView ivSeal,
                                   final boolean isNoAnswer,
                                   int currentRank,
                                   boolean hideKnowledge,
                                   AnimHelperCallBack animHelperCallBack) {
        mAnimHelperCallBack = animHelperCallBack;
        setTopResultAnim(ivResultIcon, tvResultLevel, tvSuggest, currentRank);
        setProgressAnim(pbLevel);
        setLevelIconAnim(levelIconNameListLayout);
        setDataAndBtnAnim(llCorrectContainer, llPracticeContainer, llContinueContainer, llResultBtnContainer, llNoCompleteContainer, isNoAnswer);
        setKnowledgeAnim(tvKnowledge, flowKnowledge, hideKnowledge);
        setSealAnim(ivSeal);
    }
}
