/*
 * Shows an icon next to a title by inflating a fixed layout into this LinearLayout. The icon comes
 * either from a drawable cropped to a 24dp circle or from a URL loaded through ImageManager with
 * its circle-avatar option, and hideImage removes it from the layout.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.xuelets.magicwork.R;

public class ImageTextView
        extends LinearLayout {
    private TextView tvTitle;

    private ImageView ivContent;
    private int mImageSize;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Converted to pixels once and used as the crop size in bindImage.
        mImageSize = DisplayUtil.dip2px(24);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View.inflate(getContext(), R.layout.image_textview, this);

        ivContent = findViewById(R.id.iv_icon);
        tvTitle = findViewById(R.id.tv_title);
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException; it also makes
     * the icon visible again after hideImage.
     */
    public void bindImage(Drawable share_icon) {
        ivContent.setVisibility(VISIBLE);

        Bitmap bitmap = ((BitmapDrawable) share_icon).getBitmap();
        ivContent.setImageBitmap(
                ImageTools.cropCircle(bitmap, mImageSize)
        );
    }

    public void bindImage(String url) {
        ivContent.setVisibility(VISIBLE);

        // Loading and circle shaping are left to ImageManager's common circle-avatar option.
        ImageManager.bindImage(ivContent, url, ImageManager.getCommonProvider().getCircleAvatarOption());
    }

    public void hideImage() {
        ivContent.setVisibility(GONE);
    }

    public void bindText(String title) {
        tvTitle.setText(title);
    }

}
