/*
 * Fetches staff targets along two groupings, department and duty. Each grouping has a cache for
 * its group list and a map of per-group staff list caches. Every cache is a RepoCallCache, so
 * parallel requests are shared and the last result is kept. The group caches are made on first
 * fetch, and the list maps and their entries are made on first use of a group id. Each request
 * uses the repository's current XLBaseContext as its lifecycle owner.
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

public class TargetStaffRepo {
    @NonNull
    private final TargetRepository mTargetRepository;

    //region inner
    private RepoCallCache<RE_NotificationTargetGroup> mStaffGroupOfDepartment;//部门
    /**
     * Kept apart from the department groups, so the two groupings are fetched and cached on their
     * own.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mStaffGroupOfDuty;//职务
    /**
     * One cache per department id; entries are never removed.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mStaffListOfDepartmentMap;//部门下的员工
    /**
     * One cache per duty id, separate from the department map even when ids overlap.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mStaffListOfDutyMap;//职务下的员工

    //endregion

    TargetStaffRepo(@NonNull TargetRepository repository) {
        mTargetRepository = repository;
    }

    /**
     * Makes the map on first use; a missing entry gets a new cache whose builder captures the
     * department id.
     */
    private RepoCallCache<RE_NotificationTargetItem> getStaffListOfDepartmentCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> v2 = null;
        if (mStaffListOfDepartmentMap != null) {
            v2 = mStaffListOfDepartmentMap.get(groupId);
        } else {
            mStaffListOfDepartmentMap = new HashMap<>();
        }
        if (v2 == null) {
            v2 = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.staffListOfDepartment(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    // Read when the request is built, so a context given later through init is
                    // used; it may be null.
                    return getXLBaseContext();
                }
            });
            mStaffListOfDepartmentMap.put(groupId, v2);
        }
        return v2;
    }

    /**
     * Same as the department lookup, but the builder calls the duty endpoint with the captured id.
     */
    private RepoCallCache<RE_NotificationTargetItem> getStaffListOfDutyCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> v2 = null;
        if (mStaffListOfDutyMap != null) {
            v2 = mStaffListOfDutyMap.get(groupId);
        } else {
            mStaffListOfDutyMap = new HashMap<>();
        }
        if (v2 == null) {
            v2 = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.staffListOfDuty(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mStaffListOfDutyMap.put(groupId, v2);
        }
        return v2;
    }

    @Nullable
    private XLBaseContext getXLBaseContext() {
        return mTargetRepository.getXLBaseContext();
    }

    /**
     * The cache is made on the first call, which therefore always requests; later calls without
     * refresh are answered from the cached groups.
     */
    public void fetchStaffGroupOfDepartment(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callback) {
        if (mStaffGroupOfDepartment == null) {
            mStaffGroupOfDepartment = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.staffGroupOfDepartment();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mStaffGroupOfDepartment.fetchData(refresh, callback);
    }

    /**
     * Mirrors the department version for duty groups, with its own cache.
     */
    public void fetchStaffGroupOfDuty(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callback) {
        if (mStaffGroupOfDuty == null) {
            mStaffGroupOfDuty = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.staffGroupOfDuty();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mStaffGroupOfDuty.fetchData(refresh, callback);
    }

    /**
     * refresh forces a new request for this department; otherwise the cached list is used when
     * present.
     */
    public void fetchStaffListOfDepartment(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callback) {
        getStaffListOfDepartmentCache(groupId).fetchData(refresh, callback);
    }

    /**
     * refresh forces a new request for this duty; otherwise the cached list is used when present.
     */
    public void fetchStaffListOfDuty(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callback) {
        getStaffListOfDutyCache(groupId).fetchData(refresh, callback);
    }
}
