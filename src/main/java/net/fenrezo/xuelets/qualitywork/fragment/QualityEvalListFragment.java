/*
 * Shows a paged list of quality evaluations and routes each tapped item to a screen chosen by the
 * item's state and the fragment's type. The type comes from the arguments written by newInstance
 * and decides both the request values in fetchData and which screen onItemClick opens.
 * Pull-to-refresh, error reload and a successful return from an evaluation screen each call
 * fetchData(true), which restarts paging through the recycler helper. Load-more calls
 * fetchData(false) to fetch the next page.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.activity.EvalEachOtherActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalMyselfActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityEmptyNotifyActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryEnterActivity;
import net.fenrezo.xuelets.qualitywork.adapter.QualityEvalListAdapter;
import net.fenrezo.xuelets.qualitywork.model.RE_GetQualityEvalListInfos;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class QualityEvalListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {
    public static final String PARAM_BUNDLE = "PARAM_BUNDLE";

    private XLRecyclerView mRecyclerView;
    private QualityEvalListAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Type passed to newInstance; the value 2 selects one branch in fetchData and onItemClick, and
     * any other value selects the other branch.
     */
    private int mType;
    /**
     * Both evaluation screens are started with this code, and onActivityResult reloads only when a
     * result arrives with it and RESULT_OK.
     */
    private static final int REQUEST_CODE_LIST = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_quality_evalue_list;
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // bundle is dereferenced without a null check, so the arguments set by newInstance are
        // expected here; getInt yields 0 if the key is absent.
        mType = bundle.getInt(PARAM_BUNDLE);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_qualityEvalue_list);
        // The adapter is built from mType, so this relies on initParams having stored it already.
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new QualityEvalListAdapter(mType);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The helper holds the refresh flag and page index that fetchData sets and reads, and it
        // receives every success and failure.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData(true);
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(true);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });
    }

    public static QualityEvalListFragment newInstance(int type) {
        final Bundle bundle = new Bundle();
        bundle.putInt(PARAM_BUNDLE, type);
        final QualityEvalListFragment fragment = new QualityEvalListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    public void fetchData(boolean isRefresh) {
        if (isRefresh) {
            // Only a full refresh clears this red point; loading further pages leaves it alone.
            RedPointManager.getInstance().disableAndUpdateRedNode("R_EVALUATION");
        }
        // Set before the query is built, so the helper knows whether this result is a fresh first
        // load or a further page.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // Maps the fragment type to request values: mType 2 gives roleType 0 and type 1, while any
        // other value, for example 1, gives roleType 1 and type 2.
        int roleType = mType == 2 ? 0 : 1;
        int type = mType == 2 ? 1 : 2;
        mRecyclerViewHelper.query(Api.ready.getQualityEvalueList(type, roleType,
                mRecyclerViewHelper.getPageIndex(),
                LoginManager.getInstance().getChildOrUserSchoolId(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId()), new ReqCallBackV2<RE_GetQualityEvalListInfos>() {
            @Override
            public void onReqSuccess(RE_GetQualityEvalListInfos result) {
                mRecyclerViewHelper.handleDataSuccess(result.getWrapper());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode,errorMessage);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LIST && resultCode == Activity.RESULT_OK) {
            // Reload from the first page so that an item changed on the evaluation screen shows
            // its new state.
            fetchData(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_GetQualityEvalListInfos.WrapperDTO item = (RE_GetQualityEvalListInfos.WrapperDTO) adapter.getItem(position);
        // Clicks on a position with no item are ignored.
        if (item == null) {
            return;
        }

        // State 3 opens the summary screen for any type and skips the checks below.
        if(item.getState() == 3){
            QualitySummaryEnterActivity.start(getContext(), item.getEvaId());
            return;
        }

        // Items whose selected value counts as zero for CommonUtil.isZero open a notice screen
        // instead of an evaluation screen.
        if  (CommonUtil.isZero(item.selected)) {
            QualityEmptyNotifyActivity.start(getContext());
            return;
        }

        // Type 2 opens the self-evaluation screen with the current student or user id, and other
        // types open the peer evaluation screen; both pass REQUEST_CODE_LIST so that
        // onActivityResult can refresh.
        if (mType == 2) {
            EvalMyselfActivity.actionStartForResult(this, item.getEvaName(), item.getEvaId(),
                    LoginManager.getInstance().getChildrenStudentIdOrUserId(), "",
                    2, REQUEST_CODE_LIST,item.getState());
        } else {
            EvalEachOtherActivity.actionStartForResult(this, item.getEvaName(), item.getEvaId(), REQUEST_CODE_LIST,item.getState());
        }
    }

    @Override
    public void scrollToTop() {
        // Guards calls made before initViews has bound the list.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToTop();
        }
    }
}
