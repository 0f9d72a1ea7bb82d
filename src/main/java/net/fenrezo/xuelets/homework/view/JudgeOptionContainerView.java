/*
 * A true/false selector with a "correct" side and a "wrong" side. A user tap on a side plays a
 * scale animation on that side's container and swaps the two indicator images. mJudgeStatus holds
 * the choice: -1 for none, 1 for correct, 0 for wrong. A tap on the side that is already chosen
 * does nothing. setCorrect and setWrong change the state and images without animating, and the
 * indicator and icon drawables come either from XML attributes or from initImageRes.
 */
package net.fenrezo.xuelets.homework.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.xuelets.homework.R;

/**
 * 用以表示 "判断题" 中的选项状态.
 */
public class JudgeOptionContainerView extends LinearLayout implements View.OnClickListener {

    private ImageView mCorrectIndicator;
    /**
     * -1 until a choice is made, then 1 for correct or 0 for wrong; read through getJudgeStatus.
     */
    private int mJudgeStatus;

    private ImageView mWrongIndicator;
    private ImageView mCorrectIcon;
    private ImageView mWrongIcon;
    private AnimatorSet mScaleAnimation;

    private View mCorrectContainerView;
    private View mWrongContainerView;

    /**
     * Drawable ids, or -1 when the XML attribute is absent; setCorrect and setWrong swap between
     * them.
     */
    @DrawableRes
    private int mIndicatorNormalRes;
    @DrawableRes
    private int mIndicatorSelectedRes;

    public JudgeOptionContainerView(Context context) {
        this(context, null);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.judgeOption_correctClick) {
            clickCorrect();
        } else if (viewId == R.id.judgeOption_wrongClick) {
            clickWrong();
        }
    }

    /**
     * From -1 or 0, the click animates the correct side and selects it; from 1 it returns at once.
     */
    private void clickCorrect() {
        if (mJudgeStatus == 1) {
            return;
        }

        startAnimation(mCorrectContainerView);
        setCorrect();
    }

    private void clickWrong() {
        if (mJudgeStatus == 0) {
            return;
        }

        startAnimation(mWrongContainerView);
        setWrong();
    }

    /**
     * One AnimatorSet is reused for both sides. It is built on the first call, and on later calls
     * it is cancelled and retargeted, so a quick switch stops the running scale before starting on
     * the other side.
     */
    private void startAnimation(View contentView) {
        if (mScaleAnimation == null) {
            mScaleAnimation = AnimUtil.generateScaleAnim(contentView);
        } else {
            mScaleAnimation.cancel();
        }
        mScaleAnimation.setTarget(contentView);
        mScaleAnimation.start();
    }

    /**
     * Sets the state and images without checking the current state and without animating.
     */
    public void setCorrect() {
        mJudgeStatus = 1;
        mCorrectIndicator.setImageResource(mIndicatorSelectedRes);
        mWrongIndicator.setImageResource(mIndicatorNormalRes);
    }

    public void setWrong() {
        mJudgeStatus = 0;
        mCorrectIndicator.setImageResource(mIndicatorNormalRes);
        mWrongIndicator.setImageResource(mIndicatorSelectedRes);
    }

    public int getJudgeStatus() {
        return mJudgeStatus;
    }

    /**
     * The one-argument constructor passes null attrs, which yields default values, so every
     * resource id below reads as -1 and the images keep whatever the inflated layout gives them.
     */
    public JudgeOptionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = LayoutInflater.from(context).inflate(R.layout.judge_option_container_view, this, true);
        mCorrectIndicator = rootView.findViewById(R.id.judgeOption_correctIndicator);
        mCorrectIcon = rootView.findViewById(R.id.judgeOption_correctIcon);

        mWrongIndicator = rootView.findViewById(R.id.judgeOption_wrongIndicator);
        mWrongIcon = rootView.findViewById(R.id.judgeOption_wrongIcon);


        mCorrectContainerView = findViewById(R.id.judgeOption_correctContainer);
        findViewById(R.id.judgeOption_correctClick).setOnClickListener(this);

        mWrongContainerView = findViewById(R.id.judgeOption_wrongContainer);
        findViewById(R.id.judgeOption_wrongClick).setOnClickListener(this);

        // No choice yet, so neither click handler returns early on its first use.
        mJudgeStatus = -1;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JudgeOptionContainerView);
        mIndicatorNormalRes = typedArray.getResourceId(R.styleable.JudgeOptionContainerView_normalIndicator, -1);
        mIndicatorSelectedRes = typedArray.getResourceId(R.styleable.JudgeOptionContainerView_selectedIndicator, -1);
        @DrawableRes
        int correctIconRes = typedArray.getResourceId(R.styleable.JudgeOptionContainerView_correctIcon, -1);
        @DrawableRes
        int wrongIconRes = typedArray.getResourceId(R.styleable.JudgeOptionContainerView_wrongIcon, -1);
        typedArray.recycle();

        if (correctIconRes != -1) {
            mCorrectIcon.setImageResource(correctIconRes);
        }
        if (wrongIconRes != -1) {
            mWrongIcon.setImageResource(wrongIconRes);
        }

        // At start both indicators show the normal image; the selected image appears only after a
        // choice.
        if (mIndicatorNormalRes != -1) {
            mCorrectIndicator.setImageResource(mIndicatorNormalRes);
            mWrongIndicator.setImageResource(mIndicatorNormalRes);
        }
    }

    /**
     * Replaces whatever the XML attributes set. Both indicators go back to normal without changing
     * mJudgeStatus, so an earlier choice is not shown until setCorrect or setWrong runs again.
     */
    public void initImageRes(@DrawableRes int indicatorNormalRes,
                             @DrawableRes int correctRes,
                             @DrawableRes int indicatorSelectedRes,
                             @DrawableRes int wrongRes) {
        mCorrectIndicator.setImageResource(indicatorNormalRes);
        mWrongIndicator.setImageResource(indicatorNormalRes);
        mCorrectIcon.setImageResource(correctRes);
        mWrongIcon.setImageResource(wrongRes);
        mIndicatorNormalRes = indicatorNormalRes;
        mIndicatorSelectedRes = indicatorSelectedRes;
    }
}
