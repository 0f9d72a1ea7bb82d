/*
 * Shows a text label over an image loaded from a URL. Each constructor chains to the
 * three-argument one, which inflates the layout and looks up both child views in initView, so
 * bindData can be called as soon as the view exists. bindData hands the URL and a placeholder
 * option to ImageManager, then sets the text.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.learnrecord.R;

public class ImageTextLayoutView extends FrameLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public ImageTextLayoutView(@NonNull Context context) {
        this(context, null);
    }

    public ImageTextLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextLayoutView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.framelayout_iamge_text, this);
        mImageView = findViewById(R.id.iv_bg);
        mTextView = findViewById(R.id.tv_text);
    }

    /**
     * A new ImageOption is built on each call, with the same reward background drawable used for
     * both loading and error. The image area shows that drawable until the load finishes, and
     * keeps showing it if the load fails.
     */
    public void bindData(String text, String url) {
        ImageOption option = new ImageOption();
        option.setErrorDrawableId(R.mipmap.lr_ic_reward_normal_bg);
        option.setLoadingDrawableId(R.mipmap.lr_ic_reward_normal_bg);
        ImageManager.bindImage(getContext(), mImageView, url, option);
        mTextView.setText(text);
    }
}
