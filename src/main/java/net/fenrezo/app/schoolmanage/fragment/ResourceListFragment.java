/*
 * Shows a paged, pull-to-refresh list of resources under a ResourceFilterView header and a summary
 * bar with the total count. Every filter source writes into the single mFilterEntity: the header's
 * grade and subject menus and the detail filter screen returned through onActivityResult. After
 * each change the list is queried again from a refresh. fetchData builds each request from that
 * entity and the helper's current page index, 20 rows per page. Tapping a row either opens a guide
 * screen or opens the file.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.GoComputerGuideActivity;
import net.fenrezo.app.schoolmanage.activity.ManageResourceFilterActivity;
import net.fenrezo.app.schoolmanage.adapter.ResourceListAdapter;
import net.fenrezo.app.schoolmanage.model.ManageResourceFilterEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class ResourceListFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, ResourceFilterView.FilterListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private static final String PARAM_AREA_TYPE = "PARAM_AREA_TYPE";
    private static final String PARAM_RESOURCE_SCOPE = "PARAM_RESOURCE_SCOPE";

    /**
     * Default area type, kept unless initParams finds a saved value.
     */
    private int mAreaType = 5;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private ResourceFilterView mHeaderView;

    /**
     * Shared with the header: bindOptionList fills its filterData and resets it, and the listener
     * callbacks and onActivityResult update or replace it.
     */
    private ManageResourceFilterEntity mFilterEntity;

    private TextView mTvTotal;
    private FrameLayout mFlBottom;
    /**
     * Default resource scope, kept unless initParams finds a saved value.
     */
    private int mResourceScope = 3;

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    public static ResourceListFragment newInstance(int areaType, int resourceScope) {
        Bundle args = new Bundle();
        args.putInt(PARAM_AREA_TYPE, areaType);
        args.putInt(PARAM_RESOURCE_SCOPE, resourceScope);

        ResourceListFragment fragment = new ResourceListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void bindDatas() {
        fetchData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resource_list_fragment;
    }

    /**
     * Area type and scope are read only from savedInstanceState, with 5 and 3 as fallbacks; the
     * filter entity is always recreated empty here.
     */
    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        if (savedInstanceState != null) {
            mAreaType = savedInstanceState.getInt(PARAM_AREA_TYPE, 5);
            mResourceScope = savedInstanceState.getInt(PARAM_RESOURCE_SCOPE, 3);
        }

        mFilterEntity = new ManageResourceFilterEntity();
    }

    @Override
    protected void initViews() {
        // bindOptionList starts the option request before setListener attaches this fragment; the
        // header's initial selection reaches onFilterGradeChanged or onFilterSubjectChanged only
        // if the listener is set by the time the response is handled.
        mHeaderView = new ResourceFilterView(getContext());
        mHeaderView.bindOptionList(mAreaType, mResourceScope, mFilterEntity);
        mHeaderView.setListener(this);

        mTvTotal = (TextView) bindView(R.id.tv_resource_summary);
        mFlBottom = (FrameLayout) bindView(R.id.fl_resourceList_bottom);

        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_resource_list);

        ResourceListAdapter adapter = new ResourceListAdapter();
        recyclerView.setAdapter(adapter);
        // keep the header visible together with the empty view
        adapter.setHeaderAndEmpty(true);
        recyclerView.setOnRefreshLoadMoreListener(this);
        recyclerView.setErrorReloadListener(this);
        adapter.addHeaderView(mHeaderView);
        adapter.setOnItemClickListener(this);

        // The helper owns paging and the loading, empty and error states of the list; fetchData
        // goes through it.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, adapter, this);
    }

    /**
     * isRefresh true restarts the list, while false (used only by onLoadMore) appends the next
     * page; the helper's page index is read after setIsRefresh so the request uses the matching
     * page.
     */
    private void fetchData(boolean isRefresh) {
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);

        mXLRecyclerViewHelper.query(
                SchoolManageApi.ready.resourceList(mAreaType
                        , mFilterEntity.gradeId
                        , mFilterEntity.subjectId
                        , mXLRecyclerViewHelper.getPageIndex()
                        , 20
                        , mFilterEntity.resourceType
                        , mFilterEntity.sourceId)
                , new ReqCallBackV2<RE_ResourceList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String requestErrorType) {
                        // The total-count bar is hidden whenever the list fails, including a
                        // success without a wrapper.
                        mFlBottom.setVisibility(View.GONE);
                        mXLRecyclerViewHelper.handleDataFail(errorMsg, requestErrorType);
                    }

                    @Override
                    public void onReqSuccess(RE_ResourceList result) {
                        if (result.wrapper == null) {
                            onReqFailed(null, null);
                            return;
                        }

                        mFlBottom.setVisibility(View.VISIBLE);
                        // Renders the record count in black inside the summary text, for example
                        // 37 records become a sentence with " 37 " in black.
                        mTvTotal.setText(Html.fromHtml(String.format("共<font color='#000000'> %d </font>个资源", result.wrapper.records)));

                        if (result.wrapper == null) {
                            mXLRecyclerViewHelper.handleDataSuccess(null);
                        } else {
                            mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code onFilterDetailClicked passes when it starts the detail filter
        // screen; results for other codes or without RESULT_OK are ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            ManageResourceFilterEntity filterEntity = (ManageResourceFilterEntity) data.getSerializableExtra("PARAM_FILTER_DATA");
            if (filterEntity != null) {
                // The returned entity replaces the whole filter, and the header menus are moved to
                // its subject and grade before the list is reloaded.
                mFilterEntity = filterEntity;
                mHeaderView.refreshFilterSelected(filterEntity.subjectId, filterEntity.gradeId);

                fetchData(true);
            }
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onFilterGradeChanged(String gradeId, String gradeName) {
        // Only the grade changes; the current subject, resource type and source id stay in the
        // next query.
        mFilterEntity.gradeId = gradeId;

        if (TextUtils.isEmpty(mFilterEntity.subjectId)) {

        }

        fetchData(true);
    }

    @Override
    public void onFilterSubjectChanged(String subjectId, String subjectName) {
        mFilterEntity.subjectId = subjectId;

        fetchData(true);
    }

    @Override
    public void onFilterDetailClicked() {
        // Passes the current filter so the detail screen opens with the present selection; its
        // result comes back in onActivityResult with code 1001.
        ManageResourceFilterActivity.start(this, mFilterEntity, mAreaType, mResourceScope, 1001);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_ResourceList.WrapperBean.ResourceListBean data = (RE_ResourceList.WrapperBean.ResourceListBean) adapter.getItem(position);
        if (data == null) {
            return;
        }
        // Resource types 7 and 12 open the guide screen instead of the file; every other type is
        // opened from its URL and file name.
        if (data.resourceType == 7 || data.resourceType == 12) {
            GoComputerGuideActivity.start(getContext());
        } else {
            FileOpenHelper.from(view).parseUrl(data.fileUrl).fileName(data.fileName).go();
        }
    }
}
