/*
 * Lays out a row of equal-width single-line inputs, such as the segments of a code, with an
 * optional separator text between them. Count, per-field maximum length and separator come from
 * XML attributes. Filling a field to its maximum length moves focus to the next field.
 * collectString joins the fields with the separator, and checkAllInput requires every field to be
 * non-empty. The fields are built in a posted Runnable, so until it runs the list is empty.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.app.oa.R;

public class EditTextListLayout extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {


    /**
     * Defaults to 6 fields and a maximum length of 2 when the attributes are absent.
     */
    private int count;
    private int editTextMaxLength;
    private String mContactSymbol = "";

    /**
     * Fields in on-screen order; a field's index here decides which field receives focus next.
     */
    private List<EditText> mEditTextList = new ArrayList<>();

    /**
     * The last field to gain focus. It is updated only on focus gain, never cleared on focus loss.
     */
    private EditText mEtCurrentFocus;

    public EditTextListLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EditTextListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditTextListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void generateEditList(int count, int maxLength, String symbol) {
        removeAllViews();
        mEditTextList.clear();
        // Zero width with weight 1 splits the row's width equally among the fields; one params
        // object is shared by all of them.
        LayoutParams editParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        TextView tvSymbol = null;
        for (int i = 0; i < count; i++) {
            EditText editText = new NoEmojiEditText(getContext());
            editText.setFilters(filters);
            //单行
            editText.setSingleLine();
            // Every field except the last gets a "next" keyboard action; the last gets "done".
            editText.setImeOptions(i < count - 1 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
            addView(editText, editParams);
            editText.setOnFocusChangeListener(this);
            editText.addTextChangedListener(this);
            mEditTextList.add(editText);
            // A separator follows every field and the trailing one is removed after the loop.
            // Example with 3 fields: E S E S E S becomes E S E S E.
            tvSymbol = new TextView(getContext());
            tvSymbol.setText(symbol);
            tvSymbol.setTextColor(0xFF757575);
            addView(tvSymbol);
        }
        // no separator after the last input
        if (tvSymbol != null) {
            removeView(tvSymbol);
        }

    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextListLayout);
        count = typedArray.getInt(R.styleable.EditTextListLayout_etl_item_count, 6);
        editTextMaxLength = typedArray.getInt(R.styleable.EditTextListLayout_etl_editText_maxLength, 2);
        // getString returns null when the attribute is absent; it is replaced with "" below,
        // because collectString calls length() on it.
        mContactSymbol = typedArray.getString(R.styleable.EditTextListLayout_etl_filter_symbol);
        typedArray.recycle();

        if (mContactSymbol == null) {
            mContactSymbol = "";
        }
        // Building is deferred to the view's message queue, so the fields do not exist yet when
        // the constructor returns.
        post(new Runnable() {
            @Override
            public void run() {
                generateEditList(count, editTextMaxLength, mContactSymbol);
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //自动跳转下一个
        if (s.toString().length() >= editTextMaxLength) {
            if (mEtCurrentFocus != null) {
                int index = mEditTextList.indexOf(mEtCurrentFocus);
                index += 1;
                if (index < count) {
                    EditText nextEditText = mEditTextList.get(index);
                    nextEditText.requestFocus();
                }
            }
        }
    }

    /**
     * Returns false at the first empty field, and true when every field has text or when no fields
     * exist yet.
     */
    public boolean checkAllInput() {
        for (EditText editText : mEditTextList) {
            String s = editText.getText()
                    .toString();
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the separator before every field's text, then drops the leading separator. Example with
     * "-": "12" and "34" give "-12-34", which becomes "12-34".
     */
    public String collectString() {
        StringBuilder sb = new StringBuilder();
        Iterator<EditText> iterator = mEditTextList.iterator();
        while (iterator.hasNext()) {
            EditText next = iterator.next();
            sb.append(mContactSymbol);
            sb.append(next.getText());
        }
        // The builder is empty only when there are no fields, or when the separator and every
        // field are empty; "" is then returned.
        if (sb.length() > 0) {
            return sb.substring(mContactSymbol.length());
        }
        return "";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mEtCurrentFocus = (EditText) v;
        }
    }
}
