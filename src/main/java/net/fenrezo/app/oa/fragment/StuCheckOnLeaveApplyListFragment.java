/*
 * Lists leave applications 20 at a time through XLRecyclerViewHelper, which runs each query and
 * receives its success or failure. Pull-to-refresh, the error reload and every
 * StuCheckOnLeaveApplyChangedEvent start over as a refresh, while load-more asks for the next
 * page. Rows are bound by the inner ViewHelper, which picks the adapter's binding by the logged-in
 * role, and tapping a row opens that application's detail.
 */
package net.fenrezo.app.oa.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.StuCheckOnLeaveApplyDetailActivity;
import net.fenrezo.app.oa.adapter.StuCheckOnLeaveApplyListAdapter;
import net.fenrezo.app.oa.event.StuCheckOnLeaveApplyChangedEvent;
import net.fenrezo.app.oa.model.RE_LeaveList;
import net.fenrezo.app.oa.util.Api;

/**
 * The student leave applications the user may see, a page at a time; each row is bound for the
 * user's role, and a change to any application reloads the list.
 */
public class StuCheckOnLeaveApplyListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private static final int PAGE_SIZE = 20;

    private XLRecyclerView mRecyclerView;
    private StuCheckOnLeaveApplyListAdapter mAdapter;
    private XLRecyclerViewHelper mViewHelper;

    public static StuCheckOnLeaveApplyListFragment newInstance() {
        return new StuCheckOnLeaveApplyListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_stucheckon_leaveapply_list;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_stuCheckOn_leaveApplyList);
        // The adapter gets a ViewHelper so row binding can reach this fragment's adapter and the
        // role check.
        mAdapter = new StuCheckOnLeaveApplyListAdapter(new ViewHelper());
        mViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        mRecyclerView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchData(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Registered here and unregistered in onDestroy, so change events reach the list from the
        // time its views are built until the fragment is destroyed.
        EventBusManager.register(this);
    }

    @Override
    public void bindDatas() {
        fetchData(false);
    }

    private void fetchData(boolean isLoadMore) {
        // Tells the helper whether this call refreshes or loads more; bindDatas and pull-down pass
        // false, so they count as a refresh.
        mViewHelper.setIsRefresh(!isLoadMore);
        // The four nulls leave every filter of the leave list unset; the page index is read from
        // the helper.
        mViewHelper.query(Api.ready.getStuCheckOnLeaveList(null, null, null, null, mViewHelper.getPageIndex(), PAGE_SIZE),
                new ReqCallBackV2<RE_LeaveList>() {
                    @Override
                    public void onReqFailed(String errMsg, String rawJson) {
                        mViewHelper.handleDataFail(errMsg, rawJson);
                    }

                    @Override
                    public void onReqSuccess(RE_LeaveList result) {
                        // The wrapper is handed over as is, without a null check here.
                        mViewHelper.handleDataSuccess(result.wrapper);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail for the leaveId of the tapped row.
        StuCheckOnLeaveApplyDetailActivity.start(getContext(), mAdapter.getItem(position).leaveId);
    }

    @Subscribe
    public void onStuCheckOnLeaveApplyChangedEvent(StuCheckOnLeaveApplyChangedEvent event) {
        bindDatas();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initViews.
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * Binds a row the way the user's role reads it: student, teacher, parent, or else manager.
     */
    public class ViewHelper {

        /**
         * Roles are tested one after another and the first match wins, so a user who is both
         * student and teacher is bound as a student.
         */
        public void convertItemByAdapter(XLBaseViewHolder helper, RE_LeaveList.WrapperDTO item) {
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager.isStudent()) {
                mAdapter.convertByStudent(helper, item);
            } else if (loginManager.isTeacher()) {
                mAdapter.convertByTeacher(helper, item);
            } else if (loginManager.isParent()) {
                mAdapter.convertByParent(helper, item);
            } else {
                mAdapter.convertByManager(helper, item);
            }
        }
    }
}
