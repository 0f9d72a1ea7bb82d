/*
 * Shows a paged, refreshable list of exams for a student or parent, 20 per request, from the
 * student exam list API. The list reloads on first bind, whenever the page becomes visible, on
 * return from any screen it started, on error reload, and when a ChangeChildEvent arrives on the
 * Rx bus. Card taps choose a screen by examStatus and login role. The bus subscription is
 * registered in onCreate and unregistered in onDestroy.
 */
package net.fenrezo.xuelets.examV2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.examV2.activity.ExamIndexStudentActivity;
import net.fenrezo.xuelets.examV2.activity.ExamResultStudentActivity;
import net.fenrezo.xuelets.examV2.adapter.ExamIndexAdapter;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamList;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

public class ExamListStudentFragment extends BaseMainFragment implements
        OnRefreshLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener,
        ILoadingIndicatorImp.IListener {

    /**
     * Request code for the exam screens; onActivityResult reloads the list without checking it.
     */
    public static final int PARAM_REQUEST_EXAM_DETAIL = 1;

    private XLRecyclerView mXLRecyclerView;
    private ExamIndexAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    /**
     * Kept so that onDestroy can unregister the same Observable that register returned.
     */
    private Observable<ChangeChildEvent> mChangeChildEventObservable;


    @Override
    public void bindDatas() {
        fetchData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_index_exam_stu;
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        mAdapter.stopCountDown();
    }

    @Override
    protected void initViews() {

        mXLRecyclerView = bindView(R.id.rv_index_exam_list);
        mAdapter = new ExamIndexAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        mAdapter.setRefreshListener(new ExamIndexAdapter.IDataRefreshListener() {
            @Override
            public void refreshListData() {
                fetchData(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including a cancelled screen.
        fetchData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, which can run before initViews; for that reason the event
        // handler checks mXLRecyclerView for null.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Routing by examStatus: "1" and "6" do nothing; "2" opens the answering screen for a
        // student and does nothing for a parent; any other value, for example "5", opens the
        // result screen.
        if (view.getId() == R.id.rv_exam_index_main_card) {

            ExamDTO examDTO = mAdapter.getItem(position);

            // A null item is ignored rather than opening a screen.
            if (examDTO == null) {
                return;
            }

            if (CommonUtil.equals(examDTO.examStatus, "1")
                    || CommonUtil.equals(examDTO.examStatus, "6")) {
                return;
            } else if (LoginManager.getInstance().isParent() && CommonUtil.equals(examDTO.examStatus, "2")) {
                // parents cannot open an exam in status "2"
                return;
            } else if (CommonUtil.equals(examDTO.examStatus, "2")) {
                ExamIndexStudentActivity.start(this, examDTO, PARAM_REQUEST_EXAM_DETAIL);
            } else {
                ExamResultStudentActivity.start(this, examDTO, null, PARAM_REQUEST_EXAM_DETAIL);

            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.stopCountDown();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }


    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        fetchData(true);
        mAdapter.startCountDown();
    }

    private void fetchData(boolean showLoading) {
        mHelper.setIsRefresh(showLoading);
        // The page size is fixed at 20, and the page index comes from the helper after
        // setIsRefresh has been applied.
        mHelper.query(Api.ready.getExamV2StudentIndexList(mHelper.getPageIndex(), 20), new ReqCallBackV2<RE_ExamList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ExamList response) {
                // A missing wrapper is routed to onReqFailed with empty code and message, so the
                // helper shows its error state.
                if (response.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mHelper.handleDataSuccess(response.wrapper.examList);
                // Restarts the countdown after each successful page.
                mAdapter.startCountDown();
            }
        });
    }

    @Override
    public boolean doAction(String action, Object param) {
        // No actions are handled here.
        return false;
    }

    public static ExamListStudentFragment newInstance() {
        return new ExamListStudentFragment();
    }


    private void registerObservable() {
        // Each ChangeChildEvent triggers a list refresh, and the handler runs on the main thread.
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent o) {
                        if (mXLRecyclerView != null) {
                            mXLRecyclerView.refresh();
                        }
                    }
                });
    }

    private void unRegisterObservable() {
        // Skipped when registration never ran, so a null Observable is never passed to unregister.
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
    }
}
