/*
 * Hands out request caches for the teacher side of notification targets: duty, grade, subject and
 * research groups, and the teacher lists under them. Each public fetch method resolves one
 * RepoCallCache whose builder issues the matching Api.ready request, then forwards the refresh
 * flag and callback to that cache's fetchData. Requests that take an id get one cache per id in a
 * lazily created map, and argument-free requests get one lazy field. All builders use
 * TargetRepository's context as lifecycle owner, read at the moment it is asked for.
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

public class TargetTeacherRepo {
    @NonNull
    private final TargetRepository mTargetRepository;

    // Map<groupIdForPage, Call>
    private Map<String, RepoCallCache<RE_NotificationTargetGroup>> mTeacherGroupOfResearchMap;
    /**
     * Each of these three argument-free group requests keeps one cache, built on its first fetch
     * and reused after that.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mTeacherGroupOfDuty;
    private RepoCallCache<RE_NotificationTargetGroup> mTeacherGroupOfGrade;
    private RepoCallCache<RE_NotificationTargetGroup> mTeacherGroupOfSubject;

    // Map<groupId, Call>
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mTeacherListOfDutyMap;
    /**
     * Keyed by groupId, like the duty map above it.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mTeacherListOfGradeMap;
    // Map<groupId, Call>
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mTeacherListOfGroupResearchMap;
    /**
     * Unlike the other list caches this one takes no id, so every research-list fetch shares it.
     */
    private RepoCallCache<RE_NotificationTargetItem> mTeacherListOfResearch;
    /**
     * Keyed by groupId; each list kind has its own map.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mTeacherListOfSubjectMap;

    /**
     * Package-private, so only code in this package builds the repo; the TargetRepository is kept
     * only to supply the lifecycle owner.
     */
    TargetTeacherRepo(@NonNull TargetRepository targetRepository) {
        mTargetRepository = targetRepository;
    }

    /**
     * Finds or creates the cache for groupIdForPage: the map is made on first use, a miss adds a
     * new cache, and a null id is stored as its own HashMap key.
     */
    private RepoCallCache<RE_NotificationTargetGroup> getTeacherGroupOfResearchCache(String groupIdForPage) {
        RepoCallCache<RE_NotificationTargetGroup> callCache = null;
        if (mTeacherGroupOfResearchMap != null) {
            callCache = mTeacherGroupOfResearchMap.get(groupIdForPage);
        } else {
            mTeacherGroupOfResearchMap = new HashMap<>();
        }

        if (callCache == null) {
            callCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    // groupIdForPage is captured, so every call this cache builds asks for the
                    // same page id.
                    return Api.ready.teacherGroupOfResearch(groupIdForPage);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    // Read through TargetRepository each time rather than captured when the cache
                    // is made, so it reflects the repository's current context and may be null.
                    return getXLBaseContext();
                }
            });
            mTeacherGroupOfResearchMap.put(groupIdForPage, callCache);
        }

        return callCache;
    }

    /**
     * Same lookup as getTeacherGroupOfResearchCache, against the duty map; because each list kind
     * has its own map, one groupId used for duty and for grade lists gets two distinct caches.
     */
    private RepoCallCache<RE_NotificationTargetItem> getTeacherListOfDutyCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> callCache = null;
        if (mTeacherListOfDutyMap != null) {
            callCache = mTeacherListOfDutyMap.get(groupId);
        } else {
            mTeacherListOfDutyMap = new HashMap<>();
        }

        if (callCache == null) {
            callCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    // The captured groupId fixes which duty group this cache requests.
                    return Api.ready.teacherListOfDuty(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mTeacherListOfDutyMap.put(groupId, callCache);
        }

        return callCache;
    }

    /**
     * Same find-or-create steps as the duty lookup, against the grade-list map.
     */
    private RepoCallCache<RE_NotificationTargetItem> getTeacherListOfGradeCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> callCache = null;
        if (mTeacherListOfGradeMap != null) {
            callCache = mTeacherListOfGradeMap.get(groupId);
        } else {
            mTeacherListOfGradeMap = new HashMap<>();
        }

        if (callCache == null) {
            callCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    // The captured groupId fixes which grade group this cache requests.
                    return Api.ready.teacherListOfGrade(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mTeacherListOfGradeMap.put(groupId, callCache);
        }

        return callCache;
    }

    /**
     * Same find-or-create steps, against the research-group list map; it differs from
     * fetchTeacherListOfResearch, which takes no id.
     */
    private RepoCallCache<RE_NotificationTargetItem> getTeacherListOfGroupResearchCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> callCache = null;
        if (mTeacherListOfGroupResearchMap != null) {
            callCache = mTeacherListOfGroupResearchMap.get(groupId);
        } else {
            mTeacherListOfGroupResearchMap = new HashMap<>();
        }

        if (callCache == null) {
            callCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.teacherListOfGroupResearch(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mTeacherListOfGroupResearchMap.put(groupId, callCache);
        }

        return callCache;
    }

    /**
     * Same find-or-create steps, against the subject-list map.
     */
    private RepoCallCache<RE_NotificationTargetItem> getTeacherListOfSubjectCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> callCache = null;
        if (mTeacherListOfSubjectMap != null) {
            callCache = mTeacherListOfSubjectMap.get(groupId);
        } else {
            mTeacherListOfSubjectMap = new HashMap<>();
        }

        if (callCache == null) {
            callCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    // The captured groupId fixes which subject group this cache requests.
                    return Api.ready.teacherListOfSubject(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mTeacherListOfSubjectMap.put(groupId, callCache);
        }

        return callCache;
    }

    /**
     * The Nullable annotation allows a missing context, and the value is handed to each
     * RepoCallCache as its lifecycle owner.
     */
    @Nullable
    private XLBaseContext getXLBaseContext() {
        return mTargetRepository.getXLBaseContext();
    }

    /**
     * Builds the duty-group cache once; each call, whether refreshing or not, then goes through
     * that same instance.
     */
    public void fetchTeacherGroupOfDuty(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        if (mTeacherGroupOfDuty == null) {
            mTeacherGroupOfDuty = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.teacherGroupOfDuty();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }

        mTeacherGroupOfDuty.fetchData(refresh, callBack);
    }

    /**
     * Same lazy single-cache pattern as fetchTeacherGroupOfDuty, for grade groups.
     */
    public void fetchTeacherGroupOfGrade(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        if (mTeacherGroupOfGrade == null) {
            mTeacherGroupOfGrade = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.teacherGroupOfGrade();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }

        mTeacherGroupOfGrade.fetchData(refresh, callBack);
    }

    /**
     * One cache per groupIdForPage, so asking again for the same page reuses the earlier cache.
     */
    public void fetchTeacherGroupOfResearch(boolean refresh, String groupIdForPage, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        getTeacherGroupOfResearchCache(groupIdForPage)
                .fetchData(refresh, callBack);
    }

    /**
     * Same lazy single-cache pattern as fetchTeacherGroupOfDuty, for subject groups.
     */
    public void fetchTeacherGroupOfSubject(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        if (mTeacherGroupOfSubject == null) {
            mTeacherGroupOfSubject = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.teacherGroupOfSubject();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }

        mTeacherGroupOfSubject.fetchData(refresh, callBack);
    }

    /**
     * refresh and callBack pass unchanged to the duty-list cache for this groupId.
     */
    public void fetchTeacherListOfDuty(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBack) {
        getTeacherListOfDutyCache(groupId)
                .fetchData(refresh, callBack);
    }

    /**
     * Resolves the grade-list cache for groupId; it is a separate cache from a duty list with the
     * same id.
     */
    public void fetchTeacherListOfGrade(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBack) {
        getTeacherListOfGradeCache(groupId)
                .fetchData(refresh, callBack);
    }

    /**
     * Resolves the per-group research list, which is separate from the id-less list of
     * fetchTeacherListOfResearch.
     */
    public void fetchTeacherListOfGroupResearch(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBack) {
        getTeacherListOfGroupResearchCache(groupId)
                .fetchData(refresh, callBack);
    }

    /**
     * Creates the single id-less research-list cache on the first call; later calls reuse it.
     */
    public void fetchTeacherListOfResearch(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBack) {
        if (mTeacherListOfResearch == null) {
            mTeacherListOfResearch = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.teacherListOfResearch();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }

        mTeacherListOfResearch.fetchData(refresh, callBack);
    }

    /**
     * Resolves the subject-list cache for groupId and forwards refresh and callBack to it.
     */
    public void fetchTeacherListOfSubject(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBack) {
        getTeacherListOfSubjectCache(groupId)
                .fetchData(refresh, callBack);
    }
}
