/*
 * Swaps an ImageView between two drawables whenever the base scroll helper's replier reports a
 * state change, and plays a scale animation on each swap. prepare must run first, because it sets
 * the view, the drawables, the animation and the replier that changeDrawable relies on. resetImage
 * re-applies the drawable for the current state without animating.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;

public class ImageSwitchRecyclerScrollHelper extends BaseRecyclerScrollHelper {
    private ImageView mImageView;

    private Drawable mSourceDrawable;
    private Drawable mReplaceDrawable;

    private AnimatorSet mAnimatorSet;

    public static final String CMD_REFRESH_TITLE = "CMD_REFRESH_TITLE";

    public ImageSwitchRecyclerScrollHelper(RecyclerView recyclerView, int verticalTriggerPx) {
        super(recyclerView, verticalTriggerPx);

    }

    // state: 0 = source, 1 = replace
    private void changeDrawable(int state) {
        mImageView.setImageDrawable(state == 0 ? mSourceDrawable : mReplaceDrawable);
        // The tag holds the state just applied, 0 or 1.
        mImageView.setTag(state);

        // The flag is consumed here, so only the one swap that follows resetImage skips the
        // animation.
        if (mNoAnimation) {
            mNoAnimation = false;
        } else {
            mAnimatorSet.start();
        }
    }

    public void prepare(ImageView imageView, Drawable sourceDrawable, Drawable replaceDrawable) {
        mImageView = imageView;
        mSourceDrawable = sourceDrawable;
        mReplaceDrawable = replaceDrawable;
        mAnimatorSet = AnimUtil.generateScaleAnim(imageView);

        mIReplier = new IStateChangeReplier() {
            @Override
            public void onChangeToReplace() {
                changeDrawable(1);
            }

            @Override
            public void onChangeToSource() {
                changeDrawable(0);
            }
        };
    }

    /**
     * Set by resetImage and cleared by the next changeDrawable call.
     */
    private boolean mNoAnimation;

    /**
     * Relies on mIReplier, which prepare assigns. Its callback reaches changeDrawable with
     * mNoAnimation already true, so the matching drawable is set silently.
     */
    public void resetImage() {
        mNoAnimation = true;
        if (getCurrentState() == 0) {
            mIReplier.onChangeToSource();
        } else {
            mIReplier.onChangeToReplace();
        }
    }
}
