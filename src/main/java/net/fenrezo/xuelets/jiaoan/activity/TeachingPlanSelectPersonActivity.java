/*
 * Shows a pageable, searchable list of people and lets the user mark up to ten of them, then saves
 * the marked user ids as the editors of one lesson plan and returns the count to the caller. The
 * first load merges the plan's current editors with the first page of the invite list. Later
 * refreshes, searches and page loads fetch only the invite list, paged by the last item's addTime.
 * mResultSelectedList is the shared selection; list taps, header deletions and data loads all
 * update it, and the header view and the confirm text's count mirror it. initAdapter must run
 * before any fetch, because it creates the helper that fetchData uses.
 */
package net.fenrezo.xuelets.jiaoan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.adapter.TeachingPlanSelectPersonAdapter;
import net.fenrezo.xuelets.jiaoan.model.ISelectPersonItem;
import net.fenrezo.xuelets.jiaoan.model.RE_EditorList;
import net.fenrezo.xuelets.jiaoan.model.RE_InviteList;
import net.fenrezo.xuelets.jiaoan.util.Api;
import net.fenrezo.xuelets.jiaoan.view.SelectPersonHeaderView;
import net.fenrezo.xuelets.jiaoan.view.SimpleSearchView;

/**
 * Serves as the list's item-click, load-more and error-reload listener, so those callbacks land in
 * the methods below.
 */
public class TeachingPlanSelectPersonActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, ILoadingIndicatorImp.IListener {
    private static final String PARAM_SUBJECTID = "PARAM_SUBJECTID";
    private static final String PARAM_LESSONPLANID = "PARAM_LESSONPLANID";
    /**
     * Checked only in onItemClick, and only when an unselected row is about to be selected.
     */
    public static final int MAX_PERSON_LIMIT = 10;

    private XLActionbarLayout mActionbarLayout;
    private SelectPersonHeaderView mHeaderView;
    private XLRecyclerView mRecyclerView;
    private TeachingPlanSelectPersonAdapter mAdatper;
    private SimpleSearchView mSimpleSearchCancelView;
    private LinearLayout mLlSearchView;
    private String mSubjectId;
    private String mLessonPlanId;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Ordered selection whose userIds are joined and sent on confirm; the header view is given
     * this same list in doProccessData.
     */
    private List<ISelectPersonItem> mResultSelectedList = new ArrayList<>(); //最终的数据，保存用
    /**
     * Last submitted query, reused by pull-to-refresh and load-more so later pages keep the same
     * filter.
     */
    private String mSearchText = "";

