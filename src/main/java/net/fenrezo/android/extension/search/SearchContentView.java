/*
 * A full-screen overlay that passes query text from a linked ISearchInput to a SearchListener and
 * shows or hides itself. It starts hidden; show() makes it visible, builds the result view through
 * the listener once, and activates the input. hide() hands off to the input's inactive transition
 * and hides directly only when no input is linked. Tapping the overlay itself hides it.
 * initSearchListener keeps only the first listener: a second call throws in debug builds and is
 * ignored otherwise.
 */
package net.fenrezo.android.extension.search;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.extension.R;

/**
 * 直接添加到 Activity 最顶层，按需显示、隐藏
 * 初始化方法 {@link #initSearchListener(SearchListener)}
 */

public class SearchContentView extends FrameLayout implements ISearchContent, View.OnClickListener {

    @Nullable
    private SearchListener mSearchListener;
    /**
     * Ensures the listener's result-view setup runs at most once, on the first call made while a
     * listener is set.
     */
    private boolean mHasInitResultView = false;
    @Nullable
    private ISearchInput mSearchInput;


    public SearchContentView(Context context) {
        this(context, null);
    }

    public SearchContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);

        // The overlay stays hidden from construction until show() is called.
        hideImmediate();
    }


    private void initSearchResultView() {
        // The flag stays false while no listener is set, so the setup is tried again on the next
        // show or searchKey.
        if (!mHasInitResultView && mSearchListener != null) {
            mSearchListener.initSearchResultView(this);
            mHasInitResultView = true;
        }
    }

    public void bindDefaultInputView() {
        // Searches the whole view tree from the root for the default input id, and binds only if
        // that view implements ISearchInput.
        View inputView = getRootView();
        if (inputView != null) {
            inputView = inputView.findViewById(R.id.ext_search_entry_input);
            if (inputView instanceof ISearchInput) {
                bindInputView((ISearchInput) inputView);
            }
        }
    }

    public void bindInputView(@NonNull ISearchInput searchInput) {
        mSearchInput = searchInput;
        // Two-way link: the input gets this view so that its buttons and text changes reach show,
        // hide and searchKey.
        mSearchInput.setSearchContent(this);
    }

    public void clear() {
        if (mSearchInput != null) {
            mSearchInput.clear();
        }
    }

    /**
     * 主动隐藏
     */
    @Override
    public void hide() {
        // With an input linked, hiding is handed to it so it can animate; SearchInputView calls
        // hideImmediate back once its inactive animation completes.
        if (mSearchInput != null) {
            mSearchInput.inActive();
        } else {
            hideImmediate();
        }
    }

    @Override
    public void hideImmediate() {
        setVisibility(GONE);
    }

    public SearchContentView initSearchListener(final SearchListener listener) {
        if (mSearchListener != null) {
            if (XLLibCoreUtils.isAppDebug()) {
                throw new IllegalArgumentException("searchListener had set : " + mSearchListener);
            }
        } else {
            mSearchListener = listener;
        }
        return this;
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }


    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    public void searchKey(@Nullable Editable editable, boolean done) {
        // Without a listener the query is dropped; a null editable is passed on as a null key.
        if (mSearchListener != null) {
            initSearchResultView();
            String key = null;
            if (editable != null) {
                key = editable.toString();
            }
            mSearchListener.searchKey(key, done);
        }
    }

    public void setSearchInput(@Nullable ISearchInput searchInput) {
        mSearchInput = searchInput;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        initSearchResultView();
        if (mSearchInput != null) {
            mSearchInput.active();
        }
    }

    @Nullable
    @Override
    public View getContentView() {
        return this;
    }
}
