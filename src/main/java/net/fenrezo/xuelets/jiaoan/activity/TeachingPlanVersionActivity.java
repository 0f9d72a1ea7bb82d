/*
 * Shows the saved version history of one lesson plan, with a summary header above the list. show()
 * packs the plan type and plan bean into the intent, initParams reads them back, and initViews
 * wires the recycler view to a helper that tracks the page index and refresh state and shows
 * success or failure. Every load goes through fetchData. A refresh merges the version list request
 * with the brief request into one call, while load-more asks only for the next page of versions.
 * On success the rows go to the helper first and the header is built and filled afterwards,
 * because the header's divider depends on how many rows the adapter holds.
 */
package net.fenrezo.xuelets.jiaoan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Map;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.adapter.TeachPlanVersionAdapter;
import net.fenrezo.xuelets.jiaoan.model.RE_LessonPlanList;
import net.fenrezo.xuelets.jiaoan.model.RE_PlanBrief;
import net.fenrezo.xuelets.jiaoan.model.RE_TeachPlanVersionList;
import net.fenrezo.xuelets.jiaoan.util.Api;

public class TeachingPlanVersionActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {
    /**
     * Intent extra key for the plan row, which is read back with getSerializableExtra; initParams
     * finishes the activity when it is absent.
     */
    private static final String PARAM_PLAN_BEAN = "param_plan_bean";

    /**
     * Intent extra key for the plan type; reads default to 1 when it is absent.
     */
    private static final String PARAM_TYPE = "param_type";

    private TeachPlanVersionAdapter mAdapter;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mViewHelper;
    private RE_LessonPlanList.WrapperBean.RowsBean mPlanBean;
    /**
     * Id copied from the plan bean and passed to both the version list request and the brief
     * request.
     */
    private String mLessonPlanId;
    /**
     * Type 1 shows the owner and cooperator rows in the header; any other value hides them and
     * shows the times without names.
     */
    private int mType = 1;
    private TextView mTvTitle;

    /**
     * Inflated header, null until the first brief arrives; initHead uses it as a guard so the
     * header is added to the adapter only once.
     */
    private View mBriefHeader;

    private TextView mTvOwner;
    private View mLlCooper;
    private TextView mTvCooper;
    private TextView mTvCreateTime;
    private TextView mTvModifyTime;
    private View mViewHeaderLine;
    private View mViewRecordLabel;

    /**
     * The caller must pass a non-null plan bean, since a missing bean makes the activity close
     * itself at once.
     */
    public static void show(Context context, int type, @NonNull RE_LessonPlanList.WrapperBean.RowsBean planBean) {
        Intent intent = new Intent(context, TeachingPlanVersionActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_PLAN_BEAN, planBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techingplan_version);
        setStatusBarColorRes(R.color.color_ABABAB);
    }

    @Override
    protected void initParams() {
        mType = getIntent().getIntExtra(PARAM_TYPE, 1);
        mPlanBean = (RE_LessonPlanList.WrapperBean.RowsBean) getIntent().getSerializableExtra(PARAM_PLAN_BEAN);

        // Without a plan bean there is no id to query, so the activity finishes and shows an error
        // toast.
        if (mPlanBean == null) {
            finish();
            ToastUtil.xToast("数据错误，请重新打开");
            return;
        }
        mLessonPlanId = mPlanBean.lessonPlanId;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_teachingPlan_version);
        mAdapter = new TeachPlanVersionAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The helper gets this activity as its listener and is used for the page index, the
        // refresh flag and the success or failure display of every request.
        mViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshLoadMoreListener(this);

        mRecyclerView.setErrorReloadListener(this);

