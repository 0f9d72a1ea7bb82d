/*
 * Plays an opening animation in which a mask fades out while three top images slide up and three
 * bottom images slide down, staggered. Inflation schedules playAnimator on the UI thread 400 ms
 * later through XLExecutor. That callback is removed when the view detaches, and it does nothing
 * if the context is no longer alive. Callers can hook the end of the slide-out through
 * setAnimatorListener, which attaches to the bottom image that starts last.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.R;

public class CloudEntryAnimLayout extends FrameLayout {

    /**
     * Each top image shares its delay with the bottom image at the same position, so the two
     * columns move in step.
     */
    private static final long FIRST_ANIMATOR_DELAY = 0;
    private static final long SECOND_ANIMATOR_DELAY = 150;
    private static final long THIRD_ANIMATOR_DELAY = 300;

    private View mMaskView;

    private ImageView mIvTop1;
    private ImageView mIvTop2;
    private ImageView mIvTop3;

    private ImageView mIvBottom1;
    private ImageView mIvBottom2;
    private ImageView mIvBottom3;

    public CloudEntryAnimLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CloudEntryAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CloudEntryAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.cloud_entry_anim_layout, this, true);
        mMaskView = findViewById(R.id.view_cloudEntry_mask);

        mIvTop1 = (ImageView) findViewById(R.id.iv_cloudEntry_top1);
        mIvTop2 = (ImageView) findViewById(R.id.iv_cloudEntry_top2);
        mIvTop3 = (ImageView) findViewById(R.id.iv_cloudEntry_top3);
        mIvBottom1 = (ImageView) findViewById(R.id.iv_cloudEntry_bottom1);
        mIvBottom2 = (ImageView) findViewById(R.id.iv_cloudEntry_bottom2);
        mIvBottom3 = (ImageView) findViewById(R.id.iv_cloudEntry_bottom3);

        // mDelayAnimHandler is already set here even though it is declared below. Field
        // initializers run before the constructor body calls initViews.
        XLExecutor.runOnUiThread(mDelayAnimHandler, 400);
    }

    private void startBottomOutAnimator(View v, long startDelay) {
        startTranslateAnimator(v, false, startDelay);
    }


    private void startTopOutAnimator(View v, long startDelay) {
        startTranslateAnimator(v, true, startDelay);
    }

    /**
     * Moves the view past its own edge by its height plus 40 dp. Before layout the height is 0, so
     * half the screen height is used instead. For example, a 300 px view at density 3 travels 300
     * + 120 = 420 px, which is -420 for a top image.
     */
    private void startTranslateAnimator(View v, boolean isTop, long startDelay) {
        int direction = isTop ? -1 : 1;
        int height = v.getHeight();
        height = height <= 0 ? DisplayUtil.getScreenHeight() / 2 : height;

        int extraDist = DisplayUtil.dip2px(40);
        int dist = height + extraDist;

        v.animate()
                .translationY(dist * direction)
                .setDuration(700)
                .setStartDelay(startDelay)
                .start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XLExecutor.removeCallback(mDelayAnimHandler);
    }

    private Runnable mDelayAnimHandler = new Runnable() {
        @Override
        public void run() {
            // The context may no longer be alive when this fires 400 ms after inflation.
            if (!ContextUtil.isAlive(getContext())) {
                return;
            }
            playAnimator();
        }
    };

    /**
     * The mask fade takes 500 ms. Each image runs for 700 ms, so the last pair ends 1000 ms after
     * this call.
     */
    public void playAnimator() {
        mMaskView.animate()
                .alpha(0f)
                .setDuration(500)
                .start();
        startTopOutAnimator(mIvTop1, FIRST_ANIMATOR_DELAY);
        startTopOutAnimator(mIvTop2, SECOND_ANIMATOR_DELAY);
        startTopOutAnimator(mIvTop3, THIRD_ANIMATOR_DELAY);
        startBottomOutAnimator(mIvBottom1, FIRST_ANIMATOR_DELAY);
        startBottomOutAnimator(mIvBottom2, SECOND_ANIMATOR_DELAY);
        startBottomOutAnimator(mIvBottom3, THIRD_ANIMATOR_DELAY);
    }

    /**
     * Attaches to mIvBottom3's ViewPropertyAnimator, the last one to start (300 ms delay). Its end
     * therefore coincides with mIvTop3's end, which closes the slide-out.
     */
    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        mIvBottom3.animate().setListener(animatorListener);
    }
}
