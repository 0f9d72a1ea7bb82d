/*
 * A horizontal row with a check icon and a text field whose checked state follows its text: typing
 * checks it, clearing the text unchecks it, and tapping the icon toggles it. refreshState refuses
 * to check the row while the field is empty. Text changes and state changes are both reported to
 * the listener set through setStateChangeListener, keyed by the string given there. XML attributes
 * can set the hint, the starting text and the gap between icon and field.
 */
package net.fenrezo.android.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;

public class CheckEditText extends LinearLayout {
    private ImageView mImageView;
    private EditText mEditText;
    private UIUtils.ICheckOptionListener mListener;
    private String mKey;
    private boolean mIsChecked;

    {
        // Instance initializer, run after super() and before the constructor body, so layout
        // direction is set before initView inflates the children.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attributes are read, because they are written into mEditText.
        initView(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckEditText);
        String placeHolder = a.getString(R.styleable.CheckEditText_editPlaceHolder);
        if (!TextUtils.isEmpty(placeHolder)) {
            mEditText.setHint(placeHolder);
        }

        String text = a.getString(R.styleable.CheckEditText_checkText);
        if (!TextUtils.isEmpty(text)) {
            // Setting text here fires the watcher, which checks the row; no listener is set yet,
            // so nothing is reported.
            mEditText.setText(text);
        }

        // Without the attribute the gap defaults to 8dp.
        setSpace(a.getDimensionPixelSize(R.styleable.CheckEditText_checkBox_text_spacing, DisplayUtil.dip2px(8)));

        a.recycle();

    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_check_edit_text, this, true);
        mImageView = (ImageView) view.findViewById(R.id.checkText_icon);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning on with an empty field returns early in refreshState, so mIsChecked
                // stays false.
                refreshState(!mIsChecked);

                // After an uncheck, or a refused check on an empty field, the listener is told the
                // text is empty even though the field keeps what it shows.
                if (!mIsChecked && mListener != null) {
                    mListener.onEditTextChange(mKey, "");
                }

            }
        });
        mEditText = (EditText) view.findViewById(R.id.checkText_editText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is reported before any state change, so the listener sees the new text
                // first and then the new checked state.
                if (mListener != null) {
                    mListener.onEditTextChange(mKey, s.toString());
                }
                // refreshState is only called when the state must flip, so typing more characters
                // into a checked row sends no repeated state callbacks.
                if (TextUtils.isEmpty(s)) {
                    if (mIsChecked) {
                        refreshState(false);
                    }
                } else if (!mIsChecked) {
                    refreshState(true);
                }
            }
        });
    }

    /**
     * 刷新状态
     */
    private void refreshState(boolean isChecked) {

        // A check request on empty text is dropped entirely, leaving the icon and the listener
        // untouched.
        if (isChecked && TextUtils.isEmpty(mEditText.getText().toString())) {
            return;
        }

        mIsChecked = isChecked;
        mImageView.setImageResource(isChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
        if (mListener != null) {
            // Fires even when the state did not change, e.g. bindData with false on an unchecked
            // row reports false again.
            mListener.onOptionStateChange(mKey, mIsChecked);
        }
    }

    /**
     * 绑定数据
     * 此方法供外界调用
     *
     * @param holderText 提示文字
     * @param checkText  选中文字
     * @param isChecked  是否已经选中
     */
    public void bindData(String holderText, String checkText, boolean isChecked) {
        mEditText.setHint(holderText);
        // setText fires the watcher first: binding "abc" with false checks the row through the
        // watcher, then refreshState(false) unchecks it again.
        mEditText.setText(checkText);
        refreshState(isChecked);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public boolean isChecked() {
        return mIsChecked;
    }


    public void setSpace(int space) {
        // Casts to LinearLayout params, which holds because the field is inflated into this
        // LinearLayout.
        LayoutParams layoutParams = (LayoutParams) mEditText.getLayoutParams();
        layoutParams.leftMargin = space;
        mEditText.setLayoutParams(layoutParams);
    }

    /**
     * 监听选中状态的变化
     */
    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        // Only later changes are reported; state reached before this call, such as from bindData,
        // is not replayed.
        mKey = key;
        mListener = listener;
    }
}
