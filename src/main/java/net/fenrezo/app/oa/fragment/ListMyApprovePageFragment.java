/*
 * Shows one page of the approval list, either waiting or finished, chosen by the type argument. A
 * paged, refreshable recycler view is fed by fetchData using the page's apply-type and status
 * filters, which are set by the filter screen. When the detail screen returns with request code 2
 * and RESULT_OK, the page reloads and posts an OaApproveOperateCompleteEvent. Only a finished page
 * reacts to that event, so an action taken from the waiting page also refreshes the finished list.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.activity.ApproveListFilterActivity;
import net.fenrezo.app.oa.adapter.ApproveListAdapter;
import net.fenrezo.app.oa.event.OaApproveOperateCompleteEvent;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApproveListHelper;

import org.greenrobot.eventbus.Subscribe;

public class ListMyApprovePageFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays on the waiting page when no arguments were set.
     */
    private int mApproveType = ListMyApproveFragment.PAGE_WAIT_APPROVE;//区分是已完成还是待审批, 0是待审批, 1是已完成
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mViewHelper;
    private ApproveListAdapter mAdapter;

    private int mCurApplyType;//审批类型
    private int mCurStatus;//审批状态

    private List<BaseFilterItemModel> mFilterList;

    private static final String PARAM_TYPE = "PARAM_TYPE";

    public static ListMyApprovePageFragment newInstance(int approveType) {
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, approveType);

        ListMyApprovePageFragment fragment = new ListMyApprovePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle argument) {
        if (argument != null) {
            // Falls back to the waiting page if the key is missing.
            mApproveType = argument.getInt(PARAM_TYPE, ListMyApproveFragment.PAGE_WAIT_APPROVE);
        }
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread. Only the finished page
     * reacts, because the waiting page already reloaded itself in onActivityResult. The null check
     * covers an event that arrives before the views are bound.
     */
    @Subscribe
    public void onApproveOperateEvent(OaApproveOperateCompleteEvent event) {
        if (mApproveType == ListMyApproveFragment.PAGE_FINISHED) {
            if (mXLRecyclerView != null) {
                mXLRecyclerView.scrollToTop(1);
                mXLRecyclerView.refresh();
            }
        }
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }


    private void fetchData(boolean more) {
        mViewHelper.setIsRefresh(!more);
        // The last argument is fixed at 0 here, while the carbon-copy list puts its unread toggle
        // in that position.
        mViewHelper.query(Api.ready.getApproveCommonList(mCurApplyType, 20
                , mViewHelper.getPageIndex(), 2, mCurStatus, 0), new ReqCallBackV2<RE_ApproveCommonList>() {
            @Override
            public void onReqSuccess(RE_ApproveCommonList result) {
                mViewHelper.handleDataSuccess(ApproveListHelper.doProcessData(result));
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mViewHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_approvelistpage;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_oaApprove_list);
        // bindViewWithClick sends taps on the filter view to onClick.
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_oaApprove_listFilter));

        mAdapter = new ApproveListAdapter(2);

        mViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        mXLRecyclerView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchData(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });

        mAdapter.setOnItemClickListener(this);

        setIndicatorEmpty();

        mXLRecyclerView.setAdapter(mAdapter);

        // The defaults depend on the page: the waiting page uses the type filter list with status
        // 1, and the finished page uses its own filter list with status 6.
        mCurApplyType = 0;
        if (mApproveType == ListMyApproveFragment.PAGE_WAIT_APPROVE) {
            mFilterList = ApproveListHelper.getApproveTypeFilterList();
            mCurStatus = 1;
        } else {
            mFilterList = ApproveListHelper.getMyApproveFinPageFilter();
            mCurStatus = 6;
        }

    }

    private void setIndicatorEmpty() {
        View emptyView = mXLRecyclerView.getEmptyView();
        if (emptyView != null) {
            ((ImageView) emptyView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.oa_icon_approvelist_myapprove_empty);
            ((TextView) emptyView.findViewById(R.id.tv_desc)).setText("尚无审批记录");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the filter view is handled; other clicks are ignored, since there is no call to the
        // base class.
        if (v.getId() == R.id.tv_oaApprove_listFilter) {
            ApproveListFilterActivity.startListFilter(this, mFilterList);
        }
    }

    @Override
    public void bindDatas() {
        // Shows the loading indicator and then fetches page one; error reload, a filter result and
        // a return from the detail screen all come through here.
        mXLRecyclerView.indicatorLoading();
        fetchData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen leaves the filters and rows as they are.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            mFilterList = (List<BaseFilterItemModel>) data.getSerializableExtra("PARAM_LIST");
            // Type goes back to 0 and status goes back to the page default before the checked
            // items are read. On the finished page, a status that was picked and then unchecked
            // falls back to 6.
            mCurApplyType = 0;
            //按页面恢复默认审批状态
            if (mApproveType == ListMyApproveFragment.PAGE_WAIT_APPROVE) {
                mCurStatus = 1;
            } else {
                mCurStatus = 6;
            }
            for (int i = 0; i < mFilterList.size(); i++) {
                BaseFilterItemModel item = mFilterList.get(i);
                if (item.isCheck()) {
                    if (CommonUtil.equals(item.getTitle(), "审批类型")) {
                        //审批类型
                        mCurApplyType = Integer.parseInt(item.getId());
                    } else if (CommonUtil.equals(item.getTitle(), "审批状态")) {
                        //审批状态
                        mCurStatus = Integer.parseInt(item.getId());
                    }
                }
            }
            bindDatas();
        } else if (requestCode == 2) {
            //刷新接口
            bindDatas();
            // Posted after this page starts its reload, so the finished page refreshes too when
            // the detail screen was opened from the waiting page.
            EventBusManager.post(new OaApproveOperateCompleteEvent());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row from mAdapter, the only adapter this fragment listens to.
        ApproveCommonEntity item = mAdapter.getItem(position);
        ApproveDetailActivity.actionStart(this, item.getApplyId(), 2);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
