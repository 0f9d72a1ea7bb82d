/*
 * An EditText with a check icon in front of it, where the checked state follows the text: typing
 * checks it, clearing the text unchecks it, and tapping the icon toggles it, but checking is
 * refused while the text is empty. Each text change and each accepted state change is reported to
 * an optional listener, tagged with the key given to setStateChangeListener. The hint, the initial
 * text and the gap come from XML attributes.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * Description：支持校验的EditText，里面包含框和一个EditText
 */

public class CheckEditText extends LinearLayout {
    private ImageView mImageView;
    private EditText mEditText;
    private boolean mIsChecked;
    private String mKey;
    private UIUtils.ICheckOptionListener mListener;

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckEditText);
        String hint = typedArray.getString(2);
        if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
        }
        String content = typedArray.getString(1);
        if (!TextUtils.isEmpty(content)) {
            // This setText fires the TextWatcher, which checks the box because the text is not
            // empty. No listener can be registered yet during construction, so nothing is
            // reported.
            mEditText.setText(content);
        }
        // When the attribute is absent the gap defaults to 8 dp, converted to pixels.
        int space = typedArray.getDimensionPixelSize(0, DisplayUtil.dip2px(8));
        setSpace(space);
        typedArray.recycle();
    }

    /**
     * 绑定数据
     */
    public void bindData(String hint, String content, boolean isChecked) {
        mEditText.setHint(hint);
        // setText fires the TextWatcher: the listener receives the new text, and the checked state
        // is moved to follow it.
        mEditText.setText(content);
        // The requested state is applied after the watcher has run. Asking for checked with empty
        // content is refused; with non-empty content and false, the watcher first checks the box
        // and this call unchecks it, so the listener hears two state changes.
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

    /**
     * 设置间隔
     *
     * @param space 间隔大小
     */
    public void setSpace(int space) {
        LayoutParams params = (LayoutParams) mEditText.getLayoutParams();
        // The margin is in pixels and sets the gap between the icon and the edit text.
        params.leftMargin = space;
        mEditText.setLayoutParams(params);
    }

    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.view_check_edit_text, this, true);
        mImageView = ((ImageView) view.findViewById(R.id.checkText_icon));//正确图标
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking can be refused here when the text is empty, in which case the state
                // stays unchecked.
                refreshState(!mIsChecked);//只有填写了内容时才能选中
                // Whenever the result is unchecked, the listener is told the content is "", even
                // though the text stays in the field.
                if (!mIsChecked && mListener != null) {//未选中时通知内容为空
                    mListener.onEditTextChange(mKey, "");
                }
            }
        });
        mEditText = ((EditText) view.findViewById(R.id.checkText_editText));//填写内容,选项文字
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is reported before the state is updated, so for one edit
                // onEditTextChange always comes before onOptionStateChange.
                if (mListener != null) {
                    mListener.onEditTextChange(mKey, s.toString());
                }
                // refreshState is called only when the state actually has to flip, so ordinary
                // keystrokes don't produce repeated state notifications.
                if (TextUtils.isEmpty(s)) {//没有输入内容时不能选中此项
                    if (mIsChecked) {
                        refreshState(false);
                    }
                } else {
                    if (!mIsChecked) {
                        refreshState(true);
                    }
                }

            }
        });
    }

    private void refreshState(boolean isChecked) {
        // Unchecking is always allowed, but checking needs non-empty text. A refused request
        // changes nothing and notifies no one.
        if (!isChecked || (!TextUtils.isEmpty(mEditText.getText().toString()))) {
            mIsChecked = isChecked;
            mImageView.setImageResource(mIsChecked ?
                    R.mipmap.white_hook_blue_bg
                    : R.mipmap.gray_frame_white_bg);
            if (mListener != null) {
                mListener.onOptionStateChange(mKey, mIsChecked);
            }
        }
    }
}
