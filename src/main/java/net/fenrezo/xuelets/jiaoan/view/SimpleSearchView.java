/*
 * A search bar that forwards text edits, the keyboard's search action and cancel taps to one
 * optional listener. The view itself acts as the text watcher and editor action listener of its
 * edit field. Overriding setVisibility ties the soft keyboard to whether the bar is shown.
 * Becoming visible clears the text, focuses the field and opens the keyboard, and becoming gone
 * hides it.
 */
package net.fenrezo.xuelets.jiaoan.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.xuelets.R;

public class SimpleSearchView extends RelativeLayout implements TextWatcher, TextView.OnEditorActionListener {

    private ClearEditText mEtSearchText;
    private TextView mTvCancel;

    private SimpleSearchViewListener mSimpleSearchViewListener;

    public SimpleSearchView(Context context) {
        super(context);
        init(context);
    }

    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#ebeced"));
        // 7 dp is converted to pixels to give equal top and bottom padding around the inflated
        // layout.
        int verticalPadding = DisplayUtil.dip2px(7);
        setPadding(0, verticalPadding, 0, verticalPadding);

        LayoutInflater.from(context).inflate(R.layout.jiaoan_view_search_cancel_layout, this);
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);

        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);

        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSimpleSearchViewListener != null) {
                    mSimpleSearchViewListener.onCancel(v);
                }
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every change reports the raw, untrimmed text, including the clearing done when the bar
     * becomes visible; the listener's boolean result is not used.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (null != mSimpleSearchViewListener) {
            mSimpleSearchViewListener.isSearchKeyChanged(s.toString());
        }
    }

    /**
     * Only the search action is handled, and the keyboard is hidden only when a listener exists.
     * Returning false leaves the event unconsumed, so the editor's default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mSimpleSearchViewListener != null) {
                // Unlike text changes, the submitted keyword is trimmed, so "  math " is searched
                // as "math".
                mSimpleSearchViewListener.onSearch(mEtSearchText.getText().toString().trim());
                SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText);
            }
        }
        return false;
    }

    public void setSearchViewListener(SimpleSearchViewListener searchViewListener) {
        this.mSimpleSearchViewListener = searchViewListener;
    }

    public interface SimpleSearchViewListener<T> {
        void onCancel(View v);

        boolean isSearchKeyChanged(String keyWords);

        boolean onSearch(String keyWords);

    }

    /**
     * INVISIBLE changes only the visibility and leaves both the keyboard and the text alone.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Clearing the text fires afterTextChanged, so a listener that is set receives an
            // empty keyword each time the bar is shown.
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            SoftKeyboardUtil.showKeyboard(mEtSearchText);
        } else if (visibility == View.GONE) {
            SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText);
        }
    }
}
