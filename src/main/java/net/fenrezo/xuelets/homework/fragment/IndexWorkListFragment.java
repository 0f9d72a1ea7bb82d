/*
 * Shows the homework list for teachers, students and parents, with a header holding a filter
 * entry, a submitted/all toggle, a promotional banner and, for teachers only, buttons to assign
 * each kind of work. The list first shows a cached page, then loads live pages keyed by publish
 * timestamp, and switches to a history query once the current query runs short. Each row opens a
 * screen chosen by work type and role. Upload progress rows, event-bus messages and results from
 * started screens all feed back into the same list through refreshes or in-place status edits.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeEvent;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.HomeworkFilterActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.adapter.IndexWorkListAdapter;
import net.fenrezo.xuelets.homework.event.AssignHomeWorkEvent;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.model.ArrangeWorkActiveDTO;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.homework.model.RE_GetWorkInfos;
import net.fenrezo.xuelets.homework.model.WorkPageFilter;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Acts as the upload delegate for assignment uploads and as the error-reload listener of its
 * recycler view, besides handling header clicks.
 */
public class IndexWorkListFragment extends BaseMainFragment implements View.OnClickListener
        , IUploadDelegate, ILoadingIndicatorImp.IListener {

    /**
     * Action string accepted by doAction to open the filter screen; the header filter entry also
     * routes through it.
     */
    public static final String ACTION_START_FILTER = "ACTION_START_FILTER";

    private TextView mEmptyTip, mEmptyStudentTip;
    private XLRecyclerView mRvWorkList;
    private IndexWorkListAdapter mWorkInfoAdapter;
    /**
     * List handed to the adapter at construction; paging timestamps and in-place status edits read
     * and change this list.
     */
    private List<M_WorkInfos> mWorkInfos = new ArrayList<>();
    private TextView mCommitSwitcher;
    /**
     * Count taken from each server response and lowered by one on matching commit, correct or
     * delete events.
     */
    private int mNoCheckCount = 0;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * True shows all work (empty state parameter); false asks only for the "0" state, labelled
     * unsubmitted for students and uncorrected for teachers.
     */
    private boolean isSwitchAll = true;
    /**
     * Set by the teacher scroll listener once the first visible position is past the header, and
     * reported through the "ACTION_IS_SHOW_FAB" action.
     */
    private boolean mIsFabShown;
    private ImageOption mBannerImageOption;

    public static final int REQUEST_CREATE_HOME_WORK = 1;
    public static final int REQUEST_FILTER_CODE = 2;
    /**
     * Derived request codes: 2 + 121 = 123 here, 123 + 168 = 291 for wrong-question coaching, and
     * 123 + 111 = 234 for the coach result, so none clashes with 1 or 2.
     */
    public static final int COACH_REQUEST_CODE = REQUEST_FILTER_CODE + 121;  // 开始复习任务返回结果
    public static final int RC_WRONG_COACH = COACH_REQUEST_CODE + 168;
    public static final int COACH_RESULT_CODE = COACH_REQUEST_CODE + 111;  // 点击复习结果返回

    public static final int FAB_MENU_ID_ASSIGN_SMART_WORK = 0; // 智能作业
    public static final int FAB_MENU_ID_ASSIGN_HOME_WORK = 1;// 家庭作业
    public static final int FAB_MENU_ID_ASSIGN_FLIP_WORK = 2;// 导学任务
    public static final int FAB_MENU_ID_ASSIGN_JIAOFU_WORK = 3;// 教辅作业

    /**
     * Container that receives one progress row per running upload; the rows are also kept in
     * mProgressUploadViews so they can be found by task id.
     */
    private LinearLayout mLinearLayoutHolder;
    private List<IUploadViewDelegate> mProgressUploadViews;

    /**
     * Bus subscriptions are kept so that onDestroy can unregister the same observables that
     * onCreate registered.
     */
    private Observable<HomeWorkChangeEvent> circleObs;
    private Observable<RedEnvelopeEvent> redEnvelopeEventObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;
    private ImageView mIvBannerActive;
    /**
     * False while pages come from the current query and true once the history query has started;
     * it is sent as "1" or "0" in every list request.
     */
    private boolean mIsHistoryData;
    /**
     * Filter selections sent with every list request; they start empty and are replaced by the
     * filter screen's result.
     */
    private ArrayList<String> mWorkTypeList = new ArrayList<>();
    private ArrayList<String> mSubjectList = new ArrayList<>();
    private ArrayList<String> mClassList = new ArrayList<>();
    private String mDbVersion = "";

    public IndexWorkListFragment() {
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static IndexWorkListFragment newInstance() {
        IndexWorkListFragment fragment = new IndexWorkListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_list;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        mProgressUploadViews = new ArrayList<>();
        mBannerImageOption = new ImageOption();
        mBannerImageOption.setNoPlaceHolder(true);
        mBannerImageOption.setCenterCrop(false);

        // Only a parent session sends the child's student id and school id; other roles send null
        // for both.
        String studentId = LoginManager.getInstance().isParent() ?
                LoginManager.getInstance().getChildrenStudentId() : null;
        //家长端需要加入schoolId
        String schoolId = LoginManager.getInstance().isParent() ?
                LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        // Loads the filter options once and stores each list as a global temp variable under a
        // fixed key; a failed request is ignored and the cache is left as it was.
        Api.ready.workPageFilter(studentId, schoolId).requestV2(this, new ReqCallBackV2<WorkPageFilter>() {
            @Override
            public void onReqSuccess(WorkPageFilter result) {
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_SUBJECT", result.getSubjectList());
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_CLASS", result.getClassList());
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_WORK_TYPE", result.getWorkTypeList());
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_DB_VERSION", result.getDbVersionList());
            }

            @Override
            public void onReqFailed(String errorMsg, String rspCode) {
            }
        });
    }

    @Override
    protected void initViews() {
        mLinearLayoutHolder = bindView(R.id.ll_upload_holder_work);
        mRvWorkList = bindView(R.id.lv_work_list);
        mRvWorkList.setErrorReloadListener(this);

        // The same manager is captured by the scroll listener below to read the first visible
        // position.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvWorkList.setLayoutManager(layoutManager);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_work_list, null);
        mIvBannerActive = headerView.findViewById(R.id.iv_workList_activeBanner);

        //头部筛选入口
        TextView topFilterView = headerView.findViewById(R.id.tv_top_filter);
        topFilterView.setOnClickListener(this);
        UIUtils.trySetRippleBg(topFilterView);

        // Only teachers see the assign-work buttons; for other roles the container keeps its
        // layout visibility and the buttons get no listener.
        if (LoginManager.getInstance().isTeacher()) {
            View mTeacherActionContainer = headerView.findViewById(R.id.ll_workList_banner);
            mTeacherActionContainer.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.tv_homework_smartWork).setOnClickListener(this);
            headerView.findViewById(R.id.tv_homework_homework).setOnClickListener(this);
            headerView.findViewById(R.id.tv_homework_flipWork).setOnClickListener(this);
            headerView.findViewById(R.id.tv_homework_quickwork).setOnClickListener(this);
        }

        mCommitSwitcher = headerView.findViewById(R.id.commit_switcher);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(param);
        mCommitSwitcher.setOnClickListener(this);

        // Must run before the header is attached, because it creates mWorkInfoAdapter.
        initWorkListView();
        mWorkInfoAdapter.setHeaderAndEmpty(true);
        mWorkInfoAdapter.addHeaderView(headerView);
        //教师端滚动时刷新悬浮按钮的显示状态
        if (LoginManager.getInstance().isTeacher()) {
            mRvWorkList.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Position 0 is the header, so the flag turns true once the header has
                    // scrolled out of sight and false when it comes back; the parent's button is
                    // refreshed on every scroll event either way.
                    if (layoutManager.findFirstVisibleItemPosition() >= 1 && !mIsFabShown) {
                        mIsFabShown = true;
                    } else if (layoutManager.findFirstVisibleItemPosition() < 1 && mIsFabShown) {
                        mIsFabShown = false;
                    }
                    if (mParent != null) {
                        mParent.getFab(IndexWorkListFragment.this).refreshFabVisual(IndexWorkListFragment.this);
                    }
                }
            });
        }


        // The banner is shown only when the response has an activity whose status passes
        // CommonUtil.isOne; otherwise, and on failure, it is hidden.
        Api.ready.arrangeWorkActive().requestV2(this, new ReqCallBackV2<ArrangeWorkActiveDTO>() {
            @Override
            public void onReqSuccess(final ArrangeWorkActiveDTO result) {
                // The view reference is checked because the reply can arrive at any time after the
                // request is sent.
                if (mIvBannerActive == null) {
                    return;
                }
                if (result.activity == null
                        || !CommonUtil.isOne(result.activity.activeStatus)) {
                    mIvBannerActive.setVisibility(View.GONE);
                    return;
                }

                mIvBannerActive.setVisibility(View.VISIBLE);
                ImageManager.bindImage(IndexWorkListFragment.this, mIvBannerActive, result.activity.imgUrl, mBannerImageOption);
                // Clicking the banner opens the activity's page URL in the shared web view screen.
                mIvBannerActive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonWebViewActivity.from(getActivity())
                                .url(result.activity.pageUrl)
                                .go();
                    }
                });
            }

            @Override
            public void onReqFailed(String errorMsg, String rspCode) {
                if (mIvBannerActive == null) {
                    return;
                }
                mIvBannerActive.setVisibility(View.GONE);
            }
        });

        // The helper is built after the adapter exists and drives refresh state, cache and empty
        // or error indicators for the list.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvWorkList, mWorkInfoAdapter, this);
        // The cache key differs by role and user, for example "teacherWork/v3/workInfos_" followed
        // by the user id for a teacher, so cached pages never mix between accounts.
        String key = LoginManager.getInstance().isTeacher() ? "teacherWork/v3/workInfos" : "studentHomework/v3/workInfos";
        mRecyclerViewHelper.openCache(key + "_" + LoginManager.getInstance().getUserId());
    }

    @Override
    public void bindDatas() {
        // Shows the cached response first: its count feeds the toggle refresh and its work list is
        // returned for rendering, then fetchData starts the live request.
        mRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_GetWorkInfos>() {
            @Override
            public List getRenderList(RE_GetWorkInfos re_getWorkInfos) {
                // Cached counts go through ConvertUtil.toInt, while live responses in bindList use
                // toIntForServer.
                mNoCheckCount = ConvertUtil.toInt(re_getWorkInfos.getNoCheckCount());
                refreshCommitSwitcher();

                return re_getWorkInfos.getWorkInfos();
            }
        });
        fetchData();
    }

    /**
     * Pull-down refresh restarts from the current query through fetchData; load-more continues
     * with the next timestamp page.
     */
    private void initWorkListView() {
        mWorkInfoAdapter = new IndexWorkListAdapter(mWorkInfos);
        mRvWorkList.setAdapter(mWorkInfoAdapter);
        mRvWorkList.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getWorkInfoList(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });

        mRvWorkList.setErrorReloadListener(this);

        mWorkInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item lookup goes through CommonUtil.getItem, and a null result ends the click
                // with no action.
                M_WorkInfos item = CommonUtil.getItem(mWorkInfoAdapter.getData(), position);
                if (item == null) {
                    return;
                }

                jumpToWorkInfo(item);
            }
        });
    }

    /**
     * Picks the target screen from the work type string and, for coaching types, from the task
     * status; null input does nothing.
     */
    private void jumpToWorkInfo(M_WorkInfos mWorkInfo) {
        if (mWorkInfo == null) {
            return;
        }

        // Type "12" with task status 3 opens the review task for a result; any other status opens
        // the report by work id.
        if (CommonUtil.equals(mWorkInfo.getWorkType(), String.valueOf(12))) {//错题辅导
            HashMap<String, String> params = new HashMap<>();
            if (mWorkInfo.getTaskStatus() == 3) {
                //跳复习
                params.put("KEY_WORKID", mWorkInfo.getWorkId());
                params.put("KEY_QUESTNUM", mWorkInfo.getQuestionAmount());
                params.put("KEY_SUBJECTID", mWorkInfo.getSubjectId());
                params.put("KEY_COACHTYPE", mWorkInfo.getCoachType());
                XLRouteHelper.want("learnRecord/wrongCoachDoWork", params).by(this).requestCode(RC_WRONG_COACH).go();
            } else {
                //跳报告
                params.put("notifyId", mWorkInfo.getWorkId());
                XLRouteHelper.want("learnRecord/wrongCoachResult", params).by(this).go();
            }
        } else if (TextUtils.equals("10", mWorkInfo.getWorkType())) {//辅导
            HashMap<String, String> params = new HashMap<>();
            if (mWorkInfo.getTaskStatus() == 3) {
                //开始辅导
                params.put("TASK_ID", mWorkInfo.getWorkId());
                params.put("SUBJECT_ID", mWorkInfo.getSubjectId());
                params.put("SUBJECT_NAME", mWorkInfo.getSubjectName());
                XLRouteHelper.want("learnRecord/beginCoach", params).by(this).requestCode(COACH_REQUEST_CODE).go();
            } else {
                //跳报告
                params.put("TASK_ID", mWorkInfo.getWorkId());
                params.put("SUBJECT_ID", mWorkInfo.getSubjectId());
                params.put("SUBJECT_NAME", mWorkInfo.getSubjectName());
                XLRouteHelper.want("learnRecord/coachResultV2", params).by(this).go();
            }
        } else if (TextUtils.equals(String.valueOf(11), mWorkInfo.getWorkType())) {
            if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                SmartWorkStudentActivity.start(getActivity(), mWorkInfo.getWorkId());
            } else {
                SmartWorkTeacherActivity.start(getActivity(), mWorkInfo.getWorkId());
            }
        } else {
            // All other types open the general homework screen, passing the work type along so
            // that screen can tell them apart.
            if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                //学生-家长
                HomeWorkStudentActivity.show(getActivity(), mWorkInfo.getWorkId(),
                        mWorkInfo.getSubjectName(), mWorkInfo.getWorkType());
            } else {
                //教师
                HomeWorkTeacherActivity.start(getActivity(), mWorkInfo.getWorkId(), mWorkInfo.getWorkType());
            }
        }

    }

    /**
     * Safe to call before the header exists; the icon follows isSwitchAll and the label follows
     * the role.
     */
    private void refreshCommitSwitcher() {
        if (mCommitSwitcher == null) {
            return;
        }
        mCommitSwitcher.setCompoundDrawablesWithIntrinsicBounds(isSwitchAll ?
                        R.mipmap.hw_ic_list_work_all : R.mipmap.hw_ic_home_work_commit,
                0, 0, 0);
        mCommitSwitcher.setText(LoginManager.getInstance().isTeacher() ? "未批改" : "未交");
    }

    /**
     * Runs only when the adapter has no data; the tip views inside the empty view are looked up
     * once and then kept.
     */
    private void refreshEmptyView() {
        if (mWorkInfoAdapter != null && CommonUtil.isEmpty(mWorkInfoAdapter.getData())) {

            if (mEmptyTip == null && mRvWorkList.getEmptyView() != null) {
                mEmptyTip = UIUtils.findViewById(mRvWorkList.getEmptyView(), R.id.tip_text);
            }
            if (mEmptyStudentTip == null && mRvWorkList.getEmptyView() != null) {
                mEmptyStudentTip = UIUtils.findViewById(mRvWorkList.getEmptyView(), R.id.tip_view);
            }

            // Parents get the same empty-state wording and extra tip as students.
            boolean isStudent = LoginManager.getInstance().isStudent()
                    || LoginManager.getInstance().isParent();

            if (mEmptyTip != null) {
                mEmptyTip.setText(isStudent ? "暂无未交作业" : "暂无布置的作业");
            }
            if (mEmptyStudentTip != null) {
                mEmptyStudentTip.setVisibility(isStudent ? View.VISIBLE : View.GONE);
            }

            mRvWorkList.indicatorEmpty();
        }
    }

    /**
     * Passes the menu id straight through as the action type, both from header buttons and from
     * the floating button.
     */
    private void jumpToCreateHomeWork(final int actionType) {
        AssignHomeworkActivity.start(this, actionType);
    }

    /**
     * A full reload always starts from the current query, so the history flag is reset before the
     * first page is requested.
     */
    private void fetchData() {
        refreshCommitSwitcher();
        mIsHistoryData = false;
        getWorkInfoList(false);
        // Also clears the work red-point node each time the list is reloaded.
        RedPointManager.getInstance().disableAndUpdateRedNode("R_WORK");
    }

    /**
     * 连续获取一页数据，使用时间戳，而不是PageNo
     */
    private void getWorkInfoList(final boolean isLoadMore) {
        // A refresh asks for timestamp "0"; a load-more asks for the publish time of the last item
        // held in mWorkInfos, so pages chain by time instead of page number.
        mRecyclerViewHelper.setIsRefresh(!isLoadMore);

        final String timeStamp = getTimeStamp(isLoadMore);
        String state;
        // The history flag is copied at request time, so the callback acts on the query that was
        // actually sent even if the field changes meanwhile.
        final boolean isHistoryData = mIsHistoryData;
        if (isSwitchAll) {
            state = "";
        } else {
            state = "0";
        }

        // Results flow through the helper and end in bindList, which hands them to the helper and
        // then updates the empty view.
        final ReqCallBackV2<RE_GetWorkInfos> cb = new ReqCallBackV2<RE_GetWorkInfos>() {
            @Override
            public void onReqSuccess(final RE_GetWorkInfos result) {
                boolean isEmpty = CommonUtil.isEmpty(result.getWorkInfos());

                // An empty result clears the list only on a refresh; an empty load-more keeps what
                // is shown.
                if (isEmpty && mRecyclerViewHelper.isRefreshing()) {//刷新空数据才清空
                    mWorkInfoAdapter.clear();
                }

                //首次加载不足一页时，同时加载历史数据
                boolean isDummyLoadMore = !isEmpty
                        && !isLoadMore
                        && result.getWorkInfos().size() < 10;

                // Example: a refresh on the current query returns 4 items. Since 4 < 10 this is a
                // dummy load-more: the 4 items are bound, the history flag is set, and a load-more
                // for history starts from the last item's publish time.
                if (isEmpty || isDummyLoadMore) {//当前页数据为空或不足一页时，获取历史数据
                    // Already on history, so the short or empty page is bound as it is; an empty
                    // load-more here means history is exhausted and loading stops.
                    if (isHistoryData) {
                        bindList(result);
                        if (isEmpty && isLoadMore) {//历史数据已加载完
                            mRvWorkList.noMoreLoading();
                        }
                    } else {
                        // First short page of the current query: switch to history and chain a
                        // load-more at once, finishing the refresh animation first.
                        mIsHistoryData = true;
                        if (isDummyLoadMore) {
                            bindList(result);
                        }
                        mWorkInfoAdapter.notifyDataSetChanged();
                        mRecyclerViewHelper.completeAnim();
                        getWorkInfoList(true);
                    }
                } else {
                    bindList(result);
                }

            }

            @Override
            public void onReqFailed(String errorMsg, String rspCode) {
                // Failures go to the helper, which handles the error state for cached data.
                mRecyclerViewHelper.handCacheDataFail(errorMsg, rspCode);
            }
        };

        //家长端判断是否传入schoolId
        String schoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        // Teachers and the other roles use different endpoints with the same parameters; the fixed
        // "0" argument is the same for both.
        if (LoginManager.getInstance().isTeacher()) {
            mRecyclerViewHelper.query(Api.ready.getTeacherWorkInfos(timeStamp, getStudentId(), state, mWorkTypeList,
                    mSubjectList, mClassList, isHistoryData ? "1" : "0", "0", schoolId, mDbVersion), cb);
        } else {
            mRecyclerViewHelper.query(Api.ready.getStudentWorkInfos(timeStamp, getStudentId(), state, mWorkTypeList,
                    mSubjectList, mClassList, isHistoryData ? "1" : "0", "0", schoolId, mDbVersion), cb);
        }
    }

    /**
     * Updates the toggle icon, then triggers a list refresh so the new state parameter is sent.
     */
    private void switchWorkStatus() {
        refreshCommitSwitcher();
        mRvWorkList.refresh();
    }

    /**
     * Every response passes through here, so the count and toggle follow the newest page.
     */
    void bindList(RE_GetWorkInfos result) {
        mNoCheckCount = ConvertUtil.toIntForServer(result.getNoCheckCount());
        refreshCommitSwitcher();

        //按日期分组
        if (!CommonUtil.isEmpty(result.getWorkInfos())) {
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < result.getWorkInfos().size(); i++) {
                M_WorkInfos workInfo = result.getWorkInfos().get(i);
                // Publish time is read as epoch milliseconds and turned into a group label: the
                // weekday name, a line break, then the date wrapped in a small tag.
                calendar.setTimeInMillis(ConvertUtil.toLong(workInfo.getPubTime()));
                workInfo.setGroupPublishTime(String.format("%s\n<small>%s</small>", DateUtil.getWeekDayName(calendar), DateUtil.getDateName(calendar)));
            }
        }

        // The helper takes the page even when it is null or empty, and the empty view is updated
        // afterward.
        mRecyclerViewHelper.handleDataSuccess(result.getWorkInfos());
        refreshEmptyView();
    }

    @Nullable
    private String getStudentId() {
        // Student sessions send their own user id, parent sessions the child's student id, and
        // teachers send null.
        String studentId = null;
        if (LoginManager.getInstance().isStudent()) {
            studentId = LoginManager.getInstance().getUserId();
        } else if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
        }
        return studentId;
    }

    private String getTimeStamp(boolean isLoadMore) {
        String timeStamp = "0";
        // With no items yet a load-more still sends "0", the same as a refresh.
        if (isLoadMore && !CommonUtil.isEmpty(mWorkInfos)) {
            timeStamp = mWorkInfos.get(mWorkInfos.size() - 1).getPubTime();
        }
        return timeStamp;
    }

    /**
     * Always reports itself as a delegate, tagged with this class name.
     */
    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        return IndexWorkListFragment.class.getName();
    }

    /**
     * Each new upload task gets a progress row; the live list is returned so the caller sees the
     * new row.
     */
    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        uploadAssignRes(task.getTaskId());
        return mProgressUploadViews;
    }

    @Override
    public String removeView(String taskId) {
        // Removes only the first row with a matching task id and returns straight away, so the
        // list is not changed again during the loop; an unknown id returns "".
        for (IUploadViewDelegate delegate : mProgressUploadViews) {
            if (delegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(delegate);
                mLinearLayoutHolder.removeView((View) delegate);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public void scrollToTop() {
        mRvWorkList.scrollToTop();
    }

    @Override
    public boolean doAction(@NonNull String action, Object obj) {
        boolean isHandled = false;
        // FAB clicks map the menu item to an action type; the visibility query returns the current
        // flag as its handled value instead of marking it handled.
        switch (action) {
            case ACTION_START_FILTER:
                //筛选
                HomeworkFilterActivity.start(this, REQUEST_FILTER_CODE, mSubjectList, mWorkTypeList, mClassList, mDbVersion);
                isHandled = true;
                break;
            case "ACTION_ON_FAB_CLICK":
                jumpToCreateHomeWork(FabUtil.getFabMenuId(obj));
                isHandled = true;
                break;
            case "ACTION_IS_SHOW_FAB":
                isHandled = mIsFabShown;
                break;
            default:
                break;
        }
        return isHandled;
    }

    /**
     * Builds a 44dp progress row tagged like delegateTag, registers it in the delegate list, then
     * adds it to the holder.
     */
    private void uploadAssignRes(String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(getContext());
        progressUploadView.setDelegateTag(IndexWorkListFragment.class.getName());
        progressUploadView.setTaskId(taskId);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        mLinearLayoutHolder.addView(progressUploadView);
        // Both callbacks close the loading dialog; a success also asks for a red envelope and
        // reloads the first page of the current query.
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result re_result) {
                dismissLoadingDlg();
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), 13);
                // The history flag is reset here too, so the reload starts again from the current
                // query.
                mIsHistoryData = false;
                getWorkInfoList(false);
            }

            @Override
            public void onPublishFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Assignment events from the greenrobot bus refresh the list; the view check covers events
     * that arrive before the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAssignHomeWorkEvent(AssignHomeWorkEvent assignHomeWorkEvent) {
        if (mRvWorkList == null) {
            return;
        }
        mRvWorkList.refresh();
    }

    /**
     * Called from onCreate; homework change events edit rows in place, while child-switch events
     * refresh the whole list on the main thread.
     */
    private void registerObservable() {
        circleObs = RxBusManager.getInstance().register(HomeWorkChangeEvent.class);
        circleObs.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeWorkChangeEvent>() {
                    @Override
                    public void call(HomeWorkChangeEvent homeWorkChangeEvent) {
                        dealHomeworkChange(homeWorkChangeEvent);
                    }
                });
        redEnvelopeEventObservable = RedEnvelopeUtils.registerObservable(getActivity());
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent changeChildEvent) {
                        //切换孩子后刷新列表
                        if (mRvWorkList != null) {
                            mRvWorkList.refresh();
                        }
                    }
                });
    }

    /**
     * Nothing was registered if circleObs is null, so all unregistering is skipped then.
     */
    private void unRegisterObservable() {
        if (circleObs == null) {
            return;
        }
        RxBusManager.getInstance().unregister(HomeWorkChangeEvent.class, circleObs);
        RedEnvelopeUtils.unRegisterObservable(redEnvelopeEventObservable);
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
    }

    /**
     * Linear search by work id; returns null for an empty list or when no row matches.
     */
    private M_WorkInfos getWorkInfoByHomeworkId(String homeworkId) {
        if (CommonUtil.isEmpty(mWorkInfos)) {
            return null;
        }

        for (M_WorkInfos workInfo : mWorkInfos) {
            if (CommonUtil.equals(homeworkId, workInfo.getWorkId())) {
                return workInfo;
            }
        }
        return null;
    }

    /**
     * Events for work that is not in the loaded list are ignored.
     */
    private void dealHomeworkChange(HomeWorkChangeEvent homeWorkChangeEvent) {
        if (homeWorkChangeEvent == null) {
            return;
        }
        M_WorkInfos workInfo = getWorkInfoByHomeworkId(homeWorkChangeEvent.getHomeWorkId());
        if (workInfo == null) {
            return;
        }

        // Each change applies only when the matching status is still "0", so a repeated event does
        // not lower the count twice; for example COMMIT on a row with sub status "0" drops the
        // count by one and sets it to "1".
        switch (homeWorkChangeEvent.getChangeType()) {
            case TAKE:
                if ("0".equals(workInfo.getTakeWorkStatus())) {
                    workInfo.setTakeWorkStatus("1");
                }
                break;
            case COMMIT:
                if ("0".equals(workInfo.getSubStatus())) {
                    mNoCheckCount--;
                    refreshCommitSwitcher();
                    workInfo.setSubStatus("1");
                }
                break;
            case CORRECT:
                if ("0".equals(workInfo.getCorrectStatus())) {
                    mNoCheckCount--;
                    refreshCommitSwitcher();
                    workInfo.setCorrectStatus("1");
                }
                break;
            // A delete lowers the count only if the row was uncorrected, but the row is removed
            // from mWorkInfos in every case.
            case DELETE:
                if ("0".equals(workInfo.getCorrectStatus())) {
                    mNoCheckCount--;
                    refreshCommitSwitcher();
                }
                mWorkInfos.remove(workInfo);
                break;
        }

        // Redraws the whole list after any change, including events that changed nothing.
        mWorkInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks for a red envelope each time the fragment resumes, using the same code as after a
        // publish.
        RedEnvelopeUtils.getRedEnvelope(getActivity(), 13);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each known request code refreshes the list only on RESULT_OK, so a cancelled screen
        // leaves the list as it was.
        switch (requestCode) {
            case REQUEST_CREATE_HOME_WORK:
                if (resultCode == Activity.RESULT_OK) {
                    mRvWorkList.refresh();
                }
                break;
            case REQUEST_FILTER_CODE://筛选选项回调
                if (resultCode == Activity.RESULT_OK) {
                    // The filter screen returns new lists and the version string, which replace
                    // the current filter before the refresh.
                    mSubjectList = data.getStringArrayListExtra("PARAM_SUBJECT");
                    mWorkTypeList = data.getStringArrayListExtra("PARAM_WORK_TYPE_LIST");
                    mClassList = data.getStringArrayListExtra("PARAM_CLASS_LIST");
                    mDbVersion = data.getStringExtra("PARAM_DB_VERSION");
                    mRvWorkList.refresh();
                }
                break;
            // All three coaching request codes share the same refresh handling.
            case COACH_REQUEST_CODE:
            case COACH_RESULT_CODE:
            case RC_WRONG_COACH:
                if (resultCode == Activity.RESULT_OK) {
                    mRvWorkList.refresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    /**
     * The greenrobot registration follows the base class's safe register and unregister hooks,
     * separately from the bus subscriptions tied to onCreate and onDestroy.
     */
    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        EventBusManager.unregister(this);
    }

    /**
     * Releases the subscriptions made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObservable();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commit_switcher) {
            // The toggle flips the flag before switchWorkStatus, which needs the new value both
            // for the icon and for the refreshed request.
            isSwitchAll = !isSwitchAll;
            switchWorkStatus();
        } else if (id == R.id.tv_homework_smartWork) {
            jumpToCreateHomeWork(FAB_MENU_ID_ASSIGN_SMART_WORK);
        } else if (id == R.id.tv_homework_homework) {//家庭作业
            jumpToCreateHomeWork(FAB_MENU_ID_ASSIGN_HOME_WORK);
        } else if (id == R.id.tv_homework_flipWork) {//导学任务
            jumpToCreateHomeWork(FAB_MENU_ID_ASSIGN_FLIP_WORK);
        } else if (id == R.id.tv_homework_quickwork) {//教辅作业
            jumpToCreateHomeWork(FAB_MENU_ID_ASSIGN_JIAOFU_WORK);
        } else if (id == R.id.tv_top_filter) {
            doAction(ACTION_START_FILTER, null);
        }
    }
}
