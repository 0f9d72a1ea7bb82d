/*
 * Shows the home tab's list in one of two modes chosen by a boolean flag: a paged trace feed, or a
 * to-do list. Either mode can be started from a cached page and then refreshed from the network.
 * Pages are requested with the actionTime of the last loaded item as a cursor. The trace feed adds
 * a type filter built from a second request, and can show another user's trace, in which case
 * clicks do nothing. Item clicks route to a page by the item's type, user role and app type. The
 * list reloads on a child-change bus event, a sticky pull-to-refresh, a reload from the error
 * view, or an OK result from an opened page.
 */
package net.fenrezo.xuelets.app.user.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.android.media.webview.util.JiaoAnWebViewHelper;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.apply.activity.ApplyClassActivity;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.adapter.HomePageTraceAdapter;
import net.fenrezo.xuelets.app.user.homepage.model.GetBirthdayRewardSuccessEvent;
import net.fenrezo.xuelets.app.user.homepage.model.RE_Trace;
import net.fenrezo.xuelets.app.user.homepage.model.RE_TraceSet;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.xuelets.app.user.homepage.model.TraceParamDTO;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.util.IndexHeadManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页tab下轨迹/待办
 */
public class IndexHomePageTrackFragment extends XLBaseEventBusFragment implements StickyRefreshListenerHelper.OnRefreshListener, ILoadingIndicatorImp.IListener, OnLoadMoreListener {
    /**
     * Bundle key for the mode flag: true gives the to-do list, false gives the trace feed.
     */
    private static final String PARAM_IS_TODO = "PARAM_IS_TODO";
    public static final String PARAM_IS_VISIT_USER = "PARAM_IS_VISIT_USER";// 是否访问其他用户的轨迹
    private static final String PARAM_VISIT_USERID = "PARAM_VISIT_USERID";  // 轨迹用户的userid
    /*查看轨迹对象的dutyId*/
    private static final String PARAM_DUTY_ID = "PARAM_DUTY_ID";

    /**
     * Both request codes, like the RC_ codes below, are handled in onActivityResult, which reloads
     * the list when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_DO_EXAM = 3302;
    private static final int APPLY_REQUEST_CODE = 124;

    /**
     * Request codes attached to routed pages; onActivityResult treats all five the same and
     * triggers a full reload on RESULT_OK.
     */
    private static final int RC_AI_COACH = 100;
    private static final int RC_WRONG_COACH = 101;
    private static final int RC_APPLY = 102;
    private static final int RC_LOG = 103;
    private static final int RC_EVAL_TCH = 104;

    /**
     * Parameter keys passed to the AI coach start and result pages in onTraceItemClick.
     */
    private static final String SUBJECT_NAME = "SUBJECT_NAME";
    private static final String SUBJECT_ID = "SUBJECT_ID";
    private static final String TASK_ID = "TASK_ID";

    /**
     * An empty type code stands for every type; it is the key of mAllTypeCode, so it is what
     * queryTrace gets while no filter is picked.
     */
    private static final String TRACE_TYPE_ALL_CODE = "";//全部
    private static final String TRACE_TYPE_ALL = "全部";//全部

    private XLRecyclerView mRecyclerView;

    /**
     * Drives the list's loading, caching, paging and error states; it also needs a cache key, set
     * through changeCacheKey.
     */
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private HomePageTraceAdapter mTraceAdapter;
    /**
     * Exists only in to-do mode; loadDatas calls query on it only on a refresh in that mode.
     */
    private IndexHeadManager mIndexHeadManager;

    /**
     * Set only in onRefresh, so refreshComplete forwards to it only after a sticky pull-to-refresh
     * has started.
     */
    private StickyRefreshListenerHelper mStickyRefreshListenerHelper;
    private Observable<ChangeChildEvent> mChangeChildObservable;
    private boolean mIsWaitTodo;   //是否是待办
    private boolean mIsVisitUser = false;  //是否查看其他用户
    private boolean mHasQueryTraceData; //tab下隐藏时，判断是否有查询动态数据（缓存数据不作为无数据的判断依据）
    private String mVisitUserId; //查看轨迹对象的id

    private String mVisitDutyId;// 轨迹身份

    private TextView mTvFilter;// 动态-刷选

    /**
     * Always the first entry of mTypeCodeList, both after initParams and after each successful
     * type fetch.
     */
    private final KeyValuePair mAllTypeCode = new KeyValuePair(TRACE_TYPE_ALL_CODE, TRACE_TYPE_ALL); // 全部
    /**
     * Filter options shown in the popup: the all entry first, then the server's type codes in the
     * order they were received.
     */
    private final List<KeyValuePair> mTypeCodeList = new ArrayList<>();
    /**
     * The type code sent with every trace query; the popup's menu callback replaces it with the
     * picked key.
     */
    @NonNull
    private String mCurTypeCode = mAllTypeCode.getKey();  // 全部

