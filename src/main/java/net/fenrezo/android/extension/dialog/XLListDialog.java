/*
 * Shows a titled list dialog whose rows come from a subclass's adapter and whose pages the
 * subclass loads through mRecyclerViewHelper. onCreate builds the view, the adapter and the helper
 * in that order, then requests the first page. A pull-down refresh calls fetchData(true), and
 * reaching the list's end calls fetchData(false).
 */
package net.fenrezo.android.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;

/**
 * Dialog with a title over a paged list (xl_list_dialog). Subclasses give the adapter and load a
 * page in fetchData through mRecyclerViewHelper; pulling down reloads, the list's end loads more.
 */
public abstract class XLListDialog extends XLDialog implements OnRefreshLoadMoreListener {

    /**
     * Kept from the constructor until onCreate can put it into the title view.
     */
    private String mTitle;
    protected XLRecyclerView mRecyclerView;
    protected XLBaseAdapter mXLBaseAdapter;
    protected XLRecyclerViewHelper mRecyclerViewHelper;

    public XLListDialog(@NonNull Context context, String title) {
        super(context);
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_list_dialog);
        ((TextView) findViewById(R.id.tv_listDialog_title)).setText(mTitle);
        mRecyclerView = (XLRecyclerView) findViewById(R.id.rv_listDialog);
        mXLBaseAdapter = generateAdapter();
        mRecyclerView.setAdapter(mXLBaseAdapter);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        // Built after the adapter is attached and before the first fetchData, because subclasses
        // load data through it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mXLBaseAdapter);
        // The first load counts as a refresh.
        fetchData(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        fetchData(false);
    }

    protected abstract void fetchData(boolean isRefresh);

    protected abstract XLBaseAdapter generateAdapter();
}
