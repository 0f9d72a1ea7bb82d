/*
 * Shows a paged, refreshable list of exams for a role the teacher picks from a popup, narrowed by
 * filters set on a separate filter screen. Loading starts with fetchFunction, which fetches the
 * available roles, builds the role popup, keeps the current role if the server still offers it
 * (otherwise the first one) and then calls fetchData. fetchData builds the list request from the
 * role, nine filter fields and the helper's page index, and hands the result to mHelper. The
 * filter fields are filled from the filter screen's result and cleared together whenever the role
 * changes. The adapter's countdown runs only while the page is visible.
 */
package net.fenrezo.xuelets.examV2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.examV2.activity.ExamIndexTeacherActivity;
import net.fenrezo.xuelets.examV2.activity.ExamResultActivity;
import net.fenrezo.xuelets.examV2.activity.ExamTeachFilterActivity;
import net.fenrezo.xuelets.examV2.adapter.ExamIndexAdapter;
import net.fenrezo.xuelets.examV2.model.RE_ExamList;
import net.fenrezo.xuelets.examV2.model.RE_ExamTeacherFunction;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

public class ExamIndexFragment extends BaseMainFragment implements
        OnRefreshLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener,
        ILoadingIndicatorImp.IListener {

    /**
     * Request code for the filter screen; onActivityResult reads filter extras only for this code
     * combined with RESULT_OK.
     */
    public static final int PARAM_REQUEST_CODE_FILTER = 0;
    /**
     * Request code for the result and manage screens; their results only cause a list reload.
     */
    public static final int PARAM_REQUEST_EXAM_DETAIL = 1;

    private XLRecyclerView mXLRecyclerView;
    private ExamIndexAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private TextView mTvIdentity;
    private TextView mTvFilter;


    /**
     * Filter values, where null means not filtered; they are passed in the same order to both the
     * filter screen and the list API.
     */
    private String mSelectedClass;
    private String mSelectSubject;
    private String mSelectEType;
    private String mSelectUType;
    private String mSelectAnswerType;
    private String mSelectMarkType;
    private String mSelectMarkStatus;
    private String mSelectGrade;
    private String mSelectPaperType;

    /**
     * Key of the current role; it stays empty until a role request succeeds, and both queryData
     * and the filter button check it.
     */
    private String mSelectedRole;


    @Override
    public void bindDatas() {
        // The list request needs a role, so the first load goes through the role lookup, which
        // then loads the list.
        fetchFunction();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_index_exam;
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        // Stops the countdown while the page is hidden; showToUserInViewPager starts it again.
        mAdapter.stopCountDown();
    }

    @Override
    protected void initViews() {
        mTvFilter = bindViewWithClick(R.id.tv_index_exam_filter);
        mTvIdentity = bindViewWithClick(R.id.tv_index_exam_identity);

        UIUtils.trySetRippleBg(mTvFilter, mTvIdentity);

        mXLRecyclerView = bindView(R.id.rv_index_exam_list);
        mAdapter = new ExamIndexAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        // Adapter-driven refreshes go through queryData, so the roles are fetched first if no role
        // is known yet.
        mAdapter.setRefreshListener(new ExamIndexAdapter.IDataRefreshListener() {
            @Override
            public void refreshListData() {
                queryData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled filter screen or a return from a detail screen,
        // keeps the current filters but still reloads the list below.
        if (resultCode == Activity.RESULT_OK && requestCode == PARAM_REQUEST_CODE_FILTER) {

            // Each extra overwrites its field, and getStringExtra yields null for a missing key,
            // so a filter absent from the result is cleared.
            mSelectedClass = data.getStringExtra("PARAM_CLASS_LIST");
            mSelectSubject = data.getStringExtra("PARAM_SUBJECT");
            mSelectEType = data.getStringExtra("PARAM_E_TYPE");
            mSelectUType = data.getStringExtra("PARAM_U_TYPE");
            mSelectAnswerType = data.getStringExtra("PARAM_ANSWER_TYPE");
            mSelectMarkType = data.getStringExtra("PARAM_MARK_TYPE");
            mSelectMarkStatus = data.getStringExtra("PARAM_MARK_STATUS");
            mSelectGrade = data.getStringExtra("PARAM_GRADE");
            mSelectPaperType = data.getStringExtra("PARAM_PAPER_TYPE");
        }
        fetchData(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_index_exam_filter) {
            // The filter screen takes the role, so taps are ignored until a role has loaded.
            if (TextUtils.isEmpty(mSelectedRole)) {
                return;
            }
            ExamTeachFilterActivity.start(this,
                    PARAM_REQUEST_CODE_FILTER,
                    mSelectedRole,
                    mSelectAnswerType,
                    mSelectedClass,
                    mSelectEType,
                    mSelectUType,
                    mSelectPaperType,
                    mSelectSubject,
                    mSelectMarkStatus,
                    mSelectMarkType,
                    mSelectGrade);
        }
    }

    @Override
    public void onDestroy() {
        // mAdapter is only assigned in initViews, hence the null check here.
        if (mAdapter != null) {
            mAdapter.stopCountDown();

        }
        super.onDestroy();
    }

    @Override
    public void onErrorReLoadData() {
        // A failed role request and a failed list request both reach mHelper.handleDataFail, so
        // the reload restarts from the role lookup, which loads the list again.
        fetchFunction();
    }

    /**
     * The status icon opens the result screen only when examStatus is "5" (a tap on the icon for
     * any other status does nothing), while a card tap opens the manage screen; both use
     * PARAM_REQUEST_EXAM_DETAIL, so returning reloads the list.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        //老师两个按钮
        if (view.getId() == R.id.iv_exam_index_status
                && CommonUtil.equals(mAdapter.getItem(position).examStatus, "5")) {
            //批阅
            ExamResultActivity.start(this, mAdapter.getItem(position), PARAM_REQUEST_EXAM_DETAIL);
        } else if (view.getId() == R.id.rv_exam_index_main_card) {
            //管理
            ExamIndexTeacherActivity.start(this, mAdapter.getItem(position), PARAM_REQUEST_EXAM_DETAIL);

        }

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Passes false to setIsRefresh, so the helper treats this as loading the next page.
        fetchData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.stopCountDown();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Goes through queryData so that a pull-to-refresh also works before any role has loaded.
        queryData();
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        mXLRecyclerView.scrollToTop();
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // The roles are fetched again each time the page becomes visible, so a role list changed
        // elsewhere is picked up, and the countdown restarts at once for items already shown.
        fetchFunction();
        mAdapter.startCountDown();
    }


    private void fetchFunction() {
        // Both outcomes report through mHelper, so a role failure shows the same error state as a
        // list failure.
        mHelper.query(Api.ready.getExamV2TeacherFunction(), new ReqCallBackV2<RE_ExamTeacherFunction>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ExamTeacherFunction response) {
                // An empty wrapper goes to the helper as null data; no role is set and no list
                // request is sent.
                if (TextUtils.isEmpty(response.wrapper)) {
                    mHelper.handleDataSuccess(null);
                } else {

                    // Looks up the current role's index, which stays 0 when the role is null or
                    // missing; for example, with roles [A, B] and current B, selected is 1, and
                    // with current C, selected is 0, so A is used.
                    final List<KeyValuePair> roleList = ExamV2Helper.getFunctionKeyValueList(response.wrapper);
                    int selected = 0;
                    for (int i = 0; i < roleList.size(); i++) {
                        if (CommonUtil.equals(roleList.get(i).getKey(), mSelectedRole)) {
                            selected = i;
                            break;
                        }
                    }

                    new PopWindowTextHelper.Builder(mTvIdentity,
                            roleList,
                            R.mipmap.hw_icon_arrow_down_black,
                            new XLMenuPopup.IMenuOptionListener() {
                                @Override
                                public void onMenuClick(String key, String value) {
                                    // Picking a role from the popup discards the filters, because
                                    // they were chosen for the previous role.
                                    mSelectedRole = key;
                                    resetFilters();
                                    mXLRecyclerView.refresh();
                                }
                            }
                    )
                            .goneWhenEmpty(true)
                            .selectPosition(selected)
                            .build()
                            .go();

                    // This matches selectPosition(selected), so the query uses the role the popup
                    // shows as selected. Filters are cleared if the previous role is gone.
                    if (!CommonUtil.equals(roleList.get(selected).getKey(), mSelectedRole)) {
                        resetFilters();
                    }
                    mSelectedRole = roleList.get(selected).getKey();

                    // Reloads the list after the role is settled, so the request uses the role the
                    // popup shows.
                    fetchData(true);
                }
            }
        });
    }

    /**
     * With no role yet, the lookup runs first and loads the list itself; otherwise only the list
     * is reloaded.
     */
    private void queryData() {
        if (TextUtils.isEmpty(mSelectedRole)) {
            fetchFunction();
        } else {
            fetchData(true);
        }
    }

    /**
     * Clears every filter field to null, meaning unfiltered; this runs whenever the role changes.
     */
    private void resetFilters() {
        mSelectedClass = null;
        mSelectSubject = null;
        mSelectEType = null;
        mSelectUType = null;
        mSelectAnswerType = null;
        mSelectMarkType = null;
        mSelectMarkStatus = null;
        mSelectGrade = null;
        mSelectPaperType = null;
    }

    private void fetchData(boolean showLoading) {
        // true marks a refresh and false a load-more; the page index is read from the helper after
        // this flag is set.
        mHelper.setIsRefresh(showLoading);
        mHelper.query(
                ExamV2Helper.getExamListApiByFunction(
                        mSelectedRole,
                        mSelectAnswerType,
                        mSelectedClass,
                        mSelectEType,
                        mSelectUType,
                        mSelectPaperType,
                        mSelectSubject,
                        mSelectMarkStatus,
                        mSelectMarkType,
                        mSelectGrade,
                        mHelper.getPageIndex()
                ), new ReqCallBackV2<RE_ExamList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        mHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_ExamList response) {
                        // A missing wrapper is treated as a failure with empty code and message,
                        // so the helper shows its error state.
                        if (response.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mHelper.handleDataSuccess(response.wrapper.examList);
                        // Restarts the countdown after each successful page so that new items tick
                        // as well.
                        mAdapter.startCountDown();
                    }
                });
    }

    @Override
    public boolean doAction(String action, Object param) {
        // No actions are handled here.
        return false;
    }

    public static ExamIndexFragment newInstance() {
        return new ExamIndexFragment();
    }


}
