/*
 * Drives the personal-space screen inside a search-capable container. It inflates an
 * XLRecyclerView, asks PersonalSpaceDataHelper for data, and receives results through the
 * ReqCallBack methods. onGetSpace fills the hot and followed lists in place. When called,
 * initAdapter builds the main PersonalSpaceInfoAdapterV2, wires pull-to-refresh and load-more to
 * the helper, rebuilds section titles, and adds or removes the hot-space header. Search uses a
 * separate adapter whose title is set before each history or server query, and helper results
 * reach the data-status listener as copied lists. initContentView must run before any method that
 * touches mRvSpace.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.view.PersonalHotSpaceHeaderView;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSpaceSearchViewAdapter extends SearchViewBaseAdapter<SpaceInfo> implements PersonalSpaceDataHelper.ReqCallBack, View.OnClickListener, XRecyclerView.LoadMoreListener {

    XLRecyclerView mRvSpace;
    /**
     * Exists only while there is hot data. It is kept so that initAdapter can remove it once the
     * hot list becomes empty.
     */
    private PersonalHotSpaceHeaderView mHotSpaceHeaderView;
    private List<SpaceInfo> mSpaceHotInfoList;
    /**
     * Created on the first onGetSpace. After that it is only cleared and refilled in place, so the
     * reference passed to mInfoAdapter stays the same object.
     */
    private List<SpaceInfo> mSpaceInfoList;
    private PersonalSpaceInfoAdapterV2 mInfoAdapter;
    private PersonalSpaceHotInfoAdapter mHotAdapter;
    PersonalSpaceDataHelper dataHelper;
    private PersonalSpaceInfoAdapterV2 searchAdapter;
    /**
     * Holds the last key sent to the server. onLoadMore reuses it to fetch the next page of the
     * same search.
     */
    private String searchKey = "";

    public PersonalSpaceSearchViewAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener<SpaceInfo> onDataStatusListener, PersonalSpaceDataHelper personalSpaceDataHelper) {
        super(context, onDataStatusListener);
        dataHelper = personalSpaceDataHelper;
    }

    @Override
    public boolean onConfirm(Intent intent) {
        return false;
    }

    /**
     * School managers get no search.
     */
    @Override
    public boolean isNeedSearch() {
        return !LoginManager.getInstance().isSchoolManager();
    }

    @Override
    public void onItemClick(EfficientAdapter<SpaceInfo> adapter, View view, SpaceInfo model, int position) {

    }

    /**
     * The first call creates the adapter around mSpaceInfoList and attaches the refresh and
     * load-more listeners; later calls only refresh all adapters. Titles are rebuilt on every
     * call. The header is added when it is absent and hot data exists, and removed when it exists
     * and the hot list is empty; otherwise it is left as is.
     */
    @Override
    public void initAdapter() {
        if (mInfoAdapter == null) {
            mRvSpace.setLayoutManager(new LinearLayoutManager(mContext));
            mInfoAdapter = new PersonalSpaceInfoAdapterV2(mSpaceInfoList);
            mRvSpace.setAdapter(mInfoAdapter);
            mRvSpace.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    onSpaceDataRefresh();
                }
            });
            mRvSpace.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    onSpaceDataLoadMore();
                }
            });
        } else {
            notifyDataSetChanged();
        }
        mInfoAdapter.notifyTitleDataChange();
        if (mHotSpaceHeaderView == null && !CommonUtil.isEmpty(mSpaceHotInfoList)) {
            mHotSpaceHeaderView = new PersonalHotSpaceHeaderView(mContext);
            mHotAdapter = new PersonalSpaceHotInfoAdapter(mSpaceHotInfoList);
            mHotSpaceHeaderView.setAdapter(mHotAdapter);
            mHotSpaceHeaderView.setLoadMoreOnClickListener(this);
            mInfoAdapter.addHeaderView(mHotSpaceHeaderView);
        } else if (mHotSpaceHeaderView != null && CommonUtil.isEmpty(mSpaceHotInfoList)) {
            mInfoAdapter.removeHeaderView(mHotSpaceHeaderView);
            mHotSpaceHeaderView = null;
        }

    }

    @Override
    public EfficientRecyclerAdapter<SpaceInfo> initSearchAdapter(List<SpaceInfo> list) {
        return null;
    }

    @Override
    public boolean isSearchKeyContain(SpaceInfo searchData, String searchKey) {
        return false;
    }

    @Override
    public View initContentView() {
        // The view is inflated without a parent, so the match-parent layout params are set by
        // hand.
        mRvSpace = (XLRecyclerView) View.inflate(mContext, R.layout.view_personal_space_info, null);
        mRvSpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRvSpace;
    }

    @Override
    public List<SpaceInfo> getAllModel() {
        // Returns a copy, so callers cannot change the list that was handed to the adapter.
        return new ArrayList<>(mSpaceInfoList);
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView rvContent, SpaceInfo model) {

    }

    @Override
    public List<SpaceInfo> getCheckModel() {
        return null;
    }

    @Override
    public String getCheckedIds() {
        return null;
    }

    @Override
    public int getCheckCount() {
        return 0;
    }

    @Override
    public void initCheckView(RecyclerView rvView) {

    }

    /**
     * Registers this object as the helper's callback before the request, so the response can
     * arrive through onGetSpace.
     */
    @Override
    public void initData() {
        dataHelper.setCallBack(this);
        dataHelper.getPersonalSpaceDataFromServer();
    }

    @Override
    public boolean isDataInitCompleted() {
        return false;
    }

    @Override
    public boolean isSearchFromLocal() {
        return false;
    }

    @Override
    public int getResultCode() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getTitleRightText() {
        return null;
    }

    @Override
    public int getTitleColor() {
        return 0;
    }

    @Override
    public void updateNotifyAdapter() {

    }

    /**
     * Creates the search adapter once and marks it with the SEARCH from-type. Later calls return
     * the same instance.
     */
    public PersonalSpaceInfoAdapterV2 initSearchAdapter() {
        if (searchAdapter == null) {
            searchAdapter = new PersonalSpaceInfoAdapterV2();
            searchAdapter.setFromType(PersonalSpaceInfoView.SpaceFromType.SEARCH);
        }
        return searchAdapter;
    }


    @Override
    public void onHotSpace(PersonalSpaceDataHelper helper, boolean isRefresh) {
    }

    /**
     * Only refresh results are handled. The load-more indicator stops, and load-more is marked
     * finished when the helper has no next page. The followed list is then refilled with the
     * helper's attention spaces, or left empty if there are none, and titles are rebuilt.
     */
    @Override
    public void onGetAttentionSpace(PersonalSpaceDataHelper helper, boolean isRefresh) {
        if (isRefresh) {
            mRvSpace.loadMoreComplete();
            if (!helper.isHaveNextPage()) {
                mRvSpace.noMoreLoading();
            }
            mSpaceInfoList.clear();
            if (!CommonUtil.isEmpty(helper.getAttentionSpace())) {
                mSpaceInfoList.addAll(helper.getAttentionSpace());
            }
            mInfoAdapter.notifyDataSetChanged();
            mInfoAdapter.notifyTitleDataChange();
        }

    }

    /**
     * A null helper means the request failed: the listener is told and the refresh indicator
     * stops. Otherwise both lists are refilled from the helper's hot and attention spaces. The
     * main adapter is refreshed if it exists, the listener is told the data is ready, and the
     * indicator stops.
     */
    @Override
    public void onGetSpace(PersonalSpaceDataHelper helper) {
        if (helper == null) {
            mOnDataStatusListener.onError();
            mRvSpace.refreshComplete();
            return;
        }

        if (mSpaceHotInfoList == null) {
            mSpaceHotInfoList = new ArrayList<>();
        } else {
            mSpaceHotInfoList.clear();
        }
        mSpaceHotInfoList.addAll(helper.getHotSpace());

        if (mSpaceInfoList == null) {
            mSpaceInfoList = new ArrayList<>();
        } else {
            mSpaceInfoList.clear();
        }
        mSpaceInfoList.addAll(helper.getAttentionSpace());
        if (mInfoAdapter != null) {
            mInfoAdapter.notifyDataSetChanged();
        }
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.onPrepared();
        }
        mRvSpace.refreshComplete();
    }

    @Override
    public void onFocusError() {
        notifyDataSetChanged();
    }

    /**
     * Refreshes each of the hot, main and search adapters that has been created, skipping any that
     * are still null.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mHotAdapter != null) {
            mHotAdapter.notifyDataSetChanged();
        }
        if (mInfoAdapter != null) {
            mInfoAdapter.notifyDataSetChanged();
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registered as the hot header's load-more listener. Only the tv_load_more view opens the full
     * hot-space screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_load_more) {
            HotSpaceActivity.showHotSpace(mContext);
        }
    }

    /**
     * Reports favorites as a result that is not a new search. When the helper is null, the result
     * is an empty list.
     */
    @Override
    public void onFavorite(PersonalSpaceDataHelper helper) {
        if (helper == null) {
            mOnDataStatusListener.onSearchResult(new ArrayList<>(), false);
        } else {
            mOnDataStatusListener.onSearchResult(new ArrayList<>(helper.getSearchFavorite()), false);
        }
    }

    /**
     * Passes a copy of the helper's results and forwards isNewSearch unchanged. When the helper is
     * null, the result is an empty list.
     */
    @Override
    public void onSearch(PersonalSpaceDataHelper helper, boolean isNewSearch) {
        if (helper == null) {
            mOnDataStatusListener.onSearchResult(new ArrayList<>(), isNewSearch);
        } else {
            mOnDataStatusListener.onSearchResult(new ArrayList<>(helper.getSearchResult()), isNewSearch);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    void onSpaceDataLoadMore() {
        dataHelper.loadMoreAttentionSpaceData();
    }

    /**
     * Education managers reload through getEducationalSpace; every other role reloads the full
     * personal data.
     */
    void onSpaceDataRefresh() {
        if (LoginManager.getInstance().isEducationManager()) {
            dataHelper.getEducationalSpace();
        } else {
            dataHelper.getPersonalSpaceDataFromServer();
        }
    }

    /**
     * Returns this object, whose onLoadMore pages the current search key.
     */
    @Override
    public XRecyclerView.LoadMoreListener getLoadMoreListener() {
        return this;
    }

    @Override
    public void onLoadMore() {
        dataHelper.loadMoreSearch(searchKey);
    }

    /**
     * Gives the search list its single header before asking the helper for favorites, which come
     * back through onFavorite. The key argument is not used.
     */
    @Override
    public void showHistory(String key) {
        if (mOnDataStatusListener != null) {
            searchAdapter.setTitle("最近");
            dataHelper.searchFavorite();
        }
    }

    /**
     * Stores the key before the request so that later onLoadMore calls page the same query.
     * Results arrive through onSearch.
     */
    @Override
    public void searchFromServer(String key) {
        if (mOnDataStatusListener != null) {
            searchAdapter.setTitle("结果");
            searchKey = key;
            dataHelper.searchSpace(key);
        }
    }

    /**
     * Does nothing until initContentView has created the list.
     */
    public void smoothScrollToTop() {
        if (mRvSpace != null) {
            mRvSpace.scrollToTop();
        }
    }
}
