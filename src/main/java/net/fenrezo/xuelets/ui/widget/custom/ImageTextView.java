/*
 * Shows a circular image next to a title, both inflated from a layout. The image comes from a
 * local drawable cropped here, or from a URL that ImageManager loads with its circle avatar
 * option, and it can be hidden.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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
import net.fenrezo.core.image.ImageTools;
import net.fenrezo.xuelets.R;

public class ImageTextView extends LinearLayout {
    private ImageView ivContent;
    private TextView tvTitle;
    /**
     * Diameter in pixels of the circle cut from a local drawable: 24dp converted for the screen.
     */
    private int mImageSize = DisplayUtil.dip2px(24);

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View.inflate(getContext(), R.layout.image_textview, this);
        ivContent = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Only a BitmapDrawable works here, since any other drawable fails the cast; binding also
     * shows an image that was hidden.
     */
    public void bindImage(Drawable drawable) {
        ivContent.setVisibility(VISIBLE);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ivContent.setImageBitmap(ImageTools.cropCircle(bitmap, mImageSize));
    }

    public void bindImage(String imageUrl) {
        ivContent.setVisibility(VISIBLE);
        ImageManager.bindImage(ivContent, imageUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
    }

    public void bindText(String text) {
        tvTitle.setText(text);

    }

    /**
     * GONE rather than INVISIBLE, so the image gives up its space to the title.
     */
    public void hideImage() {
        ivContent.setVisibility(GONE);
    }
}
