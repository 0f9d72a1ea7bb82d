/*
 * Shows a paged list of students who have left school, with the same refresh, load-more and server
 * search flow as the in-school list but no grade or class filter. obtainStudent and
 * searchFromServer both call queryStudentPage, each with its own page helper, so the two lists
 * page separately. Teachers get no row actions. For others, tapping a row's content posts a
 * SelectUserEvent, and the action tagged 7 asks for confirmation before calling backSchool. A
 * successful return removes the student from both lists, lowers mLeaveSchoolCount and posts
 * ManagerOperationEvent.refresh(1).
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Locale;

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
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.StudentInfoDTO;
import net.fenrezo.app.schoolmanage.model.re.ReQueryStudentPage;
import net.fenrezo.app.schoolmanage.util.ManageCommonHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class StudentLeaveSchoolFragment extends ManageItemBaseFragment<StudentInfoDTO> implements
        BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener {

    private TextView tvLeaveSchoolCount;
    private XLRecyclerView mXLRecyclerView;

    private UserManageAdapter<StudentInfoDTO> mAdapter;

    /**
     * Set from the page state on each refresh, then lowered by one for each successful return. The
     * guard in backSchool keeps it from going below zero.
     */
    private int mLeaveSchoolCount;

    public StudentLeaveSchoolFragment() {
        // Passes type code 5 to the base class, where the in-school list passes 1.
        super(5);
    }

    public static StudentLeaveSchoolFragment newInstance() {
        Bundle args = new Bundle();
        StudentLeaveSchoolFragment fragment = new StudentLeaveSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void doOperation(int type, Object model) {
        // Only type 1, a full reload, is handled. The other types, which the in-school list uses
        // to replace a row in place, are ignored here.
        if (type == 1) {
            mXLRecyclerView.refresh();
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
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.recycler_leave_school);
        // The labels in the fragment's own layout are set here. initHeadView inflates a separate
        // header for the search overlay and sets the same texts there.
        tvLeaveSchoolCount = (TextView) bindView(R.id.tv_leave_school_count);
        TextView tvLeaveSchoolAccount = (TextView) bindView(R.id.tv_leave_school_account);
        tvLeaveSchoolCount.setText("离校学生");
        // The login-account column label is hidden by default in this layout and made visible for
        // this list.
        tvLeaveSchoolAccount.setVisibility(View.VISIBLE);
        tvLeaveSchoolAccount.setText("登录账号");
        mAdapter = new UserManageAdapter<>(mFragmentType);
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        bindSearch();
    }

    @Override
    protected View initHeadView() {
        // Returns a new header for the search list on each call. Its TextViews are local, so only
        // the label text is set and no count is ever written to it.
        View headView = View.inflate(getContext(), R.layout.sm_search_head_leave_school, null);
        TextView tvLeaveSchoolCount = (TextView) headView.findViewById(R.id.tv_leave_school_count);
        TextView tvLeaveSchoolAccount = (TextView) headView.findViewById(R.id.tv_leave_school_account);
        tvLeaveSchoolCount.setText("离校学生");
        tvLeaveSchoolAccount.setText("登录账号");
        return headView;
    }

    @Override
    protected XLBaseAdapter<StudentInfoDTO, XLBaseViewHolder> initSearchAdapter(List<StudentInfoDTO> data) {
        XLBaseAdapter<StudentInfoDTO, XLBaseViewHolder> searchAdapter = super.initSearchAdapter(data);
        // The search list uses the same click handler, so tag actions work on search results too.
        searchAdapter.setOnItemChildClickListener(this);
        return searchAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_leave_school;
    }

    public void obtainStudent(final boolean loadMore) {
        // Empty content: the main list is never text filtered.
        queryStudentPage("", mPageHelper.getPage(loadMore),
                new ReqCallBackV2<ReQueryStudentPage>() {
                    @Override
                    public void onReqSuccess(ReQueryStudentPage reQueryStudentPage) {
                        // Stored first, because the record total below is read back from
                        // mPageHelper.
                        mPageHelper.setPageBaseDTO(reQueryStudentPage.getWrapper());
                        if (!loadMore) {
                            final List<StudentInfoDTO> rows = reQueryStudentPage.getWrapper().getRows();
                            mAdapter.clearAndAddAll(rows);
                            // The total is read from mPageHelper, not from rows.size(). A
                            // load-more reply leaves it unchanged.
                            mLeaveSchoolCount = mPageHelper.getRecords();
                            // Locale.CHINESE fixes how the count is formatted, whatever the device
                            // locale is.
                            tvLeaveSchoolCount.setText(String.format(Locale.CHINESE, "离校学生(%d)", mLeaveSchoolCount));
                            if (CommonUtil.isEmpty(rows)) {
                                mXLRecyclerView.indicatorEmpty("没有离校学生");
                            }
                        } else {
                            mAdapter.addAll(reQueryStudentPage.getWrapper().getRows());
                        }
                        changeRecyclerViewState(loadMore);
                        // Besides enabling load more, setNoMoreData(false) clears a finished
                        // footer left from an earlier end of list, so paging works again after a
                        // refresh.
                        if (mPageHelper.isNoMoreLoading()) {
                            mXLRecyclerView.noMoreLoading();
                        } else {
                            mXLRecyclerView.setEnableLoadmore(true);
                            mXLRecyclerView.setNoMoreData(false);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        showOpenApiErrorToast(errorMsg);
                        changeRecyclerViewState(loadMore);
                        // Only network errors clear the rows and show the error view. Other
                        // failures keep the list as it was and show just the toast.
                        if (CommonUtil.isNetworkError(code)) {
                            mAdapter.clear();
                            mXLRecyclerView.indicatorError(errorMsg,code);
                        }
                    }
                });
    }

    private void queryStudentPage(String content, int page, ReqCallBackV2<ReQueryStudentPage> reqCallBack) {
        // No class or grade id is sent, and the fifth argument is "0" where the in-school query
        // passes "1". content is the search text, empty for the main list.
        SchoolManageApi.ready.queryStudentPage("", "0", page, content,
                "0", "",null,null)
                .requestV2(reqCallBack);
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
        // For teachers every row tap returns here, including the content tap, so they can neither
        // open user selection nor return a student.
        if(LoginManager.getInstance().isTeacher()){
            return;
        }
        // A tap on the row content opens user selection with the tapped list's page state, rows and
        // the tapped position. This happens before the model and tag checks.
        if (view.getId() == R.id.ll_user_manange_content) {
            if (adapter == mSearchAdapter) {
                EventBusManager.post(SelectUserEvent.open(mFragmentType,
                        new ManageParameterModel(mSearchPageHelper, mSearchAdapter.getData(), position)));
            } else {
                EventBusManager.post(SelectUserEvent.open(mFragmentType,
                        new ManageParameterModel(mPageHelper, mAdapter.getData(), position)));
            }
            return;
        }
        final StudentInfoDTO model = (StudentInfoDTO) adapter.getItem(position);
        if (model == null) {
            return;
        }
        if (view.getTag() == null) {
            return;
        }
        // Only tag 7 is acted on. It opens a confirmation that names the student's class alias;
        // other tags do nothing.
        switch (ConvertUtil.toInt(view.getTag().toString())) {
            case 7:
                // 弹出确认框
                showBackConfirm(model.getUserId(), model.getClassAliasName(), view);
                break;
        }
    }

    private void showBackConfirm(final String userId, String curentClassName, View view) {
        // backSchool runs only when the dialog reports isRight as true. The other button does
        // nothing.
        new XLAlertPopup.Builder(getActivity(), view)
                .setContent(String.format("学生将加入%s", curentClassName))
                .setTitle("确定返校")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialogView, boolean isRight) {
                        if (isRight) {
                            backSchool(userId);
                        }
                    }
                }).build().show();
    }

    private void backSchool(final String userId) {
        // Sends the return request for one user. The lists are changed only after the server
        // reports success.
        SchoolManageApi.ready.backSchool(userId)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result reSetUser) {
                        ToastUtil.shortShow(getContext(), "用户返校成功");
                        // The main list is changed only when it has rows. The count guard lowers 1
                        // to 0, shows the empty view, and never makes the count negative.
                        if (!CommonUtil.isEmpty(mAdapter.getData())) {
                            ManageCommonHelper.removeItemById(userId, mAdapter);
                            if (mLeaveSchoolCount >= 1) {
                                tvLeaveSchoolCount.setText(String.format(Locale.CHINESE, "离校学生(%d)", --mLeaveSchoolCount));
                            }
                            if (mLeaveSchoolCount <= 0) {
                                mXLRecyclerView.indicatorEmpty("没有离校学生");
                            }
                        }
                        // The student is also removed from any search results on screen.
                        if (!CommonUtil.isEmpty(mSearchAdapter.getData())) {
                            ManageCommonHelper.removeItemById(userId, mSearchAdapter);
                        }
                        // Posts a refresh event with type 1, the same code that both fragments'
                        // doOperation handle as a full reload.
                        EventBusManager.post(ManagerOperationEvent.refresh(1));
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        // Shows the server's message when there is one, otherwise a fixed retry
                        // hint.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(getContext(), "用户返校失败，请重试");
                        } else {
                            ToastUtil.shortShow(getContext(), errorMsg);
                        }
                    }
                });
    }

    @Override
    protected void searchFromServer(String content, final boolean loadMore) {
        queryStudentPage(content, mSearchPageHelper.getPage(loadMore),
                new ReqCallBackV2<ReQueryStudentPage>() {
                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        // Unlike the in-school search, a failure here leaves the main list's
                        // refresh state alone. The search helper gets null rows with loadMore
                        // false.
                        showOpenApiErrorToast(errorMsg);
                        mSearchViewHelper.onSearchFromServerResult(null, false);
                    }

                    @Override
                    public void onReqSuccess(ReQueryStudentPage reQueryStudentPage) {
                        // The search page state is stored in mSearchPageHelper, separate from the
                        // main list's mPageHelper.
                        mSearchPageHelper.setPageBaseDTO(reQueryStudentPage.getWrapper());
                        mSearchViewHelper.onSearchFromServerResult(reQueryStudentPage.getWrapper().getRows(), loadMore);
                    }
                });
    }
}
