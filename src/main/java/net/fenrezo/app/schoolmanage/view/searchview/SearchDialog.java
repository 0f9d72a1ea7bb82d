/*
 * Wraps a SearchView as the content of a dialog whose window is sized to the screen width and
 * height from DisplayUtil, and forwards binding, server results and the load-more listener to that
 * view. show() asks for the soft keyboard, focuses the view, clears old adapter data and makes the
 * view visible, which resets its query text. dismiss() hides the view, which hides the keyboard,
 * and then clears the adapter. A SearchViewListener must be bound before searching does anything.
 */
package net.fenrezo.app.schoolmanage.view.searchview;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.app.schoolmanage.R;

public class SearchDialog<T> extends XLDialog {

    private SearchView<T> mTSearchView;

    public SearchDialog(Context context) {
        super(context, R.style.DialogStyle);
        mTSearchView = new SearchView<>(context);
        setContentView(mTSearchView);
        // Runs once at construction; getWindow may return null, and then the size is left
        // unchanged.
        changeSize();
    }

    public void bindData(List<T> searchDstList, SearchView.SearchViewListener<T> searchViewListener) {
        mTSearchView.bindData(searchDstList, searchViewListener);
    }

    // 全屏显示
    protected void changeSize() {
        if (null == getWindow()) {
            return;
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DisplayUtil.getScreenWidth();
        attributes.height = DisplayUtil.getScreenHeight();
        getWindow().setAttributes(attributes);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hiding the view runs SearchView's keyboard-hiding branch, and clearing afterwards means
        // the next show starts with an empty list.
        mTSearchView.setVisibility(View.GONE);
        mTSearchView.clearData();
    }

    public void onSearchFromServerResult(List<T> resultList, boolean isSearchMore) {
        mTSearchView.onSearchFromServerResult(resultList, isSearchMore);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        if (mTSearchView != null) {
            mTSearchView.setLoadMoreListener(listener);
        }
    }

    @Override
    public void show() {
        super.show();
        if (null != getWindow()) {
            //弹框显示时始终弹出键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        mTSearchView.requestFocus();//动态获得焦点,弹出软键盘
        // Clearing before setVisibility(VISIBLE) means the notify inside it redraws an already
        // empty list.
        mTSearchView.clearData();
        mTSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps any source list already bound; SearchView builds its adapter at once from this
     * listener.
     */
    public void bindData(SearchView.SearchViewListener<T> listener) {
        mTSearchView.bindData(listener);
    }
}