    /**
     * On success the result Intent carries PARAM_RESULT_INVITE_NUM together with RESULT_OK.
     */
    public static void start(Fragment fragment, String subjectId, String lessonPlanId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), TeachingPlanSelectPersonActivity.class);
        intent.putExtra(PARAM_SUBJECTID, subjectId);
        intent.putExtra(PARAM_LESSONPLANID, lessonPlanId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_plan_select_person);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECTID);
        mLessonPlanId = getIntent().getStringExtra(PARAM_LESSONPLANID);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_teachingPlan);
        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_teachingPlan_selectPerson);
        mHeaderView = (SelectPersonHeaderView) bindView(R.id.header_teachingPlan_view);

        bindViewWithClick(R.id.title_right_text);

        mSimpleSearchCancelView = (SimpleSearchView) bindView(R.id.rl_teachingPlan_search);

        mLlSearchView = (LinearLayout) bindViewWithClick(R.id.ll_teachingPlan_search);

        // Must come before any fetch, since fetchData calls mRecyclerViewHelper, which initAdapter
        // creates.
        initAdapter();
        initHeaderView();

        initSearchListener();
    }


    private void initHeaderView() {
        mHeaderView.setOnItemClickListener(new SelectPersonHeaderView.onHeaderClickListener() {
            @Override
            public void onHeaderClick(View view, ISelectPersonItem item) {
                // Only the header's delete control acts: it flips a selected item to unselected so
                // updateHeaderView removes it, and then the whole list is redrawn because the
                // row's position is not known here.
                if (view.getId() == R.id.fl_teachingPlan_flowNodesDel) {
                    item.setSelected(!item.isSelected());
                    updateHeaderView(item);
                    mAdatper.notifyDataSetChanged();
                }
            }
        });
    }

    private void initAdapter() {
        mAdatper = new TeachingPlanSelectPersonAdapter();
        mAdatper.setOnItemClickListener(this);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the first page with the current query but without the
                // editor list, so the local selection survives.
                fetchData("", mSearchText, true, false);
            }
        });
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdatper, this);
    }

    private void initSearchListener() {
        mSimpleSearchCancelView.setSearchViewListener(new SimpleSearchView.SimpleSearchViewListener() {


            @Override
            public void onCancel(View view) {
                // The search view is hidden before fetching, so fetchData also forces the search
                // string to empty.
                mSimpleSearchCancelView.setVisibility(View.GONE);
                mLlSearchView.setVisibility(View.VISIBLE);
                mSearchText = "";
                mRecyclerView.indicatorLoading();
                fetchData("", mSearchText, true, false);

            }

            @Override
            public boolean onSearch(String query) {
                mSearchText = query;
                mRecyclerView.indicatorLoading();
                fetchData("", query, true, false);
                return false;
            }

            @Override
            public boolean isSearchKeyChanged(String key) {
                return false;
            }
        });
    }

    @Override
    public void bindDatas() {
        // Loads the first page unfiltered together with the editor list; onErrorReLoadData reuses
        // it, so a reload after an error reloads the editors too.
        fetchData("", "", true, true);
    }

    /**
     * Returns the request and its callback as a pair. With needSelected the two requests are
     * merged, and the callback receives a map keyed by the original call objects, which is why
     * editorList and inviteList are looked up by reference.
     */
    private Pair<XLCall, ReqCallBackV2> buildCall(String addTime, String searchStr, boolean needSelected) {
        final XLCall inviteList = Api.ready.getInviteList(addTime, searchStr);
        ReqCallBackV2 callBack;
        XLCall call;
        if (needSelected) {
            final XLCall editorList = Api.ready.getEditorList(mLessonPlanId);
            call = new XLCallMergerV2(editorList, inviteList);
            callBack = new ReqCallBackV2<Map<XLCall, RE_Result>>() {
                @Override
                public void onReqSuccess(Map<XLCall, RE_Result> result) {
                    RE_EditorList editorResult = (RE_EditorList) result.get(editorList);
                    RE_InviteList inviteResult = (RE_InviteList) result.get(inviteList);
                    // A non-empty editor list replaces the local selection with the server's
                    // editors, each marked selected. An empty one leaves the selection as it was
                    // and hides the header, which doProccessData may show again.
                    if (!CommonUtil.isEmpty(editorResult.wrapper)) {
                        mResultSelectedList.clear();
                        for (int i = 0; i < editorResult.wrapper.size(); i++) {
                            ISelectPersonItem wrapperBean = editorResult.wrapper.get(i);
                            wrapperBean.setSelected(true);
                            mResultSelectedList.add(wrapperBean);
                        }
                    } else {
                        mHeaderView.setVisibility(View.GONE);
                        mActionbarLayout.setRightText("确认");
                    }
                    // Both branches go on to the shared page handling.
                    doProccessData(inviteResult);
                }

                @Override
                public void onReqFailed(String errCode, String errMsg) {
                    mRecyclerViewHelper.handleDataFail(errCode, errMsg);
                }
            };
        } else {
            call = inviteList;
            callBack = new ReqCallBackV2<RE_InviteList>() {
                @Override
                public void onReqSuccess(RE_InviteList result) {
                    doProccessData(result);
                }

                @Override
                public void onReqFailed(String errCode, String errMsg) {
                    mRecyclerViewHelper.handleDataFail(errCode, errMsg);
                }
            };
        }
        return new Pair<>(call, callBack);
    }

    private void fetchData(String addTime, String searchStr, boolean isRefresh, boolean needSelected) {
        // The query applies only while the search view is visible; if the search is closed, an
        // empty string is sent even if mSearchText still holds text.
        if (mSimpleSearchCancelView.getVisibility() != View.VISIBLE) {
            searchStr = "";
        }
        // Tells the helper whether this page replaces the rows or is appended to them.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        Pair<XLCall, ReqCallBackV2> pair = buildCall(addTime, searchStr, needSelected);
        mRecyclerViewHelper.query(pair.first, pair.second);
    }

    /**
     * Matches each row against the selection by userId, scanning from the end. On a match the row
     * is marked selected and replaces the selection entry at the same index, so the row and the
     * entry are one object. Example: selection [A, B]; row B matches at j=1; row C is set
     * unselected at j=1 and j=0. With an empty selection the inner loop does not run, and rows
     * keep their incoming flags.
     */
    private void doProccessData(RE_InviteList inviteResult) {
        if (!CommonUtil.isEmpty(inviteResult.wrapper)) {
            for (int i = 0; i < inviteResult.wrapper.size(); i++) {
                for (int j = mResultSelectedList.size() - 1; j >= 0; j--) {
                    if (CommonUtil.equals(mResultSelectedList.get(j).getUserId(), inviteResult.wrapper.get(i).getUserId())) {
                        inviteResult.wrapper.get(i).setSelected(true);
                        //remove掉一个元素，因为头部需要的是正确的选择列表
                        mResultSelectedList.remove(j);
                        mResultSelectedList.add(j, inviteResult.wrapper.get(i));
                        break;
                    } else {
                        inviteResult.wrapper.get(i).setSelected(false);
                    }
                }
            }
            // The header and the count are refreshed only when the page has rows; an empty page
            // goes straight to the helper.
            if (mResultSelectedList.size() <= 0) {
                mHeaderView.setVisibility(View.GONE);
                mActionbarLayout.setRightText("确认");
            } else {
                mHeaderView.setVisibility(View.VISIBLE);
                mActionbarLayout.setRightText(String.format("确认(%s)", mResultSelectedList.size()));
            }

            mHeaderView.setDatas(mResultSelectedList);
        }

        // Reached for empty pages too, so the helper can show its empty or end state.
        mRecyclerViewHelper.handleDataSuccess(inviteResult.wrapper);
    }


    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Null or disabled rows ignore taps.
        ISelectPersonItem item = (ISelectPersonItem) adapter.getItem(position);
        if (item != null && item.isEnable()) {
            // Deselecting is always allowed. With 10 selected, tapping an unselected row only
            // shows a toast, while tapping a selected one drops the count to 9.
            if (!item.isSelected() && mResultSelectedList.size() >= MAX_PERSON_LIMIT) {
                ToastUtil.xToast(String.format("最多可选%s人", MAX_PERSON_LIMIT));
                return;
            }
            // The state is flipped before updateHeaderView, which reads the new value to decide
            // between adding and removing.
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);
            updateHeaderView(item);

        }
    }

    /**
     * 更新HeaderView
     */
    private void updateHeaderView(ISelectPersonItem item) {
        // Appends on select and removes on deselect; there is no duplicate check, so callers must
        // pass an item whose state has just changed.
        if (item.isSelected()) {
            mResultSelectedList.add(item);
            mHeaderView.add(item);
            if (mHeaderView.getVisibility() == View.GONE) {
                mHeaderView.setVisibility(View.VISIBLE);
            }
        } else {
            mResultSelectedList.remove(item);
            mHeaderView.remove(item);
            if (mResultSelectedList.size() <= 0) {
                mHeaderView.setVisibility(View.GONE);
            }
        }

        // The right-hand text reads 确认 with no selection, and 确认(n) otherwise, e.g. 确认(3).
        if (mResultSelectedList.size() <= 0) {
            mActionbarLayout.setRightText("确认");
        } else {
            mActionbarLayout.setRightText(String.format("确认(%s)", mResultSelectedList.size()));
        }
    }

    /**
     * Builds the id list with a leading comma each time, and substring(1) drops the first one,
     * e.g. ids 7 and 9 give ",7,9" and then "7,9". An empty selection sends an empty string.
     */
    private void requestUpdateEditor() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mResultSelectedList.size(); i++) {
            builder.append(',');
            builder.append(mResultSelectedList.get(i).getUserId());
        }
        String userId = mResultSelectedList.size() <= 0 ? "" : builder.substring(1);
        displayLoadingDlg("加载中...");
        Api.ready.updateEditor(mLessonPlanId, userId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("邀请成功");
                        Intent intent = new Intent();
                        // The count is read when the request succeeds, i.e. the saved selection
                        // size.
                        intent.putExtra("PARAM_RESULT_INVITE_NUM", mResultSelectedList.size());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        dismissLoadingDlg();
                        // On failure the screen stays open with the selection intact, so the user
                        // can retry.
                        ToastUtil.xToast(errCode, "邀请失败");
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {

            requestUpdateEditor();
        } else if (id == R.id.ll_teachingPlan_search) {
            // Opening search only swaps the views; nothing is fetched until a query is submitted.
            mLlSearchView.setVisibility(View.GONE);
            mSimpleSearchCancelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the addTime of the last loaded row as the page cursor, and the current query; it
        // passes needSelected false, so the selection is not reloaded.
        String addTime = ((RE_InviteList.WrapperBean) mAdatper.getItem(mAdatper.getDataSize() - 1)).addTime;
        fetchData(addTime, mSearchText, false, false);
    }


}
