/*
 * Drives a paged list shown in an XLRecyclerView and held in an XLBaseAdapter. query sends a
 * request and wraps the caller's callback so that a success advances the page index and, when a
 * cache key is set and a refresh is running, stores the raw result. handleDataSuccess and
 * handleDataFail use mIsRefreshing, set through setIsRefresh before a request, to choose between
 * replacing the list and appending to it. loadCache can fill an empty adapter from the stored
 * result on a background task. Only the latest request is tracked in mApiCall, and a new query
 * either cancels it or gives way to it.
 */
package net.fenrezo.android.extension.recycler;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class XLRecyclerViewHelper {

    private static final String DEFAULT_ERROR_MESSAGE = "数据加载失败";

    /**
     * Default action for ending the refresh animation. setRefreshComplete can replace it, and
     * completeAnim, handleRefreshSuccess and handleRefreshFail call it.
     */
    private IRefreshComplete mRefreshComplete = () -> {
        if (this.mXLRecyclerView != null) {
            this.mXLRecyclerView.refreshComplete();
        }
    };

    /**
     * Page that the next request asks for. It starts at 1, setIsRefresh(true) resets it to 1, and
     * each success sets it to the captured page plus one, so a request made on page 3 leaves 4.
     */
    private int mPageIndex = 1;
    /**
     * Decides whether results replace the list or are appended to it, and whether a success is
     * written to the cache.
     */
    private boolean mIsRefreshing;

    /**
     * Cache storage key; a null or empty value turns caching off.
     */
    private String mApiCacheKey;

    private XLRecyclerView mXLRecyclerView;
    private XLBaseAdapter mXLBaseAdapter;

    private LifecycleOwner mLifecycleOwner;
    private XLCall mApiCall;

    @Deprecated
    public XLRecyclerViewHelper(XLRecyclerView recyclerView, XLBaseAdapter baseAdapter) {
        // Takes the lifecycle owner from the view's context.
        this(recyclerView, baseAdapter, ContextUtil.getLifeCircleOwner(recyclerView.getContext()));
    }

    public XLRecyclerViewHelper(XLRecyclerView recyclerView, XLBaseAdapter baseAdapter, LifecycleOwner lifecycleOwner) {
        this.mXLRecyclerView = recyclerView;
        this.mXLBaseAdapter = baseAdapter;
        mLifecycleOwner = lifecycleOwner;
        // Starts in refresh mode, so the first query asks for page 1 and replaces the list.
        setIsRefresh(true);
    }

    public void setLifecycleOwner(LifecycleOwner lifeCircleOwner) {
        mLifecycleOwner = lifeCircleOwner;
    }

    public <E> void loadCache(IDataConvert<E> convert) {
        // Does nothing when caching is off or the adapter already holds rows, so cached data never
        // overwrites rows that are already shown.
        if (!isCacheOpened()) {
            return;
        }
        if (mXLBaseAdapter.getDataSize() > 0) {
            return;
        }

        try {
            new XLTask<Object>() {
                @Override
                protected Object doInBackground() {
                    // The converter's type argument must resolve to an array class, because its
                    // component type is the class that the cached JSON is decoded into.
                    Type type = XLLibCoreUtils.getCallbackGenericType(convert.getClass());
                    Class classInfo = (Class) type;
                    classInfo = classInfo.getComponentType();

                    Object cacheValue = XLDataManager.getAsObjectByJson(XLDataType.Cache, mApiCacheKey, classInfo);
                    // A missing entry or one of the wrong type gives null, and onSuccess ignores
                    // it.
                    if (!classInfo.isInstance(cacheValue)) {
                        return null;
                    }

                    return cacheValue;
                }

                @Override
                protected void onSuccess(Object result) {

                    if (result == null) {
                        return;
                    }

                    // An empty row list leaves the view untouched; otherwise the rows go through
                    // the normal success path.
                    List<E> renderList = convert.getRenderList((E) result);
                    if (CommonUtil.isEmpty(renderList)) {
                        return;
                    }
                    handleDataSuccess(renderList);
                }
            }.execute();
        } catch (Throwable ignore) {
            // Only covers creating and starting the task, not work done later on the background
            // thread.
            ignore.printStackTrace();
        }
    }

    public void openCache(String cacheKey) {
        mApiCacheKey = cacheKey;
    }

    public boolean isCacheOpened() {
        return !TextUtils.isEmpty(mApiCacheKey);
    }

    public ReqCallBackV2 generateCustomCallBack(ReqCallBackV2 callBack) {
        // Captures the page at request time, so a success sets the index to that page plus one
        // even if mPageIndex changed in the meantime.
        int pageIndex = mPageIndex;
        return new ReqCallBackV2() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                callBack.onReqFailed(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(Object result) {
                // The caller's callback runs before the index moves, so getPageIndex still returns
                // the requested page inside it.
                callBack.onReqSuccess(result);
                mPageIndex = pageIndex + 1;
                // mIsRefreshing is read when the response arrives, not when the request was sent;
                // only responses to refresh loads are stored.
                if (isCacheOpened() && mIsRefreshing) {
                    //缓存数据
                    XLDataManager.putObjectByJsonAsync(XLDataType.Cache, mApiCacheKey, result);
                }
            }
        };
    }

    public void cancelCall() {
        if (isPreviousCallRunning()) {
            mApiCall.cancel();
        }
    }

    /**
     * Ends the animation that matches the current mode: the refresh header through
     * mRefreshComplete, or else the load-more footer.
     */
    public void completeAnim() {
        if (mIsRefreshing) {
            mRefreshComplete.refreshComplete();
        } else {
            mXLRecyclerView.loadMoreComplete();
        }
    }

    public void query(XLCall call, ReqCallBackV2 callBack) {
        query(call, callBack, true);
    }

    /**
     * With isCancelPrevious false, a query made while another is still running is dropped; with
     * true, the running call is cancelled first. The returned XLCall is kept for later checks.
     */
    public void query(XLCall call, ReqCallBackV2 callBack, boolean isCancelPrevious) {
        if (isPreviousCallRunning()) {
            if (isCancelPrevious) {
                mApiCall.cancel();
            } else {
                return;
            }
        }

        tryIndicatorLoading();
        mApiCall = call.requestV2(mLifecycleOwner, generateCustomCallBack(callBack));
    }

    private boolean isPreviousCallRunning() {
        // Before the first query mApiCall is null, so nothing counts as running.
        return mApiCall != null && !mApiCall.isFinished();
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /**
     * Switching to load-more keeps the current page.
     */
    public void setIsRefresh(boolean refresh) {
        if (refresh) {
            mPageIndex = 1;
        }
        mIsRefreshing = refresh;
    }

    public <T> void handleDataSuccess(List<T> renderList) {
        if (mIsRefreshing) {
            handleRefreshSuccess(renderList);
        } else {
            handleLoadMoreSuccess(renderList);
        }
    }

    public void handleDataFail(String status, String errorMsg) {
        if (mIsRefreshing) {
            handleRefreshFail(status, errorMsg);
        } else {
            handleLoadMoreFail(status, errorMsg);
        }
    }

    /**
     * 处理失败：网络错误且列表已有数据（如缓存）时不提示失败
     */
    public void handCacheDataFail(String status, String errorMsg) {
        // Ends the animation first, so it stops even when the error is suppressed below.
        completeAnim();

        if (CommonUtil.isNetworkError(errorMsg) && mXLBaseAdapter.getDataSize() > 0) {
            //网络错误并且数据不为空,不提示出错
            return;
        }

        handleDataFail(status, errorMsg);
    }

    public <T> void handleRefreshSuccess(List<T> renderList) {
        handleRefreshSuccess(renderList, true);
    }

    /**
     * The adapter is cleared first and both animations end. An empty list shows the empty
     * indicator only when endLoadMoreWhenEmptyData is true; with false the list is left cleared.
     * Non-empty rows are added and load-more is switched on.
     */
    public <T> void handleRefreshSuccess(List<T> renderList, boolean endLoadMoreWhenEmptyData) {
        mXLBaseAdapter.clear();
        mXLRecyclerView.indicatorSuccess();
        mRefreshComplete.refreshComplete();
        mXLRecyclerView.loadMoreComplete();
        if (endLoadMoreWhenEmptyData && CommonUtil.isEmpty(renderList)) {
            indicatorEmpty();
        } else if (!CommonUtil.isEmpty(renderList)) {
            mXLBaseAdapter.addAll(renderList);
            mXLRecyclerView.switchLoadMore(true);
        }
    }

    public <T> void handleLoadMoreSuccess(List<T> renderList) {
        handleLoadMoreSuccess(renderList, true);
    }

    /**
     * An empty page marks that there is nothing more to load when endLoadMoreWhenEmptyData is
     * true; otherwise only non-empty rows are appended.
     */
    public <T> void handleLoadMoreSuccess(List<T> renderList, boolean endLoadMoreWhenEmptyData) {
        mXLRecyclerView.loadMoreComplete();
        if (endLoadMoreWhenEmptyData && CommonUtil.isEmpty(renderList)) {
            mXLRecyclerView.noMoreLoading();
        } else if (!CommonUtil.isEmpty(renderList)) {
            mXLBaseAdapter.addAll(renderList);
        }
    }

    public void handleRefreshFail(String status, String errorMsg) {
        // A blank status falls back to the default message as the indicator title, with errorMsg
        // as the detail. Clearing the adapter lets the error indicator take the place of old rows.
        String tip = TextUtils.isEmpty(status) ? DEFAULT_ERROR_MESSAGE : status;
        mRefreshComplete.refreshComplete();
        mXLBaseAdapter.clear();
        mXLRecyclerView.indicatorError(tip, errorMsg);
    }

    public void handleLoadMoreFail(String status, String errorMsg) {
        mXLRecyclerView.loadMoreComplete();
        // When rows are already shown, the failure is only toasted with status and the default
        // message; an empty list shows the error indicator instead.
        if (mXLBaseAdapter.getDataSize() > 0) {
            ToastUtil.xToast(status, DEFAULT_ERROR_MESSAGE);
        } else {
            mXLRecyclerView.indicatorError(status, errorMsg);
        }
    }

    protected void indicatorEmpty() {
        mXLRecyclerView.indicatorEmpty();
    }

    public void tryIndicatorLoading() {
        // The full-page loading indicator appears only when the list is empty and no
        // pull-to-refresh is in progress.
        if (!mXLRecyclerView.isRefreshing() && mXLBaseAdapter.getDataSize() <= 0) {
            mXLRecyclerView.indicatorLoading();
        }
    }

    public void setRefreshComplete(IRefreshComplete refreshComplete) {
        mRefreshComplete = refreshComplete;
    }

    public interface IRefreshComplete {
        void refreshComplete();
    }

    /**
     * Maps a cached response object to the rows to show; used by loadCache, where T's class also
     * decides how the cache is decoded.
     */
    public interface IDataConvert<T> {

        List getRenderList(T data);
    }

}
