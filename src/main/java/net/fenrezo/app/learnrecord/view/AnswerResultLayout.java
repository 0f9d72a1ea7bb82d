/*
 * Shows the result of one answer as a progress bar of correct answers out of a group, with the
 * current and next rank images. startResultAnim stores the counts, fills the bar and labels, and
 * hands the views to ResultAnimHelper with this layout as its callback. For a wrong answer it also
 * starts, after 600 ms, a loop that toggles the bar's secondary progress and the label colours
 * every 200 ms; after the sixth toggle, onAnimShowComplete fades the layout out and then notifies
 * the AnswerResultCallBack. Every delayed step goes through XLExecutor with the lifecycle owner,
 * set from a LifecycleOwner context or setLifecycleOwner.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.AnimHelperCallBack;
import net.fenrezo.app.learnrecord.imp.AnswerResultCallBack;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;
import net.fenrezo.app.learnrecord.util.ResultAnimHelper;

/**
 * 答题结果界面:
 * <p>
 * 答对: 进度条增长 次数增长 等级增长
 * <p>
 * 答错: 作答过程闪动,来回闪
 */

public class AnswerResultLayout extends RelativeLayout implements LifecycleObserver, AnimHelperCallBack {
    private RelativeLayout mRlAnswerResultCenterContainer;
    private ImageView mIvAnswerResultStart;
    private ImageView mIvAnswerResultEnd;
    private ImageView mIvAnswerResultCenter;
    private ImageView mIvAnswerResultBg;
    private ProgressBar mPbImproveBasicAnswer;
    private TextView mTvAnswerResultPercent;

    /**
     * Bar scale; each correct answer adds PROGRESSBAR_MAX / groupNum, truncated.
     */
    private static final int PROGRESSBAR_MAX = 100;//progressBar的最大值
    private boolean mIsYellow;//是否是黄色
    private static final int FAIL_TWINKLE_COUNT = 6;//答错过程种闪烁的次数
    /**
     * Counts passFailAnim calls and is reset to 0 before each wrong-answer flash, so the loop
     * stops after FAIL_TWINKLE_COUNT toggles.
     */
    private int mFailTwinkleCount = 0;//答错闪烁时的计数
    private View mBlackMaskView;//半透明黑色背景
    private LifecycleOwner mLifecycleOwner;
    private TextView mTvAnswerResultDenominator;
    private int mCurrentProgress;//当前进度值
    private AnswerResultCallBack mAnswerResultCallBack;
    private int mGroupNum;

    public AnswerResultLayout(Context context) {
        super(context);
        init(context);
    }

    public AnswerResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // When the context is an LifecycleOwner, it becomes the lifecycle owner. Otherwise mLifecycleOwner
        // stays null until setLifecycleOwner is called.
        if (context instanceof LifecycleOwner) {
            setLifecycleOwner((LifecycleOwner) context);
        }

