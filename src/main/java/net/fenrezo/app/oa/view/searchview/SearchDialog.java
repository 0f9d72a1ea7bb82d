/*
 * Wraps a SearchView in a dialog sized to the full screen and passes data binding, server results
 * and the load-more listener straight through to it. The constructor builds the view and sizes the
 * window; show() asks for the keyboard and resets the view, while dismiss() hides and clears it,
 * so each opening starts with no results.
 */
package net.fenrezo.app.oa.view.searchview;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.app.oa.R;

/**
 * Description: 用dialog封装一层 SearchView
 */
public class SearchDialog<T> extends XLDialog {

    /**
     * Created in the constructor and never replaced, so every forwarding method can use it without
     * a null check.
     */
    private SearchView<T> mTSearchView;

    public SearchDialog(Context context) {
        super(context, R.style.dialog);
        mTSearchView = new SearchView<>(context);
        setContentView(mTSearchView);
        // Runs after setContentView so the window already exists; if getWindow() is null the
        // dialog keeps its style's default size.
        changeSize();
    }

    public void bindData(List<T> data, SearchView.SearchViewListener<T> searchViewListener) {
        mTSearchView.bindData(data, searchViewListener);
    }

    protected void changeSize() {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayUtil.getScreenWidth();
        lp.height = DisplayUtil.getScreenHeight();
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hiding the view goes through SearchView.setVisibility's GONE branch, which also closes
        // the soft keyboard.
        mTSearchView.setVisibility(View.GONE);
        mTSearchView.clearData();
    }

    public void onSearchFromServerResult(List<T> data, boolean isAppendData) {
        mTSearchView.onSearchFromServerResult(data, isAppendData);
    }

    public void setLoadMoreListener(OnLoadMoreListener refreshListener) {
        if (mTSearchView != null) {
            mTSearchView.setLoadMoreListener(refreshListener);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // ALWAYS_VISIBLE makes the window open the keyboard when it gains focus, so the user
            // can type at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        mTSearchView.requestFocus();
        mTSearchView.clearData();
        // Making the view VISIBLE also empties the text field and re-notifies the adapter, after
        // clearData has removed the old rows.
        mTSearchView.setVisibility(View.VISIBLE);
    }

    public void bindData(SearchView.SearchViewListener<T> mSearchViewListener) {
        mTSearchView.bindData(mSearchViewListener);
    }
}
