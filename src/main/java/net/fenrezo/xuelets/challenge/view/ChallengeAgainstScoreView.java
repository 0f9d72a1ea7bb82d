/*
 * Displays one side of a head-to-head match: avatar, name, score text and a progress bar that
 * creeps toward the score. The XML attribute isLeft (default true) picks the left or right layout.
 * setMaxScore and setCurrentScore set the baseline without redrawing. addScore updates the text at
 * once and starts changeProgress, which reposts itself on this view every 10 ms and moves the bar
 * one point per step until it reaches the target.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeAgainstScoreView extends RelativeLayout {
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvScore;
    private ProgressBar mProgressBar;
    /**
     * The pending animation step, kept so that a new target can cancel it.
     */
    private Runnable mRunnable;

    /**
     * Score the bar currently draws; mTargetScore is where the bar is heading and what addScore
     * adds onto.
     */
    private int mCurrentScore;
    private int mTargetScore;
    private int mMaxScore;

    private static final int INCREASE_PROGRESS = 1;

    public ChallengeAgainstScoreView(Context context) {
        this(context, null);
    }

    public ChallengeAgainstScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeAgainstScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChallengeAgainstScoreView);
        boolean isLeft = true;
        if (typedArray != null) {
            isLeft = typedArray.getBoolean(R.styleable.ChallengeAgainstScoreView_isLeft, true);
            typedArray.recycle();
        }

        View.inflate(context, isLeft ? R.layout.view_challenge_against_score_left : R.layout.view_challenge_against_score_right, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_against);
        mTvName = (TextView) findViewById(R.id.tv_name_against);
        mTvScore = (TextView) findViewById(R.id.tv_score_against);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_against);
    }

    public void bindData(String nameText, String iconUrl) {
        mTvName.setText(CommonUtil.nonNullStr(nameText));
        // The icon loads asynchronously, and a failed load falls back to the bundled orange
        // avatar.
        ImageManager.loadDrawable(mIvIcon.getContext(), iconUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable resource, Bitmap onResourceReady) {
                if (mIvIcon != null) {
                    mIvIcon.setImageDrawable(resource);
                }
            }

            @Override
            public void onFail() {
                if (mIvIcon != null) {
                    mIvIcon.setImageResource(R.mipmap.avatar_round_square_orange);
                }
            }
        });
    }


    /**
     * Sets both the drawn and the target score, so no animation runs; neither the score text nor
     * the bar is redrawn here.
     */
    public void setCurrentScore(int currentScore) {
        mCurrentScore = currentScore;
        mTargetScore = currentScore;
    }

    public void setMaxScore(int maxScore) {
        mMaxScore = maxScore;
    }

    /**
     * Deltas add onto the target rather than the drawn score, so rapid calls accumulate even while
     * the bar is still moving.
     */
    public void addScore(int delta) {
        int newScore = mTargetScore + delta;
        mTargetScore = newScore;
        mTvScore.setText(String.valueOf(newScore));

        changeProgress(newScore);
    }

    private void changeProgress(final int score) {
        // Removing the pending step keeps a single chain running toward the newest target.
        if (mRunnable != null) {
            removeCallbacks(mRunnable);
        }

        // With no maximum set, the bar stays at 0 and no division by zero happens.
        if (mMaxScore == 0) {
            mCurrentScore = score;
            mProgressBar.setProgress(0);
            return;
        }

        // Within one point the bar snaps to the target and the chain ends.
        if (Math.abs(mCurrentScore - score) <= 1) {
            mCurrentScore = score;
            mProgressBar.setProgress((int) ((float) score / mMaxScore * 100));
            return;
        }
        int temp;
        if (mCurrentScore < score) {
            temp = mCurrentScore + 1;
        } else {
            temp = mCurrentScore - 1;
        }
        mCurrentScore = temp;
        // Progress is the drawn score as a truncated percentage of max. With max 200, going from
        // 10 to 15 draws 11→5 at once, then 12→6, 13→6 and 14→7 at 10 ms intervals, then snaps to
        // 15→7.
        mProgressBar.setProgress((int) ((float) temp / mMaxScore * 100));
        mRunnable = new Runnable() {
            @Override
            public void run() {
                changeProgress(score);
            }
        };

        postDelayed(mRunnable, 10);

    }

    public void showWrong(boolean showWrong) {
        // A red bar when showWrong is true, a yellow bar otherwise.
        mProgressBar.setProgressDrawable(getResources().getDrawable(showWrong ? R.drawable.progress_red_transparent : R.drawable.progress_yellow_transparent));
    }

}
