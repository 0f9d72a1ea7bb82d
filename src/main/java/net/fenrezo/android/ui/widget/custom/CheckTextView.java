/*
 * Shows a check icon beside a text label in a horizontal row, and flips its checked state on each
 * tap of the whole row. Construction inflates the child layout and reads the styled attributes.
 * After that, bindData, setChecked and setEnabled all redraw the icon through refreshCheckIcon. A
 * tap toggles mIsChecked, hides the soft keyboard and reports the new state along with the key
 * given to setStateChangeListener, so that listener must be set before any tap for the owner to
 * hear about it.
 */
package net.fenrezo.android.ui.widget.custom;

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

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;

public class CheckTextView extends LinearLayout {

    private final Context mContext;
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * Checked flag, changed by taps, bindData and setChecked, and read by every icon refresh.
     */
    private boolean mIsChecked;
    private UIUtils.ICheckOptionListener mListener;
    /**
     * Key passed back unchanged to the listener, so one listener can tell several rows apart.
     */
    private String mKey;

    public CheckTextView(Context context) {
        this(context, null);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context, attrs);
    }

    /**
     * Sets the text and the state, for example when a row is reused in a list; unlike a tap, it
     * never calls the listener.
     */
    public void bindData(String option, boolean isChecked) {
        mIsChecked = isChecked;
        mTextView.setText(option);
        refreshCheckIcon();
    }

    /**
     * Picks one of three icons: checked and enabled gives the blue hook, checked and disabled
     * gives the gray hook, and unchecked gives the empty frame whatever the enabled state.
     */
    private void refreshCheckIcon() {
        int hookRes = isEnabled() ? R.mipmap.white_hook_blue_bg : R.mipmap.white_hook_gray_bg;
        mImageView.setImageResource(mIsChecked ? hookRes : R.mipmap.gray_frame_white_bg);
    }

    void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.transparent_gray_selector);
        // Attaching to this layout returns the layout itself, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_check_text_view, this, true);
        mImageView = (ImageView) view.findViewById(R.id.checkText_icon);
        mTextView = (TextView) view.findViewById(R.id.checkText_text);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsChecked = !mIsChecked;
                mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
                // The cast requires the view to have been created with an Activity context.
                SoftKeyboardUtil.hideSoftKeyboard((Activity) mContext);
                if (mListener != null) {
                    mListener.onOptionStateChange(mKey, mIsChecked);
                    // After reporting the new state, asks the listener to drop focus from text
                    // input.
                    mListener.clearEditTextFocus();
                }

            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckTextView);
        String text = typedArray.getString(R.styleable.CheckTextView_checkText);
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        }
        // The 15dp default is converted to pixels, so it is applied with the pixel unit to avoid
        // scaling it a second time.
        float textSize = typedArray.getDimension(R.styleable.CheckTextView_checkTextSize, DisplayUtil.dip2px(15));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int textColor = typedArray.getColor(R.styleable.CheckTextView_checkTextColor, getResources().getColor(R.color.color212121));
        mTextView.setTextColor(textColor);
        //勾选框与文字的间距
        setSpace(typedArray.getDimensionPixelSize(R.styleable.CheckTextView_checkBox_text_spacing, DisplayUtil.dip2px(7)));
        // Recycle only after the last attribute read; the array must not be used past this point.
        typedArray.recycle();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
        refreshCheckIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshCheckIcon();
    }

    public void setSpace(int space) {
        // The cast holds because the text view was inflated into this LinearLayout.
        LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
        layoutParams.leftMargin = space;
        mTextView.setLayoutParams(layoutParams);
    }

    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }

    public void setTextColor(int textColor) {
        mTextView.setTextColor(textColor);
    }

    /**
     * The single-argument TextView call treats the value as sp, unlike the pixel size applied from
     * XML.
     */
    public void setTextSize(int textSize) {
        mTextView.setTextSize(textSize);
    }

}
