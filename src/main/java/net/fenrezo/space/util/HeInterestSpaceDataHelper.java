/*
 * Pages through the spaces attended under a space id by calling Api.ready.attentionSpace, stores
 * the converted items in a DataWrapper and notifies the PersonalSpaceDataHelper's callback.
 * mTimeLine holds the attention time of the last item received and is sent as the cursor for
 * load-more; a refresh sends null. An empty page sets mHasMore to false, after which load-more
 * calls return at once. SpaceInfoWrapper is the one concrete wrapper: it turns each
 * ServerSpaceInfo into a SpaceInfo.
 */
package net.fenrezo.space.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.space.model.SpaceInfo;

public class HeInterestSpaceDataHelper<T> {
    private final String mSpaceId;

    private final DataWrapper<T> mDataWrapper;

    /**
     * Paging cursor; null until a non-empty page arrives.
     */
    private String mTimeLine = null;

    /**
     * False only after an empty page; set true again by a refresh.
     */
    private boolean mHasMore = true;

    public HeInterestSpaceDataHelper(@NonNull String spaceId, @NonNull DataWrapper<T> dataWrapper) {
        this.mSpaceId = spaceId;
        this.mDataWrapper = dataWrapper;
    }

    /**
     * For SpaceInfoWrapper this is the same list that later pages are appended to.
     */
    public List<T> getHeInterestedSpace() {
        return mDataWrapper.fetchData();
    }

    public void obtainHeInterestSpace(final boolean isLoadMore, final PersonalSpaceDataHelper helper) {
        // With a null helper the request still runs and stores data, but nobody is notified.
        final PersonalSpaceDataHelper.ReqCallBack callBack = helper == null ? null : helper.getCallBack();


        // A refresh requests the first page again and resets the cursor once it succeeds. A
        // load-more with nothing left notifies at once without a request.
        if (!isLoadMore) {
            mHasMore = true;
        } else if (!mHasMore) {
            if (callBack != null) {
                // The no-more-data path reports like a successful load-more, with the real helper.
                callBack.onHotSpace(helper, true);
            }
            return;
        }

        Api.ready.attentionSpace(isLoadMore ? mTimeLine : null, null, mSpaceId).request(new ReqCallBack<RE_AttentionSpace>() {
            @Override
            public void onReqSuccess(RE_AttentionSpace result) {
                List<ServerSpaceInfo> spaceDTOs = result.getSpaceDTOs();
                // A null list is handled as a failure, leaving the stored data and cursor
                // untouched.
                if (spaceDTOs == null) {
                    onReqFailed("");
                    return;
                }
                if (!isLoadMore) {
                    // Old items are cleared only on success, so a failed refresh keeps the
                    // previous list.
                    mDataWrapper.clear();
                    mTimeLine = null;
                }

                mDataWrapper.receiveData(spaceDTOs);
                // Example: a page of 20 items moves the cursor to the 20th item's attention time;
                // an empty page ends paging and keeps the cursor.
                if (CommonUtil.isEmpty(spaceDTOs)) {
                    mHasMore = false;
                } else {
                    mHasMore = true;
                    mTimeLine = spaceDTOs.get(spaceDTOs.size() - 1).getAttentionTime();
                }

                if (callBack != null) {
                    callBack.onHotSpace(helper, isLoadMore);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null) {
                    // Unlike success, a failure passes a null helper.
                    callBack.onHotSpace(null, isLoadMore);
                }
            }
        });
    }

    //各种体裁的包装对象

    public static class SpaceInfoWrapper extends DataWrapper<SpaceInfo> {

        private List<SpaceInfo> mSpaceInfoList = new ArrayList<>();

        @Override
        protected void clear() {
            mSpaceInfoList.clear();
        }

        @NonNull
        @Override
        protected List<SpaceInfo> fetchData() {
            return mSpaceInfoList;
        }

        @Override
        protected void receiveData(@NonNull List<ServerSpaceInfo> serverSpaceInfoList) {
            // Appends in server order after any items already held.
            for (ServerSpaceInfo serverSpaceInfo : serverSpaceInfoList) {
                mSpaceInfoList.add(new SpaceInfo(serverSpaceInfo));
            }
        }
    }

    //数据持有包装类

    abstract static class DataWrapper<T> {

        /**
         * Called at the start of a successful refresh, before receiveData.
         */
        protected abstract void clear();

        @NonNull
        protected abstract List<T> fetchData();

        /**
         * May receive an empty list when the last page has been reached.
         */
        protected abstract void receiveData(@NonNull List<ServerSpaceInfo> serverSpaceInfoList);


    }
}
