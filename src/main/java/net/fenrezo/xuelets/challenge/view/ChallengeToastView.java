/*
 * A feedback banner shown after each answer. show() picks the streak badge, score badge, robot and
 * text images, and the background color from the answer's result. It then makes the banner visible
 * and slides it up from one own height below over 350 ms. hide() sets it GONE at once, with no
 * animation.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.challenge.R;

/**
 * Describe : 做题反馈弹框
 */
public class ChallengeToastView extends RelativeLayout {
    private ImageView mIvStreak;
    private ImageView mIvRobot;
    private ImageView mIvText;
    private ImageView mIvScore;
    private ViewGroup mFlTextContainer;

    /**
     * Covers streaks 2 through 10, indexed as streak minus 2.
     */
    private static final int[] streakRes = {
            R.mipmap.ic_streak_2,
            R.mipmap.ic_streak_3,
            R.mipmap.ic_streak_4,
            R.mipmap.ic_streak_5,
            R.mipmap.ic_streak_6,
            R.mipmap.ic_streak_7,
            R.mipmap.ic_streak_8,
            R.mipmap.ic_streak_9,
            R.mipmap.ic_streak_10
    };

    /**
     * Covers added scores 1 through 5, indexed as score minus 1.
     */
    private static final int[] scoreRes = {
            R.mipmap.ic_add_score_1,
            R.mipmap.ic_add_score_2,
            R.mipmap.ic_add_score_3,
            R.mipmap.ic_add_score_4,
            R.mipmap.ic_add_score_5
    };
    /**
     * Parsed once and shared by all instances; they pick the text area's background for a right or
     * wrong answer.
     */
    private static int mCorrectBgColor = Color.parseColor("#74CE48");
    private static int mWrongBgColor = Color.parseColor("#FE7360");
    private Animation mInAnimation;

    public ChallengeToastView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_challenge_toast, this);
        mFlTextContainer = (ViewGroup) findViewById(R.id.fl_challenge_toast);
        mIvStreak = (ImageView) findViewById(R.id.iv_streak_challenge_toast);
        mIvScore = (ImageView) findViewById(R.id.iv_score_challenge_toast);
        mIvRobot = (ImageView) findViewById(R.id.iv_robot_challenge_toast);
        mIvText = (ImageView) findViewById(R.id.iv_text_challenge_toast);

        // Only Y moves, from one own height below the laid-out spot to it, so the banner rises
        // into place.
        mInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        mInAnimation.setDuration(350);
    }

    private void setScoreImage(int addScore) {
        // Scores outside 1–5, such as 0 or 6, hide the score badge instead of indexing past the
        // array.
        if (addScore < 1 || addScore > scoreRes.length) {
            mIvScore.setVisibility(GONE);
            return;
        }
        mIvScore.setVisibility(VISIBLE);
        mIvScore.setImageResource(scoreRes[addScore - 1]);
    }

    private void setStreakImage(int streakNum) {
        if (streakNum <= 1) {
            mIvStreak.setVisibility(GONE);
            // With no streak badge, bottom padding of 15 dp is added to the score badge; a shown
            // streak removes it.
            mIvScore.setPadding(0, 0, 0, DisplayUtil.dip2px(15.0f));
        } else {
            mIvStreak.setVisibility(VISIBLE);
            mIvScore.setPadding(0, 0, 0, 0);
            // Streaks above 10 reuse the last image. For example, 11 gives index 8, while 4 gives
            // index 4 − 2 = 2.
            if (streakNum > streakRes.length + 1) {
                mIvStreak.setImageResource(streakRes[streakRes.length - 1]);
            } else {
                mIvStreak.setImageResource(streakRes[streakNum - 2]);
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show(int streakNum, int addScore, boolean isAnswerRight) {
        setStreakImage(streakNum);
        setScoreImage(addScore);

        mIvRobot.setImageResource(isAnswerRight ?
                R.mipmap.ic_robot_correct : R.mipmap.ic_robot_wrong);
        mIvText.setImageResource(isAnswerRight ?
                R.mipmap.ic_text_correct : R.mipmap.ic_text_wrong);

        mFlTextContainer.setBackgroundColor(isAnswerRight ? mCorrectBgColor : mWrongBgColor);

        // The view is made visible before the animation starts, so the slide is drawn.
        setVisibility(VISIBLE);
        startAnimation(mInAnimation);
    }

    public ChallengeToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
