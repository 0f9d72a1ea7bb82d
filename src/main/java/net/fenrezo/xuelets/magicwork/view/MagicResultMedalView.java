/*
 * Shows a medal: a score image laid over a background that can rotate, both taken from a fixed
 * inflated layout. setScoreDrawable swaps the score image, and startAnim starts the background
 * rotation through RotateImageView.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fenrezo.android.ui.widget.custom.RotateImageView;
import net.fenrezo.xuelets.magicwork.R;

public class MagicResultMedalView
        extends FrameLayout {
    private ImageView mScoreImageView;
    private RotateImageView mIvBackground;

    public MagicResultMedalView(Context context) {
        this(context, null);
    }

    public MagicResultMedalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicResultMedalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_magic_result_medal, this);

        mIvBackground = findViewById(R.id.iv_magicWork_back_light);
        mScoreImageView = findViewById(R.id.iv_magicWork_result_score);
    }

    /**
     * Sets the given drawable directly on the score view, with no resource lookup.
     */
    public void setScoreDrawable(Drawable resId) {
        mScoreImageView.setImageDrawable(resId);
    }

    /**
     * Only starts the rotation; nothing in this class stops it.
     */
    public void startAnim() {
        mIvBackground.startRotate();
    }
}
