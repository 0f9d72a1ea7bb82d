/*
 * Controls an inflated text field and the hint line below it, which the caller can switch to an
 * error message and colour and back again. The constructor inflates the layout into the given
 * container and finds both views. It records the hint's starting text and colour as the normal
 * state. The controller registers itself as the field's TextWatcher, so any edit returns the hint
 * to normal, and an error shown by error() lasts only until the text next changes.
 */
package net.fenrezo.android.ui.widget.input;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import net.fenrezo.android.common.R;

public class EditTextController implements TextWatcher {
    @ColorInt
    private int mErrorHintColor = 0xFFFF5252;
    @ColorInt
    private int mNormalHintColor;

    private final EditText mEtContent;
    private final TextView mTvHint;

    private String mNormalHint;

    private boolean mShowingError;

    public EditTextController(ViewGroup editTextContainer) {
        this(editTextContainer, R.layout.simple_number_material_edittext, R.id.et_simpleEditText_content, R.id.tv_simpleEditText_hint);
    }

    public EditTextController(ViewGroup editTextContainer, @LayoutRes int layoutId, @IdRes int etContentId, @IdRes int tvHintId) {
        // Because attachToRoot is true, inflate returns the container itself, so the lookups below
        // search the whole container.
        View view = LayoutInflater.from(editTextContainer.getContext()).inflate(layoutId, editTextContainer, true);
        mEtContent = (EditText) view.findViewById(etContentId);
        mEtContent.addTextChangedListener(this);
        mTvHint = (TextView) view.findViewById(tvHintId);
        mNormalHint = mTvHint.getText().toString();
        mNormalHintColor = mTvHint.getCurrentTextColor();
    }

    public String getEditTextString() {
        return mEtContent.getText().toString();
    }

    public EditText getEtContent() {
        return mEtContent;
    }

    /**
     * Normal state shows the stored hint, or hides it when that hint is empty; INVISIBLE keeps its
     * space, so the field does not shift. Error state shows errorText in the error colour.
     */
    private void switchState(boolean isNormal, String errorText) {
        mShowingError = !isNormal;
        if (isNormal && TextUtils.isEmpty(mNormalHint)) {
            mTvHint.setVisibility(View.INVISIBLE);
        } else {
            mTvHint.setVisibility(View.VISIBLE);

            mTvHint.setText(isNormal ? mNormalHint : errorText);
            mTvHint.setTextColor(isNormal ? mNormalHintColor : mErrorHintColor);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change to the text, including a programmatic setText, and clears any
        // error shown.
        normal();
    }

    public void normal() {
        switchState(true, null);
    }

    public void error(String errorText) {
        switchState(false, errorText);
    }

    public void setNormalHint(String normalHint) {
        mNormalHint = normalHint;
        if (mTvHint != null) {
            mTvHint.setText(normalHint);
        }
    }

    public void setNormalHintColor(int normalHintColor) {
        mNormalHintColor = normalHintColor;
        if (mTvHint != null) {
            mTvHint.setTextColor(normalHintColor);
        }
    }

    public void setErrorHintColor(int errorHintColor) {
        mErrorHintColor = errorHintColor;
        // While the normal hint is shown, the new colour is only stored; it takes effect on the
        // next error() call.
        if (mTvHint != null && mShowingError) {
            mTvHint.setTextColor(errorHintColor);
        }
    }

    public void setEditTextLength(int length) {
        // Replaces every existing input filter on the field with this single length cap.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
