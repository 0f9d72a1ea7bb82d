/*
 * A small error label tied to a password EditText. When the field loses focus, the label checks
 * the text with PassWordEffectiveHelper and shows a length or content message. When the field
 * gains focus, the label hides itself. The length check runs first, so a text failing both checks
 * shows only the length message.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.accountsecurity.util.PassWordEffectiveHelper;

public class PassWordEffectiveCheckView extends AppCompatTextView {
    private EditText mEditText;

    public PassWordEffectiveCheckView(Context context) {
        this(context, null);
    }


    public PassWordEffectiveCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassWordEffectiveCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        // Every instance gets the same fixed error color, and size 12 is in sp, the default unit
        // of TextView.setTextSize(float).
        setTextColor(Color.parseColor("#FF5252"));
        setTextSize(12);
    }

    /**
     * Stores the field for showErrorTips and replaces any focus listener already on it; passing
     * null clears the stored reference without touching the previous field's listener.
     */
    public void setRefEditText(EditText editText) {
        mEditText = editText;
        if (editText == null) {
            return;
        }
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showErrorTips();
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }


    /**
     * Reads the stored field's current text, so setRefEditText must have been given a non-null
     * field before this runs, whether from the focus listener or a direct call.
     */
    public void showErrorTips() {
        String pwd = mEditText.getText().toString();
        if (!PassWordEffectiveHelper.isEffectiveLength(pwd)) {
            setVisibility(VISIBLE);
            setText(getResources().getString(R.string.pwd_length_error_tips));
        } else {
            // Reached only when the length is valid; a password passing both checks hides the
            // label.
            if (!PassWordEffectiveHelper.isEffectivePassword(pwd)) {
                setVisibility(VISIBLE);
                setText(getResources().getString(R.string.pwd_content_error_tips));
            } else {
                setVisibility(GONE);
            }
        }
    }


}
