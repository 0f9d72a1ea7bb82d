/*
 * A reusable item that inflates a layout holding an image view and a title, and lays itself out
 * vertically and centered horizontally. The three bindData overloads set the title, then load the
 * image through ImageManager from a resource id, a URL, or a URL with an ImageOption.
 */
package net.fenrezo.app.schoolmanage.view.teaching;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.schoolmanage.R;

public class ImageVerticalTextView extends LinearLayout {
    private ImageView mIvType;
    private TextView mTvTitle;

    public ImageVerticalTextView(Context context) {
        // The shorter constructors chain down with null attributes and a zero style, so initView
        // runs exactly once whichever constructor is used.
        this(context, null);
    }

    public ImageVerticalTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageVerticalTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.sm_image_vertical_text, this);
        // Gravity and orientation are set on this LinearLayout itself, which holds the inflated
        // views.
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        mIvType = (ImageView) findViewById(R.id.iv_teachingManager_type);
        mTvTitle = (TextView) findViewById(R.id.tv_teachingManager_title);
        // The whole item, not just the image, gets the touch background.
        UIUtils.trySetRippleBg(this);
    }

    public void bindData(String title, int imageResId) {
        mTvTitle.setText(title);
        // Resource ids go through loadImageWithTag, while URLs use bindImage.
        ImageManager.loadImageWithTag(getContext(), imageResId, mIvType);
    }

    public void bindData(String title, String imageUrl) {
        mTvTitle.setText(title);
        ImageManager.bindImage(mIvType, imageUrl);
    }

    public void bindData(String title, String imageUrl, ImageOption option) {
        mTvTitle.setText(title);
        ImageManager.bindImage(mIvType, imageUrl, option);
    }
}