        mTvTitle = (TextView) bindView(R.id.title_text);
        // Guards the case where initParams already finished the activity for a missing bean.
        if (mPlanBean != null) {
            mTvTitle.setText(mPlanBean.lessonPlanName);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the title back arrow is handled here; every other click falls through to the base
        // class.
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }
        super.onClick(v);
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    /**
     * A retry from the error state runs in refresh mode, so the header brief is requested again
     * too.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    private void fetchData(boolean _isRefresh) {
        // The refresh flag is set before buildCall, which reads the helper's page index for the
        // request.
        mViewHelper.setIsRefresh(_isRefresh);
        Pair<XLCall, ReqCallBackV2> call = buildCall(_isRefresh);
        mViewHelper.query(call.first, call.second);
    }

    @NonNull
    private Pair<XLCall, ReqCallBackV2> buildCall(boolean _isRefresh) {
        // This call is built in both modes, and the page index is taken from the helper at the
        // time the call is built.
        final XLCall versionListCall = Api.ready.historyVersions(mLessonPlanId, mType, mViewHelper.getPageIndex());
        XLCall xlCall;
        ReqCallBackV2 callBack;
        if (_isRefresh) {
            final XLCall briefCall = Api.ready.lessonPlanBrief(mLessonPlanId, mType);
            // Both requests are wrapped in one merged call whose success result is a map keyed by
            // the original call objects, which is why both calls are final and used as keys below.
            xlCall = new XLCallMergerV2(versionListCall, briefCall);
            callBack = new ReqCallBackV2<Map<XLCall, RE_Result>>() {
                @Override
                public void onReqSuccess(Map<XLCall, RE_Result> result) {
                    RE_Result reResult = result.get(versionListCall);
                    RE_TeachPlanVersionList re_teachPlanVersionList = null;
                    // A missing or differently typed entry leaves the list null, which
                    // updateVersionList reports as a failure.
                    if (reResult instanceof RE_TeachPlanVersionList) {
                        re_teachPlanVersionList = (RE_TeachPlanVersionList) reResult;
                    }
                    // Rows go to the helper before the header is updated, so the header's row
                    // count check sees the new data.
                    updateVersionList(re_teachPlanVersionList);

                    // The brief is passed as-is; updateHeaderBrief checks its type itself.
                    updateHeaderBrief(result.get(briefCall));
                }

                @Override
                public void onReqFailed(String errCode, String errMessage) {
                    mViewHelper.handleDataFail(errCode, errMessage);
                }
            };
        } else {
            // Load-more skips the brief, so the header keeps whatever the last refresh put there.
            xlCall = versionListCall;
            callBack = new ReqCallBackV2<RE_TeachPlanVersionList>() {
                @Override
                public void onReqSuccess(RE_TeachPlanVersionList result) {
                    updateVersionList(result);
                }

                @Override
                public void onReqFailed(String errCode, String errMessage) {
                    mViewHelper.handleDataFail(errCode, errMessage);
                }
            };
        }
        return new Pair<>(xlCall, callBack);
    }

    private void updateVersionList(RE_TeachPlanVersionList result) {
        // A null result or wrapper is treated like a failed request with no code or message.
        if (result == null || result.wrapper == null) {
            mViewHelper.handleDataFail(null, null);
            return;
        }

        mViewHelper.handleDataSuccess(result.wrapper.rows);
    }

    private void updateHeaderBrief(RE_Result result) {
        // The header is created even when the brief is missing or of the wrong type, so it still
        // appears after a refresh, just left unfilled.
        initHead();
        if (result instanceof RE_PlanBrief) {
            RE_PlanBrief planInfo = (RE_PlanBrief) result;
            if (planInfo.wrapper == null) {
                return;
            }
            if (mType == 1) {
                mTvOwner.setText(planInfo.wrapper.userName);
                if (CommonUtil.isEmpty(planInfo.wrapper.editors)) {
                    mLlCooper.setVisibility(View.GONE);
                } else {
                    mLlCooper.setVisibility(View.VISIBLE);
                    String name = planInfo.wrapper.editors.get(0).editorName;
                    // Shows the first editor's name and the total count. For example, first editor
                    // "A" and editorCount 3 give "A等 3 人".
                    mTvCooper.setText(String.format("%s等 %s 人", name, planInfo.wrapper.editorCount));
                }

                // The creation line joins the friendly date and the owner name with a full-width
                // comma.
                mTvCreateTime.setText(String.format("%s，%s", DateTimeUtil.friendlyDate2(planInfo.wrapper.createTime), planInfo.wrapper.userName));
                StringBuilder stringBuilder = new StringBuilder(DateTimeUtil.friendlyDate2(planInfo.wrapper.updateTime));
                // The updater's name is appended only when present, so the modify line may be a
                // bare date.
                if (!TextUtils.isEmpty(planInfo.wrapper.updateName)) {
                    stringBuilder.append("，").append(planInfo.wrapper.updateName);
                }
                mTvModifyTime.setText(stringBuilder);
            } else {
                mTvCreateTime.setText(DateTimeUtil.friendlyDate2(planInfo.wrapper.createTime));
                mTvModifyTime.setText(DateTimeUtil.friendlyDate2(planInfo.wrapper.updateTime));
            }

            // The divider and record label appear only when version rows exist; with none they are
            // hidden and the recycler view's indicator is switched to success.
            if (mAdapter.getDataSize() > 0) {
                mViewHeaderLine.setVisibility(View.VISIBLE);
                mViewRecordLabel.setVisibility(View.VISIBLE);
            } else {
                mViewHeaderLine.setVisibility(View.GONE);
                mViewRecordLabel.setVisibility(View.GONE);
                mRecyclerView.indicatorSuccess();
            }
        }
    }

    private void initHead() {
        // Runs its body only once per activity; later refreshes reuse the views bound below.
        if (mBriefHeader != null) {
            return;
        }
        View headView = View.inflate(this, R.layout.header_teaching_plan_version, null);
        mAdapter.addHeaderView(headView);
        mBriefHeader = headView;
        TextView tvType = (TextView) headView.findViewById(R.id.tv_headerPlanVersion_type);
        View llOwner = headView.findViewById(R.id.ll_headerPlanVersion_owner);
        mTvOwner = (TextView) headView.findViewById(R.id.tv_headerPlanVersion_owner);
        mLlCooper = headView.findViewById(R.id.ll_headerPlanVersion_coopName);
        mTvCooper = (TextView) headView.findViewById(R.id.tv_headerPlanVersion_coopName);
        mTvCreateTime = (TextView) headView.findViewById(R.id.tv_headerPlanVersion_createTime);
        mTvModifyTime = (TextView) headView.findViewById(R.id.tv_headerPlanVersion_modifyTimeLatest);
        mViewHeaderLine = headView.findViewById(R.id.line_planVersion_header);
        mViewRecordLabel = headView.findViewById(R.id.tv_planVersion_recordLabel);

        // Type 1 is labelled as a lesson plan and shows the owner and cooperator rows; other types
        // are labelled as reflections and hide both.
        if (mType == 1) {
            llOwner.setVisibility(View.VISIBLE);
            mLlCooper.setVisibility(View.VISIBLE);
            tvType.setText("教案");
        } else {
            llOwner.setVisibility(View.GONE);
            mLlCooper.setVisibility(View.GONE);
            tvType.setText("反思");
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more fetches the next page of versions without the brief.
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh runs in refresh mode, reloading both the versions and the header brief.
        fetchData(true);
    }
}
