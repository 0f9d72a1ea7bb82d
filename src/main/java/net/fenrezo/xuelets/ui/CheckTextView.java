/*
 * A clickable row with a check image and a label, where a click anywhere on the row toggles the
 * checked state. A click swaps the image and hides the soft keyboard. It then tells the listener
 * the new state under its key and asks it to clear edit-text focus. bindData and setEnabled set
 * the state or redraw it without notifying anyone. They also show a gray hook instead of a blue
 * one for a checked row that is disabled. Styled attributes set the label text, size, color and
 * gap.
 */
package net.fenrezo.xuelets.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.UIUtils;

public class CheckTextView extends LinearLayout {

    Context mContext;
    String mKey;
    ImageView mImageView;
    UIUtils.ICheckOptionListener mListener;
    boolean mIsChecked;
    private TextView mTextView;

    public CheckTextView(Context context) {
        this(context, null);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is kept for the Activity cast in the click handler, so the view must be
        // created with an Activity context.
        mContext = context;
        initView(context, attrs);
    }

    public void bindData(String contentText, boolean isChecked) {
        mIsChecked = isChecked;
        mTextView.setText(contentText);

        int buttonResId = isEnabled() ? R.mipmap.white_hook_blue_bg : R.mipmap.white_hook_gray_bg;
        // An unchecked row always shows the empty frame. A checked row shows the blue hook when
        // enabled and the gray hook when disabled.
        mImageView.setImageResource(!mIsChecked ? R.mipmap.gray_frame_white_bg : buttonResId);
    }

    void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.transparent_gray_selector);
        View view = LayoutInflater.from(context).inflate(R.layout.view_check_text_view, this, true);
        mImageView = (ImageView) view.findViewById(R.id.imageView);
        mTextView = (TextView) view.findViewById(R.id.contentTextView);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path always uses the blue hook, because a disabled view does not deliver
                // clicks.
                mIsChecked = !mIsChecked;
                mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
                UIUtils.hideSoftKeyboard((Activity) mContext);
                if (null != mListener) {
                    mListener.onOptionStateChange(mKey, mIsChecked);
                    mListener.clearEditTextFocus();
                }
            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckTextView);
        String text = typedArray.getString(1);
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        }

        // When set, the attribute is a resolved dimension in pixels. Otherwise the fallback of 15
        // goes through setTextSize(float) and is read as 15 sp.
        float textSize = typedArray.getDimension(2, 15.0F);
        if (typedArray.hasValue(2)) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            mTextView.setTextSize(textSize);
        }

        // The text color falls back to black_dark when the attribute is absent.
        int textColor = typedArray.getColor(3, getResources().getColor(R.color.black_dark));
        mTextView.setTextColor(textColor);

        // The gap defaults to 7 dp in pixels.
        setSpace(typedArray.getDimensionPixelSize(0, DisplayUtil.dip2px(7)));

        typedArray.recycle();

    }

    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // This redraws the image so that a checked row switches between the blue and gray hook as
        // it is enabled or disabled.
        int buttonResId = isEnabled() ? R.mipmap.white_hook_blue_bg : R.mipmap.white_hook_gray_bg;
        mImageView.setImageResource(!mIsChecked ? R.mipmap.gray_frame_white_bg : buttonResId);
    }

    public void setSpace(int space) {
        LayoutParams lp = (LayoutParams) mTextView.getLayoutParams();
        lp.leftMargin = space;
        mTextView.setLayoutParams(lp);
    }

    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * This uses the default sp unit, unlike the attribute path, which sets pixels.
     */
    public void setTextSize(int size) {
        mTextView.setTextSize(size);
    }
}
