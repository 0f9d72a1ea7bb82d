/*
 * Shows a result badge whose background keeps rotating while up to five star views drop into place
 * one after another. The constructors inflate the layout and keep references to the background and
 * score image. startAnim hides every star, starts the background rotation, and gives each star it
 * reveals a drop animation delayed a little more than the one before. Each star becomes visible
 * only when its own animation begins.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fenrezo.android.ui.widget.custom.RotateImageView;
import net.fenrezo.xuelets.R;

public class MagicResultMedalView extends FrameLayout {

    //动画时间
    private static final int DURATION = 600;
    //动画播放间隔
    private static final int START_OFFSET = 400;

    //背景
    private RotateImageView mIvBackground;
    private ImageView mScoreImageView;

    //勋章
    private int[] mIvStarRes = {
            R.id.iv_magicWork_star_1,
            R.id.iv_magicWork_star_2,
            R.id.iv_magicWork_star_3,
            R.id.iv_magicWork_star_4,
            R.id.iv_magicWork_star_5
    };

    public MagicResultMedalView(Context context) {
        this(context, null);
    }

    public MagicResultMedalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicResultMedalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_magic_result_medal, this);

        mIvBackground = (RotateImageView) findViewById(R.id.iv_magicWork_back_light);
        mScoreImageView = (ImageView) findViewById(R.id.iv_magicWork_result_score);
    }

    /**
     * Builds the drop for one star: it starts half the parent's height above its final place and
     * ends at its laid-out position. The interpolator backs up slightly, then overshoots the end
     * before settling. Fill-before is off and the listener makes the view visible only when the
     * animation actually starts, so a star still waiting on its offset stays hidden. The animation
     * is attached to the view but not started here; the caller starts it.
     */
    private Animation loadAnimation(final View v, int startOffset) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setInterpolator(new AnticipateOvershootInterpolator());
        anim.setDuration(DURATION);
        anim.setStartOffset(startOffset);
        anim.setFillEnabled(true);
        anim.setFillBefore(false);
        anim.setRepeatMode(Animation.RESTART);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        v.setAnimation(anim);
        return anim;
    }

    /**
     * Hides all five stars so a shorter run after a longer one does not leave stars from the
     * earlier run showing.
     */
    void resetViews() {
        for (int i = 0; i < mIvStarRes.length; i++) {
            findViewById(mIvStarRes[i]).setVisibility(INVISIBLE);
        }

        invalidate();
    }

    public void setScoreDrawable(Drawable scoreDrawable) {
        mScoreImageView.setImageDrawable(scoreDrawable);
    }

    public void startAnim() {
        startAnim(mIvStarRes.length);
    }

    /**
     * Counts above five are clamped to five; zero leaves every star hidden with only the
     * background turning. Example: medalCount 3 gives offsets 0, 400 and 800 ms, so the third star
     * lands at 800 + 600 = 1400 ms.
     */
    public void startAnim(int medalCount) {
        resetViews();

        mIvBackground.startRotate();

        if (medalCount == 0) {
            return;
        }

        if (medalCount > mIvStarRes.length) {
            medalCount = mIvStarRes.length;
        }

        AnimationSet animationSet = new AnimationSet(false);
        for (int i = 0; i < medalCount; i++) {
            ImageView starView = (ImageView) findViewById(mIvStarRes[i]);
            animationSet.addAnimation(loadAnimation(starView, i * START_OFFSET));
        }
        // Starting the set starts the child animations already attached to each star view, each
        // still waiting its own offset.
        animationSet.start();
    }
}
