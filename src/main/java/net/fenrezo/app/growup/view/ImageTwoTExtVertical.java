/*
 * Vertical, horizontally centered block with an image above two text lines, padded 20dp on the
 * left and right. bindData loads the image from a path through ImageManager with the common
 * provider's circle avatar option, then sets the name and result texts.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.growup.R;

/**
 * 垂直布局 - Image TwoText
 */
public class ImageTwoTExtVertical extends LinearLayout {

    private TextView mTextViewName;
    private TextView mTextViewResult;
    private ImageView mImageView;

    public ImageTwoTExtVertical(Context context) {
        this(context, null);
    }

    public ImageTwoTExtVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTwoTExtVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化 View
     */
    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.layout_image_two_text_vertical, this);
        // The padding applies to this layout rather than the inflated children, in pixels
        // converted from 20dp.
        setPadding(DisplayUtil.dip2px(20), 0, DisplayUtil.dip2px(20), 0);
        mImageView = (ImageView) findViewById(R.id.iv_grownHealth_head);
        mTextViewName = (TextView) findViewById(R.id.tv_grownHealth_name);
        mTextViewResult = (TextView) findViewById(R.id.tv_grownHealth_result);
    }

    public void bindData(String imagePath, String name, String result) {
        ImageManager.bindImage(mImageView, imagePath, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTextViewName.setText(name);
        mTextViewResult.setText(result);
    }
}
