/*
 * Offers two tappable options, correct and wrong, each with an indicator image and an icon.
 * Tapping an option that is not already chosen plays a scale animation on its container and marks
 * that option selected, with the other indicator set to normal. setCorrect and setWrong do the
 * same marking without animation. The choice lives in mJudgeStatus, which callers read through
 * getJudgeStatus; the images come from layout attributes or from initImageRes.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.xuelets.R;

public class JudgeOptionContainerView extends LinearLayout implements View.OnClickListener {

    private ImageView mCorrectIndicator;
    private ImageView mCorrectIcon;

    private ImageView mWrongIndicator;
    private ImageView mWrongIcon;
    private View mCorrectContainerView;
    private View mWrongContainerView;
    // 1 = correct, 0 = wrong, -1 = not judged yet
    private int mJudgeStatus;
    private
    @DrawableRes
    int mIndicatorNormalRes;
    private
    @DrawableRes
    int mIndicatorSelectedRes;
    private AnimatorSet mScaleAnimation;


    public JudgeOptionContainerView(Context context) {
        this(context, null);
    }

    public JudgeOptionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.judge_option_container_view, this, true);

        mCorrectIndicator = (ImageView) root.findViewById(R.id.judgeOption_correctIndicator);
        mCorrectIcon = (ImageView) root.findViewById(R.id.judgeOption_correctIcon);
        mWrongIndicator = (ImageView) root.findViewById(R.id.judgeOption_wrongIndicator);
        mWrongIcon = (ImageView) root.findViewById(R.id.judgeOption_wrongIcon);

        mCorrectContainerView = findViewById(R.id.judgeOption_correctContainer);
        findViewById(R.id.judgeOption_correctClick).setOnClickListener(this);
        mWrongContainerView = findViewById(R.id.judgeOption_wrongContainer);
        findViewById(R.id.judgeOption_wrongClick).setOnClickListener(this);

        mJudgeStatus = -1;

        // Attributes by position: normal indicator, selected indicator, correct icon, wrong icon.
        // -1 marks an absent one, and absent icons keep the layout's images.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JudgeOptionContainerView);
        mIndicatorNormalRes = ta.getResourceId(0, -1);
        mIndicatorSelectedRes = ta.getResourceId(1, -1);
        int correctRes = ta.getResourceId(2, -1);
        int wrongRes = ta.getResourceId(3, -1);
        ta.recycle();

        if (correctRes != -1) {
            mCorrectIcon.setImageResource(correctRes);
        }

        if (wrongRes != -1) {
            mWrongIcon.setImageResource(wrongRes);
        }

        if (mIndicatorNormalRes != -1) {
            mCorrectIndicator.setImageResource(mIndicatorNormalRes);
            mWrongIndicator.setImageResource(mIndicatorNormalRes);
        }

    }

    /**
     * Replaces any images from attributes and resets both indicators to normal, but keeps
     * mJudgeStatus, so call it before restoring a state.
     */
    public void initImageRes(@DrawableRes int normalIndicator, @DrawableRes int correctIcon,
            @DrawableRes int selectedIndicator, @DrawableRes int wrongIcon) {
        mCorrectIndicator.setImageResource(normalIndicator);
        mWrongIndicator.setImageResource(normalIndicator);

        mCorrectIcon.setImageResource(correctIcon);
        mWrongIcon.setImageResource(wrongIcon);

        mIndicatorNormalRes = normalIndicator;
        mIndicatorSelectedRes = selectedIndicator;
    }

    /**
     * Marks the answer without animating, so code can restore an earlier state; taps go through
     * clickWrong instead.
     */
    public void setWrong() {
        mJudgeStatus = 0;
        mCorrectIndicator.setImageResource(mIndicatorNormalRes);
        mWrongIndicator.setImageResource(mIndicatorSelectedRes);
    }

    public void setCorrect() {
        mJudgeStatus = 1;
        mCorrectIndicator.setImageResource(mIndicatorSelectedRes);
        mWrongIndicator.setImageResource(mIndicatorNormalRes);
    }

    public int getJudgeStatus() {
        return mJudgeStatus;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.judgeOption_correctClick:
                clickCorrect();
                break;
            case R.id.judgeOption_wrongClick:
                clickWrong();
                break;
        }
    }

    private void clickWrong() {
        // Tapping the option already chosen does nothing and does not replay the animation.
        if (mJudgeStatus == 0) {
            return;
        }
        startAnimation(mWrongContainerView);
        setWrong();
    }

    private void clickCorrect() {
        if (mJudgeStatus == 1) {
            return;
        }
        startAnimation(mCorrectContainerView);
        setCorrect();
    }

    private void startAnimation(View animateView) {
        // One AnimatorSet is built from the first tapped view and retargeted afterwards;
        // cancelling first stops a running scale before it moves to the other option.
        if (mScaleAnimation == null) {
            mScaleAnimation = AnimUtil.generateScaleAnim(animateView);
        } else {
            mScaleAnimation.cancel();
        }
        mScaleAnimation.setTarget(animateView);
        mScaleAnimation.start();
    }
}
