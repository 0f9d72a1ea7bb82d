/*
 * Base for search-page adapters: it keeps the context and the status listener that concrete
 * adapters report to, and forwards the search view's cancel to that listener when one is set.
 * Subclasses supply the rest of both interfaces plus a load-more listener.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.view.View;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.space.view.SearchView;

/**
 * 接口方法实现的抽象类，实现最基本的方法，其它方法子类选择性实现或复用
 *
 * @param <T> 子类实现时需要指定当前数据类型
 */
public abstract class SearchViewBaseAdapter<T> implements SearchViewBaseAdapterImp<T>, SearchView.SearchViewListener<T> {

    protected SearchViewBaseAdapterImp.OnDataStatusListener<T> mOnDataStatusListener;
    protected Context mContext;

    public SearchViewBaseAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener dataStatusListener) {
        mOnDataStatusListener = dataStatusListener;
        mContext = context;
    }

    @Override
    public void onCancel(View view) {
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.onSearchViewCancel();
        }
    }

    public abstract XRecyclerView.LoadMoreListener getLoadMoreListener();
}
