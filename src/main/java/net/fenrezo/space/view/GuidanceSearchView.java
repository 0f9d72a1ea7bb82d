/*
 * A search bar that inflates its own layout and passes user input to one SimpleSearchViewListener.
 * Every edit reports the raw text through isSearchKeyChanged. Tapping the search icon or pressing
 * the keyboard's search action reports the trimmed text through onSearch and hides the soft
 * keyboard. Making the view visible clears the field, focuses it and opens the keyboard, and
 * setting it GONE closes the keyboard. Nothing is reported until setSearchViewListener has been
 * called.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.app.space.R;

public class GuidanceSearchView extends FrameLayout implements TextWatcher, TextView.OnEditorActionListener {
    private ClearEditText mEtSearchText;
    private ImageView mIvSearch;
    private SimpleSearchViewListener mSimpleSearchViewListener;

    public GuidanceSearchView(Context context) {
        super(context);
        init(context);

    }

    public GuidanceSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuidanceSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors share this setup, and this view itself listens to the field for text
     * changes and editor actions.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sp_view_search_guidance, this);
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_view);
        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);

        mIvSearch = (ImageView) findViewById(R.id.iv_search_view);
        mIvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the keyboard stays open.
                if (mSimpleSearchViewListener != null) {
                    mSimpleSearchViewListener.onSearch(mEtSearchText.getText().toString().trim());
                    SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText);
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
     * Runs after each edit, including the clear done by setVisibility(VISIBLE), so the listener
     * then receives an empty string; the text is not trimmed here.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (mSimpleSearchViewListener != null) {
            mSimpleSearchViewListener.isSearchKeyChanged(editable.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions, such as done or next, are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mSimpleSearchViewListener != null) {
                mSimpleSearchViewListener.onSearch(mEtSearchText.getText().toString().trim());
                SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText);
            }

        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    public void setHintText(String searchHint) {
        // The hint is replaced only while the field is empty.
        if (mEtSearchText != null && TextUtils.isEmpty(mEtSearchText.getText().toString())) {
            mEtSearchText.setHint(searchHint);
        }

    }

    public void setSearchViewListener(SimpleSearchViewListener simpleSearchViewListener) {
        mSimpleSearchViewListener = simpleSearchViewListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE matches neither branch and leaves the text and keyboard as they are.
        if (visibility == View.VISIBLE) {
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            SoftKeyboardUtil.showKeyboard(mEtSearchText);
        } else if (visibility == View.GONE) {
            SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText);
        }
    }

    /**
     * This view does not read the boolean results.
     */
    public interface SimpleSearchViewListener<T> {
        boolean onSearch(String searchKey);

        boolean isSearchKeyChanged(String searchKey);
    }
}
