/*
 * Shows the in-school teacher list, with position and subject filters, search, and per-row actions
 * to view, edit, reset the password of or remove a teacher. Refresh, load-more and error-reload
 * all call getTeacher, which passes through queryTeacherPage to mHelper.query; mHelper then takes
 * the success or failure of that request. Search goes through searchFromServer instead, using the
 * base class's mPageHelper and mSearchViewHelper, but it still calls the same queryTeacherPage.
 * Every query reads the current position and subject ids from mFilterHelper, which onFilterChange
 * updates. initViews must run before any of this, because it creates mFilterHelper, mAdapter and
 * mHelper.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.TeacherMemberCreateActivity;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetTeacherList;
import net.fenrezo.app.schoolmanage.util.AuthorityManageHelper;
import net.fenrezo.app.schoolmanage.util.FilterPositionAndSubjectHelper;
import net.fenrezo.app.schoolmanage.util.ManageCommonHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.FilterView;

/**
 * The value 6 passed to the base class is also what TeacherLeaveSchoolFragment posts with
 * ManagerOperationEvent.refresh after a teacher returns to school.
 */
public class TeacherInSchoolFragment extends ManageItemBaseFragment<AuthorityMemberDTO> implements FilterView.FilterListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Filter type keys handed to FilterView.bindFiler and switched on by getFilterKeyValuePair,
     * getFilterText and onFilterChange.
     */
    public static final int FILTER_TYPE_POSITION = 1;
    public static final int FILTER_TYPE_SUBJECT = 2;

    private FilterView filterView;
    private UserManageAdapter<AuthorityMemberDTO> mAdapter;
    private XLRecyclerView mXLRecyclerView;
    private FilterPositionAndSubjectHelper mFilterHelper;
    /**
     * Kept in a field so that search result rows get this fragment as their child-click listener.
     */
    private XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> searchAdapter;

    // RefreshLoadMore 帮助实现类
    private XLRecyclerViewHelper mHelper;

    public TeacherInSchoolFragment() {
        super(6);
    }

    public static TeacherInSchoolFragment newInstance() {
        Bundle bundle = new Bundle();
        TeacherInSchoolFragment fragment = new TeacherInSchoolFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 加载教师列表
     */
    private void queryTeacherPage(boolean refresh, int pageIndex, String keyword, ReqCallBackV2<RE_GetTeacherList> callback) {
        // The helper must learn whether this is a refresh before query runs, so that it can treat
        // the returned rows as a new first page or as a further page.
        mHelper.setIsRefresh(refresh);
        // On a refresh the helper's own page index replaces the one passed in. getTeacher passes
        // mHelper.getPageIndex() in both cases, so only a search load-more uses a page number from
        // outside the helper.
        pageIndex = refresh ? mHelper.getPageIndex() : pageIndex;
        // The position and subject ids come from mFilterHelper at call time, so a filter change
        // only takes effect on the next query.
        mHelper.query(SchoolManageApi.ready.getTeacherMemberList(pageIndex, mFilterHelper.getPositionId(), keyword, mFilterHelper.getSubjectId(), 1), callback);
    }

    private void showEmpty() {
        // The message appears only once the list has no rows left, for example after leaveSchool
        // removes the last teacher.
        if (mAdapter.getData().size() <= 0) {
            mXLRecyclerView.indicatorEmpty("没有在校教师");
        }
    }

    @Override
    public void bindDatas() {
        getTeacher(false);
    }

    @Override
    protected void doOperation(int operationType, Object object) {
        // Operation type 1 reloads the whole list. Any other type treats object as an edited
        // member and patches its row in place.
        switch (operationType) {
            case 1:
                mXLRecyclerView.refresh();
                break;
            default:
                // With no member object there is nothing to patch.
                if (object == null) {
                    return;
                }
                AuthorityMemberDTO operationMemberDTO = (AuthorityMemberDTO) object;
                // Rows are matched by userId. Only the first match has its name, position names
                // and grade copied over. If no row matches, the list stays as it is.
                for (AuthorityMemberDTO memberDTO : mAdapter.getData()) {
                    if (CommonUtil.equals(memberDTO.userId, operationMemberDTO.userId)) {
                        memberDTO.realName = operationMemberDTO.realName;
                        memberDTO.positionNames = operationMemberDTO.positionNames;
                        memberDTO.grade = operationMemberDTO.grade;
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public List<KeyValuePair> getFilterKeyValuePair(int filterType) {
        List<KeyValuePair> pairList = null;
        // Any type other than the two filter constants returns null.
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
        // Any type other than the two filter constants returns null text.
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
        return R.layout.sm_fragment_teacher_in_school;
    }

    public void getTeacher(final boolean isLoadMore) {
        // Anything that is not a load-more counts as a refresh. The helper's page index is used
        // for both cases (see queryTeacherPage).
        boolean isRefresh = !isLoadMore;
        queryTeacherPage(isRefresh, mHelper.getPageIndex(), "", new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList response) {
                // The rows go to mHelper, which already knows from setIsRefresh whether they start
                // a new list or extend the current one.
                mHelper.handleDataSuccess(response.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                mHelper.handleDataFail(errMsg, errCode);
            }
        });
    }

    @Override
    protected XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> initSearchAdapter(List<AuthorityMemberDTO> dataList) {
        // The base class builds the adapter; this listener is added so search results offer the
        // same buttons as the main list.
        searchAdapter = super.initSearchAdapter(dataList);
        searchAdapter.setOnItemChildClickListener(this);
        return searchAdapter;
    }

    @Override
    protected void initViews() {
        // The filter helper, adapter and recycler view must exist before mHelper is built from
        // them, and before bindSearch.
        mFilterHelper = new FilterPositionAndSubjectHelper();
        mXLRecyclerView = bindView(R.id.recycler_teacher_in_school);
        mAdapter = new UserManageAdapter<>(mFragmentType);
        filterView = bindView(R.id.filterView_teacher_in_school);
        // Both the position filter and the subject filter are shown here.
        filterView.bindFiler(this, FILTER_TYPE_POSITION, FILTER_TYPE_SUBJECT);
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        bindSearch();
    }

    public void leaveSchool(final View targetView, final String userId) {
        // Once the server operation completes, the teacher is removed from both the main list and
        // the search results. Each list is touched only when it is non-empty, and only the main
        // list can switch to the empty message.
        ManageCommonHelper.exitSchool(getContext(), targetView, userId, true, new ManageCommonHelper.DoOperationListener() {
            @Override
            public void complete() {
                if (!CommonUtil.isEmpty(mAdapter.getData())) {
                    ManageCommonHelper.removeItemById(userId, mAdapter);
                    showEmpty();
                }

                if (!CommonUtil.isEmpty(mSearchAdapter.getData())) {
                    ManageCommonHelper.removeItemById(userId, mSearchAdapter);
                }
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        getTeacher(false);
    }

    @Override
    public void onFilterChange(int filterType, String filterKey, String filterValue) {
        // The chosen key is stored as the new position id or subject id, and the filter bar text
        // is redrawn. An unknown type changes nothing but still triggers the refresh below.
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
        // A refresh makes the next query pick up the new filter ids.
        mXLRecyclerView.refresh();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        int viewId = view.getId();
        Object o = adapter.getItem(position);
        // A position with no item ends the click.
        if (o == null) {
            return;
        }

        AuthorityMemberDTO item = (AuthorityMemberDTO) o;
        // Tapping the row body opens the member info dialog. Every other button is dispatched by
        // the numeric tag set on its view.
        if (viewId == R.id.ll_user_manange_content) {
            XLBaseActivity activity = (XLBaseActivity) getMyActivity();
            AuthorityManageHelper.showMemberInfoDialog(activity, false, item.userId);
        } else {
            final AuthorityMemberDTO info = item;
            if (view.getTag() == null) {
                return;
            }

            // The tag is converted to a number through its string form. Tag 1 resets the password,
            // 2 opens the edit screen, and 4 removes the teacher from school. For example, a tag
            // of "2" becomes 2 and selects the edit branch. Other values do nothing.
            int tag = ConvertUtil.toInt(view.getTag().toString());
            switch (tag) {
                case 1:
                    ManageCommonHelper.reSetPassword(getContext(), view, info.userId, info.realName);
                    break;
                case 2:
                    // The search overlay is closed before the edit screen opens.
                    mSearchViewHelper.dismiss();
                    TeacherMemberCreateActivity.startByUpdate(getActivity(), info.userId);
                    break;
                case 4:
                    leaveSchool(view, info.userId);
                    break;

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
        // Search pages come from mPageHelper, and their rows go to mSearchViewHelper rather than
        // mHelper. A failure only shows a toast, leaving the search list as it was.
        queryTeacherPage(!isLoadMore, mPageHelper.getPage(isLoadMore), searchStr, new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList response) {
                mPageHelper.setPageBaseDTO(response.wrapper);
                mSearchViewHelper.onSearchFromServerResult(response.wrapper.rows, isLoadMore);
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                showOpenApiErrorToast(errMsg);
            }
        });
    }
}
