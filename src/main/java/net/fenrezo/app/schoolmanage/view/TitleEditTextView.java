/*
 * A labeled single text field: a title above a byte-limited edit text with an underline. Gaining
 * focus paints both the title and the underline blue. Losing focus returns the underline to gray
 * and the title to the color it had when inflated. The remaining methods forward settings straight
 * to the edit text.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.ui.widget.custom.ByteLimitMaterialEditText;
import net.fenrezo.app.schoolmanage.R;

public class TitleEditTextView extends LinearLayout {
    private static final int HIGH_LIGHT_COLOR = 0xff4285f4;
    private static final int UNDERLINE_NORMAL_COLOR = 0xff999999;

    /**
     * The title color is read once from the layout, before any focus change, and is used to
     * restore the title after focus is lost.
     */
    private int mFloatColor;

    private ByteLimitMaterialEditText mEditText;
    private TextView mTvTitle;
    private View mUnderLine;

    public TitleEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.sm_view_title_edit_text, this);

        setOrientation(VERTICAL);

        mTvTitle = findViewById(R.id.mTvTitle);
        mEditText = findViewById(R.id.et_edit_content);
        mUnderLine = findViewById(R.id.view_under_line);

        mFloatColor = mTvTitle.getCurrentTextColor();

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mUnderLine.setBackgroundColor(hasFocus ? HIGH_LIGHT_COLOR : UNDERLINE_NORMAL_COLOR);
                mTvTitle.setTextColor(hasFocus ? HIGH_LIGHT_COLOR : mFloatColor);
            }
        });
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Trims leading and trailing whitespace, so "  abc " gives "abc" and an all-space entry gives
     * an empty string.
     */
    public String getEditTextTrim() {
        return mEditText.getText().toString().trim();
    }

    public void setByteLength(int byteLength) {
        mEditText.setByteLength(byteLength);
    }

    /**
     * With editing off, the field cannot take focus, so the blue highlight never appears and the
     * underline is removed from the layout.
     */
    public void setEditEnable(boolean editEnable) {
        mEditText.setFocusable(editEnable);
        mEditText.setFocusableInTouchMode(editEnable);
        mUnderLine.setVisibility(editEnable ? VISIBLE : GONE);
    }

    public void setEditTextContent(CharSequence text) {
        mEditText.setText(text);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * setFilters replaces the whole filter array, so any filter set on this field before is
     * dropped and only this length cap remains.
     */
    public void setMaxLength(int max) {
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(max) {
        };
        mEditText.setFilters(new InputFilter[]{lengthFilter});
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditText.setOnEditorActionListener(listener);
    }

    /**
     * Passing false sets the plain text class, which replaces whatever input type was there
     * before, including any flags from the layout.
     */
    public void setOnlyPhoneNumber(boolean onlyPhoneNumber) {
        mEditText.setInputType(onlyPhoneNumber ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
    }

    public void setTitleText(CharSequence text) {
        mTvTitle.setText(text);
    }

}
