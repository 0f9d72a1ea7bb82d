/*
 * Base for management list pages, generic in the item type. It receives ManagerOperationEvent on
 * the main thread through EventBus and forwards only events matching mFragmentType to the
 * doOperation hook. bindSearch wires the search view to hooks that subclasses override:
 * searchFromServer, initSearchAdapter and initHeadView. Separate page helpers track paging for the
 * main list and for search results.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.view.View;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户管理相关基础Fragment
 */

public abstract class ManageItemBaseFragment<T> extends XLBaseEventBusFragment implements ILoadingIndicatorImp.IListener {

    protected PageHelper mPageHelper = new PageHelper();

    protected XLBaseAdapter<T, XLBaseViewHolder> mSearchAdapter;
    protected PageHelper mSearchPageHelper = new PageHelper();

    /**
     * Set once in the constructor; used to filter events and to build the default search adapter.
     */
    protected int mFragmentType;

    protected SearchViewHelper<T> mSearchViewHelper;

    /**
     * Must run after the layout is bound, since it looks up the view with id search. The helper
     * remembers the last key, so load-more repeats that search with isLoadMore true.
     */
    void bindSearch() {
        mSearchViewHelper = new SearchViewHelper<T>(getContext(), bindView(R.id.search)) {
            private String key;

            @Override
            public void searchFromServer(String key) {
                this.key = key;
                ManageItemBaseFragment.this.searchFromServer(key, false);
            }

            @Override
            public XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> list) {
                return ManageItemBaseFragment.this.initSearchAdapter(list);
            }

            @Override
            public View initHeadView() {
                return ManageItemBaseFragment.this.initHeadView();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                ManageItemBaseFragment.this.searchFromServer(key, true);
            }
        };
    }

    /**
     * The default search adapter is a UserManageAdapter for this fragment type, filled with the
     * first results and also kept in mSearchAdapter.
     */
    protected XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> list) {
        mSearchAdapter = new UserManageAdapter<>(mFragmentType);
        mSearchAdapter.setNewData(list);
        return mSearchAdapter;
    }


    protected View initHeadView() {
        return null;
    }

    protected void searchFromServer(String searchKey, boolean isLoadMore) {

    }

    public ManageItemBaseFragment(int fragmentType) {
        super();
        mFragmentType = fragmentType;
    }

    @Override
    public void onErrorReLoadData() {

    }

    /**
     * Final, so subclasses react through doOperation and cannot replace the fragment-type check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void operation(ManagerOperationEvent e) {
        if (e.isContain(mFragmentType)) {
            doOperation(e.getOperation(), e.getObject());
        }
    }

    protected void doOperation(int operation, Object data) {
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
