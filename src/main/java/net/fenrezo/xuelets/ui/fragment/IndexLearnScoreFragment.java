/*
 * Shows a teacher's class learn-score list in a pull-to-refresh, paged recycler view, under a
 * header with entries for learning groups, a rank list and a filter screen. initViews builds the
 * adapter, the header and the helpers. bindDatas first renders any cached list, then queries the
 * first page, loads the teacher's class list and prefetches the class filter list for the group
 * entry. Pull-to-refresh and load-more both go through getLearnScore, which sends the current
 * class, subject and period filters and the helper's page index, then hands the converted rows to
 * XLRecyclerViewHelper. The filter screen returns new filter values through onActivityResult,
 * which starts a fresh refresh, and tapping a student or group cell opens a LearnScoreListDialog
 * for that entry.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.space.activity.LearnGroupListActivity;
import net.fenrezo.space.util.LearnGroupHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.activity.LearnScoreFilterActivity;
import net.fenrezo.xuelets.homework.activity.LearnScoreRankListActivity;
import net.fenrezo.xuelets.ui.adapters.LearnScoreAdapter;
import net.fenrezo.xuelets.ui.model.GroupLearnScoreVO;
import net.fenrezo.xuelets.ui.model.StudentLearnScoreVO;
import net.fenrezo.xuelets.ui.model.re.RE_ClassLearnScoreList;
import net.fenrezo.xuelets.ui.model.re.RE_GetLearnScoreClassFilterList;
import net.fenrezo.xuelets.ui.widget.custom.LearnScoreListDialog;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.LearnScoreHelper;

public class IndexLearnScoreFragment extends BaseMainFragment implements ILoadingIndicatorImp.IListener {

    /**
     * Number of rows asked for in every list query, on both refresh and load-more.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Indexes into an item's scoreList: each row shows two entries, the left one at index 0 and
     * the right one at index 1.
     */
    private static final int STUDENT_POSITION_LEFT = 0;
    private static final int STUDENT_POSITION_RIGHT = 1;

    private XLRecyclerView mRecyclerView;
    /**
     * Rank-list entry in the header, kept so a refresh can show or hide it depending on whether
     * the first page returned rows.
     */
    private View mHeaderRankListView;

    private LearnScoreAdapter mAdapter;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private LearnGroupHelper mLearnGroupHelper;
    private LearnScoreHelper mLearnScoreHelper;
    /**
     * Period filter sent with every list query; it starts as "4" and is replaced by the value the
     * filter screen returns.
     */
    private String mPeriodType = "4";
    /**
     * Class and subject filters are null until the filter screen returns values, so the first
     * queries are sent without them.
     */
    private String mClassId;
    private String mSubjectId;
    /**
     * Teacher's classes from the class filter endpoint; while this is null or empty, tapping the
     * rank list fetches the classes again before opening it.
     */
    private ArrayList<M_Class> mClassList;

    public static IndexLearnScoreFragment newInstance() {
        return new IndexLearnScoreFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_learn_score;
    }

    @Override
    protected void initViews() {
        // The host Activity must be an XLBaseActivity, or this cast throws a ClassCastException.
        mLearnGroupHelper = new LearnGroupHelper((XLBaseActivity) getActivity());
        mRecyclerView = bindView(R.id.xrv_learn_score);
        // The fragment itself is the error-reload listener, so a reload tap reaches
        // onErrorReLoadData and reruns bindDatas.
        mRecyclerView.setErrorReloadListener(this);

        mAdapter = new LearnScoreAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh starts again from the first page (isRefresh true), while the load-more
        // listener below asks for the next page with isRefresh false.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getLearnScore(false);
            }
        });

        // Must run after mAdapter is created, because initHeaderView adds the header to that
        // adapter.
        initHeaderView();
        mLearnScoreHelper = new LearnScoreHelper(getActivity());
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // The cache key includes the logged-in user id, so each user's cached list is kept apart;
        // bindDatas reads it back through loadCache.
        mXLRecyclerViewHelper.openCache(String.format("studygroup/teacher/getPraiseList_%s", LoginManager.getInstance().getUserId()));

        // Clicks are told apart by the view id of the child. The item at that position is cast to
        // StudentLearnScoreVO or GroupLearnScoreVO depending on which cell was tapped, so the
        // item's type must match the layout that holds that id.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int childViewId = view.getId();
                if (childViewId == R.id.student_info_left) {
                    StudentLearnScoreVO studentLearnScoreVO = (StudentLearnScoreVO) mAdapter.getItem(position);
                    studentLearnScoreVO.scoreList.get(STUDENT_POSITION_LEFT);
                    // A student cell opens the dialog in mode 2 with that student's id and an
                    // empty group-child id, scoped by the current subject filter and the entry's
                    // own class id.
                    new LearnScoreListDialog(getActivity(), 2, studentLearnScoreVO.scoreList.get(STUDENT_POSITION_LEFT).studentId,
                            "", mSubjectId, studentLearnScoreVO.scoreList.get(STUDENT_POSITION_LEFT).classId).show();
                } else if (childViewId == R.id.student_info_right) {
                    StudentLearnScoreVO studentLearnScoreVO = (StudentLearnScoreVO) mAdapter.getItem(position);
                    studentLearnScoreVO.scoreList.get(STUDENT_POSITION_RIGHT);
                    new LearnScoreListDialog(getActivity(), 2, studentLearnScoreVO.scoreList.get(STUDENT_POSITION_RIGHT).studentId,
                            "", mSubjectId, studentLearnScoreVO.scoreList.get(STUDENT_POSITION_RIGHT).classId).show();
                } else if (childViewId == R.id.group_info_left) {
                    GroupLearnScoreVO groupLearnScoreVO = (GroupLearnScoreVO) mAdapter.getItem(position);
                    // Group cells open a dialog only for items of type 3; taps on other group
                    // items do nothing. Mode 3 passes the group id and the group child id in place
                    // of a student id.
                    if (groupLearnScoreVO.type == 3) {
                        new LearnScoreListDialog(getActivity(), 3, groupLearnScoreVO.scoreList.get(STUDENT_POSITION_LEFT).groupId,
                                groupLearnScoreVO.scoreList.get(STUDENT_POSITION_LEFT).groupChildId, mSubjectId, groupLearnScoreVO.scoreList.get(STUDENT_POSITION_LEFT).classId).show();
                    }
                } else if (childViewId == R.id.group_info_right) {
                    GroupLearnScoreVO groupLearnScoreVO = (GroupLearnScoreVO) mAdapter.getItem(position);
                    if (groupLearnScoreVO.type == 3) {
                        new LearnScoreListDialog(getActivity(), 3, groupLearnScoreVO.scoreList.get(STUDENT_POSITION_RIGHT).groupId,
                                groupLearnScoreVO.scoreList.get(STUDENT_POSITION_RIGHT).groupChildId, mSubjectId, groupLearnScoreVO.scoreList.get(STUDENT_POSITION_RIGHT).classId).show();
                    }
                }
            }
        });
    }

    /**
     * Single refresh entry point, shared by pull-to-refresh and bindDatas.
     */
    private void fetchData() {
        getLearnScore(true);
    }

    @Override
    public void bindDatas() {
        // The cached response goes through the same helper as live data, so cached and fresh lists
        // render alike; a cached response without a wrapper yields null.
        mXLRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_ClassLearnScoreList>() {

            @Override
            public List getRenderList(RE_ClassLearnScoreList response) {
                if (response.wrapper == null) {
                    return null;
                }
                return mLearnScoreHelper.getLearnScoreViewModelList(response.wrapper.rows);
            }
        });

        // Order: the cache is shown first, then the list is refreshed, the class list for the
        // rank-list entry is loaded, and the group helper's classes are fetched.
        fetchData();
        getTeacherClassDefault();
        // A null callback only fills the helper's class list, so that onClick can later check
        // hasClassList and skip a second request.
        mLearnGroupHelper.fetchClassFilterList(null);
    }

    private void getLearnScore(final boolean isRefresh) {
        // The refresh flag is set on the helper before query(), so its success and failure
        // handlers know which kind of load they are completing; getPageIndex supplies the page
        // number the helper tracks.
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);
        mXLRecyclerViewHelper.query(Api.ready.getClassLearnScoreList(mClassId, mSubjectId, mPeriodType, mXLRecyclerViewHelper.getPageIndex(), PAGE_SIZE),
                new ReqCallBackV2<RE_ClassLearnScoreList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mXLRecyclerViewHelper.handCacheDataFail(errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_ClassLearnScoreList response) {
                        // A response without a wrapper is treated as a failure with the
                        // non-network error code, so it goes down the same handCacheDataFail path
                        // as a real failure.
                        if (response.wrapper == null) {
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        mXLRecyclerViewHelper.handleDataSuccess(mLearnScoreHelper.getLearnScoreViewModelList(response.wrapper.rows));
                        // Only a refresh decides whether the rank-list entry is shown: an empty
                        // first page makes it INVISIBLE, which keeps its space in the header,
                        // while load-more pages leave it as it is.
                        if (mHeaderRankListView != null && isRefresh) {
                            mHeaderRankListView.setVisibility(CommonUtil.isEmpty(response.wrapper.rows) ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 with RESULT_OK is handled. All three filters are replaced at
        // once, an absent extra sets that filter to null, and the list then refreshes from the
        // first page.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            mSubjectId = data.getStringExtra("PARAM_SUBJECT");
            mClassId = data.getStringExtra("PARAM_CLASS");
            mPeriodType = data.getStringExtra("PARAM_PERIOD");
            getLearnScore(true);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Reruns the whole startup sequence: cache, list query, class list and group prefetch.
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The group entry opens the group list at once when the helper already holds classes;
        // otherwise it fetches them first behind a loading dialog.
        if (i == R.id.ll_learnScore_group) {
            if (mLearnGroupHelper.hasClassList()) {
                LearnGroupListActivity.start(getActivity());
            } else {
                getLearnGroupTeacherList();
            }
        } else if (i == R.id.ll_learnScore_rankList) {
            // The rank list needs a non-empty mClassList. Otherwise goLearnGroup fetches the
            // classes again and opens the rank list only if some exist.
            if (CommonUtil.isEmpty(mClassList)) {
                goLearnGroup();
            } else {
                LearnScoreRankListActivity.start(getActivity());
            }
        } else if (i == R.id.tv_learnScore_filter) {
            // The filter screen starts with the current values, and its result comes back through
            // onActivityResult.
            LearnScoreFilterActivity.startFromIndex(this, mSubjectId, mClassId, mPeriodType);
        }
    }

    /**
     * Inflates the header against the recycler view without attaching it and wires its three
     * entries to this fragment's onClick. setHeaderAndEmpty(true) keeps the header on screen when
     * the list is empty, so the filter stays reachable.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_header_class_learn_score, mRecyclerView, false);
        headerView.findViewById(R.id.ll_learnScore_group).setOnClickListener(this);
        headerView.findViewById(R.id.tv_learnScore_filter).setOnClickListener(this);
        mHeaderRankListView = headerView.findViewById(R.id.ll_learnScore_rankList);
        mHeaderRankListView.setOnClickListener(this);
        mAdapter.addHeaderView(headerView);
        mAdapter.setHeaderAndEmpty(true);
    }

    /**
     * Loads the class list in the background with no loading dialog or message; a failure or a
     * missing wrapper leaves mClassList as it was.
     */
    private void getTeacherClassDefault() {
        Api.ready.getLearnScoreClassFilterList()
                .requestV2(this, new ReqCallBackV2<RE_GetLearnScoreClassFilterList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                    }

                    @Override
                    public void onReqSuccess(RE_GetLearnScoreClassFilterList response) {
                        if (response.wrapper == null) {
                            return;
                        }
                        mClassList = response.wrapper.details;
                    }
                });
    }

    /**
     * 获取班级接口
     */
    private void getLearnGroupTeacherList() {
        // The loading dialog is dismissed in both callbacks before anything else is done.
        displayLoadingDlg("请求中");

        mLearnGroupHelper.fetchClassFilterList(new LearnGroupHelper.Callback() {
            @Override
            public void onError(String message) {
                dismissLoadingDlg();
                ToastUtil.xToast(message, "服务器错误请重试");
            }

            @Override
            public void onSuccess(List<M_Class> response) {
                dismissLoadingDlg();
                // An empty class list goes to onError with a prompt to add teaching classes, so
                // the user sees a toast rather than an empty group screen.
                if (CommonUtil.isEmpty(response)) {
                    onError("请先添加任课班级");
                    return;
                }
                LearnGroupListActivity.start(getActivity());
            }
        });
    }


    /**
     * Uses the same endpoint as getTeacherClassDefault but shows a loading dialog and gives
     * feedback. The fetched list is stored in mClassList, so later taps open the rank list
     * directly; a missing wrapper goes to onReqFailed with an empty message.
     */
    private void goLearnGroup() {
        displayLoadingDlg("请求中");
        Api.ready.getLearnScoreClassFilterList()
                .requestV2(this, new ReqCallBackV2<RE_GetLearnScoreClassFilterList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg, "服务器错误请重试");
                    }

                    @Override
                    public void onReqSuccess(RE_GetLearnScoreClassFilterList response) {
                        dismissLoadingDlg();
                        if (response.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mClassList = response.wrapper.details;
                        if (CommonUtil.isEmpty(mClassList)) {
                            ToastUtil.xToast("请先添加任课班级");
                            return;
                        }
                        LearnScoreRankListActivity.start(getActivity());
                    }
                });
    }

    @Override
    public void scrollToTop() {
        // Delegated straight to the recycler view.
        mRecyclerView.scrollToTop();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // The fragment handles no actions, so every call reports unhandled.
        return false;
    }
}
