/*
 * Shows one icon with a title and a result line, inflated from a layout into this RelativeLayout.
 * The icon and title may come from XML attributes at construction, and the two bindData methods
 * later replace all three parts or only the result text.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class ImageDoubleTextView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextViewTittle;
    private TextView mTextViewResult;

    private Drawable mDrawable;
    private String mTittle;

    public ImageDoubleTextView(Context context) {
        this(context, null);
    }

    public ImageDoubleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_image_double_text, this, true);
        mImageView = (ImageView) view.findViewById(R.id.iv_situation);
        mTextViewTittle = (TextView) view.findViewById(R.id.tv_situation_tittle);
        mTextViewResult = (TextView) view.findViewById(R.id.tv_situation_result);
        // The attribute drawable set below, when given, replaces this image.
        mImageView.setImageResource(R.mipmap.ic_answer_time);

        // Attributes are read once; a missing title leaves the title empty and a missing drawable
        // keeps the default icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageDoubleTextView);
        mTittle = typedArray.getString(R.styleable.ImageDoubleTextView_tittle_text);
        mTextViewTittle.setText(mTittle);
        mDrawable = typedArray.getDrawable(R.styleable.ImageDoubleTextView_tittle_image);
        if (mDrawable != null) {
            mImageView.setImageDrawable(mDrawable);
        }
        // Recycled only after both values are read, since the array cannot be used afterwards.
        typedArray.recycle();
    }

    /**
     * Replaces any icon and title that came from attributes.
     */
    public void bindData(int imageId, String title, String data) {
        mImageView.setImageResource(imageId);
        mTextViewTittle.setText(title);
        mTextViewResult.setText(data);
    }

    public void bindData(String data) {
        mTextViewResult.setText(data);
    }
}
