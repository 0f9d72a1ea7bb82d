/*
 * Shows the schools under an area as a BaseManageListActivity, supplying the summary counts,
 * header labels and area-count request, and adds a search panel that queries the server. initViews
 * calls bindSearch, which builds a SearchViewHelper. The helper's search and load-more callbacks
 * both go through searchListData. That method pages with its own PageHelper and always hands the
 * helper either the returned rows or an empty list. The search adapter is only created inside the
 * helper's initSearchAdapter callback, and initViews then registers the click listener on it.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.ManageListAdapter;
import net.fenrezo.app.schoolmanage.model.re.RE_GetAreaUnderMemberAmount;
import net.fenrezo.app.schoolmanage.model.re.RE_GetUnderSchoolDescription;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;
import net.fenrezo.app.schoolmanage.view.BaseManageListHeaderView;

/**
 * 学校管理
 */
@Route("manage/schoolManageList")
public class SchoolManageListActivity extends BaseManageListActivity implements BaseQuickAdapter.OnItemClickListener {

    private SearchViewHelper<RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp> mSearchViewHelper;
    /**
     * Paging state for search results only; searchListData reads the next page from it and stores
     * each response's paging data back into it.
     */
    private PageHelper mSearchPageHelper = new PageHelper();
    private ManageListAdapter mSearchAdapter;

    private void bindSearch() {
        View searchManageList = bindView(R.id.search_manage_list);
        searchManageList.setVisibility(View.VISIBLE);
        mSearchViewHelper = new SearchViewHelper<RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp>(this, searchManageList) {
            // Last submitted search text, kept so onLoadMore fetches further pages of the same
            // query rather than a new one.
            private String key;

            @Override
            public View initHeadView() {
                BaseManageListHeaderView headerView = new BaseManageListHeaderView(SchoolManageListActivity.this) {
                    @Override
                    protected int getLayoutRes() {
                        return R.layout.sm_search_manage_list_header;
                    }
                };
                headerView.setLabels("学区学校", "教师数", "学生数");
                return headerView;
            }

            @Override
            public XLBaseAdapter<RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp, XLBaseViewHolder> initSearchAdapter(List<RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp> listData) {
                // Built empty and then filled through setNewData, and kept in a field so initViews
                // can attach the item click listener to it.
                mSearchAdapter = new ManageListAdapter(new ArrayList(), 0);
                mSearchAdapter.setNewData(listData);
                return mSearchAdapter;
            }

            @Override
            public void onLoadMore(RefreshLayout refreshSearchList) {
                searchListData(key, false);
            }

            @Override
            public void searchFromServer(String content) {
                key = content;
                searchListData(key, true);
            }
        };
    }

    private void searchListData(String key, boolean isForce) {
        // The inverted flag goes both to getPage and to onSearchFromServerResult: a new search
        // (isForce true) passes false to each, and a load-more (isForce false) passes true.
        getSchoolListData(mSearchPageHelper.getPage(!isForce), key, new ReqCallBackV2<RE_GetUnderSchoolDescription>() {
            @Override
            public void onReqSuccess(RE_GetUnderSchoolDescription result) {
                // A response without a wrapper is routed through onReqFailed, so the helper still
                // gets an empty result and an error toast is shown.
                if (result.wrapper == null) {
                    onReqFailed(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }
                // Paging data is stored before the rows are handed over, so a load-more fired
                // after this result reads the updated page state.
                mSearchPageHelper.setPageBaseDTO(result.wrapper);
                mSearchViewHelper.onSearchFromServerResult(result.wrapper.rows, !isForce);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure an empty list is still reported, so every request ends with a result
                // call into the helper.
                mSearchViewHelper.onSearchFromServerResult(new ArrayList<RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp>(), !isForce);
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected int getAdapterType() {
        return 0;
    }

    /**
     * The area id travels as the PARAM_AREA_ID intent extra.
     */
    public static void start(Context context, String areaId) {
        Intent intent = new Intent(context, SchoolManageListActivity.class);
        intent.putExtra("PARAM_AREA_ID", areaId);
        context.startActivity(intent);
    }

    @Override
    protected void bindHeaderLabel(int size) {
        // The row count is appended to the first label; for example, a size of 12 gives "学区学校
        // (12)".
        mHeaderView.setFirstLabel(String.format("学区学校 (%d)", size));
    }

    @Override
    protected void bindTopView(RE_GetAreaUnderMemberAmount.WrapperBean amountDesp) {
        mTopCountView.setValues(
                String.valueOf(amountDesp.schoolAmount),
                String.valueOf(amountDesp.teacherAmount),
                String.valueOf(amountDesp.studentAmount));
    }

    @Override
    protected XLCall<RE_GetAreaUnderMemberAmount> getTopCountApiCall() {
        return SchoolManageApi.ready.getAreaUnderMemberAmount(mAreaId, 1, 1, 1, 0, 0, 0, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLActionbarLayout.setTitle("学校管理");
        bindSearch();
        mTopCountView.setLabels("学校数", "教师数", "学生数");
        mHeaderView.setLabels("学区学校", "教师数", "学生数");
        // The cast requires the header's layout params to be MarginLayoutParams, and the params
        // are set back after clearing all four margins so the change takes effect.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mHeaderView.getLayoutParams();
        params.setMargins(0,0,0,0);
        mHeaderView.setLayoutParams(params);
        mHeaderView.setTopLineVisible(false);
        // This dereferences mSearchAdapter, which is only assigned in initSearchAdapter, so
        // bindSearch must have led the helper to call that method by this point.
        mSearchAdapter.setOnItemClickListener(this);
    }
}
