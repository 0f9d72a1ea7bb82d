/*
 * Builds a title bar from an inflated layout holding a left and a right image button, a left and a
 * right text button, and a centre title, then configures them from XML attributes. The constructor
 * chain ends in initView, which inflates the children, caches them, and reads texts, images, text
 * colours and button backgrounds from one TypedArray. When the hosting Context implements
 * View.OnClickListener, it becomes the click listener for every button and title set from
 * attributes. Setting left or right text pushes that text inward by one icon width if the image on
 * the same side is visible, at most once per side.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;
import net.fenrezo.commons.tools.UIUtils;

public class XLActionbarLayout extends RelativeLayout {

    private ImageView mTitleLeftImageView;
    private TextView mTitleLeftTextView;
    private TextView mTitleTextView;

    private ImageView mTitleRightImageView;
    private TextView mTitleRightTextView;

    /**
     * Inward margin for the side texts, taken from the title bar height dimension, so an icon is
     * treated as a square as tall as the bar.
     */
    private int mTitleIconWidth;

    /**
     * Once set, these flags are never cleared, so the margin stays even if the image is later
     * hidden.
     */
    private boolean mIsLeftTextAdjusted;
    private boolean mIsRightTextAdjusted;

    public XLActionbarLayout(Context context) {
        this(context, null);
    }

    public XLActionbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLActionbarLayout(Context context
            , AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ImageView getTitleLeftImageView() {
        return mTitleLeftImageView;
    }

    public TextView getTitleLeftTextView() {
        return mTitleLeftTextView;
    }

    public ImageView getTitleRightImageView() {
        return mTitleRightImageView;
    }

    public TextView getTitleRightTextView() {
        return mTitleRightTextView;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    void initView(final Context context,
                  AttributeSet attrs) {
        mTitleIconWidth = (int) getResources().getDimension(R.dimen.md_title_bar_height);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the children become direct children of this layout; bindControl
        // must run after this or findViewById finds nothing.
        inflater.inflate(R.layout.view_actionbar_left_right_btn, this, true);

        bindControl();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLActionbarLayout);

        //颜色
        bindTextColor(mTitleLeftTextView, typedArray);
        bindTextColor(mTitleRightTextView, typedArray);

        // A null listener means the button views keep whatever click listener they already have.
        View.OnClickListener listener = context instanceof View.OnClickListener ? (View.OnClickListener) context : null;

        // Inside bindNavigateAction the image is bound before the text, so adjustLeftText and
        // adjustRightText already see an attribute-supplied image as visible and apply the margin.
        bindNavigateAction(true, typedArray, listener);
        bindNavigateAction(false, typedArray, listener);

        String titleText = typedArray.getString(R.styleable.XLActionbarLayout_titleText);
        if (!TextUtils.isEmpty(titleText)) {
            setTextView(mTitleTextView, titleText, listener);
        }
        // The colour is applied even when no title text was given, so a title set later through
        // setTitle keeps the styled colour.
        bindTextColor(mTitleTextView, typedArray);

        //最后设置背景
        setIconBackground(context, typedArray);

        // Must come after setIconBackground, which still reads the background attributes from this
        // array.
        typedArray.recycle();
    }

    private void bindTextColor(TextView textView, TypedArray typedArray) {
        if (textView != null) {
            // All three text views read the same selector attribute; with no selector they fall
            // back to the white colour resource.
            ColorStateList colors = typedArray.getColorStateList(R.styleable.XLActionbarLayout_titleTextColorSelector);
            if (colors != null) {
                textView.setTextColor(colors);
            } else {
                textView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    private void bindTextView(String titleText, boolean isLeft, View.OnClickListener listener) {
        if (isLeft) {
            setLeftText(titleText, listener);
        } else {
            setRightText(titleText, listener);
        }
    }

    /**
     * Unchecked cast, so a view of the wrong type fails with ClassCastException where the result
     * is assigned.
     */
    private <T> T getView(int resId) {
        return (T) findViewById(resId);
    }

    private void bindControl() {
        mTitleLeftImageView = getView(R.id.title_left_image);
        mTitleLeftTextView = getView(R.id.title_left_text);
        mTitleTextView = getView(R.id.title_text);
        mTitleRightTextView = getView(R.id.title_right_text);
        mTitleRightImageView = getView(R.id.title_right_image);
    }

    private void bindImageView(Drawable leftImage, boolean isLeft, View.OnClickListener listener) {
        // The drawable goes to whichever side isLeft selects. The listener is attached even
        // without a drawable, but the view's visibility then stays as the layout set it.
        ImageView imageView = isLeft ? mTitleLeftImageView : mTitleRightImageView;
        if (imageView != null) {

            if (listener != null) {
                imageView.setOnClickListener(listener);
            }

            if (leftImage != null) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageDrawable(leftImage);
            }
        }
    }

    public void setLeftText(final String leftText, View.OnClickListener listener) {
        // Adjusting before setting the text means the margin is already in place when the text
        // first shows.
        adjustLeftText();
        setTextView(mTitleLeftTextView, leftText, listener);
    }

    public void setRightText(final String rightText, View.OnClickListener listener) {
        adjustRightText();
        setTextView(mTitleRightTextView, rightText, listener);
    }

    private void bindNavigateAction(boolean isLeft, TypedArray typedArray, View.OnClickListener listener) {
        // For example, isLeft true reads titleLeftText and titleLeftImage; an empty or missing
        // text leaves the text view untouched.
        String navigateText = typedArray.getString(isLeft ? R.styleable.XLActionbarLayout_titleLeftText : R.styleable.XLActionbarLayout_titleRightText);
        Drawable navigateImage = typedArray.getDrawable(isLeft ? R.styleable.XLActionbarLayout_titleLeftImage : R.styleable.XLActionbarLayout_titleRightImage);

        bindImageView(navigateImage, isLeft, listener);

        if (!TextUtils.isEmpty(navigateText)) {
            bindTextView(navigateText, isLeft, listener);
        }
    }

    public void setLeftText(String leftText) {
        setLeftText(leftText, null);
    }

    public void setRightText(String rightText) {
        setRightText(rightText, null);
    }

    public void setTitle(String title) {
        setTitle(title, null);
    }

    public void setTitle(final String title, View.OnClickListener listener) {
        setTextView(mTitleTextView, title, listener);
    }

    private void setTextView(TextView textView, final String text, View.OnClickListener listener) {
        // Always makes the view visible, even for empty text. A null listener leaves any earlier
        // listener in place.
        textView.setText(text);
        textView.setVisibility(VISIBLE);
        if (listener != null) {
            textView.setOnClickListener(listener);
        }
    }

    private void adjustRightText() {
        // A visible right image gets the right text a right margin of mTitleIconWidth, so the two
        // do not overlap; later calls skip this because of the flag.
        if (mTitleRightImageView.getVisibility() == VISIBLE && !mIsRightTextAdjusted) {
            mIsRightTextAdjusted = true;
            //向内缩
            LayoutParams rightTextLayoutParams = (LayoutParams) mTitleRightTextView.getLayoutParams();
            rightTextLayoutParams.rightMargin = mTitleIconWidth;
            mTitleRightTextView.setLayoutParams(rightTextLayoutParams);
        }
    }

    private void adjustLeftText() {
        if (mTitleLeftImageView.getVisibility() == VISIBLE && !mIsLeftTextAdjusted) {
            mIsLeftTextAdjusted = true;
            //向内缩
            LayoutParams leftTextLayoutParams = (LayoutParams) mTitleLeftTextView.getLayoutParams();
            leftTextLayoutParams.leftMargin = mTitleIconWidth;
            mTitleLeftTextView.setLayoutParams(leftTextLayoutParams);
        }
    }

    private void setIconBackground(Context context, TypedArray typedArray) {
        // Ripple is used only on API 21 and later, and there it is on unless
        // titleBackgroundUseRipple is set false.
        boolean useRipple = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && typedArray.getBoolean(R.styleable.XLActionbarLayout_titleBackgroundUseRipple, true);
        //水波纹
        if (useRipple) {
            TypedArray ripple = UIUtils.generateRippleTypedArray(context);
            UIUtils.setRippleBg(mTitleLeftImageView, ripple);
            UIUtils.setRippleBg(mTitleLeftTextView, ripple);
            UIUtils.setRippleBg(mTitleRightImageView, ripple);
            UIUtils.setRippleBg(mTitleRightTextView, ripple);
            ripple.recycle();
        } else {
            Drawable drawable = typedArray.getDrawable(R.styleable.XLActionbarLayout_titleButtonBackground);
            // Without a titleButtonBackground the buttons keep their layout backgrounds; this
            // drawable is only used as a presence check.
            if (drawable == null) {
                return;
            }

            // Each bindBackground call fetches the drawable from the attribute again rather than
            // passing one object to all four views.
            bindBackground(mTitleLeftImageView, typedArray);
            bindBackground(mTitleLeftTextView, typedArray);
            bindBackground(mTitleRightImageView, typedArray);
            bindBackground(mTitleRightTextView, typedArray);
        }
    }

    private void bindBackground(View view, TypedArray typedArray) {
        Drawable drawable = typedArray.getDrawable(R.styleable.XLActionbarLayout_titleButtonBackground);
        if (drawable != null) {
            view.setBackgroundDrawable(drawable);
        }
    }
}
