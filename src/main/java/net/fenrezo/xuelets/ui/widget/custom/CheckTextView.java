/*
 * A clickable row with a check icon and a label. Each tap flips a checked flag, hides the soft
 * keyboard, and reports the new state to an optional listener, which is also asked to clear any
 * edit-text focus. The icon has three looks: an empty frame when unchecked, a blue hook when
 * checked and enabled, and a gray hook when checked and disabled. The label's text, size, color
 * and gap come from XML attributes.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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
import org.xutils.common.util.DensityUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class CheckTextView extends LinearLayout {

    /**
     * Kept for hiding the keyboard on tap, where it is cast to Activity, so this view must be
     * created with an Activity context or the tap throws ClassCastException.
     */
    private Context mContext;
    private ImageView mImageView;
    private TextView mTextView;
    private boolean mIsChecked;
    private String mKey;
    private UIUtils.ICheckOptionListener mListener;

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
     * Unlike a tap, this sets the state without notifying the listener.
     */
    public void bindData(String content, boolean isChecked) {
        mIsChecked = isChecked;
        mTextView.setText(content);
        refreshCheckIcon();
    }

    /**
     * The only place where the disabled gray hook is chosen. setChecked, setEnabled and bindData
     * all redraw the icon through here.
     */
    private void refreshCheckIcon() {
        int imageId = isEnabled() ?
                R.mipmap.white_hook_blue_bg
                : R.mipmap.white_hook_gray_bg;
        mImageView.setImageResource(
                mIsChecked ? imageId : R.mipmap.gray_frame_white_bg);
    }

    void initView(Context context, AttributeSet attrs) {

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.transparent_gray_selector);
        View view = LayoutInflater.from(context).inflate(R.layout.view_check_text_view, this, true);
        mImageView = ((ImageView) view.findViewById(R.id.checkText_icon));//图标
        mTextView = ((TextView) view.findViewById(R.id.checkText_text));//文字
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap handler always draws the enabled look directly. Android doesn't deliver
                // clicks to a disabled view, so this matches what refreshCheckIcon would draw.
                mIsChecked = !mIsChecked;
                mImageView.setImageResource(mIsChecked ?
                        R.mipmap.white_hook_blue_bg
                        : R.mipmap.gray_frame_white_bg);
                UIUtils.hideSoftKeyboard((Activity) mContext);
                if (mListener != null) {
                    mListener.onOptionStateChange(mKey, mIsChecked);
                    mListener.clearEditTextFocus();
                }
            }
        });
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckTextView);
        String content = typedArray.getString(1);
        if (!TextUtils.isEmpty(content)) {
            mTextView.setText(content);
        }
        // The default size of 15 dp is converted to pixels and applied in pixel units, so it isn't
        // scaled a second time.
        float textSize = typedArray.getDimension(2, DensityUtil.dip2px(15));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int textColor = typedArray.getColor(3, getResources().getColor(R.color.black_dark));
        mTextView.setTextColor(textColor);
        int space = typedArray.getDimensionPixelSize(0, DisplayUtil.dip2px(7));
        setSpace(space);
        typedArray.recycle();
    }

    /**
     * 设置是否选中
     */
    public void setChecked(boolean checked) {
        // Like bindData, this updates the state without notifying the listener.
        mIsChecked = checked;
        refreshCheckIcon();
    }

    /**
     * 获取是否选中
     */
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so that isEnabled() inside refreshCheckIcon already sees the new value.
        super.setEnabled(enabled);
        refreshCheckIcon();
    }

    public void setSpace(int space) {
        LayoutParams params = (LayoutParams) mTextView.getLayoutParams();
        params.leftMargin = space;
        mTextView.setLayoutParams(params);
    }

    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        // TextView.setTextSize with a plain number uses sp units, unlike the XML size, which is
        // applied in pixels.
        mTextView.setTextSize(textSize);
    }
}
