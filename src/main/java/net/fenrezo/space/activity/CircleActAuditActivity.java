/*
 * Lists users who registered for one post, and lets the reviewer approve or deny them one by one
 * or approve all loaded rows at once. The post id comes from the notification id or from the extra
 * written by show(). Pages are fetched with a time cursor: bindDatas clears it and refreshes, and
 * load-more takes the updateTime of the last loaded row. mRegisterCount is refreshed from each
 * page and lowered locally after each audit. updateApproveRl shows the pending banner only while
 * rows are loaded. Each successful audit sets RESULT_OK so the caller can reload.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CircleActAuditAdapter;
import net.fenrezo.space.model.M_CircleRegisterDetail;
import net.fenrezo.space.model.re.RE_CircleRegisterDetail;
import net.fenrezo.space.util.Api;

@Route("circle/activityCheck")
public class CircleActAuditActivity extends XLBaseNotifyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    private static final int PAGE_SIZE = 20;
    private static final String PARAM_SCHOOL_ID = "XL_PARAM_SCHOOL_ID";
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private CircleActAuditAdapter mAdapter;

    private String mPostId;
    /**
     * Pending total reported by the server on the latest page, lowered locally after each audit.
     */
    private int mRegisterCount = 0;
    /**
     * Paging cursor sent with each request. Null asks for the first page.
     */
    private String mLastTime;

    XLRecyclerView mRecyclerView;
    XLRecyclerViewHelper mRecyclerViewHelper;
    TextView mTvToAudit;
    TextView mTvBatchAgree;
    RelativeLayout mRlToApprove;

    /**
     * state "1" approves and "0" denies, and the toast text is chosen to match. On success the row
     * at position is removed and the count drops by one.
     */
    private void approveRequest(final int position, final String state) {
        displayLoadingDlg("加载中");
        final M_CircleRegisterDetail.CheckBean item = mAdapter.getItem(position);

        String userIds = item.userId;

        Api.ready.circleAuditRegister(userIds, mPostId, state).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_result) {
                dismissLoadingDlg();
                String msg;
                if ("1".equals(state)) {
                    msg = "已批准用户申请";
                } else {
                    msg = "已拒绝用户申请";
                }
                ToastUtil.shortShow(getApplicationContext(), msg);

                mAdapter.remove(position);
                mRegisterCount--;
                // The count, not the adapter size, decides the empty state. For example, a count
                // of 1 drops to 0 and the empty indicator shows.
                if (mRegisterCount <= 0) {
                    mRecyclerView.indicatorEmpty();
                }
                updateApproveRl();
                // Tells the caller that data changed. The result stays OK even if a later request
                // fails.
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "审核失败，请稍后再试");
            }
        });
    }

    private void batchAgree() {
        // With no loaded rows no request is sent.
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            return;
        }
        batchAgreeRequest(mPostId);
    }

    private void batchAgreeRequest(final String postId) {
        displayLoadingDlg("加载中");

        // Saved before the request so the callback subtracts the number of ids actually sent, even
        // though the adapter is cleared first.
        final int dataSize = mAdapter.getDataSize();
        StringBuilder userIds = new StringBuilder();
        // Joins the loaded user ids with commas and no trailing comma. For example, users a, b and
        // c give "a,b,c".
        for (int i = 0; i < dataSize; i++) {
            userIds.append(mAdapter.getItem(i).userId);
            if (i < dataSize - 1) {
                userIds.append(",");
            }
        }
        Api.ready.circleAuditRegister(userIds.toString(), postId, "1").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("已批准所有用户申请");

                mAdapter.clear();
                // The approved rows are taken off the server total; any pending ones not yet loaded
                // are fetched again from the first page.
                mRegisterCount -= dataSize;
                // For example, a count of 25 with 20 rows approved leaves 5, so the first page is
                // fetched again. A count of 20 leaves 0, so the empty indicator shows.
                if (mRegisterCount > 0) {
                    bindDatas();
                } else {
                    // Clamped so the banner never shows a negative count.
                    mRegisterCount = 0;
                    mRecyclerView.indicatorEmpty();
                }

                updateApproveRl();
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "审核失败，请稍后再试");
            }
        });
    }

    /**
     * isRefresh tells the helper whether this page is a refresh or an appended page. mLastTime
     * must already be set by the caller.
     */
    private void getApproveList(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.getCircleRegisterDetail(mPostId, "2", mLastTime), new ReqCallBackV2<RE_CircleRegisterDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_CircleRegisterDetail result) {
                M_CircleRegisterDetail wrapper = result.wrapper;
                List<M_CircleRegisterDetail.CheckBean> approveList = null;
                // With no wrapper, null rows go to the helper and the previous count is kept.
                if (wrapper != null) {
                    approveList = wrapper.items;
                    mRegisterCount = wrapper.registerCount;
                }
                updateUI(approveList);
            }
        });
    }

    private void initAdapter() {
        mAdapter = new CircleActAuditAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // Error reload and pull-to-refresh both restart from the first page.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                bindDatas();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The cursor is the updateTime of the last loaded row. With nothing loaded it is
                // null, which asks for the first page again.
                if (CommonUtil.isEmpty(mAdapter.getData())) {
                    mLastTime = null;
                } else {
                    mLastTime = mAdapter.getData().get(mAdapter.getDataSize() - 1).updateTime;
                }
                getApproveList(false);
            }
        });
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * The result reaches the fragment's onActivityResult under requestCode.
     */
    public static void show(Fragment fragment, int requestCode, String postId, String schoolId) {
        Intent intent = new Intent(fragment.getActivity(), CircleActAuditActivity.class);
        intent.putExtra(PARAM_POST_ID, postId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void updateApproveRl() {
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            mRlToApprove.setVisibility(View.GONE);
        } else {
            mRlToApprove.setVisibility(View.VISIBLE);

            // Shows the server-side count, not the number of loaded rows. For example, 5 pending
            // shows "待审核 5人".
            mTvToAudit.setText(String.format(Locale.getDefault(), "待审核 %d人", mRegisterCount));
        }
    }

    private void updateUI(List<M_CircleRegisterDetail.CheckBean> approveList) {
        mRecyclerViewHelper.handleDataSuccess(approveList);
        updateApproveRl();
    }

    @Override
    public void bindDatas() {
        mLastTime = null;
        getApproveList(true);
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // When opened from a notification, the post id is the notification's id; otherwise it is
        // the extra written by show().
        if (mIsFromNotification) {
            mPostId = getNotifyId();
        } else {
            mPostId = getIntent().getStringExtra(PARAM_POST_ID);
        }
    }

    @Override
    protected void initViews() {

        mTvToAudit = bindView(R.id.tv_to_approve_circle_act_audit);
        mTvBatchAgree = bindViewWithClick(R.id.tv_batch_agree_circle_act_audit);
        mRlToApprove = bindView(R.id.rl_to_approve_circle_act_audit);
        mRecyclerView = bindView(R.id.rv_circle_act_audit);
        // Runs after bindView because initAdapter wires listeners onto mRecyclerView.
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_batch_agree_circle_act_audit) {
            showBatchAgreeAlert();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_act_audit);
        setStatusBarColor();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // The deny button sends state "0" and the agree button sends "1", for the tapped row only.
        if (id == R.id.tv_deny_circle_act_audit) {
            approveRequest(position, "0");
        } else if (id == R.id.tv_agree_circle_act_audit) {
            approveRequest(position, "1");
        }

    }

    public void showBatchAgreeAlert() {
        // The popup is anchored to the list. Only the positive button starts the batch approval;
        // the negative one just closes the popup.
        new XLAlertPopup.Builder(this, mRecyclerView)
                .setTitle("是否确认批量同意")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View v, boolean isPositive) {
                                                if (isPositive) {
                                                    batchAgree();
                                                }
                                            }
                                        }
                )
                .build()
                .show();
    }
}
