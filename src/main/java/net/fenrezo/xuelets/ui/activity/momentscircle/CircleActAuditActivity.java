/*
 * Lists pending registration requests for a post and lets the user approve or deny each one, or
 * approve all at once. Rows arrive in pages through getApproveList, which the recycler's refresh
 * and load-more callbacks drive. mLastTime is the paging cursor: it holds the updateTime of the
 * last loaded row, and null means start from the first page. mDataList is the same list handed to
 * the adapter, so it is changed in place and then notifyDataSetChanged is called. mCount starts
 * from the server's pending count and drops locally after each decision, and every successful
 * decision sets RESULT_OK for the caller.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.commons.base.XLBaseNotifyActivity;
import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.CircleActAuditAdapter;
import net.fenrezo.xuelets.ui.model.circle.M_CircleRegisterDetail;
import net.fenrezo.xuelets.ui.model.circle.RE_CircleRegisterDetail;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;

//申请审核
public class CircleActAuditActivity extends XLBaseNotifyActivity implements XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, CircleActAuditAdapter.OnApproveListener, LoadingIndicatorView.IListener {
    /**
     * Used only to detect the last page and never sent with the request: a load-more page with
     * fewer than 20 rows ends paging.
     */
    private static final int PAGE_SIZE = 20;
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    /**
     * The key's value differs from the constant's name; show writes both extras under these same
     * keys, so they stay matched.
     */
    private static final String PARAM_SCHOOL_ID = "XL_PARAM_SCHOOL_ID";
    @BindView(R.id.loading_indicator_circle_act_audit)
    LoadingIndicatorView mLoadingIndicator;
    @BindView(R.id.tv_to_approve_circle_act_audit)
    TextView mTvToAudit;
    @BindView(R.id.tv_batch_agree_circle_act_audit)
    TextView mTvBatchAgree;
    @BindView(R.id.rl_to_approve_circle_act_audit)
    RelativeLayout mRlToApprove;
    @BindView(R.id.rv_circle_act_audit)
    XRecyclerView mRecyclerView;


    private CircleActAuditAdapter mAdapter;
    /**
     * This instance is given to the adapter in initViews, so it must be mutated, never reassigned.
     */
    private List<M_CircleRegisterDetail.CheckBean> mDataList;

    /**
     * Pending count shown in the header; set from the server on each page and decremented after
     * each approve or deny.
     */
    private int mCount;
    /**
     * Cursor sent with the list request; null asks for the first page.
     */
    private String mLastTime;
    private String mPostId;
    private String mSchoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_act_audit);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        super.initParams();
        mDataList = new ArrayList<>();

        // When opened from a notification, the ids come from the notification data instead of the
        // launch extras.
        if (mIsFromNotification) {
            mPostId = getNotifyId();
            mSchoolId = getNotifySchoolId();
        } else {
            mPostId = getIntent().getStringExtra(PARAM_POST_ID);
            mSchoolId = getIntent().getStringExtra(PARAM_SCHOOL_ID);
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CircleActAuditAdapter(mDataList, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);

        mLoadingIndicator.readyForWork(this, mRecyclerView, mRlToApprove);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
        // The first load goes through the recycler's refresh, the same path that pull-to-refresh
        // and the error retry use.
        bindData();
    }

    private void bindData() {
        mRecyclerView.refresh();
    }

    private void getApproveList(final boolean isRefresh) {
        // mLastTime is null on refresh and the last row's updateTime on load-more.
        Api.ready().getCircleRegisterDetail(mPostId,  mSchoolId,"2", mLastTime,new ReqCallBack<RE_CircleRegisterDetail>() {
            @Override
            public void onReqSuccess(RE_CircleRegisterDetail result) {
                // A response without a wrapper or items counts as a failure and is routed to
                // onReqFailed with a tap-to-retry message.
                if (result.wrapper != null && result.wrapper.items != null) {
                    // The list is cleared only after a successful refresh, so a failed refresh
                    // keeps the old rows on screen.
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    mRlToApprove.setVisibility(View.VISIBLE);
                    mDataList.addAll(result.wrapper.items);
                    mAdapter.notifyDataSetChanged();
                    // The header uses the server's total rather than the list size, e.g. a count
                    // of 3 shows "待审核 3人" even if fewer rows are loaded.
                    mCount = result.wrapper.registerCount;
                    mTvToAudit.setText(String.format(Locale.getDefault(), "待审核 %d人", mCount));

                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                        // The empty state is shown only when a refresh returns zero rows.
                        if (mDataList.size() == 0) {
                            mLoadingIndicator.empty();
                        }
                    } else {
                        // For example, a page of 20 rows calls loadMoreComplete and allows another
                        // page, while a page of 7 calls noMoreLoading and stops paging.
                        if (result.wrapper.items.size() < PAGE_SIZE) {
                            mRecyclerView.noMoreLoading();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } else {
                    // Inside the anonymous callback, this is the callback itself, so the shared
                    // failure handling runs.
                    this.onReqFailed("获取数据失败，单击重试");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed refresh shows the error state, which can retry through
                // onErrorReLoadData; a failed load-more only ends the spinner and keeps the rows.
                if (isRefresh) {
                    mLoadingIndicator.error(errorMsg);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @OnClick
    public void finishActivity() {
        finish();
    }

    @Override
    public void onLoadMore() {
        // An empty list resets the cursor to null, so load-more then fetches the first page.
        if (CommonUtil.isEmpty(mDataList)) {
            mLastTime = null;
        } else {
            mLastTime = mDataList.get(mDataList.size() - 1).updateTime;
        }
        getApproveList(false);
    }

    @Override
    public void onRefresh() {
        // Refresh always starts from the first page.
        mLastTime = null;
        getApproveList(true);
    }


    @Override
    public void onAgree(final M_CircleRegisterDetail.CheckBean item) {
        approveRequest(item,"1");
    }

    @Override
    public void onDeny(final M_CircleRegisterDetail.CheckBean item) {
        approveRequest(item,"0");
    }


    /**
     * @param registerStatus  0为拒绝，1为同意
     */
    private void approveRequest(final M_CircleRegisterDetail.CheckBean item, final String registerStatus) {
    // Every callback dismisses this dialog before doing anything else.
    displayLoadingDlg("加载中");
        // The item's own ids identify the single registration being decided.
        Api.ready().circleAuditRegister(item.userId,item.actpId,item.schoolId, registerStatus, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Falls back to a fixed message when the server gives no error text.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "审核失败，请稍后再试";
                }
                ToastUtil.shortShow(getApplicationContext(), errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                String toastMsg;
                if ("1".equals(registerStatus)) {
                    toastMsg = "已批准用户申请";
                } else {
                    toastMsg = "已拒绝用户申请";
                }
                ToastUtil.shortShow(getApplicationContext(), toastMsg);
                // The row is removed locally instead of reloading the list.
                mAdapter.getObjects().remove(item);
                mAdapter.notifyDataSetChanged();
                mCount--;
                // For example, with a count of 1, one decision brings it to 0 and switches to the
                // empty state.
                if (mCount == 0) {
                    mLoadingIndicator.empty();
                }
                mTvToAudit.setText(String.format(Locale.getDefault(), "待审核 %d人", mCount));
                // Marks the result so the caller that started this screen through show knows
                // something changed.
                setResult(Activity.RESULT_OK);
            }

        });
    }


    @OnClick
    public void showBatchAgreeAlert() {
        // The batch request is sent only when the confirm button is pressed.
        PopWindowUtils.alert(this, mRecyclerView, "是否确认批量同意", "", "取消", "确认", new PopWindowUtils.IDialogClickCallback() {
            @Override
            public void onClick(View dialog, boolean confirmBtnClicked) {
                if (confirmBtnClicked) {
                    batchAgree();
                }
            }
        });
    }

    private void batchAgree() {
        // The ids come from the first row; with an empty list nothing is sent.
        if (!CommonUtil.isEmpty(mDataList)) {
            batchAgreeRequest(mDataList.get(0).actpId,mDataList.get(0).schoolId );
        }
    }

    private void batchAgreeRequest(String actpId, String schoolId) {
        displayLoadingDlg("加载中");
        // userId is null, so the request is not tied to one user, and status "1" means agree.
        Api.ready().circleAuditRegister(null,actpId,schoolId, "1", new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "审核失败，请稍后再试";
                }
                ToastUtil.shortShow(getApplicationContext(), errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.shortShow(getApplicationContext(), "已批准所有用户申请");
                // After a batch approval, the rows are cleared and the count is reset locally,
                // with no reload.
                mAdapter.clear();
                mCount = 0;
                mLoadingIndicator.empty();
                setResult(Activity.RESULT_OK);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the error state reruns the first load through refresh.
        mRecyclerView.refresh();
    }

    /**
     * Starts the screen for a result, so the fragment receives RESULT_OK after any approval or
     * denial.
     */
    public static void show(Fragment fragment, int requestCode, String postId, String schoolId) {
        Intent intent = new Intent(fragment.getActivity(), CircleActAuditActivity.class);
        intent.putExtra(PARAM_POST_ID, postId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        fragment.startActivityForResult(intent, requestCode);
    }

}
