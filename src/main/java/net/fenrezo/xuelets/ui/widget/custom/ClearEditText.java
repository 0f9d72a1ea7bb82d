/*
 * Edit text that shows a clear icon in the right compound drawable slot only while it has focus
 * and non-empty text. The focus and text-change listeners both re-run updateClearIcon. That method
 * keeps the left, top and bottom drawables and swaps only the right one. A touch released over the
 * icon's area empties the text and notifies an optional ClearEditTextListener. The touch is never
 * consumed, so normal editing still proceeds.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.xuelets.R;

public class ClearEditText extends AppCompatEditText {
    /**
     * Created as a field initializer, so it exists before the constructors call initView. Its
     * bounds are set there because setCompoundDrawables draws only drawables that have bounds.
     */
    private final Drawable clearIcon = getResources().getDrawable(R.mipmap.search_clear_normal);

    private String placeholder = "";

    private void updateClearIcon() {
        if (!getText().toString().equals("") && isFocused()) {
            setCompoundDrawables(
                    getCompoundDrawables()[0],
                    getCompoundDrawables()[1],
                    clearIcon,
                    getCompoundDrawables()[3]);
        } else {
            hideClearIcon();
        }
    }

    public static void refreshClearIcon(ClearEditText editText) {
        editText.updateClearIcon();
    }

    private void hideClearIcon() {
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                null,
                getCompoundDrawables()[3]);
    }

    public ClearEditText(Context context) {
        super(context);
        initView();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // Sets the icon state once for the initial text and focus, before any listener is
        // attached.
        updateClearIcon();

        setOnTouchListener(new TouchListener(this));
        addTextChangedListener(new TextChangeListener(this));
        setOnFocusChangeListener(new FocusChangeListener(this));
    }

    final class FocusChangeListener implements View.OnFocusChangeListener {
        ClearEditText editText;

        FocusChangeListener(ClearEditText editText) {
            this.editText = editText;
        }

        public final void onFocusChange(View view, boolean hasFocus) {
            refreshClearIcon(this.editText);
        }
    }

    final class TextChangeListener implements TextWatcher {

        ClearEditText editText;

        TextChangeListener(ClearEditText editText) {
            this.editText = editText;
        }

        public final void afterTextChanged(Editable editable) {
        }

        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence text, int start, int before, int count) {
            refreshClearIcon(this.editText);
        }
    }

    final class TouchListener implements OnTouchListener {

        ClearEditText editText;

        TouchListener(ClearEditText editText) {
            this.editText = editText;
        }

        public final boolean onTouch(View view, MotionEvent event) {
            ClearEditText target = this.editText;
            // no clear icon shown, nothing to clear
            if (target.getCompoundDrawables()[2] == null) {
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit test uses x only. A tap counts if it lands to the right of the width
                // minus the right padding minus the icon width. For example, with a 300 px width,
                // 10 px padding and a 40 px icon, any x above 250 counts.
                if (event.getX() > (float) (target.getWidth() - target.getPaddingRight() - target.clearIcon.getIntrinsicWidth())) {
                    editText.setText("");
                    // Uses the outer instance's listener, which belongs to the same view that
                    // editText refers to.
                    if (clearEditTextListener != null) {
                        clearEditTextListener.onClear(ClearEditText.this);
                    }
                }
            }

            // Returning false leaves the event to the EditText's own handling, so cursor placement
            // and focus still happen.
            return false;
        }
    }

    private ClearEditTextListener clearEditTextListener;

    public void setClearEditTextListener(ClearEditTextListener clearEditTextListener) {
        this.clearEditTextListener = clearEditTextListener;
    }

    public interface ClearEditTextListener {
        void onClear(ClearEditText editText);
    }
}
