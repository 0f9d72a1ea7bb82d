/*
 * Drives a selectable member picker for a space: it loads candidates from the server, lets the
 * user tick them, and reports how many were ticked and their ids. When the type is empty it lists
 * colleagues through searchColleague; otherwise it lists fans of the given member type through
 * doSearch. Both requests end in searchResult, which fills either the main list mArrayList or the
 * search list mArrayListSearch. Ticks are kept in three places: the check flags on the UserInfo
 * objects, mCheckMap keyed by user id, and mCheckedList in tick order, which feeds the horizontal
 * strip of selected users. initContentView must run before initAdapter, and initCheckView must run
 * before the first response arrives, because those responses use the views and adapters they
 * create.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.model.re.RE_Workmates;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.util.SpaceUtils;

public class MemberContactAdapter extends SearchViewBaseAdapter<UserInfo> implements EfficientAdapter.OnItemClickListener<UserInfo> {

    /**
     * Result code returned by getResultCode to the screen that hosts this picker.
     */
    private static final int PARAM_RESULT_CODE = 2;
    /**
     * Page size sent only with the fan query; the colleague query passes null instead.
     */
    public static final String PAGE_SIZE = "20";

    /**
     * Main list shown in mXRecyclerView. After a refresh it starts with the ticked users, followed
     * by the fetched users who are not ticked.
     */
    private final ArrayList<UserInfo> mArrayList = new ArrayList<>();
    /**
     * Accumulates server search pages. It is cleared on a refresh and appended to on load-more.
     */
    private final ArrayList<UserInfo> mArrayListSearch = new ArrayList<>();
    /**
     * Ticked users in the order they were ticked. It backs the selected strip, and its size is
     * used for the team-size limit.
     */
    private final ArrayList<UserInfo> mCheckedList = new ArrayList<>();

    /**
     * Ticked users keyed by user id. Fetched pages are filtered against it so a ticked user is not
     * listed twice.
     */
    private final HashMap<String, UserInfo> mCheckMap = new HashMap<>();

    public MemberListAdapter mAdapter;
    private ContactUserSelectedAdapter mSelectorAdapter;

    private XRecyclerView mXRecyclerView;

    /**
     * Set once a non-search response has filled the main list; isDataInitCompleted reports it.
     */
    private boolean isCompleted;

    private final String spaceId;
    private final String mType;
    /**
     * Number of members already in the space. It is added to the number ticked here when checking
     * the team-size limit in onItemClick.
     */
    private final int mCount;

    /**
     * Keyword of the latest server search, reused when the search list loads its next page.
     */
    protected String mLastKey;
    private String mSpaceType;

    protected MemberListAdapter mAdapterSearch;

    /**
     * @param spaceId 操作目标空间Id
     * @param type 成员来源，为空时邀请同事，2 为主创成员，其他为管理团队
     * @param count 空间中已有成员数量备确保团队人数不超标
     */
    public MemberContactAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener l, String spaceId, String type,
                                int count, String spaceType) {
        super(context, l);
        this.spaceId = spaceId;
        this.mType = type;
        this.mCount = count;
        this.mSpaceType = spaceType;
    }

    public MemberContactAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener l, String targetSpaceId, String type,
                                int count) {
        super(context, l);
        this.spaceId = targetSpaceId;
        this.mType = type;
        this.mCount = count;
    }

    private String getSpaceTitle() {
        return String.format("添加%s主创", SpaceUtils.getMemberFans(mSpaceType));
    }

    //去除已经选中的人
    private ArrayList<UserInfo> removeCheckUser(HashMap<String, UserInfo> checkUserMap, ArrayList<UserInfo> list) {
        if (CommonUtil.isEmpty(checkUserMap)) {
            return list;
        }
        ArrayList<UserInfo> arrayList = new ArrayList<>();
        for (UserInfo userInfo : list) {
            if (!checkUserMap.containsKey(userInfo.getUserId())) {
                arrayList.add(userInfo);
            }
        }
        return arrayList;
    }

    @Override
    public String getTitle() {
        String title;
        // Empty type means inviting colleagues; "2" gives the title built from the space type; any
        // other value means the management team.
        if (TextUtils.isEmpty(mType)) {
            title = "邀请同事主创";
        } else if ("2".equals(mType)) {
            title = getSpaceTitle();
        } else {
            title = "添加管理团队";
        }
        return title;
    }

    @Override
    public int getTitleColor() {
        return R.color.orange_dark;
    }

    @Override
    public String getTitleRightText() {
        // The count is recomputed from the check flags each time the title is requested.
        return String.format("确定(%s)", getCheckCount());
    }

    @Override
    public int getResultCode() {
        return PARAM_RESULT_CODE;
    }

    @Override
    public boolean onConfirm(Intent data) {
        return true;
    }

    @Override
    public EfficientRecyclerAdapter<UserInfo> initSearchAdapter(List<UserInfo> list) {
        // Search results get their own adapter with this same click handler, so ticks made in
        // search go through onItemClick too.
        mAdapterSearch = new MemberListAdapter(list, mOnDataStatusListener);
        mAdapterSearch.setOnItemClickListener(this);
        return mAdapterSearch;
    }

    @Override
    public boolean isSearchFromLocal() {
        // Search always goes to the server through searchFromServer, never filters locally.
        return false;
    }

    @Override
    public void updateNotifyAdapter() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean isSearchKeyContain(UserInfo userMember, String keyword) {
        // Case-sensitive substring match on the user name.
        return userMember.getUserName().contains(keyword);
    }

    //本地不需要显示搜索历史
    @Override
    public void showHistory(String key) {

    }

    @Override
    public void initAdapter() {
        // Guard so that repeated calls do not rebuild the list or add the listeners again.
        if (mAdapter == null) {
            LinearLayoutManager rvmgr = new LinearLayoutManager(mContext);
            rvmgr.setOrientation(LinearLayoutManager.VERTICAL);
            mXRecyclerView.setLayoutManager(rvmgr);
            mAdapter = new MemberListAdapter(mArrayList, mOnDataStatusListener);
            mAdapter.setOnItemClickListener(this);
            mXRecyclerView.setAdapter(mAdapter);
            mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // Paging cursor is the time of the last row in the main list. Search is false
                    // and refresh is false, so the new page is appended.
                    UserInfo userInfo = mArrayList.get(mArrayList.size() - 1);
                    if (userInfo != null) {
                        if (!TextUtils.isEmpty(mType)) {
                            doSearch(null, userInfo.getTime(), false, false);
                        } else {
                            searchColleague(null, userInfo.getTime(), false, false);
                        }
                    }
                }
            });
            mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh starts over with a null cursor and refresh true.
                    // searchResult then rebuilds the list with the ticked users first.
                    if (!TextUtils.isEmpty(mType)) {
                        doSearch(null, null, false, true);
                    } else {
                        searchColleague(null, null, false, true);
                    }
                }
            });
        }
    }

    @Override
    public void initCheckView(RecyclerView rvCheck) {
        if (mSelectorAdapter != null) {
            return;
        }
        LinearLayoutManager rvmgr = new LinearLayoutManager(mContext);
        rvmgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Kept hidden until notifyCheckedDataSetChanged finds at least one ticked user.
        rvCheck.setVisibility(View.GONE);
        rvCheck.setLayoutManager(rvmgr);
        mSelectorAdapter = new ContactUserSelectedAdapter(mCheckedList);
        rvCheck.setAdapter(mSelectorAdapter);
    }

    @Override
    public View initContentView() {
        mXRecyclerView = new XRecyclerView(mContext);
        return mXRecyclerView;
    }

    @Override
    public ArrayList<UserInfo> getCheckModel() {
        ArrayList<UserInfo> arrayList = new ArrayList<>();

        // Ticks are read from the check flags in the main list, not from mCheckedList. Users
        // ticked in search still count because notifyCheckedDataSetChanged adds them to
        // mArrayList.
        for (UserInfo userInfo : mArrayList) {
            if (userInfo.isCheck()) {
                arrayList.add(userInfo);
            }
        }

        return arrayList;
    }

    @Override
    public List<UserInfo> getAllModel() {
        return mArrayList;
    }

    @Override
    public int getCheckCount() {
        List<UserInfo> checkList = getCheckModel();
        if (CommonUtil.isEmpty(checkList)) {
            return 0;
        }
        return checkList.size();
    }

    @Override
    public String getCheckedIds() {
        List<UserInfo> checkList = getCheckModel();
        // Joins ids with commas and no trailing separator. Example: ticked u1, u3 gives "u1,u3";
        // nothing ticked gives "".
        StringBuilder checkModelIds = new StringBuilder();
        int i = 0;
        for (UserInfo userInfo : checkList) {
            if (i != 0) {
                checkModelIds.append(",");
            }
            checkModelIds.append(userInfo.getUserId());
            i++;
        }
        return checkModelIds.toString();
    }

    public boolean isDataInitCompleted() {
        return isCompleted;
    }

    @Override
    public void initData() {
        // The colleague load passes refresh false, so the list is appended to. The fan load passes
        // refresh true, so the list is cleared first.
        if (TextUtils.isEmpty(mType)) {
            searchColleague("", "", false, false);
        } else {
            doSearch("", "", false, true);
        }
    }

    protected void doSearch(String key, String cursor, final boolean isFromSearch, final boolean refresh) {
        Api.ready.queryFanList(spaceId, key, mType, cursor, PAGE_SIZE)
                .request(new ReqCallBack<RE_FansList>() {
                    @Override
                    public void onReqSuccess(RE_FansList result) {
                        ArrayList<UserInfo> userInfoList = result.getUserInfoList();
                        searchResult(userInfoList, String.format("暂无%s可以添加", SpaceUtils.getMemberFans(mSpaceType)), isFromSearch, refresh);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        ToastUtil.xToast(errorMessage);
                        searchResultError();
                    }
                });
    }


    public void searchFromServer(String key) {
        // Store the key before requesting so load-more on the search list asks for the same
        // keyword. Giving it to the search adapter also highlights matches in its rows.
        mLastKey = key;
        mAdapterSearch.setKey(key);
        if (!TextUtils.isEmpty(mType)) {
            doSearch(key, "", true, true);
        } else {
            searchColleague(key, "", true, true);
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void notifyCheckedDataSetChanged(RecyclerView rvCheck, UserInfo model) {
        // A null model skips the sync but still updates the strip's visibility and scroll
        // position.
        if (model != null) {
            if (model.isCheck()) {
                mCheckMap.put(model.getUserId(), model);
            } else {
                mCheckMap.remove(model.getUserId());
            }
            // Membership here uses List.contains, while mCheckMap above is keyed by user id.
            boolean containsCheckedList = mCheckedList.contains(model);
            //选中的人
            if (model.isCheck() && !containsCheckedList) {
                mCheckedList.add(model);
            } else if (!model.isCheck() && containsCheckedList) {
                mCheckedList.remove(model);
            }
            //把适配器中的数据变为选中的
            String userId = model.getUserId();
            boolean isContain = false;
            // Copies the tick onto every main-list entry with the same id, because the search list
            // may hold a separate object for the same user.
            for (UserInfo info : mArrayList) {
                if (info.getUserId().equals(userId)) {
                    info.setCheck(model.isCheck());
                    isContain = true;
                }
            }
            // A user ticked from search results who is not yet in the main list is appended, so
            // getCheckModel counts them.
            if (!isContain) {
                mArrayList.add(model);
            }
        }
        rvCheck.setVisibility(CommonUtil.isEmpty(mCheckMap) ? View.GONE : View.VISIBLE);
        mSelectorAdapter.notifyDataSetChanged();
        // Scrolls to the newest selection. With an empty list i is -1, and this clamps it to 0.
        int i = mCheckedList.size() - 1;
        rvCheck.smoothScrollToPosition(i > 0 ? i : 0);
    }

    //类型为空时，查询所有同事
    protected void searchColleague(String key, String musCursor, final boolean isFromSearch, final boolean refresh) {
        // No page size is sent for colleagues.
        Api.ready.searchColleague(spaceId, key, musCursor, null)
                .request(new ReqCallBack<RE_Workmates>() {
                    @Override
                    public void onReqSuccess(RE_Workmates result) {
                        ArrayList<UserInfo> userInfoList = result.getUserInfoList();
                        searchResult(userInfoList, "暂无同事可以邀请", isFromSearch, refresh);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        ToastUtil.xToast(errorMessage);
                        searchResultError();
                    }
                });
    }

    void searchResult(ArrayList<UserInfo> data, String emptyTitle, boolean isFromSearch, boolean refresh) {
        // Only a non-search refresh rebuilds the main list. Ticked users are put back first so
        // they stay visible at the top.
        if (refresh && !isFromSearch) {
            mArrayList.clear();
            mArrayList.addAll(mCheckedList);
        }
        if (refresh) {
            mArrayListSearch.clear();
        }
        // Main-list response: ticked users are removed from the page so they are not repeated, the
        // listener is told the list is ready, and an empty message is shown only if nothing at all
        // is listed.
        if (!isFromSearch) {
            isCompleted = true;
            //把已经选中的人再加载进列表
            ArrayList<UserInfo> userInfoList = removeCheckUser(mCheckMap, data);
            mArrayList.addAll(userInfoList);
            mOnDataStatusListener.onPrepared();
            if (CommonUtil.isEmpty(mArrayList)) {
                mOnDataStatusListener.onDataEmpty(emptyTitle);
            }
        } else {
            mArrayListSearch.addAll(data);
            // The second argument is false for a fresh search (refresh) and true for a later page.
            mOnDataStatusListener.onSearchResult(mArrayListSearch, !refresh);
        }
        // Ends both the load-more and refresh spinners; whichever one was not running is left as
        // it was.
        if (mAdapter != null) {
            mXRecyclerView.loadMoreComplete();
            mXRecyclerView.refreshComplete();
        }
        mSelectorAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    void searchResultError() {
        mOnDataStatusListener.onError();
        if (mAdapter != null) {
            mXRecyclerView.loadMoreComplete();
            mXRecyclerView.refreshComplete();
        }
    }


    @Override
    public boolean isNeedSearch() {
        return true;
    }

    public XRecyclerView.LoadMoreListener getLoadMoreListener() {
        return new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Search paging uses the time of the last row in the search adapter as the cursor,
                // together with mLastKey.
                List<UserInfo> model = mAdapterSearch.getObjects();
                UserInfo userInfo = model.get(model.size() - 1);
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(mType)) {
                        doSearch(mLastKey, userInfo.getTime(), true, false);
                    } else {
                        searchColleague(mLastKey, userInfo.getTime(), true, false);

                    }
                }
            }
        };
    }

    @Override
    public void onItemClick(EfficientAdapter adapter, View view, UserInfo model, int position) {
        boolean canCheck = true;
        // Colleagues and type "2" share a limit of 20, and every other type has a limit of 8,
        // counting existing members plus ticked users. Example: mCount 18 with 2 ticked gives 20
        // >= 20, so a new tick is refused. Unticking is always allowed because the check applies
        // only when model is not ticked.
        if ("2".equals(mType) || TextUtils.isEmpty(mType)) {
            if (mCount + mCheckedList.size() >= 20 && !model.isCheck()) {
                canCheck = false;
                ToastUtil.shortShow(mContext, "主创团队不得大于20人");
            }
        } else {
            if (mCount + mCheckedList.size() >= 8 && !model.isCheck()) {
                canCheck = false;
                ToastUtil.shortShow(mContext, "管理团队不得大于8人");
            }
        }
        if (canCheck) {
            // Toggles the flag on the row object, redraws the adapter that was clicked, and then
            // lets the listener propagate the change.
            model.setCheck(!model.isCheck());
            ((MemberListAdapter) adapter).notifyDataSetChanged();
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onCheckedChanged(model);
            }
        }

    }

}
