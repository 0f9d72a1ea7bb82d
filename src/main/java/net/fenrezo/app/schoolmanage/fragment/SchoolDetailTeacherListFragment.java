/*
 * Shows a school's teachers as a paged list with a search mode, following the same flow as the
 * student list but without a row popup. getListData runs the teacher query. fetchListData uses
 * mPageHelper and feeds onFetchListSuccess or onFetchListFailed, while searchListData uses
 * mSearchPageHelper and feeds mSearchViewHelper.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.RE_GetTeacherList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SchoolManageHelper;
import net.fenrezo.app.schoolmanage.view.BaseManageListHeaderView;

public class SchoolDetailTeacherListFragment extends BaseSchoolDetailListFragment {
    private void getListData(
            int page, String keyword,
            ReqCallBackV2<RE_GetTeacherList> callBackV2) {
        // Unlike the student query, the fragment itself is passed to requestV2 along with the
        // callback. The keyword is null except during searches.
        SchoolManageApi.ready.getTeacherInSchool(null, page, null, keyword, null, null, mSchoolId)
                .requestV2(this, callBackV2);

    }

    public static SchoolDetailTeacherListFragment newInstance(String schoolId) {
        SchoolDetailTeacherListFragment fragment = new SchoolDetailTeacherListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_SCHOOL_ID", schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void fetchListData(final boolean isRefresh) {
        // true is passed when loading more, false on refresh.
        final int fetchPage = mPageHelper.getPage(!isRefresh);
        getListData(fetchPage, null, new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList result) {
                RE_GetTeacherList.WrapperBean wrapper = result.wrapper;
                // A missing wrapper is sent to this callback's onReqFailed with
                // CODE_NON_NETWORK_ERROR, so it is handled as a failed fetch.
                if (wrapper == null) {
                    onReqFailed(null, CODE_NON_NETWORK_ERROR);
                    return;
                }
                onFetchListSuccess(wrapper, SchoolManageHelper.toSchoolDetailVOListFromTeacher(wrapper.rows), isRefresh);
                // The total record count goes into the first header label, for example 15 records
                // gives 学校教师 (15).
                mHeaderView.setFirstLabel(String.format("学校教师 (%d)", result.wrapper.getRecords()));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                onFetchListFailed(errorCode, errorMessage, isRefresh);
            }
        });
    }



    @Override
    protected View initHeadView() {
        BaseManageListHeaderView headView = new BaseManageListHeaderView(getActivity()) {

            @Override
            protected int getLayoutRes() {
                return R.layout.sm_search_manage_detail_list_header;
            }
        };
        // The three columns are teacher, subject taught and last login.
        headView.setLabels("学校教师", "授课科目", "最后登录");
        return headView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mHeaderView.setLabels("学校教师", "授课科目", "最后登录");
    }

    @Override
    protected void searchListData(String key, final boolean isRefresh) {
        getListData(mSearchPageHelper.getPage(!isRefresh), key, new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList result) {
                RE_GetTeacherList.WrapperBean wrapper = result.wrapper;
                if (wrapper == null) {
                    onReqFailed(null, CODE_NON_NETWORK_ERROR);
                    return;
                }
                // The page state is saved before the rows are converted and passed to the search
                // view.
                mSearchPageHelper.setPageBaseDTO(wrapper);
                mSearchViewHelper.onSearchFromServerResult(SchoolManageHelper.toSchoolDetailVOListFromTeacher(result.wrapper.rows), !isRefresh);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                // Failures still pass an empty list, so the search view gets a response for each
                // request.
                mSearchViewHelper.onSearchFromServerResult(new ArrayList<>(), !isRefresh);
            }
        });
    }

    @Override
    protected int getAdapterType() {
        // Teachers use adapter type 0, while the student list uses 1.
        return 0;
    }

}
