/*
 * Loads and caches the space lists behind a personal space screen: followed spaces, hot spaces,
 * search results, favourites, possibly-interesting spaces and education spaces. Most public entry
 * points queue blocking execute() calls on one single-thread executor, so those requests run one
 * at a time in submission order and share the page cursors kept in fields without further locking.
 * Each finished task posts to the UI thread and hands this same helper, or null on failure, to the
 * registered ReqCallBack, which then reads the lists through the getters. Paging keeps one cursor
 * per list: a page number where -1 means no further page, or an attention time for followed
 * spaces.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.model.RE_DefaultSpace;
import net.fenrezo.space.model.RE_MyDefaultSpace;
import net.fenrezo.space.model.ReHotSpace;
import net.fenrezo.space.model.ServerEducationSpace;
import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.Re_SearchSpace;

public class PersonalSpaceDataHelper {

    /**
     * 关注空间信息
     */
    private volatile List<SpaceInfo> mAttentionSpace;
    /**
     * 热门空间信息
     */
    private List<SpaceInfo> mHotSpace;
    /**
     * 搜索空间结果
     */
    private List<SpaceInfo> mSearchResult;
    /**
     * 感兴趣的空间
     */
    private List<SpaceInfo> mMayInterestedSpace;
    /**
     * Filled by searchFavoriteSync, which clears and refills this same list, so a reference
     * obtained from getSearchFavorite sees the new contents; null until the first successful
     * favourite request.
     */
    private List<SpaceInfo> mSearchFavorite;

    /**
     * 请求结果回调
     */
    private ReqCallBack callBack;
    /**
     * 线程管理
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * 最热空间总数
     */
    private int hotAllCount;
    /**
     * Next hot page to request: reset to 1 for a fresh load, replaced by the page index the server
     * returns, and set to -1 once a page comes back empty so obtainHotSpaceSync stops requesting.
     */
    private int hotPageIndex = 1;
    /**
     * Same cursor scheme for the may-interested list, but it is updated inside the callback of the
     * request made by obtainMayInterestedSpace, not in a task on mExecutorService.
     */
    private int mayInterestedPageIndex = 1;
    /**
     * 搜索页码
     */
    private int searchPageIndex = 0;
    /**
     * 关注空间的翻页时间位移
     */
    private String attentionTimeLine = null;

    /**
     * Created only by initHeInterestSpace; while null, getHeInterestedSpace returns an empty list
     * and obtainHeInterestSpace reports failure at once.
     */
    private HeInterestSpaceDataHelper<SpaceInfo> mHeInterestSpaceDataHelper;

    /**
     * Posts the result of a full or education load to onGetSpace; helper is null when the load
     * failed, so the receiver must test it.
     */
    private void callBack(final PersonalSpaceDataHelper helper) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the UI task runs, so one cleared after posting is
                // skipped rather than called.
                if (callBack == null) {
                    return;
                }
                callBack.onGetSpace(helper);
            }
        });
    }

    /**
     * Always reports noThing = true, and is used only after a load-more of followed spaces,
     * whatever that request returned.
     */
    private void callbackAttentionSpace() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                callBack.onGetAttentionSpace(PersonalSpaceDataHelper.this, true);
            }
        });
    }

    /**
     * 获取关注空间首页，失败时返回true
     */
    private boolean obainAttentionSpace() {
        // The list is created here so getAttentionSpace is non-null after a first load even when
        // no items arrive. The result of obtainAttentionSpace is inverted, so true means failure
        // and obtainPersonalSpaceDataSync stops on true.
        if (mAttentionSpace == null) {
            mAttentionSpace = new ArrayList<>();
        }
        attentionTimeLine = null;   //因为首次获取数据和后续分页使用同一个方法，获取首页数据时需要将分页指针归null
        return !obtainAttentionSpace(false);
    }

    /**
     * 获取关注空间  参数-是否加载更多
     */
    private boolean obtainAttentionSpace(boolean isLoadMore) {
        // Past the last page the call reports success without a request, leaving the current list
        // as it is.
        if (CommonUtil.isZero(attentionTimeLine)) {
            Log.d("dataHelper", "关注空间已经没有下一页了");
            return true;
        }
        List<ServerSpaceInfo> allSpaceInfos = new ArrayList<>();
        boolean showIsEducationSpace = false;
        // Only a first-page load by a user who is not an education manager also fetches the user's
        // own default, class and organisation spaces, which go ahead of the followed spaces. A
        // failed or rejected default-space call ends the whole load before the followed-space
        // request is sent.
        if (!isLoadMore && !LoginManager.getInstance().isEducationManager()) {
            RE_MyDefaultSpace mRE_MyDefaultSpace = Api.ready.defaultSpace(LoginManager.getInstance().getUserId()).execute().body();
            if (mRE_MyDefaultSpace == null || CommonUtil.isZero(mRE_MyDefaultSpace.getState()) || mRE_MyDefaultSpace.wrapper == null) {
                if (mRE_MyDefaultSpace != null) {
                    showToastErrorMessage(mRE_MyDefaultSpace.getMessage());
                }
                return false;
            }
            //主页空间、班级空间、机构空间
            List<ServerSpaceInfo> defaultSpaceDTOS = mRE_MyDefaultSpace.wrapper.defaultSpace;
            List<ServerSpaceInfo> classSpaceDTOS = mRE_MyDefaultSpace.wrapper.schoolSpace;
            List<ServerSpaceInfo> orgSpaceDTOS = mRE_MyDefaultSpace.wrapper.orgSpace;
            //设置自己主页空间、班级、机构空间的source
            if (defaultSpaceDTOS != null) {
                for (ServerSpaceInfo spaceInfo : defaultSpaceDTOS) {
                    spaceInfo.setSource(1);
                }
                allSpaceInfos.addAll(defaultSpaceDTOS);
            }
            if (classSpaceDTOS != null) {
                for (ServerSpaceInfo spaceInfo : classSpaceDTOS) {
                    spaceInfo.setSource(3);
                }
                allSpaceInfos.addAll(classSpaceDTOS);
            }
            if (orgSpaceDTOS != null) {
                for (ServerSpaceInfo spaceInfo : orgSpaceDTOS) {
                    spaceInfo.setSource(4);
                }
                allSpaceInfos.addAll(orgSpaceDTOS);
            }
            // An empty spaceId in the wrapper turns on showIsEducationSpace, which is passed to
            // every SpaceInfo built for this page.
            if (TextUtils.isEmpty(mRE_MyDefaultSpace.wrapper.spaceId)) {
                showIsEducationSpace = true;
            }
        }
        String userId = null;
        // The user id is sent only when CommonUtil.isNewTime accepts the current cursor; otherwise
        // initiativeSpace gets null.
        if (CommonUtil.isNewTime(attentionTimeLine)) {
            userId = LoginManager.getInstance().getUserId();
        }
        RE_DefaultSpace data = Api.ready.initiativeSpace(userId, attentionTimeLine).execute().body();
        if (data == null || CommonUtil.isZero(data.getState())) {
            if (data != null) {
                showToastErrorMessage(data.getMessage());
            }
            return false;
        }
        List<ServerSpaceInfo> serverSpaceInto = data.getSpaceDTOs();
        if (!CommonUtil.isEmpty(serverSpaceInto)) {
            // The cursor for the next request is the attention time of the last item on this page.
            // An empty page stores "0" instead, the value both isHaveNextPage and the guard above
            // test with CommonUtil.isZero.
            ServerSpaceInfo spaceInfoBean = serverSpaceInto.get(serverSpaceInto.size() - 1);
            attentionTimeLine = spaceInfoBean.getAttentionTime();

            for (ServerSpaceInfo spaceInfo : serverSpaceInto) {
                spaceInfo.setSource(2);
            }

        } else {
            attentionTimeLine = "0";
        }

        if (!CommonUtil.isEmpty(serverSpaceInto)) {
            allSpaceInfos.addAll(serverSpaceInto);
        }

        // An empty merged list leaves mAttentionSpace untouched, so a first-page reload that
        // returns nothing keeps the previous items.
        translateAttentionSpaceToLocal(allSpaceInfos, isLoadMore, showIsEducationSpace);

        return true;
    }

    private boolean obtainHotSpaceSync(boolean isHomePage) {
        // Returning true here makes a load-more past the last page count as success with no
        // change.
        if (hotPageIndex == -1) {
            Log.d("dataHelper", "热门空间已经没有下一页了");
            return true;
        }

        String userId = null;
        int pageIndex = hotPageIndex;
        // Only the first page sends the user id; later pages send null.
        if (pageIndex == 1) {
            userId = LoginManager.getInstance().getUserId();
        }

        ReHotSpace reHotSpace = Api.ready.hotSpace(userId, 2, hotPageIndex).execute().body();
        if (reHotSpace == null || CommonUtil.isZero(reHotSpace.getState())) {
            if (reHotSpace != null) {
                showToastErrorMessage(reHotSpace.getMessage());
            }
            return false;
        }

        // hotAllCount is taken from every successful response, later pages included, before the
        // page is merged.
        hotAllCount = reHotSpace.getAllCount();
        // A home-page load clears the cached hot list first, even when the wrapper is null; a
        // load-more appends. The cursor then takes the server's page index, or -1 for an empty
        // page.
        translateServerHotSpaceToLocal(reHotSpace.getWrapper(), isHomePage);
        if (!CommonUtil.isEmpty(reHotSpace.getWrapper())) {
            hotPageIndex = reHotSpace.getPageIndex();
        } else {
            hotPageIndex = -1;
        }

        return true;
    }

    private PersonalSpaceDataHelper obtainPersonalSpaceDataSync() {
        // Resetting the cursor makes every full load start again from the first hot page and drop
        // earlier pages.
        hotPageIndex = 1;

        // School managers skip the hot request. Either failure returns null, the failure signal
        // callers pass on to the listener; hot spaces fetched before a failed followed-space
        // request stay cached.
        if (!LoginManager.getInstance().isSchoolManager() && !obtainHotSpaceSync(true)) {
            return null;
        }

        if (obainAttentionSpace()) {
            return null;
        }
        return this;
    }

    private PersonalSpaceDataHelper researchSpaceSync() {
        // Failure returns null without a toast, unlike the other loads. On success the education
        // spaces replace mAttentionSpace outright, so getAttentionSpace then returns them instead
        // of followed spaces.
        Re_SearchSpace reResearchSpace = Api.ready.researchSpace(LoginManager.getInstance().getUserId()).execute().body();
        if (reResearchSpace == null || CommonUtil.isZero(reResearchSpace.getState())) {
            return null;
        }

        List<SpaceInfo> attentionSpace = new ArrayList<>();
        for (ServerEducationSpace educationSpace : reResearchSpace.getWrapper()) {
            attentionSpace.add(new SpaceInfo(educationSpace));
        }
        mAttentionSpace = attentionSpace;

        return this;
    }

    /**
     * Posts to onSearch; helper is null after a failed request, and isLoadMore is passed through
     * unchanged.
     */
    private void searchCallBack(final PersonalSpaceDataHelper helper, final boolean isLoadMore) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                callBack.onSearch(helper, isLoadMore);
            }
        });
    }

    private PersonalSpaceDataHelper searchFavoriteSync() {
        ReHotSpace reHotSpace = Api.ready.favoriteSpace().execute().body();
        if (reHotSpace == null || CommonUtil.isZero(reHotSpace.getState())) {
            if (reHotSpace != null) {
                showToastErrorMessage(reHotSpace.getMessage());
            }
            return null;
        }

        // The list is reused and cleared rather than replaced; a null wrapper leaves it empty.
        if (mSearchFavorite == null) {
            mSearchFavorite = new ArrayList<>();
        } else {
            mSearchFavorite.clear();
        }

        List<ServerSpaceInfo> serverSpaceInfos = reHotSpace.getWrapper();
        if (serverSpaceInfos != null) {
            for (ServerSpaceInfo serverSpaceInfo : serverSpaceInfos) {
                mSearchFavorite.add(new SpaceInfo(serverSpaceInfo));
            }
        }

        return this;
    }

    /**
     * 搜索空间
     */
    private PersonalSpaceDataHelper searchSpaceSync(String keyWord) {
        // Past the last page this returns the helper instead of null, so onSearch sees success
        // with unchanged results.
        if (searchPageIndex == -1) {
            Log.d("dataHelper", "搜索空间已经没有下一页了");
            return this;
        }

        ReHotSpace reHotSpace = Api.ready.searchSpace(keyWord, searchPageIndex, 1).execute().body();
        if (reHotSpace == null || CommonUtil.isZero(reHotSpace.getState())) {
            if (reHotSpace != null) {
                showToastErrorMessage(reHotSpace.getMessage());
            }
            return null;
        }
        // After merging, every item in mSearchResult, including those from earlier pages, gets the
        // keyword set again.
        translateSearchToLocal(reHotSpace.getWrapper());
        for (SpaceInfo spaceInfo : mSearchResult) {
            spaceInfo.setSearchKey(keyWord);
        }
        return this;
    }

    /**
     * 转换关注空间信息到本地
     */
    private void translateAttentionSpaceToLocal(List<ServerSpaceInfo> allSpaceInfos, boolean isLoadMore, boolean showIsEducationSpace) {
        if (CommonUtil.isEmpty(allSpaceInfos)) {
            return;
        }

        List<SpaceInfo> allSpaceInfoList = new ArrayList<>();

        for (ServerSpaceInfo spaceInfo : allSpaceInfos) {
            // Each item is built with !isSchoolManager and showIsEducationSpace, so the same page
            // converts differently for a school manager.
            allSpaceInfoList.add(new SpaceInfo(spaceInfo, !LoginManager.getInstance().isSchoolManager(), showIsEducationSpace));
        }

        // A new list is filled and then set, so a list already handed out never changes. Load-more
        // keeps the existing items ahead of the new ones.
        if (isLoadMore) {
            allSpaceInfoList.addAll(0, mAttentionSpace);
        }
        mAttentionSpace = allSpaceInfoList;
    }

    private void translateSearchToLocal(List<ServerSpaceInfo> serverSpaceInto) {
        // Page 0 marks a new search, so the existing list is cleared in place; the first search
        // ever creates it.
        if (mSearchResult == null) {
            mSearchResult = new ArrayList<>();
        } else if (searchPageIndex == 0) {
            mSearchResult.clear();
        }
        // An empty page ends paging with -1. Otherwise the cursor takes each item's page index in
        // turn, so the last item's value is sent next: if the items report page 2, the next
        // loadMoreSearch sends 2.
        if (CommonUtil.isEmpty(serverSpaceInto)) {
            searchPageIndex = -1;
        } else {
            for (ServerSpaceInfo spaceInfo : serverSpaceInto) {
                mSearchResult.add(new SpaceInfo(spaceInfo));
                searchPageIndex = spaceInfo.getPageIndex();
            }
        }
    }

    private void translateServerHotSpaceToLocal(List<ServerSpaceInfo> serverSpaceInfos, boolean isHomePage) {
        if (mHotSpace == null) {
            mHotSpace = new ArrayList<>();
        }
        if (isHomePage) {
            mHotSpace.clear();
        }

        if (serverSpaceInfos == null) {
            return;
        }
        for (ServerSpaceInfo spaceInfo : serverSpaceInfos) {
            mHotSpace.add(new SpaceInfo(spaceInfo));
        }
    }

    /**
     * Sends the queued follow and unfollow requests for one space on the executor. Each entry of
     * the space's FixedSizeArray is a target state: true saves the attention, false deletes it.
     */
    public void changeAttention(final SpaceInfo spaceInfo) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                FixedSizeArray<Boolean> booleanFixedSizeArray = spaceInfo.getBooleanFixedSizeArray();
                boolean isError = false;
                RE_Result reResult = null;
                // The queue is worked from the front: each success removes its entry and the next
                // one is sent after a 500 ms pause, until the queue is empty. With entries [true,
                // false] this sends save, waits, sends delete, then stops.
                while (booleanFixedSizeArray.getFirst() != null) {
                    boolean goal = booleanFixedSizeArray.getFirst();
                    if (goal) {
                        reResult = Api.ready.saveAttention(spaceInfo.getId()).execute().body();
                    } else {
                        reResult = Api.ready.delAttention(spaceInfo.getId()).execute().body();
                    }
                    // On any failure the remaining entries are dropped and the local state is set,
                    // without a server call, to the opposite of the goal that failed.
                    if (reResult == null || CommonUtil.isZero(reResult.getState())) {
                        booleanFixedSizeArray.clear();
                        isError = true;
                        spaceInfo.changeFocusWithoutServer(!goal);
                        break;
                    } else {
                        booleanFixedSizeArray.removeFirst();
                        if (booleanFixedSizeArray.getFirst() == null) {
                            break;
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Failure shows the server message, if any, and calls onFocusError. Success
                // reloads hot and followed spaces through obtainPersonalSpaceDataSync, then posts
                // the space's current attention status; a queue that is empty at the start also
                // takes this success path.
                if (isError) {
                    final RE_Result mReResult = reResult;
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mReResult != null && !TextUtils.isEmpty(mReResult.getMessage())) {
                                ToastUtil.shortShow(XLApp.get(), mReResult.getMessage());
                            }
                            if (callBack == null) {
                                return;
                            }
                            callBack.onFocusError();
                        }
                    });
                } else {
                    PersonalSpaceDataHelper allSpaceData = obtainPersonalSpaceDataSync();
                    callBack(allSpaceData);
                    EventBusManager.post(new AttentionStatusChangeEvent(spaceInfo.getId(), spaceInfo.getAttentionStatus()));
                }
            }
        });
    }

    public void changeNameById(final String spaceId, final String nickName) {
        // Edits the cached SpaceInfo objects in place: every entry with a matching id is renamed,
        // and no callback is sent.
        if (CommonUtil.isEmpty(mAttentionSpace)) {
            return;
        }
        for (final SpaceInfo space : mAttentionSpace) {
            if (TextUtils.equals(space.getId(), spaceId)) {
                space.setName(nickName);
            }
        }
    }

    /**
     * Same in-place update as changeNameById, for the icon.
     */
    public void changePhotoById(final String spaceId, final String photo) {
        if (CommonUtil.isEmpty(mAttentionSpace)) {
            return;
        }
        for (final SpaceInfo space : mAttentionSpace) {
            if (TextUtils.equals(space.getId(), spaceId)) {
                space.setIcon(photo);
            }
        }
    }

    /**
     * Null before the first followed-space load. Loads set a new list rather than editing this
     * one, so a caller holding an older list keeps the old items.
     */
    public List<SpaceInfo> getAttentionSpace() {
        return mAttentionSpace;
    }

    public ReqCallBack getCallBack() {
        return callBack;
    }

    /**
     * Reports through onGetSpace, the same callback as a full load.
     */
    public void getEducationalSpace() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                callBack(researchSpaceSync());
            }
        });
    }

    public List<SpaceInfo> getHeInterestedSpace() {
        if (mHeInterestSpaceDataHelper == null) {
            return Collections.emptyList();
        }
        return mHeInterestSpaceDataHelper.getHeInterestedSpace();
    }

    public int getHotAllCount() {
        return hotAllCount;
    }

    /**
     * Created on demand so callers never get null; hot loads clear and refill this list in place.
     */
    public List<SpaceInfo> getHotSpace() {
        if (mHotSpace == null) {
            mHotSpace = new ArrayList<>();
        }
        return mHotSpace;
    }

    public List<SpaceInfo> getMayInterestedSpace() {
        if (mMayInterestedSpace == null) {
            mMayInterestedSpace = new ArrayList<>();
        }
        return mMayInterestedSpace;
    }

    /**
     * Full reload: the first hot page unless the user is a school manager, then the first page of
     * followed spaces, reported through onGetSpace.
     */
    public void getPersonalSpaceDataFromServer() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                callBack(obtainPersonalSpaceDataSync());
            }
        });
    }

    public List<SpaceInfo> getSearchFavorite() {
        return mSearchFavorite;
    }

    /**
     * Null until the first search response is merged.
     */
    public List<SpaceInfo> getSearchResult() {
        return mSearchResult;
    }

    public void initHeInterestSpace(String spaceId) {
        // Replaces any earlier he-interest helper along with the pages it had loaded.
        mHeInterestSpaceDataHelper = new HeInterestSpaceDataHelper<>(spaceId, new HeInterestSpaceDataHelper.SpaceInfoWrapper());
    }

    /**
     * Reads the followed-space cursor: null before any load, an attention time while pages remain,
     * "0" after an empty page.
     */
    public boolean isHaveNextPage() {
        return !CommonUtil.isZero(attentionTimeLine);
    }

    public PersonalSpaceDataHelper loadMoreAttentionSpaceData() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // onGetAttentionSpace is called with true whatever the request returned. The
                // callback is checked for null before posting and again inside the UI task.
                obtainAttentionSpace(true);
                if (callBack != null) {
                    callbackAttentionSpace();
                }
            }
        });

        return this;
    }

    /**
     * Continues from the cursor left by the last search, whatever keyword that used; the key given
     * here is only sent and stamped on the items.
     */
    public void loadMoreSearch(final String searchKey) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                searchCallBack(searchSpaceSync(searchKey), true);
            }
        });
    }

    public void obtainHeInterestSpace(boolean isLoadMore) {
        // Without initHeInterestSpace, failure is reported synchronously on the calling thread
        // rather than posted to the UI thread.
        if (mHeInterestSpaceDataHelper == null) {
            LogManager.e("[PersonalSpaceDataHelper][mHeInterestSpaceDataHelper] not init" );
            if (callBack != null) {
                callBack.onHotSpace(null, isLoadMore);
            }
            return;
        }
        // Paging and callbacks are handled by HeInterestSpaceDataHelper, which receives this
        // helper.
        mHeInterestSpaceDataHelper.obtainHeInterestSpace(isLoadMore, this);
    }

    public void obtainHotSpace() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // An exception from the blocking call is only printed, and the listener then gets
                // no call.
                try {
                    // The reset runs inside the task, so it is ordered after any load-more already
                    // queued on the executor.
                    hotPageIndex = 1;
                    final boolean isSuccess = obtainHotSpaceSync(true);
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack == null) {
                                return;
                            }
                            callBack.onHotSpace(isSuccess ? PersonalSpaceDataHelper.this : null, false);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The request is not queued on mExecutorService, so that queue does not order it against the
     * other loads.
     */
    public void obtainMayInterestedSpace(final boolean isLoadMore) {
        if (!isLoadMore) {
            mayInterestedPageIndex = 1;
        } else if (mayInterestedPageIndex == -1) {
            callBack.onHotSpace(PersonalSpaceDataHelper.this, true);
            return;
        }
        Api.ready.getInterestedSpaces(mayInterestedPageIndex).request(new net.fenrezo.android.core.http.callback.ReqCallBack<RE_InterestedSpaces>() {
            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg);
                if (callBack == null) {
                    return;
                }
                callBack.onHotSpace(null, isLoadMore);
            }

            @Override
            public void onReqSuccess(RE_InterestedSpaces result) {
                // A null wrapper goes through the failure path.
                if (result.wrapper == null) {
                    onReqFailed("");
                    return;
                }

                if (mMayInterestedSpace == null) {
                    mMayInterestedSpace = new ArrayList<>();
                }

                // A fresh load clears in place and a load-more appends; the cursor then follows
                // result.pageIndex, or -1 for an empty page.
                if (!isLoadMore) {
                    mMayInterestedSpace.clear();
                }

                mMayInterestedSpace.addAll(SpaceUtils.getInterestedSpaces(result.wrapper));
                if (!CommonUtil.isEmpty(result.wrapper)) {
                    mayInterestedPageIndex = result.pageIndex;
                } else {
                    mayInterestedPageIndex = -1;
                }

                if (callBack == null) {
                    return;
                }
                callBack.onHotSpace(PersonalSpaceDataHelper.this, isLoadMore);
            }
        });
    }

    /**
     * Continues from the current hotPageIndex without resetting it; after the last page it reports
     * success with no new items.
     */
    public void obtainMoreHotSpace() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                final boolean isSuccess = obtainHotSpaceSync(false);
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        callBack.onHotSpace(isSuccess ? PersonalSpaceDataHelper.this : null, true);
                    }
                });
            }
        });
    }

    /**
     * Reports through onFavorite, with null on failure.
     */
    public void searchFavorite() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                searchFavorite(searchFavoriteSync());
            }
        });
    }

    public void searchSpace(final String key) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Resetting the cursor inside the task keeps it ordered with search tasks already
                // queued.
                searchPageIndex = 0;
                searchCallBack(searchSpaceSync(key), false);
            }
        });
    }

    /**
     * Tasks read this field only when they post, so whichever listener is set at that moment gets
     * the result.
     */
    public void setCallBack(ReqCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Posts the toast to the UI thread so worker tasks can call this directly.
     */
    public void showToastErrorMessage(final String errorMessage) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(XLApp.get(), errorMessage);
            }
        });
    }

    private void searchFavorite(final PersonalSpaceDataHelper helper) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                callBack.onFavorite(helper);
            }
        });
    }

    /**
     * Listener for every result. onHotSpace is shared by the hot, may-interested and he-interest
     * loads; in the calls made here, a null helper in onGetSpace, onHotSpace, onSearch or
     * onFavorite signals failure.
     */
    public interface ReqCallBack {
        void onFavorite(PersonalSpaceDataHelper helper);

        /**
         * 修改关注异常触发回调
         */
        void onFocusError();

        /**
         * 获取空间信息
         */
        void onGetSpace(PersonalSpaceDataHelper helper);

        /**
         * Called here only with noThing = true.
         */
        void onGetAttentionSpace(PersonalSpaceDataHelper dataHelper, boolean noThing);

        void onHotSpace(PersonalSpaceDataHelper helper, boolean isLoadMore);

        void onSearch(PersonalSpaceDataHelper helper, boolean isLoadMore);
    }


}
