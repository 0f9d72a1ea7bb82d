/*
 * Shows a paged, searchable list of lesson plans (or reflections, depending on the page type) in a
 * recycler view. A header above the list holds a count, a search bar and, for page type 1 only, a
 * dismissable banner. Every list load is built by buildLessonPlanCall, which pairs a server call
 * with its callback. That pair is run either by XLRecyclerViewHelper.query (refresh, load more,
 * error reload, explicit search) or by DelayQueryManager (as-you-type search), and the callback
 * turns the returned rows into TeachingPlanEntity items. Menu, create and save-as results mostly
 * patch the adapter and mTotalNum in place, while mClickPosition and mRestorePlanId carry state
 * from a click to the later activity result.
 */
package net.fenrezo.xuelets.jiaoan.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.DelayQueryManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.webview.util.JiaoAnWebViewHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.activity.JiaoanCreatePopActivity;
import net.fenrezo.xuelets.jiaoan.activity.TrashTeachingPlanActivity;
import net.fenrezo.xuelets.jiaoan.adapter.TeachingPlanLinearAdapter;
import net.fenrezo.xuelets.jiaoan.entity.TeachingPlanEntity;
import net.fenrezo.xuelets.jiaoan.model.RE_CreateLessonPlan;
import net.fenrezo.xuelets.jiaoan.model.RE_LessonPlanList;
import net.fenrezo.xuelets.jiaoan.model.RE_LessonPlanPicInfo;
import net.fenrezo.xuelets.jiaoan.util.Api;
import net.fenrezo.xuelets.jiaoan.util.TeachingPlanHelper;
import net.fenrezo.xuelets.jiaoan.view.DocumentCooperationDesView;
import net.fenrezo.xuelets.jiaoan.view.SimpleSearchView;

/**
 * 教案界面
 */

