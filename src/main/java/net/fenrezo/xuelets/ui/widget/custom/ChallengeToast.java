/*
 * Shows a feedback image on an ImageView after an answer is judged in a challenge. A value of 0
 * shows the wrong-answer image, 1 the single-correct image, and 3 to 15 the matching streak image.
 * The image always fades in, and correct answers also play the scale animation from AnimUtil.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.xuelets.R;

/**
 * Description：挑战赛答对答错时的提示
 */
public class ChallengeToast {
    //第一张为答错图片，第二张为答对一次的图片，其余为连对3次到15次的图片
    private static final int[] res = new int[]{
            R.mipmap.icon_answer_wrong,
            R.mipmap.icon_answer_bingo,

            R.mipmap.icon_answer_bingo_3,
            R.mipmap.icon_answer_bingo_4,
            R.mipmap.icon_answer_bingo_5,
            R.mipmap.icon_answer_bingo_6,
            R.mipmap.icon_answer_bingo_7,
            R.mipmap.icon_answer_bingo_8,
            R.mipmap.icon_answer_bingo_9,
            R.mipmap.icon_answer_bingo_10,
            R.mipmap.icon_answer_bingo_11,
            R.mipmap.icon_answer_bingo_12,
            R.mipmap.icon_answer_bingo_13,
            R.mipmap.icon_answer_bingo_14,
            R.mipmap.icon_answer_bingo_15,
    };

    private ImageView mImageView;
    private AlphaAnimation mAlphaAnimation;
    private AnimatorSet mAnimatorSet;

    public ChallengeToast(ImageView imageView) {
        // A single alpha fade from 0 to 1 over 350 ms, reused by every show call.
        mAlphaAnimation = new AlphaAnimation(0, 1);
        mAlphaAnimation.setDuration(350);
        mImageView = imageView;

        mAnimatorSet = AnimUtil.generateScaleAnim(imageView);
    }

    /**
     * 参数为  连击个数
     */
    public void show(int index) {
        //连对2次以上时图片下标比连击个数少1
        int imageIndex = index;
        // The mapping is 0→0, 1→1, and n→n−1 from 2 on, so 3→2 and 15→14. A streak of 2 maps to 1,
        // the same image as a single correct answer.
        if (index > 1) {
            imageIndex = index - 1;
        }
        // res has 15 entries, so a streak of up to 15 maps to index 14 at most, and a streak of 16
        // or more shows nothing.
        if (index <= res.length) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(res[imageIndex]);
            mImageView.startAnimation(mAlphaAnimation);

            // The scale animation plays only for correct answers, that is, whenever the image
            // index is not the wrong-answer image at 0.
            if (imageIndex > 0) {
                mAnimatorSet.start();
            }
        }
    }
}
