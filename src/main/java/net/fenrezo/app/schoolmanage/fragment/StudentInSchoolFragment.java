/*
 * Shows a paged, pull-to-refresh list of in-school students, filtered by grade and class, with a
 * server search overlay from ManageItemBaseFragment. Filter changes, refresh and load more all
 * lead to obtainStudent. It asks queryStudentPage for the page chosen by mPageHelper and passes
 * the reply to updateAdapter. Row buttons in both the main list and the search list reach
 * onItemChildClick through one listener, which dispatches on the view tag. mStudentCount keeps the
 * total from the last refresh so the header can be lowered locally after a student leaves, without
 * a reload.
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
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.StudentCreateActivity;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.model.StudentInfoDTO;
import net.fenrezo.app.schoolmanage.model.re.ReQueryStudentPage;
import net.fenrezo.app.schoolmanage.util.FilterGradeAndClassDataHelper;
import net.fenrezo.app.schoolmanage.util.ManageCommonHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.FilterView;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

public class StudentInSchoolFragment extends ManageItemBaseFragment<StudentInfoDTO> implements FilterView.FilterListener,
        OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * These two codes are handed to FilterView.bindFiler and come back as filterType in the three
     * filter callbacks below.
     */
    public static final int FILTER_TYPE_GRADE = 1;
    public static final int FILTER_TYPE_CLASS = 2;

    private XLRecyclerView mXLRecyclerView;

    private FilterGradeAndClassDataHelper mFilterHelper;
    private TextView tvLeaveSchoolCount;
    /**
     * Set from the page state on each refresh. After that it is only lowered locally by
     * leaveSchool, and the guard there keeps it from going below zero.
     */
    private int mStudentCount;

    private UserManageAdapter<StudentInfoDTO> mAdapter;

    private FilterView filterView;

    public StudentInSchoolFragment() {
        // Passes type code 1 to the base class, where the leave-school list passes 5.
        super(1);
    }

    public static StudentInSchoolFragment newInstance() {
        Bundle args = new Bundle();
        StudentInSchoolFragment fragment = new StudentInSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFilterChange(int filterType, String id, String name) {
        // The helper is updated before the reload below so the query reads the new ids. A grade
        // change redraws the whole filter bar, while a class change redraws only the class entry.
        switch (filterType) {
            case FILTER_TYPE_GRADE:
                mFilterHelper.changeGradeId(id);
                filterView.updateUI();
                break;
            case FILTER_TYPE_CLASS:
                mFilterHelper.changeClassId(id);
                filterView.updateUI(FILTER_TYPE_CLASS);
                break;
        }
        // Every filter callback reloads as a refresh, not an append, so rows from the old filter
        // are replaced rather than mixed in.
        obtainStudent(false);
    }

    @Override
    public List<KeyValuePair> getFilterKeyValuePair(int filterType) {
        switch (filterType) {
            case FILTER_TYPE_GRADE:
                // Both pair getters receive true alike. An unknown filter type yields null here
                // and in getFilterText.
                return mFilterHelper.getGradePair(true);
            case FILTER_TYPE_CLASS:
                return mFilterHelper.getClassPair(true);
            default:
                return null;
        }
    }

    @Override
    public String getFilterText(int filterType) {
        switch (filterType) {
            case FILTER_TYPE_GRADE:
                return mFilterHelper.getGradeName();
            case FILTER_TYPE_CLASS:
                return mFilterHelper.getClassName();
            default:
                return null;
        }
    }

    @Override
    protected void doOperation(int type, Object model) {
        // Type 1 reloads the whole list. Any other type treats model as an updated StudentInfoDTO
        // and swaps it in for the first row with the same id. Nothing changes when model is null
        // or no row matches.
        switch (type) {
            case 1:
                mXLRecyclerView.refresh();
                break;
            default:
                if (model == null) {
                    return;
                }
                StudentInfoDTO infoDTO = (StudentInfoDTO) model;
                for (StudentInfoDTO item : mAdapter.getData()) {
                    if (CommonUtil.equals(item.getId(), infoDTO.getId())) {
                        mAdapter.setData(mAdapter.getData().indexOf(item), infoDTO);
                        // Only the first matching row is replaced, and the scan stops there.
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    public void changeRecyclerViewState(boolean loadMore) {
        if (loadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
        }
    }

    @Override
    protected void initViews() {
        // Created before the filter view is bound, because every filter callback and
        // queryStudentPage read it.
        mFilterHelper = new FilterGradeAndClassDataHelper();
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.recycler_in_school);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter = new UserManageAdapter<>(mFragmentType);
        filterView=new FilterView(getContext());
        filterView.setBackgroundColor(0xFFEEEEEF);
        filterView.bindFiler(this,FILTER_TYPE_GRADE,FILTER_TYPE_CLASS);
        View headerView = View.inflate(getContext(), R.layout.item_tab_in_school_view, null);
        tvLeaveSchoolCount = (TextView) headerView.findViewById(R.id.tv_in_student_count);
        // The filter bar is the first header and the count header sits below it. setHeaderAndEmpty
        // keeps both visible while the empty indicator shows.
        mAdapter.addHeaderView(filterView);
        mAdapter.addHeaderView(headerView);
        mAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // The tip frame is handled only for school managers.
        if (LoginManager.getInstance().isSchoolManager()) {
            TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "KEY_IN_SCHOOL");
        }
        bindSearch();
    }

    @Override
    protected XLBaseAdapter<StudentInfoDTO, XLBaseViewHolder> initSearchAdapter(List<StudentInfoDTO> data) {
        XLBaseAdapter<StudentInfoDTO, XLBaseViewHolder> searchAdapter = super.initSearchAdapter(data);
        // The search list uses the same click handler. onItemChildClick reads the row from
        // whichever adapter was tapped, so one method serves both lists.
        searchAdapter.setOnItemChildClickListener(this);
        return searchAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_in_school;
    }

    public void obtainStudent(final boolean loadMore) {
        // Empty search text: the main list is filtered only by grade and class, never by text.
        queryStudentPage("", mPageHelper.getPage(loadMore),
                new ReqCallBackV2<ReQueryStudentPage>() {
                    @Override
                    public void onReqSuccess(ReQueryStudentPage reQueryStudentPage) {
                        // The reply's wrapper is stored before updateAdapter, which reads the
                        // total back from mPageHelper.
                        mPageHelper.setPageBaseDTO(reQueryStudentPage.getWrapper());
                        updateAdapter(reQueryStudentPage, loadMore);
                        changeRecyclerViewState(loadMore);
                        // Runs after the page state is updated. It either marks the list as
                        // finished or turns load more back on, for example after a refresh that
                        // follows an earlier end of list.
                        if (mPageHelper.isNoMoreLoading()) {
                            mXLRecyclerView.noMoreLoading();
                        } else {
                            mXLRecyclerView.setEnableLoadmore(true);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        showOpenApiErrorToast(errorMsg);
                        changeRecyclerViewState(loadMore);
                        // Only network errors clear the rows and show the error view. Other
                        // failures keep the current rows and show just the toast.
                        if (CommonUtil.isNetworkError(code)) {
                            mAdapter.clear();
                            mXLRecyclerView.indicatorError(errorMsg,code);
                        }
                    }
                });
    }


    private void queryStudentPage(String schoolName, int page, ReqCallBackV2<ReQueryStudentPage> reqCallBack) {
        // Class and grade ids come from the current filter. The fifth argument is "1" here where
        // the leave-school query passes "0"; the other fixed arguments match it.
        SchoolManageApi.ready.queryStudentPage(mFilterHelper.getCurrentClassId(),
                "0", page, schoolName,
                "1", mFilterHelper.getCurrentGradeId(),
                null, null)
                .requestV2(reqCallBack);
    }

    public void updateAdapter(ReQueryStudentPage reQueryStudentPage, boolean loadMore) {

        final List<StudentInfoDTO> rows = reQueryStudentPage.getWrapper().getRows();
        mXLRecyclerView.indicatorSuccess();
        // A refresh replaces all rows and resets the header total. Load more only appends and
        // leaves the total as it was.
        if (!loadMore) {
            mAdapter.clearAndAddAll(rows);
            // The count is read from mPageHelper rather than from rows.size(), so it depends on
            // setPageBaseDTO having run first in obtainStudent.
            mStudentCount = mPageHelper.getRecords();
            tvLeaveSchoolCount.setText(String.format("在校学生(%d)", mStudentCount));
            // The empty indicator is chosen only on refresh, since an empty load-more page still
            // leaves earlier rows in the list.
            if (CommonUtil.isEmpty(rows)) {
                mXLRecyclerView.indicatorEmpty("没有在校学生");
            }
        } else {
            mAdapter.addAll(reQueryStudentPage.getWrapper().getRows());
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        obtainStudent(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        obtainStudent(true);
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // adapter is the list that was tapped, main or search, so position indexes that list's
        // rows.
        final StudentInfoDTO model = (StudentInfoDTO) adapter.getItem(position);
        if (model == null) {
            return;
        }
        if (view.getTag() == null) {
            return;
        }
        // The tag is parsed as an int. 2 opens the edit screen, 4 removes the student from school
        // and 1 resets the password. Other values do nothing.
        switch (ConvertUtil.toInt(view.getTag().toString())) {
            case 2:
                // The search overlay is closed before the edit screen opens, so returning lands on
                // the main list.
                mSearchViewHelper.dismiss();
                StudentCreateActivity.startByStudentUpdate(getActivity(), model.getUserId(), model);
                break;
            case 4:
                leaveSchool(view, model.getUserId());
                break;
            case 1:
                ManageCommonHelper.reSetPassword(getContext(), view, model.getUserId(), model.getName());
                break;
        }
    }

    private void leaveSchool(View view, String userId) {
        ManageCommonHelper.exitSchool(getContext(), view, userId, false, new ManageCommonHelper.DoOperationListener() {
            @Override
            public void complete() {

                // The main list is changed only when it holds rows. Because of the count guard, a
                // count of 1 becomes 0 in the header and the empty view appears, and the count
                // never goes negative.
                if (!CommonUtil.isEmpty(mAdapter.getData())) {
                    ManageCommonHelper.removeItemById(userId, mAdapter);
                    if (mStudentCount >= 1) {
                        tvLeaveSchoolCount.setText(String.format("在校学生(%d)", --mStudentCount));
                    }
                    if (mStudentCount <= 0) {
                        mXLRecyclerView.indicatorEmpty();
                        mXLRecyclerView.indicatorEmpty("没有在校学生");
                    }
                }

                // The same student is also removed from the search results, if any are showing.
                if (!CommonUtil.isEmpty(mSearchAdapter.getData())) {
                    ManageCommonHelper.removeItemById(userId, mSearchAdapter);
                }

            }
        });
    }

    @Override
    protected void searchFromServer(String schoolName, final boolean loadMore) {
        // mSearchPageHelper keeps search paging apart from the main list, so searching leaves
        // mPageHelper untouched.
        queryStudentPage(schoolName, mSearchPageHelper.getPage(loadMore), new ReqCallBackV2<ReQueryStudentPage>() {
            @Override
            public void onReqFailed(String errorMsg, String code) {
                showOpenApiErrorToast(errorMsg);
                changeRecyclerViewState(loadMore);
                // On failure the search helper gets null rows with loadMore false. The main list's
                // refresh or load-more animation is ended as well.
                mSearchViewHelper.onSearchFromServerResult(null, false);
            }

            @Override
            public void onReqSuccess(ReQueryStudentPage reQueryStudentPage) {
                mSearchPageHelper.setPageBaseDTO(reQueryStudentPage.getWrapper());
                mSearchViewHelper.onSearchFromServerResult(reQueryStudentPage.getWrapper().getRows(), loadMore);
            }
        });
    }
}