    @NonNull
    public static IndexHomePageTrackFragment newInstance(boolean isTodo) {
        Bundle args = new Bundle();
        IndexHomePageTrackFragment fragment = new IndexHomePageTrackFragment();
        fragment.setArguments(args);
        args.putBoolean(PARAM_IS_TODO, isTodo);
        return fragment;
    }

    @NonNull
    public static IndexHomePageTrackFragment newTraceInstance(String visitUserId, String dutyId) {
        Bundle args = new Bundle();
        IndexHomePageTrackFragment fragment = new IndexHomePageTrackFragment();
        fragment.setArguments(args);
        args.putBoolean(PARAM_IS_TODO, false);
        args.putString(PARAM_VISIT_USERID, visitUserId);
        args.putBoolean(PARAM_IS_VISIT_USER, true);
        args.putString(PARAM_DUTY_ID, dutyId);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_index_homepage_track;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        if (savedInstanceState != null) {
            mIsWaitTodo = savedInstanceState.getBoolean(PARAM_IS_TODO, false);
            //查看他人轨迹时，需要传递查看轨迹人的userid
            mVisitUserId = savedInstanceState.getString(PARAM_VISIT_USERID);
            // 是否访问查看用户轨迹
            mIsVisitUser = savedInstanceState.getBoolean(PARAM_IS_VISIT_USER, false);
            mVisitDutyId = savedInstanceState.getString(PARAM_DUTY_ID, null);
        }
        //判断当是登录用户自身身份时，一定不能为null

        if (TextUtils.isEmpty(mVisitDutyId)) {
            mVisitDutyId = LoginManager.getInstance().getDutyId();
        }

        // Seeds the filter so it holds the all entry before any server types arrive; with only
        // this entry, updateTvFilterUI hides the filter.
        mTypeCodeList.add(mAllTypeCode);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xlRv_list);
        mRecyclerView.setErrorReloadListener(this);
        // 设置 加载更多 事件
        mRecyclerView.setOnLoadMoreListener(this);

        mRecyclerView.setEnableOverScrollDragAct(false);
        mTraceAdapter = new HomePageTraceAdapter();
        // The adapter is given the mode and the visited duty id before any data, cached or
        // fetched, is bound.
        mTraceAdapter.setWaitTodo(mIsWaitTodo);
        mTraceAdapter.setVisitUserIdentityId(mVisitDutyId);

        mTraceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any slide menu left open by a swipe is closed before the click is handled, so a
                // row does not stay open while the user leaves the page.
                SlideMenuUtil.closeNowMenu();
                TraceDTO item = mTraceAdapter.getItem(position);
                if (item != null) {
                    onTraceItemClick(view, item);
                }
            }
        });

        mTraceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SlideMenuUtil.closeNowMenu();
                int id = view.getId();
                // The ignore action only opens a confirmation popup anchored on the tapped view.
                // The container and the action button both go to the same routing as a whole-row
                // click.
                if (id == R.id.right) {// 菜单-右侧忽略
                    TraceDTO item = mTraceAdapter.getItem(position);
                    if (item != null) {
                        ignoreTodoTraceAlert(item, view);
                    }
                } else if (id == R.id.item_trace_container) {
                    TraceDTO item = mTraceAdapter.getItem(position);
                    if (item != null) {
                        onTraceItemClick(view, item);
                    }
                } else if (id == R.id.tv_action) {
                    TraceDTO item = mTraceAdapter.getItem(position);
                    if (item != null) {
                        onTraceItemClick(view, item);
                    }
                }
            }
        });

        mRecyclerView.setAdapter(mTraceAdapter);

        // The helper must exist before changeCacheKey runs, because changeCacheKey does nothing
        // while the helper is null.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mTraceAdapter, this);
        changeCacheKey();
        // When a page load finishes, the sticky refresh header is told to stop. This happens only
        // if onRefresh has stored its helper.
        mRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                if (mStickyRefreshListenerHelper != null) {
                    mStickyRefreshListenerHelper.refreshComplete(IndexHomePageTrackFragment.this);
                }
            }
        });
        // Trace mode only: adds a header holding the type filter, which starts with the all label.
        // setHeaderAndEmpty keeps that header on screen alongside the empty view.
        if (!mIsWaitTodo) {
            View headerFilterView = LayoutInflater.from(getMyContext()).inflate(R.layout.user_include_item_home_trace_filter_header, mRecyclerView, false);
            mTraceAdapter.addHeaderView(headerFilterView);
            mTraceAdapter.setHeaderFilterView(headerFilterView.findViewById(R.id.ll_header));
            mTvFilter = headerFilterView.findViewById(R.id.tv_filter);// 动态-刷选
            mTvFilter.setVisibility(View.VISIBLE);
            UIUtils.trySetRippleBg(mTvFilter);
            mTvFilter.setText(mAllTypeCode.getValue());
            mTraceAdapter.setHeaderAndEmpty(true);

            // ui
            setIndicatorEmpty(R.mipmap.user_icon_trace_empty, "近6个月暂无任何轨迹信息");
        } else {
            // ui
            setIndicatorEmpty(R.mipmap.user_icon_wait_todo_empty, "暂无需要处理的事项");

            // Built only in to-do mode, so the null field in trace mode is never used.
            mIndexHeadManager = new IndexHeadManager(mTraceAdapter, getContext(), this);
        }
    }

    /**
     * Fetches the trace types for the viewed user. On success it rebuilds the options as the all
     * entry plus each returned code and name, then rebinds the popup. On failure it shows a toast
     * and keeps the old list.
     */
    private void refreshTraceType() {
        Api.ready.getUserTraceSet(mVisitUserId).requestV2(this, new ReqCallBackV2<RE_TraceSet>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode, "获取轨迹类型失败");
            }

            @Override
            public void onReqSuccess(RE_TraceSet result) {
                mTypeCodeList.clear();
                mTypeCodeList.add(mAllTypeCode);
                if (!CommonUtil.isEmpty(result.wrapper)) {
                    for (RE_TraceSet.WrapperDTO dto : result.wrapper) {
                        mTypeCodeList.add(new KeyValuePair(dto.code, dto.name));
                    }
                }
                updateTvFilterUI();
            }
        });
    }


    // 动态-刷选
    private void updateTvFilterUI() {
        // mTvFilter is set only in trace mode, so in to-do mode nothing happens.
        if (mTvFilter == null) {
            return;
        }
        // Finds the position of the current code so the popup marks it. For example, with options
        // [all, A, B] and B selected, findAt is 2. If the current code is no longer offered,
        // findAt stays 0 while mCurTypeCode keeps its old value.
        int findAt = 0;
        KeyValuePair keyValuePair;
        for (int i = 0, size = mTypeCodeList.size(); i < size; i++) {
            keyValuePair = mTypeCodeList.get(i);
            if (CommonUtil.equals(keyValuePair.getKey(), mCurTypeCode)) {
                findAt = i;
                break;
            }
        }
        // Binds the popup to the filter text. Picking an entry stores its key and reloads the
        // trace feed from the first page; the type list itself is not fetched again.
        new PopWindowTextHelper.Builder(mTvFilter, mTypeCodeList, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                mCurTypeCode = key;
                fetchTraceData(true);
            }
        })
                .selectPosition(findAt)
                .build()
                .go();
        // The filter shows only when the server added at least one type. INVISIBLE rather than
        // GONE keeps the header's layout space.
        if (mTypeCodeList.size() > 1) {
            mTvFilter.setVisibility(View.VISIBLE);
        } else {
            mTvFilter.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bindDatas() {
        mRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_Trace>() {
            @Override
            public List<?> getRenderList(RE_Trace re_trace) {
                if (re_trace != null) {
                    return HomePageUtil.filterAvailableType(re_trace.wrapper);
                }
                return null;
            }
        });
        if (mIsWaitTodo) {
            loadDatas(true);
        }
    }

    /**
     * 切换tab页后， 不走第一次生命周期，即不会走bindData()，
     * 故在切换tab后且第一次tab显示的时候拉取网络数据
     */
    @Override
    protected void showToUserInViewPager() {
        // The trace feed loads the first time the tab becomes visible. mHasQueryTraceData turns
        // true only after a successful trace response, so a failed first load is retried on the
        // next show.
        super.showToUserInViewPager();
        if (!mIsWaitTodo && !mHasQueryTraceData) {
            loadDatas(true);
        }
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        // In to-do mode, an open slide menu is closed when the tab is hidden.
        if (mIsWaitTodo) {
            SlideMenuUtil.closeNowMenu();
        }
    }

    @Override
    public void onErrorReLoadData() {
        loadDatas(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadDatas(false);
    }

    /**
     * Sends the request for the current mode. A refresh also reloads the trace types in trace
     * mode, or runs the head manager's query in to-do mode.
     */
    private void loadDatas(boolean isRefresh) {
        if (mIsWaitTodo) {
            fetchTodoData(isRefresh);
        } else {
            fetchTraceData(isRefresh);
            if (isRefresh) {
                refreshTraceType();
            }
        }
        if (mIsWaitTodo && isRefresh) {
            mIndexHeadManager.query();
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        mStickyRefreshListenerHelper = helper;
        loadDatas(true);
        return true;
    }

    // 轨迹
    private void fetchTraceData(boolean isRefresh) {
        // The page cursor is null on a refresh or when the list is empty, which asks for the first
        // page. Otherwise it is the actionTime of the last loaded item. For example, with 20 items
        // loaded, the 20th item's actionTime is sent.
        Long lastActionTime = isRefresh || CommonUtil.isEmpty(mTraceAdapter.getData()) ? null : mTraceAdapter.getData().get(mTraceAdapter.getDataSize() - 1).actionTime;
        // loading 过渡控件显示
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // The query carries the cursor, the selected type code (empty for all) and the visited
        // user id; its results go through the helper for rendering and caching.
        mRecyclerViewHelper.query(Api.ready.queryTrace(lastActionTime, mCurTypeCode, mVisitUserId), new ReqCallBackV2<RE_Trace>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Trace result) {
                // Marks the trace feed as loaded from the network, which stops
                // showToUserInViewPager from loading it again.
                mHasQueryTraceData = true;
                // The server time reaches the adapter before the new items are handed to the
                // helper.
                mTraceAdapter.setServerTime(result.serverTime);
                List<TraceDTO> data = HomePageUtil.filterAvailableType(result.wrapper);
                mRecyclerViewHelper.handleDataSuccess(data);
                // 数据到头
                if (!isRefresh && CommonUtil.isEmpty(data)) {
                    ToastUtil.xToast("近6个月的轨迹信息已全部加载");
                }
            }
        });
    }

    // 代办
    private void fetchTodoData(boolean isRefresh) {
        // Uses the same cursor rule as the trace feed, but the to-do query takes only the cursor,
        // with no type code or user id.
        Long lastActionTime = isRefresh || CommonUtil.isEmpty(mTraceAdapter.getData()) ? null : mTraceAdapter.getData().get(mTraceAdapter.getDataSize() - 1).actionTime;
        // loading 过渡控件显示
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.queryTodo(lastActionTime), new ReqCallBackV2<RE_Trace>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Trace result) {
                // This callback does not set mHasQueryTraceData, since that flag only gates the
                // trace feed's first load.
                mTraceAdapter.setServerTime(result.serverTime);
                mRecyclerViewHelper.handleDataSuccess(HomePageUtil.filterAvailableType(result.wrapper));
            }
        });
    }

    // 忽略，待办事项
    private void ignoreTodoTrace(@NonNull final TraceDTO dto) {
        // A loading dialog covers the request and is dismissed on both outcomes. On success the
        // item is removed from the adapter locally, without reloading the list; the request names
        // the item by bId, kidUserId and type.
        displayLoadingDlg();
        Api.ready.removeTraceTodo(dto.bId, dto.kidUserId, dto.type).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "删除待办失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                if (mTraceAdapter != null) {
                    mTraceAdapter.removeItem(dto);
                }
            }
        });
    }

    /**
     * Asks for confirmation in a popup anchored on the tapped view; only the positive button sends
     * the ignore request.
     */
    private void ignoreTodoTraceAlert(@NonNull final TraceDTO dto, View anchorView) {
        new XLAlertPopup.Builder(getMyContext(), anchorView)
                .setTitle("忽略待办")
                .setContent("忽略后在待办事项中将不再显示，您确定要忽略该待办提示？")
                .setNegativeText("取消")
                .setPositiveText("确认")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean doPositive) {
                        if (doPositive) {
                            ignoreTodoTrace(dto);
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent event) {
                        changeCacheKey();
                        loadDatas(true);
                    }
                });
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        // The observable is null if registration never ran, so unregistering is skipped in that
        // case.
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
    }

    /**
     * Builds a cache key from the mode and the signed-in user. To-do uses userId plus the child's
     * student id; the trace feed uses userId plus mVisitUserId. For example, userId u1 and child
     * s9 give trace/queryTodoDTOsu1s9. A null mVisitUserId is appended by Java as the text null.
     */
    private void changeCacheKey() {
        String cacheKey;
        if (mIsWaitTodo) {
            cacheKey = "trace/queryTodoDTOs"
                    + LoginManager.getInstance().getUserId()
                    + LoginManager.getInstance().getChildrenStudentId();
        } else {
            cacheKey = "trace/queryTraceDTOs"
                    + LoginManager.getInstance().getUserId()
                    + mVisitUserId;
        }
        // Before the helper exists the key is computed but not applied; initViews calls this again
        // right after creating the helper.
        if (mRecyclerViewHelper != null) {
            mRecyclerViewHelper.openCache(cacheKey);
        }
    }

    // 点击item
    private void onTraceItemClick(View view, @NonNull TraceDTO dto) {
        if (mIsVisitUser) {
            return;
        }
        if (!(dto.paramMap == null) && CommonUtil.isOne(dto.paramMap.forbidden)) {
            return;
        }

        // Adding an empty string turns a null type into the text null, which matches no case and
        // falls to default instead of throwing in the switch.
        switch (dto.type + "") {
            case "WRONG_COUCH":
                // 错题教练
                final TraceParamDTO params = dto.paramMap;
                if (params != null) {
                    // When taskStatus converts to 3, a student opens the do-work page with
                    // RC_WRONG_COACH and a parent opens the un-done page. For any other status,
                    // students and parents open the result page. Other roles get nothing.
                    if (ConvertUtil.toInt(params.taskStatus) == 3) {
                        if (LoginManager.getInstance().isStudent()) {
                            XLRouteHelper.want("learnRecord/wrongCoachDoWork")
                                    .param("KEY_WORKID", dto.bId)
                                    .param("KEY_QUESTNUM", dto.paramMap.total)
                                    .param("KEY_SUBJECTID", dto.paramMap.subjectId)
                                    .param("KEY_COACHTYPE", dto.paramMap.coachType)
                                    .requestCode(RC_WRONG_COACH)
                                    .go(this);
                        } else if (LoginManager.getInstance().isParent()) {
                            XLRouteHelper.want("learnRecord/unDoCoach").go(this);
                        }
                    } else {
                        // 错题教练
                        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                            XLRouteHelper.want("learnRecord/wrongCoachResult").param("notifyId", dto.bId).go(this);
                        }
                    }
                }
                break;

            case "AI_COUCH":
                // AI教练
                final TraceParamDTO coachParams = dto.paramMap;
                // Items whose category converts to 3 do nothing. Otherwise taskStatus 3 sends a
                // student to start the coach task and a parent to the un-done page, and any other
                // status opens the matching result page for each role.
                if (coachParams != null && ConvertUtil.toInt(coachParams.category) != 3) {
                    if (ConvertUtil.toInt(dto.paramMap.taskStatus) == 3) {
                        if (LoginManager.getInstance().isStudent()) {
                            //提醒去做自动教练任务
                            XLRouteHelper.want("learnRecord/beginCoach")
                                    .param(TASK_ID, dto.bId)
                                    .param(SUBJECT_ID, dto.paramMap.subjectId)
                                    .param(SUBJECT_NAME, dto.paramMap.subjectName)
                                    .requestCode(RC_AI_COACH)
                                    .go(this);
                        } else if (LoginManager.getInstance().isParent()) {
                            XLRouteHelper.want("learnRecord/unDoCoach").go(this);
                        }
                    } else {
                        if (LoginManager.getInstance().isStudent()) {
                            XLRouteHelper.want("learnRecord/coachResultV2")
                                    .param(TASK_ID, dto.bId)
                                    .param(SUBJECT_ID, dto.paramMap.subjectId)
                                    .param(SUBJECT_NAME, dto.paramMap.subjectName)
                                    .go(this);
                        } else if (LoginManager.getInstance().isParent()) {
                            XLRouteHelper.want("learnRecord/coachResult").param("notifyId", dto.bId).go(this);
                        }
                    }
                }
                break;
            case "BIRTHDAY":
                // 生日领奖励
                TraceParamDTO _params = dto.paramMap;
                // The reward info is fetched only while can is one;
                // onGetBirthdayRewardSuccessEvent later sets can to 0, so further taps do nothing.
                if (_params != null && CommonUtil.isOne(_params.can)) {
                    HomePageUtil.getBirthdayRewardInfo(this);
                }
                break;
            case "SUCCESS_EXAM":
                // 通关考试
                if (dto.paramMap != null) {
                    XLRouteHelper.want("parent/challengeResult")
                            .param("JUMP_ID", dto.paramMap.challengeId)
                            .param("monthsubject", dto.paramMap.monthsubject)
                            .param("logId", dto.paramMap.logId)
                            .param("childId", dto.paramMap.studentId)
                            .param("challengeType", dto.paramMap.challengeType)
                            .go(this);
                }
                break;
            case "NOTICE":
                // 系统通知
                jumpNotice(dto);
                break;
            case "TEACHING_PLAN":
                // 教案
                if (CommonUtil.equals(ConfigManager.getAppType(), "2")) {
                    XLRouteHelper.want("user/transferPage").param("typeCode", "38").go(this);
                } else {
                    TraceParamDTO tPlanParams = dto.paramMap;
                    if (tPlanParams != null) {
                        // 教案
                        JiaoAnWebViewHelper.doJump(2, this, this, ConvertUtil.toInt(tPlanParams.type), dto.paramMap.lessonPlanId);
                    }
                }
                break;
            case "LESSON":
                // 上课（-学生 -家长）
                if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                    if (dto.paramMap != null) {
                        XLRouteHelper.want("growUp/classPerformance")
                                .param("PARAM_TYPE_CCL_ID", dto.paramMap.cclId)
                                .param("PARAM_TYPE_CLASS_NAME", dto.paramMap.cclClassName)
                                .param("PARAM_TYPE_SUBJECT_NAME", dto.paramMap.subjectName)
                                .param("PARAM_TYPE_TEACHER_NAME", dto.paramMap.teacherName)
                                .go(this);
                    }
                } else {
                    XLRouteHelper.want("user/transferPage").param("typeCode", "34").go(this);
                }
                break;
            // These three types fall through to break, so tapping them does nothing.
            case "STRONG_BASE":
            case "TRAIN":
            case "TIMECARD":
                // 考勤卡
                break;
            case "OA_LOG":
                // 日志
                if (dto.paramMap != null) {
                    XLRouteHelper.want("oa/logDetail")
                            .param("param_log_id", dto.bId)
                            .param("param_log_type", dto.paramMap.logType)
                            .requestCode(RC_LOG)
                            .go(this);
                }
                break;
            case "OA_APPLY":
                // 审批
                if (dto.paramMap != null) {
                    XLRouteHelper.want("oa/applyDetail")
                            .param("applyId", dto.bId)
                            .param("APPLY_FROME_PAGE", dto.paramMap.tab)
                            .requestCode(RC_APPLY)
                            .go(this);
                }
                break;
            case "CLASS_APPLY":
                // 班级申请
                ApplyClassActivity.start(IndexHomePageTrackFragment.this, APPLY_REQUEST_CODE);
                break;
            case "IMPROVING":
                if (dto.paramMap != null) {
                    XLRouteHelper.want("cloudLearn/magicResult")
                            .param("challengeId", dto.bId)
                            .param("level", dto.paramMap.level)
                            .param("scoreContext", dto.paramMap.scoreContext)
                            .param("point", dto.paramMap.point)
                            .go(this);
                }
                break;
            case "TAKE_COURSE":
                // Only a student with a paramMap opens course selection; everyone else, including
                // a student without one, gets the transfer page with typeCode 37.
                if (dto.paramMap != null &&
                        LoginManager.getInstance().isStudent()) {
                    //转跳选课
                    XLRouteHelper.want("main/selectCourse").go(this);
                } else {
                    XLRouteHelper.want("user/transferPage").param("typeCode", "37").go(this);
                }
                break;
            case "R_WORK":
                // When the app type is 2, the transfer page with typeCode 39 opens. Otherwise a
                // workType of 11 picks the smart-work pages and any other workType picks the
                // detail pages. Within each pair, users who are neither parent nor student get the
                // teacher page.
                if (CommonUtil.equals(ConfigManager.getAppType(), "2")) {
                    XLRouteHelper.want("user/transferPage").param("typeCode", "39").go(this);
                } else if (dto.paramMap != null) {
                    // 作业
                    if (CommonUtil.equals(String.valueOf(11), dto.paramMap.workType)) {
                        if (!LoginManager.getInstance().isParent() && !LoginManager.getInstance().isStudent()) {
                            XLRouteHelper.want("homeWork/smartWorkTeacherActivity")
                                    .param("notifyId", dto.bId)
                                    .go(this);

                        } else {
                            XLRouteHelper.want("homeWork/smartWorkStudentActivity")
                                    .param("notifyId", dto.bId)
                                    .go(this);
                        }
                    } else {
                        if (!LoginManager.getInstance().isParent() && !LoginManager.getInstance().isStudent()) {
                            XLRouteHelper.want("homeWork/teacherHomeWorkDetail")
                                    .param("notifyId", dto.bId)
                                    .param("workType", dto.paramMap.workType)
                                    .go(this);
                        } else {
                            XLRouteHelper.want("homeWork/studentHomeWorkDetail")
                                    .param("notifyId", dto.bId)
                                    .param("workType", dto.paramMap.workType)
                                    .param("subjectName", dto.paramMap.subjectName)
                                    .go(this);
                        }
                    }
                }
                break;

            case "EVALUATION":
                // >>> 品质评价
                jumpEvaluation(dto);
                break;
            case "TCH_EVALUATION":
                // >>> 教师评价
                if (dto.paramMap != null) {
                    jumpEvalTech(dto);
                }
                break;
            case "EXAM":
                // >>> 考试
                if (view.getId() == R.id.tv_action &&
                        dto.paramMap != null &&
                        LoginManager.getInstance().isTeacher() &&
                        CommonUtil.isAppTeach()) {
                    // 教师试卷结果
                    XLRouteHelper.want("homeWork/tchResult")
                            .param("PARAM_TYPE_EXAM_EID", dto.paramMap.eeId)
                            .go(this);
                } else {
                    jumpExam(dto);
                }
                break;
            case "FLASH_CARD":
                // >>> 闪卡测试
                if (dto.paramMap != null) {
                    // The item's own appUrl is used directly as the route path.
                    XLRouteHelper.want(dto.paramMap.appUrl).go(this);
                }
                break;
            default:
                break;
        }
    }

    // >>> 品质评价
    private void jumpEvaluation(@NonNull TraceDTO dto) {
        if (dto.paramMap == null ||
                !(LoginManager.getInstance().isStudent() ||
                        LoginManager.getInstance().isParent())) {
            XLRouteHelper.want("user/transferPage").param("typeCode", "33").go(this);
            return;

        }
        // Maps the server state to the page state: 0 to 1, 1 to 2, 2 to 3, and anything else to 1.
        // For example, a state of 2 becomes 3 and opens the summary page below.
        int state = ConvertUtil.toInt(dto.paramMap.state);
        switch (state) {
            case 0:
                state = 1;
                break;
            case 1:
                state = 2;
                break;
            case 2:
                state = 3;
                break;
            default:
                state = 1;
                break;
        }

        if (state == 3) {
            // 参与者-评价汇总
            XLRouteHelper.want("homeWork/qualitySummaryEnter")
                    .param("evalId", dto.paramMap.evaId)
                    .go(this);
            return;
        }

        // An item whose selected value is zero opens the empty-notice page instead of an
        // evaluation page.
        if (CommonUtil.isZero(dto.paramMap.selected)) {
            XLRouteHelper.want("homeWork/qualityEmptyNotify")
                    .go(this);
            return;
        }


        // Only two values occur: 3 for a group leader, who opens the peer evaluation page, and 2
        // for others, who open the self evaluation page for the child's or their own user id.
        int method;
        if (CommonUtil.isOne(dto.paramMap.groupLeader)) {
            method = 3;
        } else {
            method = 2;
        }

        if (method == 3) {
            XLRouteHelper.want("homeWork/qualityEvalEachOther")
                    .param("evalName", dto.paramMap.evaName)
                    .param("evalId", dto.paramMap.evaId)
                    .param("state", state + "")
                    .go(this);
        } else {
            XLRouteHelper.want("homeWork/qualityEvalMySelf")
                    .param("evalName", dto.paramMap.evaName)
                    .param("evalId", dto.paramMap.evaId)
                    .param("userId", LoginManager.getInstance().getChildrenStudentIdOrUserId())
                    .param("methodType", "2")
                    .param("state", state + "")
                    .go(this);
        }

    }

    // >>> 教师评价
    private void jumpEvalTech(@NonNull TraceDTO dto) {
        // Integer.valueOf parses the type and status strings and throws NumberFormatException if
        // one is null or not numeric. The caller only checks that paramMap is not null.
        int type = Integer.valueOf(dto.paramMap.type);
        int role = Integer.valueOf(dto.paramMap.status);

        // 状态为5时取原状态，无原状态则不跳转
        if (Integer.valueOf(dto.paramMap.status) == 5) {
            if (TextUtils.isEmpty(dto.paramMap.oldStatus)) {
                return;
            }
            role = Integer.valueOf(dto.paramMap.oldStatus);
        }

        // 是否是评价结果页面
        boolean isResult = role == 4;
        // Each branch below replaces this default: type 1 opens rank result or create, type 2
        // opens score result or self-in-progress, and any other type opens rank result or
        // other-in-progress.
        String pageName = "schoolmanage/teacherEvalRankResult";
        if (type == 1) {
            pageName = isResult ? "schoolmanage/teacherEvalRankResult" : "schoolmanage/teacherEvalCreate";
        } else if (type == 2) {
            pageName = isResult ? "schoolmanage/teacherEvalScoreResult" : "schoolmanage/teacherEvalSelfIng";
        } else {
            pageName = isResult ? "schoolmanage/teacherEvalRankResult" : "schoolmanage/teacherEvalOtherIng";
        }

        XLRouteHelper.want(pageName)
                .param("PARAM_EVAL_TITLE", dto.paramMap.title)
                .param("PARAM_EVAL_ID", dto.paramMap.tchEvaId + "")
                .param("PARAM_EVAL_SCHOOL_ID", dto.paramMap.schoolId)
                .param("PARAM_EVAL_STATUS", dto.paramMap.status)
                .param("PARAM_EVAL_IS_OTHER", type == 3 ? "1" : "0")
                .requestCode(RC_EVAL_TCH)
                .go(this);
    }

    /**
     * The checks run in order. The academic-affairs app always gets a web-only toast, even without
     * params. Then a missing paramMap stops. Teachers get the toast in to-do mode and the exam
     * index otherwise. Other roles get the student exam index in to-do mode and the student result
     * page with the score otherwise.
     */
    private void jumpExam(@NonNull TraceDTO dto) {
        final TraceParamDTO params = dto.paramMap;

        if (CommonUtil.isAppJiaowu()) {// 教务-web
            ToastUtil.xToast("请到web端操作");
        } else if (params == null) {
            return;
        } else if (LoginManager.getInstance().isTeacher()) {
            if (mIsWaitTodo) {
                ToastUtil.xToast("请到web端操作");
            } else {
                XLRouteHelper.want("homeWork/tchIndex")
                        .param("PARAM_TYPE_EXAM_EID", params.eeId)
                        .go(this);
            }
        } else if (mIsWaitTodo) {
            XLRouteHelper.want("homeWork/studentIndex")
                    .param("PARAM_TYPE_EXAM_EID", params.eeId)
                    .go(this);
        } else {
            XLRouteHelper.want("homeWork/studentResult")
                    .param("PARAM_TYPE_EXAM_EID", params.eeId)
                    .param("PARAM_TYPE_EXAM_STUDENT_SCORE", params.score)
                    .go(this);
        }
    }

    // 通知
    private void jumpNotice(@NonNull TraceDTO dto) {
        // Education staff open the notice detail page with flags derived from tab and applyState.
        // Other users go to a transfer page: typeCode 36 when isEducation is true, 30 otherwise.
        if (LoginManager.getInstance().isEducationStaff()) {
            final TraceParamDTO params = dto.paramMap;
            if (params == null) return;
            // A tab that cannot be converted becomes -1, which matches no branch below and leaves
            // isFinish false.
            int tab = ConvertUtil.toInt(params.tab, -1);
            int applyState = ConvertUtil.toInt(dto.paramMap.applyState);
            // 是否是结束状态
            boolean isFinish = false;
            // For tab 1, the notice is finished unless applyState is 0 or 1. For tab 2, applyState
            // 3 returns without opening anything, and any other state is finished. Tabs 3 and 4
            // are always finished. For example, tab 2 with applyState 5 passes NOTICE_IS_FINISH 1.
            if (tab == 1) {
                isFinish = (applyState != 0 && applyState != 1);
            } else if (tab == 2) {
                isFinish = applyState != 3;

                if (!isFinish) {
                    return;
                }
            } else if (tab == 4 || tab == 3) {
                isFinish = true;
            }
            XLRouterCreator creator = XLRouteHelper.want("oa/oaNoticeDetail")
                    .param("NOTICE_ID", dto.bId)
                    .param("NOTICE_TYPE", tab + "")
                    .param("NOTICE_STATUS", applyState + "");
            // The name parameter is the result of getAvailableStr over realName, then detail.
            creator.param("NOTICE_REAL_NAME", CommonUtil.getAvailableStr(params.realName, params.detail));
            creator.param("NOTICE_IS_FINISH", isFinish ? "1" : "0");
            creator.go(this);
            return;
        }


        if (LoginManager.getInstance().isEducation()) {
            XLRouteHelper.want("user/transferPage").param("typeCode", "36").go(this);
        } else {
            XLRouteHelper.want("user/transferPage").param("typeCode", "30").go(this);
        }
    }

    @Subscribe
    public void onGetBirthdayRewardSuccessEvent(GetBirthdayRewardSuccessEvent event) {
        if (mTraceAdapter != null) {
            TraceDTO birthday = mTraceAdapter.findFirstItem("BIRTHDAY");
            if (birthday != null) {
                TraceParamDTO paramMap = birthday.paramMap;
                if (paramMap != null) {
                    paramMap.can = "0";
                    paramMap.integral = "0";
                    mTraceAdapter.notifyActualItemChanged(mTraceAdapter.getData().indexOf(birthday));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean needRefresh = false;
        switch (requestCode) {
            case RC_AI_COACH:
            case RC_WRONG_COACH:
            case RC_EVAL_TCH:
                needRefresh = true;
                break;
            case RC_APPLY:
            case RC_LOG:
                needRefresh = true;
                break;
            case REQUEST_CODE_DO_EXAM:
                needRefresh = true;
                break;
            case APPLY_REQUEST_CODE:
                needRefresh = true;
                break;
            default:
                break;
        }
        if (needRefresh && resultCode == Activity.RESULT_OK) {
            loadDatas(true);
        }

    }

    @Override
    public boolean doAction(String action, Object content) {
        return false;
    }

    /**
     * Shows a popup anchored on the list with only an acknowledge button.
     */
    public void showAlertUploadAnswerPaper() {
        new XLAlertPopup.Builder(getContext(), mRecyclerView)
                .setTitle("温馨提示")
                .setContent("上传答题卡请登录网页端操作")
                .setPositiveText("知道了")
                .build()
                .show();
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        if (mRecyclerView != null) {
            mRecyclerView.scrollToTop();
        }
    }

    /**
     * Sets the icon and text of the list's empty view. Each lookup is null-checked, so a missing
     * empty view or child view is left unchanged.
     */
    private void setIndicatorEmpty(@DrawableRes int emptyIcon, String emptyContent) {
        View emptyView = mRecyclerView.getEmptyView();
        if (emptyView != null) {
            ImageView emptyImg = emptyView.findViewById(R.id.recycler_icon);
            if (emptyImg != null) {
                emptyImg.setImageResource(emptyIcon);
            }

            TextView emptyText = emptyView.findViewById(R.id.recycler_empty);
            if (emptyText != null) {
                emptyText.setText(emptyContent);
            }
        }
    }
}
