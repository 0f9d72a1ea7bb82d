/*
 * Keeps the text of a numeric EditText to at most a set number of decimals. It listens to the
 * field and cuts off extra fraction digits as they are typed. A static method also formats any
 * numeric string to the same limit, for text that does not come from typing.
 */
package net.fenrezo.app.oa.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.text.NumberFormat;

import net.fenrezo.android.core.common.LogManager;

/**
 * 限制输入框中小数的位数
 */

public class FractionInputHelper implements TextWatcher {

    public static final int DEFAULT_MAX_FRACTION_DIGITS = 2;

    @NonNull
    private final EditText mEditText;


    /**
     * Set just before the trimmed text is written back, so the afterTextChanged call caused by
     * that write returns at once and clears the flag instead of trimming again.
     */
    private boolean mResetText = false;

    private int mMaximumFractionDigits = DEFAULT_MAX_FRACTION_DIGITS;

    /**
     * Parses the string as a double and formats it with the default locale's NumberFormat, with no
     * grouping and at most maxFractionDigits decimals. The formatter rounds, and it drops trailing
     * zeros, so with 2 digits "3.14159" becomes "3.14" and "2.50" becomes "2.5". Text that does
     * not parse is returned unchanged.
     */
    public static String getValidFractionStr(String sourceText, int maxFractionDigits) {
        if (TextUtils.isEmpty(sourceText)) {
            return sourceText;
        }
        try {
            double value = Double.parseDouble(sourceText);
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(maxFractionDigits);
            numberFormat.setGroupingUsed(false);
            sourceText = numberFormat.format(value);
        } catch (Exception ignore) {
            //ignore
        }
        return sourceText;
    }

    public static String getValidFractionStr(String sourceText) {
        return getValidFractionStr(sourceText, DEFAULT_MAX_FRACTION_DIGITS);
    }

    public FractionInputHelper(@NonNull EditText editText) {
        mEditText = editText;
        mEditText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mResetText) {
            mResetText = false;
            return;
        }
        if (TextUtils.isEmpty(s)) {
            return;
        }
        String sourceText = s.toString();
        try {
            // Partial input that does not parse, such as "-" or ".", is left alone so the user can
            // keep typing.
            Double.parseDouble(sourceText);
        } catch (Exception e) {
            return;
        }
        int index = sourceText.indexOf('.');
        // Trace with a limit of 2: "1.234" has its dot at index 1, and 1+2+1 = 4 is less than the
        // length 5, so the text is cut. "1.23" has 4 >= 4 and is kept.
        if (index < 0 || index + mMaximumFractionDigits + 1 >= s.length()) {
            return;
        }
        try {
            mResetText = true;
            // This cuts the text and does not round it, so "1.239" becomes "1.23".
            CharSequence trimmed = s.subSequence(0, index + mMaximumFractionDigits + 1);
            mEditText.setText(trimmed);
            Editable text = mEditText.getText();
            if (text != null) {
                // setText resets the cursor, so it is moved back to the end to let typing
                // continue.
                Selection.setSelection(text, text.length());
            }
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        // Values of 0 or less are raised to 1.
        mMaximumFractionDigits = Math.max(1, maximumFractionDigits);
    }

}
