/*
 * Shows the people registered for one post as a paged four-column grid, with a header that shows
 * the registered total and, for admins only, the number waiting for approval. Pull-to-refresh
 * clears the paging cursor and load-more uses the last loaded item's updateTime as the cursor,
 * both through getRegisteredList. Each successful page updates the admin flag and header, posts a
 * CircleActJoinEvent with the current list, and then fetches the pending count. Admins can remove
 * another user's registration through a menu and a confirm dialog. Join events from elsewhere on
 * the bus trigger a full reload.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActAuditActivity;
import net.fenrezo.space.adapter.CircleActJoinerAdapter;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CircleActJoinEvent;
import net.fenrezo.space.model.M_CircleRegisterDetail;
import net.fenrezo.space.model.re.RE_CircleActCount;
import net.fenrezo.space.model.re.RE_CircleRegisterDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class CircleActStatusFragment extends XLBaseFragment
        implements OnRefreshListener,
        ILoadingIndicatorImp.IListener,
        BaseQuickAdapter.OnItemChildClickListener,
        OnLoadMoreListener {

    public static final String className = CircleActStatusFragment.class.getName();

    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private static final String PARAM_SCHOOL_ID = "XL_PARAM_SCHOOL_ID";
    private static final int PAGE_SIZE = 20;

    /**
     * Request code for the audit screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    public static final int REQUEST_APPROVE = 0x01;

    XLRecyclerView mRecyclerView;
    View mRvToApprove;
    TextView mTvToApprove, mTvRegistered;

    private String mPostId, mSchoolId;
    private XLRecyclerViewHelper mHelper;
    private CircleActJoinerAdapter mAdapter;

    /**
     * Starts false and is only set from the server in bindViewData, so the adapter is built with
     * false and corrected after the first successful page.
     */
    private boolean mIsAdmin;

    /**
     * Server-reported total from the latest page, decremented locally on delete; it can differ
     * from the number of items loaded so far.
     */
    private int mRegisteredCount;
    private List<KeyValuePair> mMenuOptionList = new ArrayList<>(1);

    /**
     * Paging cursor sent with each list request; null asks for the first page.
     */
    private String mLastTime;

    /**
     * Kept so onDestroy can unregister the same observable that onCreate registered.
     */
    private Observable<CircleActJoinEvent> mJoinObservable;

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_act_status;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rc_circle_act_status);
        // The id "1" is the value showItemOptionMenu checks before opening the delete dialog.
        mMenuOptionList.add(new KeyValuePair("1", "删除"));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        // A failed load's reload action lands in onErrorReLoadData, which reloads from the start.
        mRecyclerView.setErrorReloadListener(this);
        mAdapter = new CircleActJoinerAdapter(mIsAdmin);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Both list and pending-count requests go through this helper; getRegisteredList sets its
        // refresh flag first so a page either replaces or extends the adapter data.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        initHeaderView();
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_circle_act_status_approve, mRecyclerView, false);
        headerView.setTag(R.layout.header_circle_act_status_approve);
        mAdapter.addHeaderView(headerView);

        mRvToApprove = headerView.findViewById(R.id.rl_to_approve_circle_act_status);
        mTvToApprove = headerView.findViewById(R.id.tv_to_approve_circle_act_status);
        mTvRegistered = headerView.findViewById(R.id.tv_registered_circle_act_status);

        View ItSelf = headerView.findViewById(R.id.tv_show_approve_circle_act_status);
        // Opens the audit screen for a result, so approvals made there come back through
        // onActivityResult and trigger a reload.
        ItSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleActAuditActivity.show(CircleActStatusFragment.this, REQUEST_APPROVE, mPostId, mSchoolId);
            }
        });
    }

    public static CircleActStatusFragment newInstance(String postId, String schoolId) {
        CircleActStatusFragment fragment = new CircleActStatusFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_POST_ID, postId);
        args.putString(PARAM_SCHOOL_ID, schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPostId = arguments.getString(PARAM_POST_ID);
            mSchoolId = arguments.getString(PARAM_SCHOOL_ID);
        }
        // Registered here and released in onDestroy, so events are received for the whole fragment
        // lifetime, even while the view is not shown.
        registerObservable();
    }

    private void registerObservable() {
        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        mJoinObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleActJoinEvent>() {
                    @Override
                    public void call(CircleActJoinEvent event) {
                        // Reloads only for events with no passed-people list that this fragment
                        // did not post itself; bindViewData posts TYPE_TRIGGER_BY_SELF after every
                        // load, so without the type check each load would trigger another.
                        if (CommonUtil.isEmpty(event.mPassPeopleList) && event.type != CircleActJoinEvent.TYPE_TRIGGER_BY_SELF) {
                            bindDatas();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APPROVE && resultCode == Activity.RESULT_OK) {
            bindDatas();
        }
    }

    @Override
    public void bindDatas() {
        // Goes through the recycler view, whose refresh listener is this fragment's onRefresh,
        // rather than calling getRegisteredList directly.
        mRecyclerView.refresh();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Callers must set mLastTime first: null for a fresh list, the last item's updateTime for the
     * next page. On success the page goes to the adapter before the header and pending count are
     * updated.
     */
    public void getRegisteredList(final boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(Api.ready.getCircleRegisterDetail(mPostId, "1", mLastTime), new ReqCallBackV2<RE_CircleRegisterDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorInfo) {
                mHelper.handleDataFail(errorCode, errorInfo);
                // A failed refresh is left entirely to the helper; only a failed load-more
                // refreshes the pending count and shows a toast.
                if (!isRefresh) {
                    getToApproveCount();
                    showOpenApiErrorToast(errorCode);
                }
            }

            @Override
            public void onReqSuccess(RE_CircleRegisterDetail response) {
                M_CircleRegisterDetail data = response.wrapper;

                if (data != null) {
                    List<M_CircleRegisterDetail.CheckBean> list = data.items;
                    mRegisteredCount = data.registerCount;

                    // Must run before bindViewData, because that method posts the adapter's data
                    // and should include this page.
                    mHelper.handleDataSuccess(list);
                    bindViewData(response.wrapper);
                    getToApproveCount();
                } else {
                    // A response without a wrapper is handled as an empty page, and the header and
                    // pending count are not updated.
                    mHelper.handleDataSuccess(null);
                }
            }
        });
    }

    /**
     * Pushes the server's admin flag into the adapter, rewrites the registered total, and
     * broadcasts the full loaded list. The cast requires the adapter's backing list to be an
     * ArrayList.
     */
    private void bindViewData(M_CircleRegisterDetail wrapper) {
        mIsAdmin = wrapper.isAdmin;
        mAdapter.setAdmin(mIsAdmin);
        mTvRegistered.setText(String.format(Locale.getDefault(), "已报名 %d人", mRegisteredCount));
        RxBusManager.getInstance().post(new CircleActJoinEvent((ArrayList<M_CircleRegisterDetail.CheckBean>) mAdapter.getData(), CircleActJoinEvent.TYPE_TRIGGER_BY_SELF, mRegisteredCount));
        mAdapter.notifyDataSetChanged();
    }

    private void getToApproveCount() {
        // Uses mIsAdmin as set by the most recent bindViewData; after a failed load-more that is
        // the value from an earlier page.
        mHelper.query(Api.ready.getCircleActCount(mPostId, mSchoolId, "2"), new ReqCallBackV2<RE_CircleActCount>() {
            @Override
            public void onReqFailed(String errorCode, String errorInfo) {
                mRvToApprove.setVisibility(View.GONE);
            }

            @Override
            public void onReqSuccess(RE_CircleActCount response) {
                int count = ConvertUtil.toInt(response.wrapper);
                // For example, an admin with a count of 3 sees the row with "待审核 3人"; a count of
                // 0, or a non-admin, hides it, as does a failed request.
                if (mIsAdmin && count > 0) {
                    mRvToApprove.setVisibility(View.VISIBLE);
                    mTvToApprove.setText(String.format(Locale.getDefault(), "待审核 %d人", count));
                } else {
                    mRvToApprove.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the avatar opens that user's space; tapping the cell opens the option menu only
        // for admins and never on the admin's own entry.
        if (view.getId() == R.id.iv_icon_circle_act_status_checked) {
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mAdapter.getItem(position).userId, false);
        } else if (view.getId() == R.id.rv_circle_act_status_checked) {
            boolean enableEdit = mAdapter.isAdmin() && !LoginManager.getInstance().getUserId().equals(mAdapter.getItem(position).userId);
            if (enableEdit) {
                showItemOptionMenu(view, position);
            }
        }
    }

    /**
     * The position is captured when the menu opens and passed on through the dialog to the delete
     * request.
     */
    private void showItemOptionMenu(final View parent, final int position) {
        new XLMenuPopup.Builder(getActivity(), parent)
                .setOptionList(mMenuOptionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String name) {
                        if ("1".equals(id)) {
                            showDeleteAlert(parent, position);
                        }
                    }
                })
                .build()
                .show();
    }

    private void showDeleteAlert(View parent, final int position) {
        new XLAlertPopup.Builder(getActivity(), parent)
                .setTitle(String.format(Locale.getDefault(), "是否确认删除%s", mAdapter.getItem(position).realName))
                .setNegativeText("取消")
                .setPositiveText("删除")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            deleteRegisteredUser(position);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * On success, removes the item at the captured position, lowers the total (for example 12 to
     * 11), posts a TYPE_DELETE join event with the remaining list plus an ActRefreshEvent, and
     * rewrites the header. On failure, it only shows a message.
     */
    private void deleteRegisteredUser(final int position) {
        displayLoadingDlg("加载中");
        Api.ready.circleDeleteRegister(mAdapter.getItem(position).userId, mPostId, mSchoolId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // Falls back to a fixed message when the server gives an empty error text.
                        String error = TextUtils.isEmpty(errorMsg) ? "删除失败" : errorMsg;
                        ToastUtil.shortShow(getContext(), error);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.shortShow(getContext(), "删除成功");
                        mAdapter.remove(position);
                        mRegisteredCount--;
                        RxBusManager.getInstance().post(new CircleActJoinEvent((ArrayList<M_CircleRegisterDetail.CheckBean>)mAdapter.getData(), CircleActJoinEvent.TYPE_DELETE, mRegisteredCount));
                        RxBusManager.getInstance().post(new ActRefreshEvent(1006));
                        mTvRegistered.setText(String.format(Locale.getDefault(), "已报名 %d人", mRegisteredCount));
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base class tears down, matching the registration in onCreate.
        unRegisterObservable();
        super.onDestroy();
    }

    private void unRegisterObservable() {
        if (mJoinObservable != null) {
            RxBusManager.getInstance().unregister(CircleActJoinEvent.class, mJoinObservable);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // With nothing loaded, load-more falls back to requesting the first page; otherwise, for
        // example, with 40 items loaded the cursor is the updateTime of the item at index 39.
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            mLastTime = null;
        } else {
            mLastTime = mAdapter.getItem(mAdapter.getDataSize() - 1).updateTime;
        }
        getRegisteredList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clearing the cursor makes the request start again from the first page.
        mLastTime = null;
        getRegisteredList(true);
    }
}
