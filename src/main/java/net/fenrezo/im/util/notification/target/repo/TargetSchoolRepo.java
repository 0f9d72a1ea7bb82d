/*
 * Fetches school targets: the area groups and the school list of each area, each through its own
 * RepoCallCache, so parallel requests are shared and results cached. The area group cache is made
 * on the first fetch. The school list caches are kept in a map keyed by group id, created on first
 * use. Each request uses the repository's current XLBaseContext as its lifecycle owner, read when
 * the request is built.
 */
package net.fenrezo.im.util.notification.target.repo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;

public class TargetSchoolRepo {
    @NonNull
    private final TargetRepository mTargetRepository;

    //region inner
    private RepoCallCache<RE_NotificationTargetGroup> mSchoolGroupOfArea;//区域分组
    /**
     * One cache per group id; entries are never removed, so each area's list stays cached until a
     * refresh or destroy.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mSchoolListOfAreaMap;//区域下的学校
    //endregion

    TargetSchoolRepo(@NonNull TargetRepository repository) {
        mTargetRepository = repository;
    }

    /**
     * Makes the map on first use; a missing entry gets a new cache whose builder captures groupId.
     */
    private RepoCallCache<RE_NotificationTargetItem> getSchoolListOfAreaCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> v2 = null;
        if (mSchoolListOfAreaMap != null) {
            v2 = mSchoolListOfAreaMap.get(groupId);
        } else {
            mSchoolListOfAreaMap = new HashMap<>();
        }
        if (v2 == null) {
            v2 = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.schoolListOfArea(groupId, null);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    // Read when the request is built, so a context set later through init is used;
                    // it may be null.
                    return getXLBaseContext();
                }
            });
            mSchoolListOfAreaMap.put(groupId, v2);
        }
        return v2;
    }

    @Nullable
    private XLBaseContext getXLBaseContext() {
        return mTargetRepository.getXLBaseContext();
    }

    /**
     * The first call always goes to the network because the new cache is empty; later calls
     * without refresh get the cached groups.
     */
    public void fetchSchoolGroupOfArea(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callback) {
        if (mSchoolGroupOfArea == null) {
            mSchoolGroupOfArea = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.schoolGroupOfArea();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mSchoolGroupOfArea.fetchData(refresh, callback);
    }

    public void fetchSchoolListOfArea(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callback) {
        // refresh forces a request for this area; otherwise the cached list is returned when
        // present.
        getSchoolListOfAreaCache(groupId).fetchData(refresh, callback);
    }
}
