/*
 * An EditText that shows a clear icon at its right end, only while it has focus and is not empty.
 * Lifting a touch over the icon area empties the text and notifies the listener. The icon's
 * visibility is recomputed on every text change and focus change, through a static helper called
 * by static nested listener classes. Each of these classes holds a reference to the field. The
 * left, top and bottom compound drawables are kept as they are whenever the right one is swapped.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.xuelets.R;

public class ClearEditText extends EditText {

    /**
     * This field is initialized before the constructor body runs, so init can set its bounds.
     */
    final Drawable clearDrawable = getResources().getDrawable(R.mipmap.search_clear_normal);
    private String emptyText = "";
    ClearEditTextListener clearEditTextListener;

    public void setClearEditTextListener(ClearEditTextListener clearEditTextListener) {
        this.clearEditTextListener = clearEditTextListener;
    }

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public interface ClearEditTextListener {
        /**
         * 点击删除
         */
        void onClear(ClearEditText editText);
    }

    private void updateClearIcon() {
        if (!getText().toString().equals("") && isFocused()) {
            // The array order is left, top, right, bottom, and only the right slot is replaced.
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], clearDrawable,
                    getCompoundDrawables()[3]);
        } else {
            hideClearIcon();
        }
    }

    private void hideClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], null,
                getCompoundDrawables()[3]);
    }

    private void init() {
        // setCompoundDrawables draws using the drawable's own bounds, so the icon would not show
        // without these bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
        // This installs this class's own touch and focus listeners. Installing other touch or
        // focus listeners later replaces them, which stops clearing or stops the icon from
        // updating on focus.
        setOnTouchListener(new TouchListener(this));
        addTextChangedListener(new TextWatcher(this));
        setOnFocusChangeListener(new FocusListener(this));
    }

    public static void refreshClearIcon(ClearEditText editText) {
        editText.updateClearIcon();
    }

    private static final class TouchListener implements OnTouchListener {

        ClearEditText editText;

        TouchListener(ClearEditText editText) {
            this.editText = editText;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // no clear icon shown, nothing to clear
            if (editText.getCompoundDrawables()[2] == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is measured horizontally only. For example, width 600, right
                // padding 20 and icon width 40 clear the text for a touch with x above 540, at any
                // height.
                if (event.getX() <= (editText.getWidth() - editText.getPaddingRight() - editText.clearDrawable.getIntrinsicWidth())) {

                } else {
                    // setText fires the text watcher, which hides the icon again now that the text
                    // is empty.
                    editText.setText(editText.emptyText);
                    if (editText.clearEditTextListener != null) {
                        editText.clearEditTextListener.onClear(editText);
                    }
                }
            }
            // Returning false lets the EditText still handle the touch, such as moving the cursor
            // or taking focus.
            return false;
        }

    }

    private static final class TextWatcher implements android.text.TextWatcher {

        ClearEditText editText;

        TextWatcher(ClearEditText editText) {
            this.editText = editText;
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            ClearEditText.refreshClearIcon(editText);
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void afterTextChanged(Editable s) {

        }

    }

    private static final class FocusListener implements OnFocusChangeListener {

        ClearEditText editText;

        FocusListener(ClearEditText editText) {
            this.editText = editText;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            ClearEditText.refreshClearIcon(editText);
        }

    }
}