        // View.inflate with a non-null root attaches the layout to this view and returns the root,
        // so mBlackMaskView is this layout itself and the fade in onAnimShowComplete fades the
        // whole layout.
        mBlackMaskView = View.inflate(getContext(), R.layout.lr_item_answer_result, this);
        mRlAnswerResultCenterContainer = (RelativeLayout) findViewById(R.id.rl_improveBasic_answerResultCenter_container);
        mIvAnswerResultStart = (ImageView) findViewById(R.id.iv_improveBasic_answerResult_start);
        mIvAnswerResultEnd = (ImageView) findViewById(R.id.iv_improveBasic_answerResult_end);
        mPbImproveBasicAnswer = (ProgressBar) findViewById(R.id.pb_improveBasic_answerResult);
        mTvAnswerResultPercent = (TextView) findViewById(R.id.tv_improveBasic_answerResult_percent);
        mTvAnswerResultDenominator = (TextView) findViewById(R.id.tv_improveBasic_denominator);
        mIvAnswerResultCenter = (ImageView) findViewById(R.id.iv_improveBasic_answerResult_center);
        mIvAnswerResultBg = (ImageView) findViewById(R.id.iv_improveBasic_bg);
    }

    /**
     * Only registered through setLifecycleOwner, so mLifecycleOwner is set when this runs;
     * removing the observer stops further lifecycle callbacks.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onOwnerDestroy() {
        mLifecycleOwner.getLifecycle().removeObserver(this);
    }

    /**
     * Each call counts one toggle and schedules it 200 ms later; the runnable shows either yellow
     * (secondary progress up to the current value, orange text) or white (no secondary progress,
     * white text), flips mIsYellow and calls itself with the flipped value. Starting from true,
     * the six toggles go yellow, white, yellow, white, yellow, white, so the bar ends with no
     * secondary progress and onAnimShowComplete runs about 1200 ms after the first call.
     */
    private void passFailAnim(boolean isYellow) {
        mIsYellow = isYellow;
        mFailTwinkleCount++;
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIsYellow) {
                    mPbImproveBasicAnswer.setSecondaryProgress(mCurrentProgress * getOneCaseLength());
                    mTvAnswerResultPercent.setTextColor(0xffff903f);
                    mTvAnswerResultDenominator.setTextColor(0xffff903f);
                    mIsYellow = false;
                } else {
                    mPbImproveBasicAnswer.setSecondaryProgress(0);
                    mTvAnswerResultPercent.setTextColor(Color.WHITE);
                    mTvAnswerResultDenominator.setTextColor(Color.WHITE);
                    mIsYellow = true;
                }

                if (mFailTwinkleCount >= FAIL_TWINKLE_COUNT) {
                    onAnimShowComplete();
                } else {
                    passFailAnim(mIsYellow);
                }
            }
        }, 200, mLifecycleOwner);
    }

    /**
     * Integer step per answer: groupNum 5 gives 20, while groupNum 3 gives 33, so a full group
     * reaches 99, not 100. groupNum 0 gives Integer.MAX_VALUE by Java's float-to-int rule, so
     * groupNum must be positive.
     */
    private int getOneCaseLength() {
        return (int) ((float) PROGRESSBAR_MAX / mGroupNum);
    }

    /**
     * Fixes the max at 100 and sets the bar to count times step, e.g. 3 of 5 gives 60.
     */
    private void setCurrentProgressConversion() {
        mPbImproveBasicAnswer.setMax(PROGRESSBAR_MAX);
        int oneCaseLength = getOneCaseLength();
        int progress = mCurrentProgress * oneCaseLength;
        mPbImproveBasicAnswer.setProgress(progress);
    }

    /**
     * Fades the layout from alpha 1 to 0 over 500 ms, then calls onAnswerComplete once those 500
     * ms have passed; mAnswerResultCallBack must already be set by startResultAnim.
     */
    @Override
    public void onAnimShowComplete() {
        AnimUtil.generateAlphaAnimator(mBlackMaskView, 500, 1, 0).start();
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAnswerResultCallBack.onAnswerComplete();
            }
        }, 500, mLifecycleOwner);
    }

    /**
     * Registers this view as an observer so onOwnerDestroy can unregister it when the owner is
     * destroyed.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * The start image shows rank, and the end and centre images show rank + 1; the labels show the
     * raw count and "/groupNum", e.g. "3" and "/5". addSeconds and isRankUp are only forwarded to
     * ResultAnimHelper, together with the root view's width.
     */
    public void startResultAnim(int currentProgress, int groupNum, int rank, boolean isCorrect, int addSeconds,
                                boolean isRankUp, AnswerResultCallBack callBack) {
        mCurrentProgress = currentProgress;
        mGroupNum = groupNum;
        mAnswerResultCallBack = callBack;
        setCurrentProgressConversion();
        mTvAnswerResultPercent.setText(String.format("%d", mCurrentProgress));
        mTvAnswerResultDenominator.setText(String.format("/%d", mGroupNum));
        mIvAnswerResultStart.setImageResource(LearnRecordHelper.getCurrentRankImage(rank));
        mIvAnswerResultEnd.setImageResource(LearnRecordHelper.getCurrentRankImage(rank + 1));
        mIvAnswerResultCenter.setImageResource(LearnRecordHelper.getCurrentRankImage(rank + 1));
        ResultAnimHelper resultAnimHelper = new ResultAnimHelper(mLifecycleOwner);
        resultAnimHelper.setAnimData(isCorrect, mCurrentProgress, mGroupNum, getOneCaseLength(), rank, addSeconds,
                isRankUp, this);
        resultAnimHelper.startShowAnim(mIvAnswerResultStart, mIvAnswerResultEnd, mRlAnswerResultCenterContainer,
                mPbImproveBasicAnswer, mTvAnswerResultPercent, mIvAnswerResultCenter, mIvAnswerResultBg,
                mTvAnswerResultDenominator, getRootView().getWidth());

        // The flash begins 600 ms after the show animation starts, on yellow; the counter is reset
        // first so a previous run's count does not cut it short.
        if (!isCorrect) {
            mFailTwinkleCount = 0;
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    passFailAnim(true);
                }
            }, 600, mLifecycleOwner);

        }
    }

}
