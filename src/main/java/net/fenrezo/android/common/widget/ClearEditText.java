/*
 * Edit text whose right compound drawable switches between an optional idle icon and a delete
 * icon, which shows only while the field has focus and holds text. A text watcher and a focus
 * listener both call refreshIcon to keep that choice current. A touch listener clears the text
 * when a finger lifts over the delete icon, then calls the optional ClearEditTextListener. Any
 * outside setOnTouchListener or setOnFocusChangeListener call replaces the view's own listener.
 */
package net.fenrezo.android.common.widget;

import android.annotation.SuppressLint;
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

import net.fenrezo.android.common.R;

public class ClearEditText extends AppCompatEditText {

    private Drawable mDeleteIcon;

    private Drawable mNormalIcon;

    private ClearEditTextListener mClearEditTextListener;

    public void setClearEditTextListener(ClearEditTextListener clearEditTextListener) {
        mClearEditTextListener = clearEditTextListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // The delete icon falls back to R.mipmap.search_clear_normal. The idle icon has no default
        // and stays null when unset, which leaves the right slot empty.
        int deleteIconId = typedArray.getResourceId(R.styleable.ClearEditText_cet_deleteIconRes, R.mipmap.search_clear_normal);
        mDeleteIcon = context.getResources().getDrawable(deleteIconId);
        mNormalIcon = typedArray.getDrawable(R.styleable.ClearEditText_cet_normalIconRes);
        typedArray.recycle();

        // Sets the right icon before any listener fires, so the first draw already shows the idle
        // state.
        refreshIcon();

        // 设置感应并监听抬起事件
        setOnTouchListener(new ClearOnTouchListener(this));
        // 设置编辑框文本改变监听
        addTextChangedListener(new ClearTextWatcher(this));
        // 监听焦点状态
        setOnFocusChangeListener(new ClearFocusChangeListener(this));
    }

    private void refreshIcon() {
        // Reads back the current left, top and bottom drawables so that only the right slot
        // changes.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1], isNormalIcon() ? mNormalIcon : mDeleteIcon, getCompoundDrawables()[3]);
    }

    boolean isNormalIcon() {
        // Idle when the field is empty or unfocused; the delete icon needs both text and focus.
        return TextUtils.isEmpty(getText().toString()) || !isFocused();
    }

    public interface ClearEditTextListener {
        void onClear(ClearEditText editText);
    }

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

    final class ClearOnTouchListener implements OnTouchListener {

        ClearEditText mEditText;

        ClearOnTouchListener(ClearEditText paramEditText) {
            mEditText = paramEditText;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // While the idle icon shows there is nothing to hit, so the touch passes through.
            if (isNormalIcon()) {
                return false;
            }
            //判断是否为up事件
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // The hit zone is everything right of width minus right padding minus icon width.
                // Example: width 300, padding 16 and icon 48 give x > 236.
                boolean isInnerWidth = motionEvent.getX() > (mEditText.getWidth() - mEditText.getPaddingRight() - mDeleteIcon.getIntrinsicWidth());
                //判断点击区域在删除区域内
                if (!isInnerWidth) {
                    return false;
                }
                // setText runs afterTextChanged at once, so the icon is back to idle before the
                // listener is called.
                mEditText.setText("");
                if (mClearEditTextListener != null) {
                    mClearEditTextListener.onClear(ClearEditText.this);
                }
            }
            // Always returns false so the EditText still handles the event itself, such as cursor
            // placement and focus.
            return false;
        }
    }

    final class ClearTextWatcher implements TextWatcher {

        ClearEditText mEditText;

        ClearTextWatcher(ClearEditText paramEditText) {
            mEditText = paramEditText;
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // Runs after every edit, so the icon flips as the text moves between empty and
            // non-empty.
            refreshIcon();
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    final class ClearFocusChangeListener implements OnFocusChangeListener {

        ClearEditText mEditText;

        ClearFocusChangeListener(ClearEditText paramEditText) {
            mEditText = paramEditText;
        }

        @Override
        public final void onFocusChange(View view, boolean b) {
            // Runs on both gaining and losing focus; losing focus always restores the idle icon.
            refreshIcon();
        }
    }

}
