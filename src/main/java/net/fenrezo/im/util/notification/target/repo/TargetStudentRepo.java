/*
 * Hands out request caches for the student side of notification targets: class groups of a grade,
 * class groups of the teacher, grade groups of the school, and student lists per group or per
 * teacher class. Each public fetch method finds or creates one RepoCallCache whose builder makes
 * the matching Api.ready call, then passes the refresh flag and callback to that cache's
 * fetchData. Caches that take arguments live in lazily created maps keyed by those arguments, and
 * the two argument-free ones are single lazy fields. Every builder takes its lifecycle owner from
 * the shared TargetRepository.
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

public class TargetStudentRepo {
    @NonNull
    private final TargetRepository mTargetRepository;

    // Map<groupId, Call>
    private Map<String, RepoCallCache<RE_NotificationTargetGroup>> mClassGroupOfGradeMap;
    /**
     * Built on the first fetchClassGroupOfTeacher call and reused after that, since its request
     * takes no arguments.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mClassGroupOfTeacher;
    /**
     * Same lazy single instance as the field above, built on the first fetchGradeGroupOfSchool
     * call.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mGradeGroupOfSchool;

    // Map<grade + classId, Call>
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mStudentListOfGroupMap;
    // Map<classId, Call>
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mStudentListOfTeacherMap;

    /**
     * Package-private, so only code in this package can build the repo; the TargetRepository is
     * kept only to supply the lifecycle owner for each request.
     */
    TargetStudentRepo(@NonNull TargetRepository targetRepository) {
        mTargetRepository = targetRepository;
    }

    /**
     * Finds or creates the cache for groupId, making the map on first use and adding a new cache
     * on a miss, so two calls with the same groupId share one RepoCallCache. A null groupId is a
     * valid HashMap key and gets its own entry.
     */
    private RepoCallCache<RE_NotificationTargetGroup> getClassGroupOfGradeCache(String groupId) {
        RepoCallCache<RE_NotificationTargetGroup> callCache = null;
        if (mClassGroupOfGradeMap != null) {
            callCache = mClassGroupOfGradeMap.get(groupId);
        } else {
            mClassGroupOfGradeMap = new HashMap<>();
        }

        if (callCache == null) {
            callCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    // groupId is captured by the builder, so every call this cache builds asks for
                    // the same group.
                    return Api.ready.classGroupOfGrade(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    // The context is read through TargetRepository each time the owner is asked
                    // for, not captured when the cache is made, so it follows whatever context the
                    // repository holds at that moment and may be null.
                    return getXLBaseContext();
                }
            });
            mClassGroupOfGradeMap.put(groupId, callCache);
        }

        return callCache;
    }

    /**
     * Same find-or-create steps as getClassGroupOfGradeCache, but keyed by one string built from
     * both grade and classId.
     */
    private RepoCallCache<RE_NotificationTargetItem> getStudentListOfGroupCache(String grade, String classId) {
        // The length of grade leads the key, so grade "3" and classId "c1" give key "1:3vc1", and
        // a null part gets its own marker, so no two distinct pairs share a key.
        String key = (grade == null ? "n:" : grade.length() + ":" + grade)
                + (classId == null ? "n" : "v" + classId);
        RepoCallCache<RE_NotificationTargetItem> callCache = null;
        if (mStudentListOfGroupMap != null) {
            callCache = mStudentListOfGroupMap.get(key);
        } else {
            mStudentListOfGroupMap = new HashMap<>();
        }

        if (callCache == null) {
            callCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    // The third argument is always passed as null from this repo.
                    return Api.ready.studentListOfGroup(grade, classId, null);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mStudentListOfGroupMap.put(key, callCache);
        }

        return callCache;
    }

    /**
     * Keyed by classId alone, in a map separate from the group lists, so the same classId used
     * here and in getStudentListOfGroupCache never shares a cache.
     */
    private RepoCallCache<RE_NotificationTargetItem> getStudentListOfTeacherCache(String classId) {
        RepoCallCache<RE_NotificationTargetItem> callCache = null;
        if (mStudentListOfTeacherMap != null) {
            callCache = mStudentListOfTeacherMap.get(classId);
        } else {
            mStudentListOfTeacherMap = new HashMap<>();
        }

        if (callCache == null) {
            callCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.studentListOfTeacher(classId, null);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mStudentListOfTeacherMap.put(classId, callCache);
        }

        return callCache;
    }

    /**
     * The Nullable annotation allows a missing context, and the value goes straight to each
     * RepoCallCache as its lifecycle owner.
     */
    @Nullable
    private XLBaseContext getXLBaseContext() {
        return mTargetRepository.getXLBaseContext();
    }

    /**
     * refresh and callBack pass unchanged to fetchData; how a refreshed fetch differs from a plain
     * one is decided inside RepoCallCache.
     */
    public void fetchClassGroupOfGrade(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        getClassGroupOfGradeCache(groupId)
                .fetchData(refresh, callBack);
    }

    /**
     * Creates the single teacher-class cache on the first call; later calls reuse it whatever
     * their refresh flag is.
     */
    public void fetchClassGroupOfTeacher(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        if (mClassGroupOfTeacher == null) {
            mClassGroupOfTeacher = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.classGroupOfTeacher();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }

        mClassGroupOfTeacher.fetchData(refresh, callBack);
    }

    /**
     * Same lazy single-cache pattern as fetchClassGroupOfTeacher, for the school's grade groups.
     */
    public void fetchGradeGroupOfSchool(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        if (mGradeGroupOfSchool == null) {
            mGradeGroupOfSchool = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.gradeGroupOfSchool();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }

        mGradeGroupOfSchool.fetchData(refresh, callBack);
    }

    /**
     * A null grade or classId still resolves to a cache, stored under the null markers of the
     * combined key.
     */
    public void fetchStudentListOfGroup(boolean refresh, String grade, String classId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBack) {
        getStudentListOfGroupCache(grade, classId)
                .fetchData(refresh, callBack);
    }

    /**
     * One cache per classId; repeated calls with the same classId reach the same instance.
     */
    public void fetchStudentListOfTeacher(boolean refresh, String classId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBack) {
        getStudentListOfTeacherCache(classId)
                .fetchData(refresh, callBack);
    }
}
