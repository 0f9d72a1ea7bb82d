/*
 * Shows teachers who have left the school, with a header count, a subject filter, search, and a
 * confirmed "return to school" action that teacher accounts cannot use. Paging is handled here by
 * the base class's mPageHelper for the main list and mSearchPageHelper for search. Both lists
 * query through queryTeacherPage, and only the keyword and the page differ. mTeacherCount is reset
 * from the total record count on every first-page load and reduced by backSchool. After a
 * successful return, the teacher is dropped from both lists, and ManagerOperationEvent.refresh(6)
 * is posted; 6 is the type TeacherInSchoolFragment passes to its base class.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.RE_GetTeacherList;
import net.fenrezo.app.schoolmanage.util.FilterPositionAndSubjectHelper;
import net.fenrezo.app.schoolmanage.util.ManageCommonHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.FilterView;

public class TeacherLeaveSchoolFragment extends ManageItemBaseFragment<AuthorityMemberDTO> implements FilterView.FilterListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener {
    public static final int FILTER_TYPE_POSITION = 1;
    public static final int FILTER_TYPE_SUBJECT = 2;

    private FilterView filterView;
    private UserManageAdapter<AuthorityMemberDTO> mAdapter;
    private XLRecyclerView mXLRecyclerView;
    private FilterPositionAndSubjectHelper mFilterHelper;
    private TextView tvLeaveSchoolCount;
    /**
     * Count shown in the header as "离校教师(n)". It is set from the server's record total on each
     * first-page load and decreased by one for each teacher returned to school.
     */
    private int mTeacherCount;

    public TeacherLeaveSchoolFragment() {
        super(8);
    }

    private void backSchool(final String userId) {
        // On success the teacher is removed locally, without refetching. On failure the list
        // switches to its error indicator.
        SchoolManageApi.ready.backSchool(userId).requestV2(new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result response) {
                ToastUtil.shortShow(getContext(), "用户返校成功");

                if (!CommonUtil.isEmpty(mAdapter.getData())) {
                    ManageCommonHelper.removeItemById(userId, mAdapter);
                    // The count drops only while it is at least 1, so it never goes negative. The
                    // pre-decrement is formatted, so a count of 1 shows "离校教师(0)".
                    if (mTeacherCount >= 1) {
                        tvLeaveSchoolCount.setText(String.format("离校教师(%d)", --mTeacherCount));
                    }
                    showEmpty();
                }

                if (!CommonUtil.isEmpty(mSearchAdapter.getData())) {
                    ManageCommonHelper.removeItemById(userId, mSearchAdapter);
                }
                // Posted after every successful return, whether or not either list held the
                // teacher.
                EventBusManager.post(ManagerOperationEvent.refresh(6));
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                mXLRecyclerView.indicatorError(errMsg, errCode);
            }
        });
    }

    public static TeacherLeaveSchoolFragment newInstance() {
        Bundle bundle = new Bundle();
        TeacherLeaveSchoolFragment fragment = new TeacherLeaveSchoolFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 加载教师列表
     */
    private void queryTeacherPage(String searchStr, int page, ReqCallBackV2<RE_GetTeacherList> callback) {
        // The request is sent directly with requestV2, not through a recycler helper. Each
        // caller's callback therefore has to handle paging, indicators and empty states itself.
        SchoolManageApi.ready.getTeacherInSchool("", page, mFilterHelper.getPositionId(), searchStr, mFilterHelper.getSubjectId(), "0", null).requestV2(this, callback);
    }

    private void showEmpty() {
        if (mAdapter.getData().size() <= 0) {
            // The message shows only once the list has no rows left.
            mXLRecyclerView.indicatorEmpty("没有离校老师");
        }
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    public void changeRecyclerViewState(boolean isLoadMore) {
        // Ends whichever loading indicator the request started. It is called on both success and
        // failure so the spinner never stays on.
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
        }
    }

    @Override
    protected void doOperation(int operationType, Object object) {
        // Only type 1, a full reload, is handled; other operation types are ignored.
        switch (operationType) {
            case 1:
                mXLRecyclerView.refresh();
                break;
        }
    }

    @Override
    public List<KeyValuePair> getFilterKeyValuePair(int filterType) {
        List<KeyValuePair> pairList = null;
        switch (filterType) {
            case FILTER_TYPE_POSITION:
                pairList = mFilterHelper.getPositionPair();
                break;
            case FILTER_TYPE_SUBJECT:
                pairList = mFilterHelper.getSubjectPair();
                break;
        }
        return pairList;
    }

    @Override
    public String getFilterText(int filterType) {
        String text = null;
        switch (filterType) {
            case FILTER_TYPE_POSITION:
                text = mFilterHelper.getPositionName();
                break;
            case FILTER_TYPE_SUBJECT:
                text = mFilterHelper.getSubjectName();
                break;
        }
        return text;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_teacher_leave_school;
    }

    public void getTeacher(final boolean isLoadMore) {
        // The page number comes from mPageHelper.getPage, chosen by whether this is a load-more.
        queryTeacherPage("", mPageHelper.getPage(isLoadMore), new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList response) {
                // Page info is stored first, so the getRecords and isNoMoreLoading calls below
                // read this response.
                mPageHelper.setPageBaseDTO(response.wrapper);

                // A first page replaces all rows and resets the header count. A later page is
                // appended and leaves the count as it is.
                if (!isLoadMore) {
                    mTeacherCount = mPageHelper.getRecords();
                    tvLeaveSchoolCount.setText(String.format("离校教师(%d)", mTeacherCount));
                    mAdapter.clearAndAddAll(response.wrapper.rows);
                    showEmpty();
                } else {
                    mAdapter.addAll(response.wrapper.rows);
                }

                changeRecyclerViewState(isLoadMore);

                // Load-more is turned off when the helper reports no further pages, and turned
                // back on otherwise.
                if (mPageHelper.isNoMoreLoading()) {
                    mXLRecyclerView.noMoreLoading();
                } else {
                    mXLRecyclerView.setEnableLoadmore(true);
                }

                // The generic empty indicator runs after any successful load that leaves the list
                // empty.
                if (CommonUtil.isEmpty(mAdapter.getData())) {
                    mXLRecyclerView.indicatorEmpty();
                }
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                showOpenApiErrorToast(errMsg);
                changeRecyclerViewState(isLoadMore);

                // Only network errors clear the list and show the error view. From there,
                // onErrorReLoadData refreshes again. Other failures keep the current rows.
                if (CommonUtil.isNetworkError(errCode)) {
                    mAdapter.clear();
                    mXLRecyclerView.indicatorError(errMsg, errCode);
                }
            }
        });
    }

    @Override
    protected View initHeadView() {
        View inflateView = View.inflate(getContext(), R.layout.sm_search_head_leave_school, null);
        // This TextView is local to the search header and is not the tvLeaveSchoolCount field, so
        // this header shows a plain label without the count.
        TextView tvLeaveSchoolCount = (TextView) inflateView.findViewById(R.id.tv_leave_school_count);
        TextView tvLeaveSchoolAccount = (TextView) inflateView.findViewById(R.id.tv_leave_school_account);
        tvLeaveSchoolCount.setText("离校教师");
        tvLeaveSchoolAccount.setVisibility(View.INVISIBLE);
        return inflateView;
    }

    @Override
    protected XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> initSearchAdapter(List<AuthorityMemberDTO> dataList) {
        XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> searchAdapter = super.initSearchAdapter(dataList);
        searchAdapter.setOnItemChildClickListener(this);
        return searchAdapter;
    }

    @Override
    protected void initViews() {
        mFilterHelper = new FilterPositionAndSubjectHelper();
        mXLRecyclerView = bindView(R.id.recycler_teacher_in_school);
        mAdapter = new UserManageAdapter<>(mFragmentType);

        filterView = bindView(R.id.filter_teacherLeave_School);
        filterView.setBackgroundColor(0xffeeeeef);
        // Only the subject filter type is registered with the filter view on this screen.
        filterView.bindFiler(this, FILTER_TYPE_SUBJECT);

        tvLeaveSchoolCount = bindViewWithClick(R.id.tv_leave_school_count);
        // Plain label until the first page load writes the count.
        tvLeaveSchoolCount.setText("离校教师");

        mAdapter.setOnItemChildClickListener(this);
        // Lets the adapter show its header together with the empty view, instead of the empty view
        // alone.
        mAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        bindSearch();
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onFilterChange(int filterType, String filterKey, String filterValue) {
        switch (filterType) {
            case FILTER_TYPE_POSITION:
                mFilterHelper.setPositionId(filterKey);
                filterView.updateUI();
                break;
            case FILTER_TYPE_SUBJECT:
                mFilterHelper.setSubjectId(filterKey);
                filterView.updateUI();
                break;
        }
        // The first page is reloaded directly rather than through the recycler's refresh, so no
        // pull-to-refresh animation runs. The header count is reset from the new total.
        getTeacher(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // 教师不允许进行操作
        if (LoginManager.getInstance().isTeacher()) {
            return;
        }

        // The row body opens member selection through an event. Other buttons need a non-null item
        // and a numeric view tag.
        if (view.getId() == R.id.ll_user_manange_content) {
            // Passes the tapped list's rows, its page helper and the tapped position.
            boolean fromSearch = adapter == mSearchAdapter;
            SelectUserEvent event = SelectUserEvent.open(mFragmentType, new ManageParameterModel(fromSearch ? mSearchPageHelper : mPageHelper, fromSearch ? mSearchAdapter.getData() : mAdapter.getData(), position));
            EventBusManager.post(event);
        } else {
            Object o = adapter.getItem(position);
            if (o == null) {
                return;
            }

            final AuthorityMemberDTO info = (AuthorityMemberDTO) o;
            if (view.getTag() == null) {
                return;
            }

            int tag = ConvertUtil.toInt(view.getTag().toString());
            // Tag 7 is the return-to-school button. It first asks for confirmation, and backSchool
            // runs only when the user confirms. All other tags are ignored.
            if (7 == tag) {
                new XLAlertPopup.Builder(getMyContext(), view)
                        .setContent("教师返校后，您需要重新分配班级和职务，是否确认？")
                        .setPositiveText("确认").setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean confirm) {
                                if (confirm) {
                                    backSchool(info.userId);
                                }
                            }
                        }).build()
                        .show();
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getTeacher(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getTeacher(false);
    }

    @Override
    protected void searchFromServer(final String searchStr, final boolean isLoadMore) {
        // Search paging uses mSearchPageHelper, so paging through search results does not move the
        // main list's mPageHelper. A failure only shows a toast.
        super.searchFromServer(searchStr, isLoadMore);
        queryTeacherPage(searchStr, mSearchPageHelper.getPage(isLoadMore), new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList response) {
                RE_GetTeacherList.WrapperBean wrapper = response.wrapper;
                mSearchPageHelper.setPageBaseDTO(wrapper);
                mSearchViewHelper.onSearchFromServerResult(wrapper.rows, isLoadMore);
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                showOpenApiErrorToast(errMsg);
            }
        });
    }
}
