/*
 * An edit text that accepts only digits, shows them as a password and caps input at
 * PASSWORD_LENGTH characters. Whenever the text reaches that length, it calls the InputCallback
 * with the text.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Six-digit pay password input: tells its callback once all digits are typed.
 */
public class GridPasswordView extends AppCompatEditText {

    public static final int PASSWORD_LENGTH = 6;

    public interface InputCallback {
        void onFinish(String password);
    }

    private InputCallback mInputCallback;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Typing stops at six characters. Deleting one and typing again makes the text six long
        // again, which fires the callback a second time.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set in code also passes through this watcher, so setting six digits calls
                // onFinish too; with no callback set, nothing is reported.
                if (mInputCallback != null && s.length() == PASSWORD_LENGTH) {
                    mInputCallback.onFinish(s.toString());
                }
            }
        });
    }

    public void setInputCallback(InputCallback callback) {
        mInputCallback = callback;
    }
}
