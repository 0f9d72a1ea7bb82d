/*
 * An EditText whose right compound drawable shows a delete icon while it is focused and not empty,
 * and otherwise shows the configurable normal icon, which may be null. The text watcher and the
 * focus listener both call refreshIcon, so the icon follows every text and focus change. The touch
 * listener clears the text when a touch is released over the delete icon's area, then notifies the
 * optional ClearEditTextListener. The inner listeners are non-static and read the outer view's
 * fields directly.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import net.fenrezo.android.ui.R;

/**
 * 自定义EditTextView  有内容且获得焦点时显示删除图标 并点击设置内容为空  否则显示默认图标
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mNormalIcon;
    private Drawable mDeleteIcon;

    private ClearEditTextListener mClearEditTextListener;

    public ClearEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // The delete icon falls back to a built-in resource. The normal icon has no fallback, so
        // without the attribute no right icon is shown in the normal state.
        int deleteIconRes = a.getResourceId(R.styleable.ClearEditText_cet_deleteIconRes, R.mipmap.search_clear_normal);
        mDeleteIcon = context.getResources().getDrawable(deleteIconRes);
        mNormalIcon = a.getDrawable(R.styleable.ClearEditText_cet_normalIconRes);
        a.recycle();
        // Runs before the listeners are attached. A new view is unfocused, so it starts with the
        // normal icon.
        refreshIcon();

        setOnTouchListener(new ClearOnTouchListener(this));
        addTextChangedListener(new ClearTextWatcher(this));
        setOnFocusChangeListener(new ClearFocusChangeListener(this));
    }

    private void refreshIcon() {
        // Rebuilds all four compound drawables but replaces only the right one, keeping the left,
        // top and bottom ones as they are.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                isNormalIcon() ? mNormalIcon : mDeleteIcon,
                getCompoundDrawables()[3]);
    }

    /**
     * 当前是否显示为默认  不显示删除图标
     */
    boolean isNormalIcon() {
        // Empty text or no focus both mean the normal icon, so the delete icon appears only when
        // both conditions fail.
        return TextUtils.isEmpty(getText().toString())
                || !isFocused();
    }

    public void setClearEditTextListener(ClearEditTextListener listener) {
        mClearEditTextListener = listener;
    }

    public interface ClearEditTextListener {
        void onClear(ClearEditText editText);
    }

    final class ClearTextWatcher implements TextWatcher {
        ClearEditText mEditText;

        ClearTextWatcher(ClearEditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            refreshIcon();
        }
    }

    final class ClearOnTouchListener implements OnTouchListener {
        ClearEditText mEditText;

        ClearOnTouchListener(ClearEditText editText) {
            this.mEditText = editText;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            // While the normal icon shows, touches pass straight through, so tapping the normal
            // icon never clears anything.
            if (isNormalIcon()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float eventX = event.getX();
                // 判断 点击坐标是否大于删除图标的 left值
                if (eventX > mEditText.getWidth() - mEditText.getPaddingRight() - mDeleteIcon.getIntrinsicWidth()) {
                    // Setting the text to empty triggers afterTextChanged, which switches back to
                    // the normal icon before the listener is notified.
                    mEditText.setText("");
                    if (mClearEditTextListener != null) {
                        mClearEditTextListener.onClear(ClearEditText.this);
                    }
                }
            }
            // Always returns false so the EditText still handles the touch itself, including
            // cursor placement and focus.
            return false;
        }
    }

    final class ClearFocusChangeListener implements OnFocusChangeListener {
        ClearEditText mEditText;

        ClearFocusChangeListener(ClearEditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            refreshIcon();
        }
    }
}