public class TeachingPlanFragment extends BaseMainFragment
        implements OnRefreshListener, ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, OnLoadMoreListener {

    /**
     * Passing this string to doAction reloads the first page using the current search text.
     */
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    private XLRecyclerView mLinearRecyclerView;
    private TeachingPlanLinearAdapter mLinearAdapter;
    private XLRecyclerViewHelper mLinearHelper;
    private TextView mTvCount;
    private RelativeLayout mRlTools;
    private SimpleSearchView mSimpleSearchCancelView;
    private View mHeaderView;// 头部整体
    private DocumentCooperationDesView mIVHeaderBanner;

    /**
     * Server total from the last successful load; local adds and removes adjust it by one, so the
     * header count stays current without a refetch.
     */
    private int mTotalNum;
    /**
     * Read from the arguments; it decides the query types, the header label, whether the banner
     * shows, the empty-view text and the create-dialog mode.
     */
    private int mCurPageType;

    private static String PARAM_PAGE_TYPE = "PARAM_PAGE_TYPE";

    /**
     * Last text from the search bar, reset to empty on cancel; buildLessonPlanCall ignores it
     * while the search view is hidden.
     */
    private String mSearchText = "";

    private DelayQueryManager mDelayQueryManager;

    /**
     * Adapter position of the last child click, read back in onActivityResult for request code 1
     * to update that row's editor count.
     */
    private int mClickPosition;
    private M_Lesson mSelectCourse;

    /**
     * Stores the type in the arguments bundle, where initParams reads it back under the same key.
     */
    public static TeachingPlanFragment newInstance(int type) {
        TeachingPlanFragment teachingPlanFragment = new TeachingPlanFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAGE_TYPE, type);
        teachingPlanFragment.setArguments(bundle);

        return teachingPlanFragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // Relies on arguments set by newInstance; Bundle.getInt yields 0 when the key is absent.
        mCurPageType = bundle.getInt(PARAM_PAGE_TYPE);

        mDelayQueryManager = new DelayQueryManager(this);
    }

    @Override
    protected void initViews() {
        mLinearRecyclerView = (XLRecyclerView) bindView(R.id.recycler_teachingPlan_linear);

        // The adapter must exist before initHeaderView, because the header is added to
        // mLinearAdapter there.
        initAdapter();
        initHeaderView();

        TextView emptyText = (TextView) mLinearRecyclerView.getEmptyView().findViewById(R.id.recycler_empty);
        emptyText.setText(TeachingPlanHelper.getEmptyTextStr(mCurPageType));

        // Initial load: the first page, with the empty search text.
        fetchData(mSearchText, true);
    }

    @Override
    public void bindDatas() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jiaoan_fragment_teaching_plan;
    }

    @Override
    public void onClick(View v) {
        // Swaps the tool row for the search view; the search view being visible is also what lets
        // buildLessonPlanCall send the search text.
        if (v.getId() == R.id.iv_teachingPlan_search) {
            mSimpleSearchCancelView.setVisibility(View.VISIBLE);
            mRlTools.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        mLinearAdapter = new TeachingPlanLinearAdapter(mCurPageType);
        mLinearRecyclerView.setAdapter(mLinearAdapter);

        mLinearRecyclerView.setOnRefreshListener(this);
        mLinearRecyclerView.setErrorReloadListener(this);
        mLinearAdapter.setOnItemChildClickListener(this);
        mLinearAdapter.setOnItemClickListener(this);
        mLinearRecyclerView.setOnLoadMoreListener(this);

        // From here on, the page index, the refresh flag and success or failure display for the
        // list all go through this helper.
        mLinearHelper = new XLRecyclerViewHelper(mLinearRecyclerView, mLinearAdapter, this);
    }

    private void initHeaderView() {
        // Inflated with no parent because it is attached as an adapter header below, not added to
        // a layout.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.jiaoan_header_teaching_plan_list, null);
        mHeaderView.findViewById(R.id.iv_teachingPlan_search).setOnClickListener(this);

        mTvCount = (TextView) mHeaderView.findViewById(R.id.tv_teachingPlan_count);
        mSimpleSearchCancelView = (SimpleSearchView) mHeaderView.findViewById(R.id.rl_teachingPlan_search);
        mRlTools = (RelativeLayout) mHeaderView.findViewById(R.id.rl_teachingPlan_tools);

        initSearchListener();

        mIVHeaderBanner = (DocumentCooperationDesView) mHeaderView.findViewById(R.id.dcd_teachingPlan_des);

        // Only page type 1 requests the banner; every other type hides it at once.
        if (mCurPageType == 1) {
            fetchPic(mIVHeaderBanner);
        } else {
            mIVHeaderBanner.setVisibility(View.GONE);
        }

        mLinearAdapter.addHeaderView(mHeaderView);
        // Keeps the header (count and search bar) shown together with the empty view, so a search
        // that returns nothing can still be edited or cancelled.
        mLinearAdapter.setHeaderAndEmpty(true);

        // Returning the focused view from onInterceptFocusSearch keeps focus where it is instead
        // of letting the layout manager move it to another child.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public View onInterceptFocusSearch(@NonNull View focused, int direction) {
                return focused;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearRecyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
    }

    private void initSearchListener() {
        mSimpleSearchCancelView.setSearchViewListener(new SimpleSearchView.SimpleSearchViewListener() {
            @Override
            public boolean isSearchKeyChanged(String key) {
                mSearchText = key;
                Pair<XLCall, ReqCallBackV2> callPair = buildLessonPlanCall(key, true);
                XLCall call = callPair.first;
                ReqCallBackV2 callBack = callPair.second;
                mDelayQueryManager.addQuery(call, mLinearHelper.generateCustomCallBack(callBack));
                return false;
            }

            @Override
            public boolean onSearch(final String key) {
                // Explicit search: shows the loading indicator and reloads the first page.
                mSearchText = key;
                mLinearRecyclerView.indicatorLoading();
                fetchData(mSearchText, true);
                return false;
            }

            @Override
            public void onCancel(View view) {
                // Cancelling restores the tool row and clears the text; the search view is hidden
                // first, so the reload below is unfiltered either way.
                mSimpleSearchCancelView.setVisibility(View.GONE);
                mRlTools.setVisibility(View.VISIBLE);

                mSearchText = "";

                mLinearRecyclerView.indicatorLoading();
                fetchData(mSearchText, true);
            }
        });
    }

    /**
     * isRefresh true loads the first page and replaces the list; false asks the helper for the
     * next page and appends to it.
     */
    private void fetchData(final String searchText, final boolean isRefresh) {
        Pair<XLCall, ReqCallBackV2> callPair = buildLessonPlanCall(searchText, isRefresh);
        XLCall call = callPair.first;
        ReqCallBackV2 callBack = callPair.second;

        mLinearHelper.query(call, callBack);
    }

    /**
     * 构建请求
     */
    private Pair<XLCall, ReqCallBackV2> buildLessonPlanCall(String searchText, boolean isRefresh) {
        // While the search bar is hidden, the text is dropped, so pull-to-refresh or load-more
        // never filters by a stale search.
        if (mSimpleSearchCancelView.getVisibility() != View.VISIBLE) {
            searchText = "";
        }

        int pageType;
        // Mapping, traced: type 1 gives pageType 1 and planType 1; type 2 gives 2 and 1; type 3
        // gives 1 and 0; type 4 gives 2 and 0.
        int planType = 1;
        if (mCurPageType == 1 || mCurPageType == 2) {
            pageType = mCurPageType;
        } else {
            // page type 3 queries as type 1, any other as type 2
            pageType = mCurPageType == 3 ? 1 : 2;
            planType = 0;
        }

        // Must come before getPageIndex, so the page index is read after the helper knows whether
        // this is a refresh.
        mLinearHelper.setIsRefresh(isRefresh);
        XLCall call = Api.ready.getLessonPlan(mLinearHelper.getPageIndex(), planType, pageType, searchText);

        ReqCallBackV2<RE_LessonPlanList> callBack = new ReqCallBackV2<RE_LessonPlanList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLinearHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_LessonPlanList result) {
                // A missing wrapper counts as an empty list and then as a failure, so the helper
                // shows its error state with null code and message.
                if (result.wrapper == null) {
                    emptyTrash();
                    onReqFailed(null, null);
                    return;
                }
                if (CommonUtil.isEmpty(result.wrapper.rows)) {
                    // An empty page still goes on to doProccessData, so the helper shows its empty
                    // state and the header shows the server total.
                    emptyTrash();
                }
                doProccessData(result.wrapper);
            }
        };
        return new Pair<>(call, callBack);
    }

    private void doProccessData(@NonNull RE_LessonPlanList.WrapperBean response) {
        // Taken from the server on every successful load, including load-more pages, which
        // overwrites any local ±1 adjustments.
        mTotalNum = response.total;
        List<TeachingPlanEntity> dataList = new ArrayList<>();

        if (!CommonUtil.isEmpty(response.rows)) {
            for (int i = 0; i < response.rows.size(); i++) {
                dataList.add(new TeachingPlanEntity(response.rows.get(i)));
            }
        }

        refreshData(dataList);
    }

    private void emptyTrash() {
        // Hides the tool row and, when the host is an XLBaseActivity, sends it
        // ACTION_EMPTY_REFRESH with an empty parameter; this runs on an empty result and when the
        // last row is removed through the menu.
        mRlTools.setVisibility(View.GONE);
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction("ACTION_EMPTY_REFRESH", "");
        }
    }

    private void refreshData(List<TeachingPlanEntity> dataList) {
        // Whether the rows replace the list or are appended depends on the refresh flag set in
        // buildLessonPlanCall.
        mLinearHelper.handleDataSuccess(dataList);

        refreshHeader();
    }

    private void refreshHeader() {
        // Types 1 and 3 are labelled as plans and others as reflections; for example, type 3 with
        // a total of 12 shows "教案 (12)".
        if (mCurPageType == 1 || mCurPageType == 3) {
            mTvCount.setText(String.format("教案 (%d)", mTotalNum));
        } else {
            mTvCount.setText(String.format("反思 (%d)", mTotalNum));
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Error-view reload starts again from the first page, keeping the current search text.
        fetchData(mSearchText, true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        // Saved before the menu opens, so a later activity result with request code 1 can find
        // this row.
        mClickPosition = position;
        final TeachingPlanEntity item = mLinearAdapter.getItem(position);
        if (view.getId() == R.id.iv_teachingPlan_more) {
            TeachingPlanHelper.doMoreClick(new TeachingPlanHelper.ISuccessListener() {
                @Override
                public void onSuccess(int type, Object obj) {
                    // Result types from the menu: 1, 2 and 7 remove the row, 3 inserts a returned
                    // row at the top, 4 opens save-as, 5 renames, and 6 inserts a copy at the
                    // clicked position.
                    switch (type) {
                        case 1:
                        case 2:
                        case 7:
                            mLinearAdapter.remove(position);
                            --mTotalNum;
                            refreshHeader();
                            // When the last row goes, the tool row is hidden and the empty
                            // indicator is shown without refetching.
                            if (mLinearAdapter.getDataSize() == 0) {
                                emptyTrash();
                                mLinearRecyclerView.indicatorEmpty();
                            }
                            break;
                        case 3:
                            if (obj instanceof RE_LessonPlanList.WrapperBean.RowsBean) {
                                RE_LessonPlanList.WrapperBean.RowsBean rowsBean = (RE_LessonPlanList.WrapperBean.RowsBean) obj;
                                // A new row goes in at index 0, and the list scrolls to the top so
                                // it is visible.
                                mLinearAdapter.addData(0, new TeachingPlanEntity(rowsBean));
                                mLinearRecyclerView.scrollToTop();
                                ++mTotalNum;
                                refreshHeader();
                            }
                            break;
                        case 4:
                            showSaveAsDialog(item);
                            break;
                        case 5:
                            TeachingPlanEntity teachingPlanEntity = mLinearAdapter.getItem(position);
                            // Renames the row in place from obj via String.valueOf and redraws
                            // only that item.
                            teachingPlanEntity.bean.lessonPlanName = String.valueOf(obj);
                            mLinearAdapter.notifyActualItemChanged(position);
                            break;
                        case 6:
                            if (obj instanceof TeachingPlanEntity) {
                                // The new entity takes the clicked position and pushes the clicked
                                // row down by one.
                                mLinearAdapter.addData(position, (TeachingPlanEntity) obj);
                                ++mTotalNum;
                                refreshHeader();
                            }
                            break;
                    }
                }
            },
                    TeachingPlanFragment.this, view, this, item.bean.lessonPlanName, mCurPageType, item);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        jumpDetail(view, position);
    }

    private void jumpDetail(View view, final int position) {
        final TeachingPlanEntity teachingPlanEntity = mLinearAdapter.getItem(position);
        TeachingPlanHelper.doItemClick(new TeachingPlanHelper.ISuccessListener() {
            @Override
            public void onSuccess(int type, Object obj) {
                // Only result types 2 and 7 from the detail path change the list; each removes the
                // row and lowers the count by one.
                if (type == 2 || type == 7) {
                    mLinearAdapter.remove(position);
                    --mTotalNum;
                    refreshHeader();
                    if (mLinearAdapter.getDataSize() == 0) {
                        mLinearRecyclerView.indicatorEmpty();
                    }
                }
            }
        }, this, teachingPlanEntity, view, this, mCurPageType);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Load more asks for the next page with the current search text.
        fetchData(mSearchText, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData(mSearchText, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Uses the returned invite count plus one, falling back to the row's current
                    // editorCount; for example, an extra of 4 stores 5, and with no extra a count
                    // of 2 becomes 3.
                    int finalInvitedNum = data.getIntExtra("PARAM_RESULT_INVITE_NUM", mLinearAdapter.getItem(mClickPosition).bean.editorCount);
                    mLinearAdapter.getItem(mClickPosition).bean.editorCount = finalInvitedNum + 1;
                    mLinearAdapter.notifyActualItemChanged(mClickPosition);
                }
                break;
            case 2:
                // Request codes 2 and 2652 reload the first page whatever the result code.
                fetchData(mSearchText, true);
                break;
            case 2652:
                fetchData(mSearchText, true);
                break;
            case 666:
                if (resultCode == Activity.RESULT_OK) {
                    JiaoanCreatePopActivity.Result result = JiaoanCreatePopActivity.parseResult(data);
                    if (result != null) {
                        // Mode 3 goes to save-as, which reads mRestorePlanId set by
                        // showSaveAsDialog; any other mode creates a new plan.
                        if (result.mode == 3){
                            handleSaveAs(result.title, result.selectLesson);
                        }else {
                            handleCreate(result.title, result.remark, result.selectLesson);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        mLinearRecyclerView.scrollToTop();
    }

    @Override
    public boolean doAction(String action, Object param) {
        // Only the FAB action reports that it handled the call by returning true; the trash and
        // refresh actions still return false.
        switch (action) {
            case "ACTION_TRASH":
                TrashTeachingPlanActivity.start(this, mCurPageType, 2);
                break;
            case ACTION_REFRESH:
                fetchData(mSearchText, true);
                break;
            case "ACTION_ON_FAB_CLICK":
                showCreateDialog();
                return true;
        }
        return false;
    }

    private void showCreateDialog() {
        if (getContext() == null) {
            return;
        }
        // Page type 1 starts the create dialog with 0, and every other type with 1.
        JiaoanCreatePopActivity.start(this, mCurPageType == 1 ? 0 : 1, null, null, new JiaoanCreatePopActivity.ResultCheckerCourse());

    }

    /**
     * Id of the plan chosen for save-as, set before the dialog starts and read by handleSaveAs
     * when the result comes back.
     */
    private String mRestorePlanId;

    private void showSaveAsDialog(TeachingPlanEntity teachingPlanEntity) {
        if (getContext() == null) {
            return;
        }
        mRestorePlanId = teachingPlanEntity.bean.lessonPlanId;
        JiaoanCreatePopActivity.start(this, 3, null, null
                , new JiaoanCreatePopActivity.ResultCheckerCourse(), teachingPlanEntity.bean.lessonPlanName);
    }

    private void handleCreate(final String title, final String remark, M_Lesson selectLesson) {
        // Without a selected lesson, only a toast is shown and no request is sent.
        if (selectLesson == null) {
            ToastUtil.xToast("请选择正确的课程");
            return;
        }
        mSelectCourse = selectLesson;
        displayLoadingDlg("请求中...");
        XLCall call = Api.ready.addLessonPan(title, remark, mCurPageType, selectLesson.getLessonid());

        call.requestV2(this, new ReqCallBackV2<RE_CreateLessonPlan>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "新建失败");
            }

            @Override
            public void onReqSuccess(RE_CreateLessonPlan result) {
                // A missing wrapper goes through onReqFailed, which dismisses the loading dialog
                // and shows the failure toast.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                dismissLoadingDlg();
                ToastUtil.xToastGreen("新建成功");
                // The plan is inserted at index 0 first, so that jumpEditor at position 0 opens
                // this new plan.
                mLinearAdapter.addData(0, new TeachingPlanEntity(result.wrapper));
                ++mTotalNum;
                refreshHeader();
                jumpEditor(mLinearRecyclerView, 0);
            }
        });
    }

    private void jumpEditor(View view, int position) {
        TeachingPlanEntity teachingPlanEntity = mLinearAdapter.getItem(position);
        // Skips the jump when the row or its bean is null.
        if (teachingPlanEntity != null && teachingPlanEntity.bean != null) {
            JiaoAnWebViewHelper.doJump(1, this, this, mCurPageType, teachingPlanEntity.bean.lessonPlanId);
        }
    }

    private void handleSaveAs(final String title, M_Lesson selectLesson) {
        if (selectLesson == null) {
            ToastUtil.xToast("请选择正确的课程");
            return;
        }
        displayLoadingDlg("请求中...");
        // Like create, but it sends mRestorePlanId and no remark, and on success it inserts the
        // copy without opening the editor.
        XLCall call = Api.ready.reStore(mRestorePlanId, title, mCurPageType, selectLesson.getLessonid());

        call.requestV2(this, new ReqCallBackV2<RE_CreateLessonPlan>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "保存失败");
            }

            @Override
            public void onReqSuccess(RE_CreateLessonPlan result) {
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                dismissLoadingDlg();
                ToastUtil.xToastGreen("保存成功");
                mLinearAdapter.addData(0, new TeachingPlanEntity(result.wrapper));
                ++mTotalNum;
                refreshHeader();
            }
        });
    }

    private void fetchPic(final DocumentCooperationDesView desView) {

        // The dismissal listener is set before the banner data is requested, so it is in place
        // whenever the banner becomes visible.
        desView.setOnDocumentDesViewListener(new DocumentCooperationDesView.OnDocumentDesViewListener() {
            @Override
            public void onSure(View view) {
                // If the view has not been measured, it is hidden at once; otherwise a fade from
                // 1.0 to 0.15 alpha and a height shrink to 0 run together, e.g. 180 px down to 0.
                // setDuration(400) on the set applies to both animators and starts after a 100 ms
                // delay, and the view is set to GONE at the end.
                if (desView.getMeasuredHeight() <= 0) {
                    desView.setVisibility(View.GONE);
                } else {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(AnimUtil.generateAlphaAnimator(desView, 500L, 1.0f, 0.15f),
                            ObjectAnimator.ofInt(new AnimUtil.ViewWrapper(desView), "height", desView.getMeasuredHeight(), 0));
                    animatorSet.setDuration(400).setStartDelay(100);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            desView.setVisibility(View.GONE);
                        }
                    });
                    animatorSet.start();
                }
                // Stores the dismissed banner's version, so the next fetch hides the banner while
                // the server index stays the same.
                SettingUtil.setInt("SP_KEY_TEACHING_PIC_SHOW_VERSION", desView.getVersion());
            }
        });

        XLCall call = Api.ready.getPicUrl();
        call.requestV2(this, new ReqCallBackV2<RE_LessonPlanPicInfo>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                desView.setVisibility(View.GONE);
            }

            @Override
            public void onReqSuccess(RE_LessonPlanPicInfo result) {
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                // The default is -1 when no banner has been dismissed yet; for example, a stored 3
                // with a server index of 3 hides the banner, while index 4 shows it.
                int version = SettingUtil.getInt("SP_KEY_TEACHING_PIC_SHOW_VERSION", -1);
                if (version == result.wrapper.index) {
                    desView.setVisibility(View.GONE);
                } else {
                    desView.setVisibility(View.VISIBLE);
                    desView.setData(result.wrapper.url, result.wrapper.title, result.wrapper.index);
                }
            }
        });
    }
}
