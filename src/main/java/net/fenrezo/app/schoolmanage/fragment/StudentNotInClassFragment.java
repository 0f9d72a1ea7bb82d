/*
 * Lists the students who have no class yet, and lets staff who are not teachers act on them. It
 * has two paths that share the same server query. The main list pages through mPageHelper via
 * obtainStudent and updateAdapter. Keyword search uses the base class's search adapter, with
 * mSearchPageHelper and mSearchViewHelper, through searchFromServer. For non-teachers, a header
 * button collects the ids of the loaded students and opens AssignClassActivity, and a successful
 * return reloads the list. Row taps post a selection event, reset a password or remove the student
 * from the school, and a removal is pruned from both lists so they stay consistent.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.AssignClassActivity;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.StudentInfoDTO;
import net.fenrezo.app.schoolmanage.model.re.ReQueryStudentPage;
import net.fenrezo.app.schoolmanage.util.ManageCommonHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class StudentNotInClassFragment extends ManageItemBaseFragment<StudentInfoDTO> implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener {
    /**
     * Request code for AssignClassActivity; it is also the doOperation type that reloads the main
     * list.
     */
    public static final int REQUEST_DISTRIBUTION = 1;
    private UserManageAdapter<StudentInfoDTO> mAdapter;
    private XLRecyclerView mXLRecyclerView;

    /**
     * This is the only constructor, so every instance hands the same fixed value to
     * ManageItemBaseFragment.
     */
    public StudentNotInClassFragment() {
        super(2);
    }

    /**
     * The bundle is empty, but setting it still gives the fragment a non-null argument bundle.
     */
    public static StudentNotInClassFragment newInstance() {
        Bundle args = new Bundle();
        StudentNotInClassFragment fragment = new StudentNotInClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the keyword and the page vary; every other argument is a fixed literal, so the main
     * list and the search query the same student set.
     */
    private void queryStudentPage(String keyWord, int page, final ReqCallBackV2<ReQueryStudentPage> callBackV2) {
        SchoolManageApi.ready
                .queryStudentPage("", "1", page, keyWord, "1", "", null, null)
                .requestV2(callBackV2);
    }

    /**
     * refresh on the list leads to the onRefresh listener registered in initViews, which fetches
     * the first page through obtainStudent(false).
     */
    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    /**
     * Must run on both success and failure, so that whichever loading state the request opened
     * (refresh or load-more) is closed.
     */
    public void changeRecyclerViewState(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
        }
    }

    @Override
    protected void doOperation(int type, Object param) {
        // Any other type is ignored.
        if (type == REQUEST_DISTRIBUTION) {
            mXLRecyclerView.refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_not_in_class;
    }

    @Override
    protected XLBaseAdapter<StudentInfoDTO, XLBaseViewHolder> initSearchAdapter(List<StudentInfoDTO> data) {
        // Registering this fragment on the search adapter too lets onItemChildClick serve search
        // rows, telling them apart by comparing the adapter against mSearchAdapter.
        XLBaseAdapter<StudentInfoDTO, XLBaseViewHolder> adapter = super.initSearchAdapter(data);
        adapter.setOnItemChildClickListener(this);
        return adapter;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.recycler_not_in_class);
        mAdapter = new UserManageAdapter<>(mFragmentType);
        // Teachers get no header button, so they can never start a class assignment;
        // onItemChildClick also returns early for them.
        if (!LoginManager.getInstance().isTeacher()) {
            View mHeadView = View.inflate(getContext(), R.layout.item_tab_operation, null);
            View btnOperation = mHeadView.findViewById(R.id.tv_manage_operation);
            // Header clicks reach onClick, which checks for the tv_manage_operation id.
            btnOperation.setOnClickListener(this);
            UIUtils.trySetRippleBg(btnOperation);
            mAdapter.addHeaderView(mHeadView);
        }
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setAdapter(mAdapter);
        // A reload tap on the error view calls onErrorReLoadData, which starts a fresh refresh.
        mXLRecyclerView.setErrorReloadListener(this);
        bindSearch();
    }

    /**
     * ManageCommonHelper.exitSchool runs the leave-school step; only on complete is the student
     * removed by id, so a failed or cancelled removal leaves both lists unchanged.
     */
    public void leaveSchool(View view, String useId) {
        ManageCommonHelper.exitSchool(getContext(), view, useId, false, new ManageCommonHelper.DoOperationListener() {
            @Override
            public void complete() {
                // Each list is pruned only when it has data, so a removal made from search results
                // also drops the same student from the main list, and the reverse.
                if (!CommonUtil.isEmpty(mAdapter.getData())) {
                    ManageCommonHelper.removeItemById(useId, mAdapter);
                }
                if (!CommonUtil.isEmpty(mSearchAdapter.getData())) {
                    ManageCommonHelper.removeItemById(useId, mSearchAdapter);
                }
            }
        });
    }

    public void obtainStudent(final boolean isLoadMore) {
        // The main list never filters; keyword filtering only happens in searchFromServer.
        String queryWord = "";
        int queryPage = mPageHelper.getPage(isLoadMore);

        queryStudentPage(queryWord, queryPage, new ReqCallBackV2<ReQueryStudentPage>() {
            @Override
            public void onReqSuccess(final ReQueryStudentPage result) {
                // The page info must be stored before isNoMoreLoading below, which reads it to
                // decide whether load-more stays enabled.
                mPageHelper.setPageBaseDTO(result.getWrapper());
                updateAdapter(result, isLoadMore);
                changeRecyclerViewState(isLoadMore);
                if (mPageHelper.isNoMoreLoading()) {
                    mXLRecyclerView.noMoreLoading();
                } else {
                    // Re-enables load-more and clears the no-more-data flag, since an earlier last
                    // page may have disabled them.
                    mXLRecyclerView.setEnableLoadmore(true);
                    mXLRecyclerView.setNoMoreData(false);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String code) {
                // Every failure shows a toast, but only a network error clears the rows and shows
                // the error view; other failures keep the rows already loaded.
                showOpenApiErrorToast(errorMsg);
                changeRecyclerViewState(isLoadMore);
                if (CommonUtil.isNetworkError(code)) {
                    mAdapter.clear();
                    mXLRecyclerView.indicatorError(errorMsg, code);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an assignment that returns RESULT_OK triggers a reload; a cancelled one leaves the
        // list as it is.
        if (requestCode == REQUEST_DISTRIBUTION && resultCode == Activity.RESULT_OK) {
            mXLRecyclerView.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_manage_operation) {
            // With no students loaded there is nothing to assign, so the screen is not opened.
            if (CommonUtil.isEmpty(mAdapter.getData())) {
                return;
            }

            // Collects ids only from rows loaded so far; for example, after two pages have been
            // fetched it sends the ids from both pages, not the whole server set.
            ArrayList<String> studentIds = new ArrayList<>();
            for (StudentInfoDTO rows : mAdapter.getData()) {
                studentIds.add(rows.getId());
            }
            AssignClassActivity.start(getContext(), this, studentIds, REQUEST_DISTRIBUTION);
        }
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Teachers cannot act on rows in either list.
        if (LoginManager.getInstance().isTeacher()) {
            return;
        }

        Object obj = adapter.getItem(position);
        if (obj == null) {
            return;
        }
        StudentInfoDTO item = (StudentInfoDTO) obj;

        if (view.getId() == R.id.ll_user_manange_content) {
            // Picks the page helper and data of the list that was tapped, so the position indexes
            // the right list.
            ManageParameterModel<StudentInfoDTO> parameterModel = adapter == mSearchAdapter
                    ? new ManageParameterModel<StudentInfoDTO>(mSearchPageHelper, mSearchAdapter.getData(), position)
                    : new ManageParameterModel<StudentInfoDTO>(mPageHelper, mAdapter.getData(), position);
            EventBusManager.post(SelectUserEvent.open(mFragmentType, parameterModel));
            return;
        }

        // Action views carry their action code as a tag; a view without a tag does nothing.
        if (view.getTag() == null) {
            return;
        }
        // Tag 1 resets the password and tag 4 removes the student from the school; any other value
        // does nothing.
        int type = ConvertUtil.toInt(view.getTag().toString());
        switch (type) {
            case 1:
                ManageCommonHelper.reSetPassword(getContext(), view, item.getUserId(), item.getName());
                break;
            case 4:
                leaveSchool(view, item.getUserId());
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        obtainStudent(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        obtainStudent(false);
    }

    @Override
    protected void searchFromServer(String keyWord, final boolean isLoadMore) {
        queryStudentPage(keyWord, mSearchPageHelper.getPage(isLoadMore), new ReqCallBackV2<ReQueryStudentPage>() {
            @Override
            public void onReqSuccess(final ReQueryStudentPage result) {
                mSearchPageHelper.setPageBaseDTO(result.getWrapper());
                mSearchViewHelper.onSearchFromServerResult(result.getWrapper().getRows(), isLoadMore);
            }

            @Override
            public void onReqFailed(String errorMsg, String code) {
                showOpenApiErrorToast(errorMsg);
                // A failure always reports null rows with isLoadMore false, whatever kind of load
                // failed.
                mSearchViewHelper.onSearchFromServerResult(null, false);
            }
        });
    }

    /**
     * A refresh replaces all rows and shows the empty text when none come back; a load-more
     * appends them. The list is switched to its success state first, which clears any earlier
     * error view.
     */
    public void updateAdapter(ReQueryStudentPage response, boolean isLoadMore) {
        mXLRecyclerView.indicatorSuccess();
        List<StudentInfoDTO> data = response.getWrapper().getRows();
        if (!isLoadMore) {
            mAdapter.clearAndAddAll(data);
            if (CommonUtil.isEmpty(data)) {
                mXLRecyclerView.indicatorEmpty("没有未分班学生");
            }
        } else {
            mAdapter.addAll(data);
        }
    }
}
