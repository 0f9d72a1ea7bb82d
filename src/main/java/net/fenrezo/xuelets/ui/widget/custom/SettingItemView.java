/*
 * A settings row that inflates view_setting_item into itself and fills it from the leftImage,
 * rightImage and mainText XML attributes. An image is shown as the background of its ImageView,
 * and text goes into the row's label.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

/**
 * 描述:设置项界面
 * <p>
 * 一个左侧图片，文字，右侧图片
 */
public class SettingItemView extends RelativeLayout {
    private TextView mTextViewLeft;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;

    /**
     * Resource id 0 means no attribute was given, and initView then leaves that image unset.
     */
    private int mLeftImage;
    private int mRightImage;
    private String mText;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes the constructor returns before initView, so a row built from code
        // alone has no child views at all.
        if (attrs == null)  return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, 0, 0);
        if (typedArray != null) {
            mLeftImage = typedArray.getResourceId(R.styleable.SettingItemView_leftImage, 0);
            mRightImage = typedArray.getResourceId(R.styleable.SettingItemView_rightImage, 0);
            mText = typedArray.getString(R.styleable.SettingItemView_mainText);

            typedArray.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the layout is added to this view and inflate returns this, so the
        // lookups search the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        mTextViewLeft = (TextView) view.findViewById(R.id.setting_my_setting);
        mImageViewLeft = (ImageView) view.findViewById(R.id.setting_left_image);
        mImageViewRight = (ImageView) view.findViewById(R.id.setting_image_right);

        if (mLeftImage != 0) mImageViewLeft.setBackgroundDrawable(getResources().getDrawable(mLeftImage));
        if (mRightImage != 0) mImageViewRight.setBackgroundDrawable(getResources().getDrawable(mRightImage));
        // Empty or missing text keeps whatever label the layout defines.
        if (!TextUtils.isEmpty(mText)) mTextViewLeft.setText(mText);
    }

}
