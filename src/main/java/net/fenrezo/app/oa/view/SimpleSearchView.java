/*
 * Provides a search bar with a clearable text field and a cancel label, and forwards typing, the
 * keyboard search action and cancel taps to one listener. Events that arrive while no listener is
 * set are dropped. Visibility also drives the keyboard: showing the view clears and focuses the
 * field and opens the keyboard, while GONE hides it.
 */
package net.fenrezo.app.oa.view;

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
import net.fenrezo.app.oa.R;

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

        // Adds 7 dp of vertical padding above and below the inflated content.
        int spaceV = DisplayUtil.dip2px(7);
        setPadding(0, spaceV, 0, spaceV);

        // The layout is inflated into this view, so it must contain the et_search_text and
        // tv_cancel ids used below.
        LayoutInflater.from(context).inflate(R.layout.oa_view_search_cancel_layout, this);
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

    @Override
    public void afterTextChanged(Editable s) {
        // This reports every change, including the setText("") in setVisibility, so showing the
        // view sends an empty key to the listener.
        if (mSimpleSearchViewListener != null) {
            mSimpleSearchViewListener.isSearchKeyChanged(s.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. The text is trimmed before it is sent, and the
        // keyboard is hidden only when a listener is set. Returning false leaves the action
        // unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mSimpleSearchViewListener != null) {
                mSimpleSearchViewListener.onSearch(mEtSearchText.getText().toString().trim());
                SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText);
            }
        }
        return false;
    }

    public void setSearchViewListener(SimpleSearchViewListener listener) {
        mSimpleSearchViewListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            SoftKeyboardUtil.showKeyboard(mEtSearchText);
        } else if (visibility == GONE) {
            SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText);
        }
    }


    /**
     * The boolean results of isSearchKeyChanged and onSearch are not read by this view.
     */
    public interface SimpleSearchViewListener<T> {
        boolean isSearchKeyChanged(String searchKey);

        boolean onSearch(String searchKey);

        void onCancel(View v);
    }
}
