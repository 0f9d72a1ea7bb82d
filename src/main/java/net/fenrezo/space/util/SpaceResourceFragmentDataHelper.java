/*
 * Keeps the state behind a paged, filterable list of space resources: the grade, subject and type
 * selections, the current page, and the rows fetched so far. Filter options come from
 * obtainUserSearchList, which the constructor starts. The pair getters turn those options into
 * KeyValuePair lists headed by an ALL entry, and the text getters map the current selections back
 * to labels. Callers change a filter with changeGrade, changeSubject or changeType, then call
 * refreshResource to reset paging and clear rows, or loadMoreResource to fetch the next page. Rows
 * that come back are appended to mResourceDetails and reported through CallBack, and
 * getResourceDetails hands out a re-sorted copy with sticky items first.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.ExtType;
import net.fenrezo.space.model.M_Grade;
import net.fenrezo.space.model.SpaceResourceDetail;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.model.re.ReSpaceResourceList;
import net.fenrezo.space.model.re.ReUserSearchList;

public class SpaceResourceFragmentDataHelper {

    /**
     * Sentinel id meaning no filter; it is the starting selection for all three filters and is
     * sent to the server as an empty string.
     */
    public static final String ALL = "ALL";
    //网络请求返回的数据
    private final List<SpaceResourceModel> mResourceDetails = new ArrayList<>();
    private final CallBack mCallback;
    /**
     * Filter options stay null until the search-list request succeeds, and that null is what makes
     * the pair getters start a fetch.
     */
    private List<M_Grade> mGrades;
    private List<M_Subject> mSubjects;
    private List<ExtType> mResourceTypes;
    /**
     * Page number of the last request, starting at 1; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;

    private static final int PAGE_SIZE = 15;
    /**
     * Turns false once a page comes back empty or without a wrapper; refreshResource sets it back
     * to true.
     */
    private boolean haveNextPage = true;

    private String mCurrentGradeId = ALL;
    private String mCurrentSubjectId = ALL;
    private String mCurrentTypeId = ALL;


    /**
     * A new resource request cancels the previous one, while a non-null search handle blocks
     * duplicate search requests unless the caller forces one.
     */
    private XLCall mResourceRequest;
    private XLCall mUserSearchRequest;

    /**
     * Starts fetching filter options at once, so they may already be loaded when the pair getters
     * are first called.
     */
    public SpaceResourceFragmentDataHelper(CallBack callback) {
        mCallback = callback;
        obtainUserSearchList();
    }


    /**
     * Wraps each SpaceResourceDetail in a SpaceResourceModel, in the same order; an empty input
     * gives an empty list.
     */
    private List<SpaceResourceModel> getModel(List<SpaceResourceDetail> originData) {
        List<SpaceResourceModel> models = new ArrayList<>();
        for (SpaceResourceDetail detail : originData) {
            SpaceResourceModel model = new SpaceResourceModel(detail);
            models.add(model);
        }
        return models;
    }


    private void obtainUserSearchList() {
        obtainUserSearchList(false);
    }

    /**
     * Sorts in place and returns the same list. The comparator only separates sticky from
     * non-sticky, and Collections.sort is stable, so [A, B*, C, D*] with * marking sticky becomes
     * [B*, D*, A, C] and each group keeps its order.
     */
    public static List<SpaceResourceModel> sortResource(List<SpaceResourceModel> models) {
        Collections.sort(models, new Comparator<SpaceResourceModel>() {
            @Override
            public int compare(SpaceResourceModel o1, SpaceResourceModel o2) {
                if (o1.isSticky() == o2.isSticky()) {
                    return 0;
                }
                return o1.isSticky() ? -1 : (o2.isSticky() ? 1 : 0);
            }
        });
        return models;
    }

    /**
     * @return true 代表 改变了年级，其实也可以用来判断是否需要刷新
     */
    public boolean changeGrade(String gradeId) {
        // TextUtils.equals also treats two nulls as equal, so picking the current value again
        // returns false and the caller can skip a refresh.
        if (TextUtils.equals(mCurrentGradeId, gradeId)) {
            return false;
        }
        mCurrentGradeId = gradeId;
        return true;
    }

    /**
     * @return true 代表 改变了科目，其实也可以用来判断是否需要刷新
     */
    public boolean changeSubject(String subjectId) {
        if (TextUtils.equals(mCurrentSubjectId, subjectId)) {
            return false;
        }
        mCurrentSubjectId = subjectId;
        return true;
    }

    /**
     * Like the grade and subject setters, this only records the selection; the caller must call
     * refreshResource to reload.
     */
    public boolean changeType(String extType) {
        if (TextUtils.equals(mCurrentTypeId, extType)) {
            return false;
        }
        mCurrentTypeId = extType;
        return true;
    }

    /**
     * Drops the cached resource with this id if its grade or subject no longer matches the current
     * selection. An ALL selection matches anything, the type is not checked, and an unknown id
     * does nothing.
     */
    public void checkSubjectAndGrade(String resourceId) {
        SpaceResourceModel model = getModeById(resourceId);
        if (model == null) {
            return;
        }
        boolean sameGrade = TextUtils.equals(model.getGradeId(), mCurrentGradeId) || TextUtils.equals(ALL, mCurrentGradeId);
        boolean sameSuject = TextUtils.equals(model.getSubjectId(), mCurrentSubjectId) || TextUtils.equals(ALL, mCurrentSubjectId);
        if (!sameGrade || !sameSuject) {
            mResourceDetails.remove(model);
        }

    }

    /**
     * While grades are unloaded this returns an empty list and starts a fetch if none is running.
     * Once loaded, the ALL entry comes first and one pair per grade follows, so an empty grade
     * list still yields the ALL entry.
     */
    public List<KeyValuePair> getGradePair() {
        List<KeyValuePair> keyValuePairList = new ArrayList<>();
        if (mGrades == null) {
            obtainUserSearchList();
            return keyValuePairList;
        }
        keyValuePairList.add(new KeyValuePair(ALL, "全部年级"));
        if (!CommonUtil.isEmpty(mGrades)) {
            for (M_Grade grade : mGrades) {
                keyValuePairList.add(new KeyValuePair(grade.getGradeId(), grade.getGradeName()));
            }
        }
        return keyValuePairList;

    }

    /**
     * Maps the selected grade id to a label: ALL gives the fixed label, a known id gives its name,
     * and an id not in mGrades gives an empty string.
     */
    public String getGradeText() {
        if (TextUtils.equals(ALL, mCurrentGradeId)) {
            return "全部年级";
        }
        for (M_Grade grade : mGrades) {
            if (TextUtils.equals(grade.getGradeId(), mCurrentGradeId)) {
                return grade.getGradeName();
            }
        }
        return "";
    }

    /**
     * Linear search by id that returns the first match, or null.
     */
    @Nullable
    protected SpaceResourceModel getModeById(String resourceId) {
        for (SpaceResourceModel model : mResourceDetails) {
            if (TextUtils.equals(resourceId, model.getId())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Sorts a copy so the cached order is untouched, and callers can change the returned list
     * without affecting the cache.
     */
    public List<SpaceResourceModel> getResourceDetails() {
        return sortResource(new ArrayList<>(mResourceDetails));
    }

    /**
     * Follows the same load-on-demand pattern as getGradePair, for resource types.
     */
    public List<KeyValuePair> getResourceTypePair() {
        List<KeyValuePair> keyValuePairList = new ArrayList<>();
        if (mResourceTypes == null) {
            obtainUserSearchList();
            return keyValuePairList;
        }
        keyValuePairList.add(new KeyValuePair(ALL, "全部类型"));
        if (!CommonUtil.isEmpty(mResourceTypes)) {
            for (ExtType extType : mResourceTypes) {
                keyValuePairList.add(new KeyValuePair(extType.getExtType(), extType.getExtTypeName()));
            }
        }
        return keyValuePairList;
    }

    public List<KeyValuePair> getSubjectPair() {
        List<KeyValuePair> keyValuePairList = new ArrayList<>();
        if (mSubjects == null) {
            obtainUserSearchList();
            return keyValuePairList;
        }
        keyValuePairList.add(new KeyValuePair(ALL, "全部科目"));
        if (!CommonUtil.isEmpty(mSubjects)) {
            for (M_Subject subject : mSubjects) {
                keyValuePairList.add(new KeyValuePair(subject.getSubjectId(), subject.getSubjectName()));
            }
        }
        return keyValuePairList;
    }

    /**
     * Works like getGradeText, using the subject list.
     */
    public String getSubjectText() {
        if (TextUtils.equals(ALL, mCurrentSubjectId)) {
            return "全部科目";
        }
        for (M_Subject subject : mSubjects) {
            if (TextUtils.equals(subject.getSubjectId(), mCurrentSubjectId)) {
                return subject.getSubjectName();
            }
        }
        return "";
    }

    public String getTypeText() {
        if (TextUtils.equals(ALL, mCurrentTypeId)) {
            return "全部类型";
        }
        for (ExtType extType : mResourceTypes) {
            if (TextUtils.equals(extType.getExtType(), mCurrentTypeId)) {
                return extType.getExtTypeName();
            }
        }
        return "";
    }

    public boolean haveNextPage() {
        return haveNextPage;
    }

    /**
     * Raises the page before requesting so obtainResource reads the new value; a failed request
     * lowers it again.
     */
    public void loadMoreResource() {
        ++page;
        obtainResource();
    }

    public void obtainResource() {
        // Cancels any request still running, so only the response for the newest filters and page
        // is applied.
        if (mResourceRequest != null) {
            mResourceRequest.cancel();
        }
        String grade = TextUtils.equals(ALL, mCurrentGradeId) ? "" : mCurrentGradeId;
        String subject = TextUtils.equals(ALL, mCurrentSubjectId) ? "" : mCurrentSubjectId;
        String extType = TextUtils.equals(ALL, mCurrentTypeId) ? "" : mCurrentTypeId;

        // Remembers the page this request asked for, so the failure handler can tell whether page
        // has moved on since.
        final int requestPage = page;
        mResourceRequest = Api.ready.spaceResourceList(grade, subject, extType, page, PAGE_SIZE)
                .request(new ReqCallBack<ReSpaceResourceList>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        ToastUtil.toastBottom(XLApp.get().getApplicationContext(), TextUtils.isEmpty(errorMsg) ? "获取失败" : errorMsg);
                        // Lowers the page only if no later call changed it, and never below 1. For
                        // example, if page 3 fails while page is still 3, it drops back to 2 and
                        // the next loadMoreResource asks for 3 again.
                        if (page == requestPage && page > 1) {
                            page--;
                        }
                        if (mCallback != null) {
                            mCallback.error();
                        }
                    }

                    @Override
                    public void onReqSuccess(ReSpaceResourceList response) {
                        // Only an empty or missing page ends paging; a page with fewer than
                        // PAGE_SIZE rows still leaves haveNextPage true.
                        if (response.wrapper == null || CommonUtil.isEmpty(response.wrapper.rows)) {
                            haveNextPage = false;
                        } else {
                            List<SpaceResourceModel> spaceResources = getModel(response.wrapper.rows);
                            // Pages accumulate here because rows are appended rather than
                            // replaced.
                            mResourceDetails.addAll(spaceResources);
                        }
                        if (mCallback != null) {
                            mCallback.callbackResourceList();
                        }
                    }
                });

    }

    /**
     * When the resource is now sticky, it swaps places with whatever is first in the cache, so [A,
     * B, C] with C made sticky becomes [C, B, A]. A resource that is not sticky stays where it is,
     * and getResourceDetails re-sorts anyway.
     */
    public void onStickyStatusChange(String resourceId) {
        SpaceResourceModel model = getModeById(resourceId);
        if (model == null) {
            return;
        }
        if (model.isSticky()) {
            Collections.swap(mResourceDetails, 0, mResourceDetails.indexOf(model));
        }
    }

    public void refreshResource() {
        page = 1;
        haveNextPage = true;
        // The rows are cleared before the request goes out, so the first page starts a fresh list.
        mResourceDetails.clear();
        obtainResource();
    }

    public void removeById(String resourceId) {
        for (SpaceResourceModel model : mResourceDetails) {
            if (TextUtils.equals(resourceId, model.getId())) {
                mResourceDetails.remove(model);
                // Breaking right after the removal avoids a ConcurrentModificationException from
                // the for-each loop, and it means only the first match is removed.
                break;
            }
        }
    }

    /**
     * Without force this returns while a request is in flight; with force it cancels that request
     * and starts over. The handle is set back to null on success and on failure, so later calls
     * can request again.
     */
    public void obtainUserSearchList(boolean force) {
        if (mUserSearchRequest != null) {
            if (!force) {
                return;
            } else {
                mUserSearchRequest.cancel();
            }
        }
        mUserSearchRequest = Api.ready.getUserSearchList().request(new ReqCallBack<ReUserSearchList>() {
            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg);
                mUserSearchRequest = null;
            }

            @Override
            public void onReqSuccess(ReUserSearchList response) {
                // A response with no wrapper goes through the failure path and shows its message.
                // Otherwise all three lists are replaced, and any the server omits become null,
                // which makes the matching pair getter fetch again.
                if (response.wrapper == null) {
                    onReqFailed(response.getMessage());
                } else {
                    mResourceTypes = response.wrapper.extTypes;
                    mGrades = response.wrapper.grades;
                    mSubjects = response.wrapper.subjects;
                }
                mUserSearchRequest = null;
            }
        });
    }

    /**
     * error follows a failed resource request, and callbackResourceList follows every successful
     * one, even an empty page; the rows themselves are read through getResourceDetails.
     */
    public interface CallBack {
        void error();

        void callbackResourceList();
    }
}
