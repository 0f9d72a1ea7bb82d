package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.UIUtils;

/**
 * Vertical toolbar inflated from toolbar_latex_input that exposes a latex text view, a
 * hide-keyboard image and a choose-image image. Callers wire the click listeners and switch the
 * latex and choose-image controls between visible and gone.
 */
public class LatexInputToolBar extends LinearLayout {

    public TextView mTvInputLatex;
    public ImageView mHideKeyboard;
    public ImageView mTvChooseImg;


    public LatexInputToolBar(@NonNull Context context) {
        super(context);
        init();
    }

    public LatexInputToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setOrientation(VERTICAL);
        // Inflates into this view itself, so the find calls below search the inflated children.
        inflate(getContext(), R.layout.toolbar_latex_input, this);
        mTvInputLatex = (TextView) findViewById(R.id.tv_common_latex);
        mHideKeyboard = (ImageView) findViewById(R.id.iv_common_hide_keyboard);
        mTvChooseImg = (ImageView) findViewById(R.id.iv_common_choose_image);
        UIUtils.trySetRippleBg(mTvInputLatex);
    }

    /**
     * One listener serves both controls and can tell them apart by the clicked view; the
     * choose-image control gets its own listener.
     */
    public void setOperationClickListener(OnClickListener listener) {
        mTvInputLatex.setOnClickListener(listener);
        mHideKeyboard.setOnClickListener(listener);
    }

    public void setChooseImgListener(OnClickListener listener) {
        mTvChooseImg.setOnClickListener(listener);
    }

    public void setNeedChooseImage(boolean needChooseImage) {
        // GONE rather than INVISIBLE, so the hidden control gives up its layout space.
        mTvChooseImg.setVisibility(needChooseImage ? VISIBLE : GONE);
    }

    public void setNeedLatex(boolean needLatex) {
        mTvInputLatex.setVisibility(needLatex ? VISIBLE : GONE);
    }
}
