/*
 * Shows the unit and lesson list for one book, together with a statistics header, in one of two
 * modes: mode 1 when the app type is T, T1, T2 or T3, and mode 2 for any other type. getIntentData
 * reads the launch extras into fields and picks the mode. Each load first shows any cached list,
 * and onResume then requests fresh data whenever isNeedRefresh is set. Both load paths build a
 * header view into the single header container and flatten the unit groups into one flat adapter
 * list. Clicks on the header, the title bar, the menu and the adapter lead to catalog,
 * book-change, ranking, not-done-student, answer, game and purchase screens, and their results
 * feed back through onActivityResult.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.event.AppCenterRefreshEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicWorkAdapter;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.M_StatisticsEntity;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncGameRand;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.model.ReviewPoint;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicConstant;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.DataStatisticsView;
import net.fenrezo.xuelets.magicwork.view.HexagonContainer;
import net.fenrezo.xuelets.magicwork.view.MagicBuyOrderLayout;
import net.fenrezo.xuelets.magicwork.view.NotDoneStudentsDialog;

public class MagicLessonActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, MagicWorkAdapter.MagicLessonListener, MagicBuyOrderLayout.IMagicOrderPayCallback, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Tag for the catalog option in the title menu; onMenuClick compares the clicked tag against
     * it.
     */
    private static final String TYPE_CATALOG = "TYPE_CATALOG";
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";//书籍ID
    public static final String PARAM_APP_ID = "PARAM_APP_ID";//魔法应用ID
    /**
     * Tag for the change-book option; onMenuClick sends any tag that is not TYPE_CATALOG to the
     * book-change screen.
     */
    private static final String TYPE_CHANGE_BOOK = "TYPE_CHANGE_BOOK";
    public static final String PARAM_APP_TYPE_STRING = "PARAM_APP_TYPE_STRING";//产品类型

    /**
     * Request codes checked in onActivityResult; the catalog screen's result arrives under the
     * literal 1001 instead.
     */
    public static final int REQ_CHANGE_BOOK = 10002;
    public static final int REQUEST_CODE_BUY_BOOK = 10003;
    public static final int REQUEST_CODE_BUY_VIP = 10004;
    public static final String PARAM_APP_NAME = "PARAM_APP_NAME";//APPName

    /**
     * Launch extras, refreshed by getIntentData on every call, including after a book change.
     */
    private String mBookId, mAppId, mAppType, mSubjectId, mSubjectName, mProductName, mAppName;
    /**
     * Decides which API, cache key, header and not-done-student request are used; it is set only
     * in getIntentData.
     */
    private int mType;//区分是魔法作业 1 还是同步训练 2

    private XLActionbarLayout mXlAcMagicLesson;
    private XLRecyclerView mRvMagicLesson;
    private MagicWorkAdapter mSynchronousTrainAdapter;
    private TextView mTvLessonName;
    /**
     * Running total of vertical scroll deltas; the top shadow shows whenever this is non-zero.
     */
    private int mScrollY;
    private View mViewShadow;
    private MagicBuyOrderLayout mMagicBuyOrderLayout;
    /**
     * Game URL built by the last successful onStartSyncGameRand; goSyncGame and onTrail both send
     * this stored value.
     */
    private String mSyncGameUrl;
    /**
     * Not-participated count from the latest bind; a value of zero or below makes the second
     * statistics cell ignore clicks.
     */
    private int unInvolveNum;
    /**
     * List of students who have not done the work, reused by the statistics click so it does not
     * refetch; getData replaces it with an empty list so that a reload forces a new fetch.
     */
    private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private FrameLayout mRecyclerViewHeadContainer;
    /**
     * Pay flag from the magic statistics, passed on to the answer screens unless the lesson is
     * free.
     */
    private String mIsPay = "";

    /**
     * Every key written here must match a key read in getIntentData; the subject and product keys
     * are literals on both sides, so renaming one side alone yields null fields.
     */
    public static void start(Context pContext, String appId, String id, String appType, String subjectId, String subjectName, String appProductName, String pAppName) {
        Intent intent = new Intent(pContext, MagicLessonActivity.class);
        intent.putExtra(PARAM_BOOK_ID, id);
        intent.putExtra(PARAM_APP_ID, appId);
        intent.putExtra(PARAM_APP_TYPE_STRING, appType);
        intent.putExtra("PARAM_SUBJECT_ID", subjectId);
        intent.putExtra("PARAM_SUBJECT_NAME", subjectName);
        intent.putExtra("PARAM_PRODUCT_NAME", appProductName);
        intent.putExtra(PARAM_APP_NAME, pAppName);
        pContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_lesson);
        setStatusBarColor(getResources().getColor(R.color.color428eff));
    }

    @Override
    protected void initParams() {
        getIntentData(getIntent());
    }

    @Override
    protected void initViews() {
        // A header container created in code, so that each bind can swap its child without
        // re-registering a header with the adapter.
        mRecyclerViewHeadContainer = new FrameLayout(this);
        mRecyclerViewHeadContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mXlAcMagicLesson = bindView(R.id.xl_ac_magic_lesson);
        mRvMagicLesson = bindView(R.id.rv_magic_lesson);
        // The adapter gets mType here, so getIntentData must already have run through initParams
        // before this line.
        mSynchronousTrainAdapter = new MagicWorkAdapter(this, mType);

        mSynchronousTrainAdapter.setHeaderView(mRecyclerViewHeadContainer);
        mTvLessonName = bindView(R.id.tv_magic_lesson_name);
        mViewShadow = bindView(R.id.view_magic_lesson_shadow);
        mRvMagicLesson.setAdapter(mSynchronousTrainAdapter);
        mRvMagicLesson.setErrorReloadListener(this);
        mMagicBuyOrderLayout = bindView(R.id.fl_magicLesson_window);
        mMagicBuyOrderLayout.setPayCallback(this);
        // The helper wraps the recycler and the adapter; its query and handleData* calls drive
        // loading, error and list updates for both modes.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvMagicLesson, mSynchronousTrainAdapter, this);
        mSynchronousTrainAdapter.setOnItemChildClickListener(this);

        // A cached copy is shown first; onResume then asks the network for fresh data.
        if (mType == 2) {
            doReadSyncCache();
        } else {
            doReadMagicCache();
        }
    }

    //先读取缓存展示
    private void doReadMagicCache() {
        // Cache key made of a fixed prefix, the role-based user id and the book id; a null result
        // (no cache) leaves the view untouched.
        String cacheKey = "magic2/getUnitListNew" + LoginManager.getInstance().getIdByRole() + mBookId;
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, cacheKey, new IXLDataRequest.DataCallBack<RE_GetMagicClassUnitList>() {
            @Override
            public void onGetData(@Nullable RE_GetMagicClassUnitList response) {
                if (response != null) {
                    bindMagicData(response);
                }
            }
        });
    }

    private void doReadSyncCache() {
        String cacheKey = "syncClass2/getUnitList" + LoginManager.getInstance().getIdByRole() + mBookId;
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, cacheKey, new IXLDataRequest.DataCallBack<RE_GetSyncClassUnitList>() {
            @Override
            public void onGetData(@Nullable RE_GetSyncClassUnitList response) {
                // A cached sync response is used only if it has unit groups, so an empty cache
                // cannot show the empty indicator before the network answers.
                if (response != null && !CommonUtil.isEmpty(response.ctUnitInfos)) {
                    bindSyncData(response);
                }
            }
        });
    }


    @Override
    public void bindDatas() {
        mRvMagicLesson.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is summed over all scroll events, so scrolling down 120 and back up 120
                // returns mScrollY to 0 and hides the shadow.
                mScrollY += dy;
                mViewShadow.setVisibility(mScrollY == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CHANGE_BOOK:
                if (resultCode == RESULT_OK) {
                    // The result Intent is read with the same extra keys as the launch Intent, so
                    // the book-change screen has to return all of them; the shadow and scroll
                    // total are reset because the list will be rebuilt.
                    getIntentData(data);
                    mScrollY = 0;
                    mViewShadow.setVisibility(View.GONE);
                    // The reload itself happens in onResume, which runs after this result is
                    // delivered.
                    isNeedRefresh = true;
                }
                break;
            case 1001:
                //目录选择返回
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The catalog position counts units only, while adapter position 0 holds the
                // header container, so it is shifted by one; for example, catalog item 3 scrolls
                // to adapter position 4.
                int position = data.getIntExtra("UNIT_CATALOG_POSITION", 0);
                mRvMagicLesson.smoothScrollToPosition(position + 1);
                break;
            case REQUEST_CODE_BUY_BOOK:
                // Only a result code of 1 triggers a reload here, not RESULT_OK.
                if (resultCode == 1) {
                    getData();
                }
                break;
            case REQUEST_CODE_BUY_VIP:
                if (resultCode == RESULT_OK) {
                    //支付成功
                    if (CommonUtil.isPaySuccess(data)) {
                        getData();
                    }
                }
                break;
        }
    }

    /**
     * Starts true so the first onResume loads; handlers that leave for an answer, game or review
     * screen set it again so that returning reloads.
     */
    private boolean isNeedRefresh = true;
    /**
     * Cleared after the first onResume, so the app-center refresh event is posted only on later
     * reloads.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        //非首次刷新时通知应用中心刷新
        if (isNeedRefresh) {
            isNeedRefresh = false;
            initTitle();
            getData();
            if (!isFirst) {
                EventBusManager.post(new AppCenterRefreshEvent(mSubjectId));
            }
        }
        isFirst = false;
    }

    /**
     * A learnedPoint equal to this value hides the start-review button and shows the "not enough
     * challenges" text.
     */
    private static final String CAN_NOT_REVIEW = "0";

    private void getData() {
        // The list is replaced rather than cleared, so the next click on the not-participated cell
        // has to fetch students again.
        notDoneStudents = new ArrayList<>();
        //同步训练
        if (mType == 2) {
            getSynTrain();
        } else {
            getMagicUnitInfos();
        }
    }

    private void getIntentData(Intent pIntent) {
        mBookId = pIntent.getStringExtra(PARAM_BOOK_ID);
        mAppId = pIntent.getStringExtra(PARAM_APP_ID);
        mAppType = pIntent.getStringExtra(PARAM_APP_TYPE_STRING);
        //存入全局变量
        XLGlobalManager.getInstance().putTempVariable("GLOBAL_APP_TYPE", mAppType);
        // A null or unknown app type fails every comparison and gives mode 2; for example, "T2"
        // gives 1 and "S" gives 2.
        boolean isMagicWork = TextUtils.equals(mAppType, "T")
                || TextUtils.equals(mAppType, "T1")
                || TextUtils.equals(mAppType, "T2")
                || TextUtils.equals(mAppType, "T3");
        if (isMagicWork) {
            mType = 1;
        } else {
            mType = 2;
        }
        mSubjectId = pIntent.getStringExtra("PARAM_SUBJECT_ID");
        mProductName = pIntent.getStringExtra("PARAM_PRODUCT_NAME");
        mSubjectName = pIntent.getStringExtra("PARAM_SUBJECT_NAME");
        mAppName = pIntent.getStringExtra(PARAM_APP_NAME);

        //保存打点用的学科信息
        BJDotServiceHelper.writeSubjectDotEntity(mSubjectId, mSubjectName, mBookId);
    }

    private void getSynTrain() {
        // The request key is the role-based id plus the book id, without the prefix used when the
        // cache is read.
        String cacheKey = LoginManager.getInstance().getIdByRole() + mBookId;
        mRecyclerViewHelper.query(MagicApi.ready.getSyncClassUnitList(cacheKey, mBookId, LoginManager.getInstance().getChildrenStudentIdOrUserId()), new ReqCallBackV2<RE_GetSyncClassUnitList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // On failure the helper decides the indicator from the error message and code; the
                // list shown before is not cleared here.
                mRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_GetSyncClassUnitList response) {
                bindSyncData(response);
            }
        });
    }

    private void getMagicUnitInfos() {
        // A student id is sent only for a parent login; for any other role it stays null.
        String studentId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getIdByRole();
        }

        String cacheKey = LoginManager.getInstance().getIdByRole() + mBookId;
        mRecyclerViewHelper.query(MagicApi.ready.getMagicClassUnitList(cacheKey, mBookId, mAppId, mAppType, studentId), new ReqCallBackV2<RE_GetMagicClassUnitList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_GetMagicClassUnitList response) {
                bindMagicData(response);
            }
        });
    }

    private void bindSyncData(RE_GetSyncClassUnitList response) {
        // dealData runs before any field is read, so the subject name, counts and units used below
        // are in their processed form.
        response.dealData();
        // The server's count arrives as a string; ConvertUtil turns it into the int that gates the
        // statistics click.
        unInvolveNum = ConvertUtil.toInt(response.notDoneStudentNum);

        mTvLessonName.setText(response.getSubName());

        List<RE_GetSyncClassUnitList.CtUnitInfosBean> unitInfos = response.ctUnitInfos;
        // When there are no unit groups the empty indicator is shown, and the old header stays in
        // place.
        if (CommonUtil.isEmpty(unitInfos)) {
            mRvMagicLesson.indicatorEmpty();
        } else {
            mRecyclerViewHeadContainer.removeAllViews();
            mRecyclerViewHeadContainer.addView(getSyncHeadWithoutReview(response));

            List<M_AppCenterUnitLessonInfo> dataList = new ArrayList<>();
            // Groups whose unitList is empty are skipped, and the rest are concatenated in order;
            // for example, groups of sizes 3, 0 and 2 give a flat list of 5 items.
            for (RE_GetSyncClassUnitList.CtUnitInfosBean unitInfo : unitInfos) {
                if (CommonUtil.isEmpty(unitInfo.unitList)) {
                    continue;
                }
                dataList.addAll(unitInfo.unitList);
            }
            mRecyclerViewHelper.handleDataSuccess(dataList);
        }
        // The adapter is told the header count after each bind, whether or not the list is empty.
        mSynchronousTrainAdapter.setHeadCount(mSynchronousTrainAdapter.getHeaderLayoutCount());
        mSynchronousTrainAdapter.notifyDataSetChanged();

    }

    private void bindMagicData(RE_GetMagicClassUnitList response) {
        M_StatisticsEntity summarizeData;
        // Teachers read tchStatistics and every other role reads stuStatistics; if the chosen
        // block is null the error indicator is shown and nothing else is bound.
        if (LoginManager.getInstance().isTeacher()) {
            //老师
            summarizeData = response.tchStatistics;
        } else {
            //学生
            summarizeData = response.stuStatistics;
        }
        if (summarizeData == null) {
            mRvMagicLesson.indicatorError();
            return;
        }
        // isPay is copied before dealData runs.
        mIsPay = summarizeData.isPay;
        summarizeData.dealData();
        unInvolveNum = ConvertUtil.toIntForServer(summarizeData.unInvolveNum);
        mTvLessonName.setText(summarizeData.getSubName());
        if (CommonUtil.isEmpty(summarizeData.unitList)) {
            mRvMagicLesson.indicatorEmpty();
        } else {
            View headView;
            // The review header is used only for app type T or T3, with a student login and a
            // non-null reviewPoint; every other case gets the plain statistics header.
            if ("T".equals(mAppType) || "T3".equals(mAppType)) {
                if (LoginManager.getInstance().isStudent() && summarizeData.reviewPoint != null) {
                    //学生字词
                    headView = getMagicHeadWithReview(summarizeData);
                } else {
                    headView = getMagicHeadWithoutReview(summarizeData);
                }
            } else {
                headView = getMagicHeadWithoutReview(summarizeData);
            }
            mRecyclerViewHeadContainer.removeAllViews();
            mRecyclerViewHeadContainer.addView(headView);
            List<M_StatisticsEntity.UnitListBean> unitList = summarizeData.unitList;
            
            List<M_AppCenterUnitLessonInfo> dataList = new ArrayList<>();
            // Same flattening as in the sync path: each unit group's unitNumList is appended in
            // order, and empty groups are skipped.
            for (M_StatisticsEntity.UnitListBean unitListBean : unitList) {
                if (CommonUtil.isEmpty(unitListBean.unitNumList)) {
                    continue;
                }
                dataList.addAll(unitListBean.unitNumList);
            }

            mRecyclerViewHelper.handleDataSuccess(dataList);
        }
        mSynchronousTrainAdapter.setHeadCount(mSynchronousTrainAdapter.getHeaderLayoutCount());
        mSynchronousTrainAdapter.notifyDataSetChanged();
    }

    /**
     * Header for students with a review point; the caller guarantees reviewPoint is non-null,
     * because it is dereferenced below without a check.
     */
    public View getMagicHeadWithReview(M_StatisticsEntity magicSummarizeEntity) {
        // With a null root, the inflated view is returned unattached and the attach flag has no
        // effect; the layout params set next replace the missing parent params.
        View root = LayoutInflater.from(this).inflate(R.layout.item_magic_work_review_head, null, true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(layoutParams);

        TextView tvMagicClassRank = (TextView) root.findViewById(R.id.tv_magic_lesson_rank);
        TextView tvMagicClassWatchRank = (TextView) root.findViewById(R.id.tv_magic_lesson_watch_rank);

        ImageView ivReviewHotRank = (ImageView) root.findViewById(R.id.iv_review_progress);
        TextView tvStartReview = (TextView) root.findViewById(R.id.tv_start_review);
        TextView tvReviewContent = (TextView) root.findViewById(R.id.tv_review_content);
        DataStatisticsView dataStatisticsViewFirst = (DataStatisticsView) root.findViewById(R.id.rl_review_statistics_first);
        DataStatisticsView dataStatisticsViewSecond = (DataStatisticsView) root.findViewById(R.id.rl_review_statistics_second);
        DataStatisticsView dataStatisticsViewThird = (DataStatisticsView) root.findViewById(R.id.rl_review_statistics_third);
        DataStatisticsView dataStatisticsViewForth = (DataStatisticsView) root.findViewById(R.id.rl_review_statistics_forth);

        dataStatisticsViewFirst.bindData(R.mipmap.white_gray_book, "总挑战次数", magicSummarizeEntity.cTimes);
        dataStatisticsViewSecond.bindData(R.mipmap.gray_book_hook, "正确率", magicSummarizeEntity.rate);
        dataStatisticsViewThird.bindData(R.mipmap.clock_12, "累计挑战时长", MagicHelper.getPracticeTimeStr(magicSummarizeEntity.cTime));
        dataStatisticsViewForth.bindData(R.mipmap.clock_3, "平均挑战时长", MagicHelper.getPracticeTimeStr(magicSummarizeEntity.avgCTime));

        final ReviewPoint reviewPoint = magicSummarizeEntity.reviewPoint;
        ivReviewHotRank.setBackgroundResource(MagicHelper.getReViewHot(reviewPoint.heat));

        // An empty or null rank is shown as "0".
        String rank = TextUtils.isEmpty(magicSummarizeEntity.rank) ? "0" : magicSummarizeEntity.rank;

        MagicHelper.setRankSize(rank, tvMagicClassRank);
        tvMagicClassWatchRank.setText("班级排名");
        // Clicks reach onClick, which matches tv_magic_lesson_watch_rank and opens the ranking
        // screen for the current role.
        tvMagicClassWatchRank.setOnClickListener(this);
        String learnedPoint = reviewPoint.learnedPoint;
        tvReviewContent.setText(CAN_NOT_REVIEW.equals(learnedPoint) ? "挑战次数不足，暂时无法使用复习巩固。" : "学过的知识需要经常复习才能真正巩固哒。");
        tvStartReview.setVisibility(CAN_NOT_REVIEW.equals(learnedPoint) ? View.GONE : View.VISIBLE);

        // Any start-review click marks the page for reload; if isPlay is true the review screen
        // opens, otherwise the purchase prompt is shown.
        ViewUtil.singleClick(tvStartReview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedRefresh = true;
                if (reviewPoint.isPlay) {
                    ReviewStartActivity.start(MagicLessonActivity.this, mBookId, reviewPoint.isNowTerm);
                } else {
                    showOrderPrompt();
                }
            }
        });
        return root;
    }

    /**
     * Statistics header shared by teachers and by students without review; the role decides which
     * four values fill the cells and whether the school hexagons are shown.
     */
    public View getMagicHeadWithoutReview(M_StatisticsEntity magicSummarizeEntity) {
        View root = LayoutInflater.from(this).inflate(R.layout.item_magic_work_statistics, null, true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(layoutParams);

        TextView tvMagicClassRank = (TextView) root.findViewById(R.id.tv_magic_work_rank);
        TextView tvMagicClassWatchRank = (TextView) root.findViewById(R.id.tv_magic_work_watch_class_rank);

        HexagonContainer llMagicSchoolContainer = (HexagonContainer) root.findViewById(R.id.ll_magic_work_school_container);
        DataStatisticsView dataStatisticsViewFirst = (DataStatisticsView) root.findViewById(R.id.rl_data_statistics_first);
        DataStatisticsView dataStatisticsViewSecond = (DataStatisticsView) root.findViewById(R.id.rl_data_statistics_second);
        DataStatisticsView dataStatisticsViewThird = (DataStatisticsView) root.findViewById(R.id.rl_data_statistics_third);
        DataStatisticsView dataStatisticsViewForth = (DataStatisticsView) root.findViewById(R.id.rl_data_statistics_forth);

        String rank = TextUtils.isEmpty(magicSummarizeEntity.rank) ? "0" : magicSummarizeEntity.rank;
        MagicHelper.setRankSize(rank, tvMagicClassRank);
        boolean isTchRole = LoginManager.getInstance().isTeacher();
        // For teachers the second cell is the not-participated count, styled as a link with an
        // arrow and a ripple background, because clicking it opens the list of not-done students.
        if (isTchRole) {
            //老师
            tvMagicClassWatchRank.setText("全国最高排名");
            TextView tvTitle = dataStatisticsViewSecond.getTvTitle();
            tvTitle.setTextColor(getResources().getColor(R.color.color4285f4));
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.blue_circle_right), null);
            tvTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, tvTitle);

            // The hexagons are bound only when scoreRateList has entries; mWidth is the width they
            // are given.
            if (!CommonUtil.isEmpty(magicSummarizeEntity.scoreRateList)) {
                llMagicSchoolContainer.bindData(magicSummarizeEntity.scoreRateList, mWidth, true, false);
            }

            dataStatisticsViewFirst.bindData(R.mipmap.ic_people_join, "总参与", magicSummarizeEntity.involveNum);
            dataStatisticsViewSecond.bindData(R.mipmap.ic_people_not_join, "未参与", magicSummarizeEntity.unInvolveNum);
            dataStatisticsViewThird.bindData(R.mipmap.white_gray_book, "总挑战次数", magicSummarizeEntity.totalCTimes);
            dataStatisticsViewForth.bindData(R.mipmap.clock_3, "总挑战时长", MagicHelper.getPracticeTimeStr(magicSummarizeEntity.totalCTime));
            llMagicSchoolContainer.setVisibility(View.VISIBLE);
        } else {
            tvMagicClassWatchRank.setText("班级排名");
            //学生
            dataStatisticsViewFirst.bindData(R.mipmap.white_gray_book, "总挑战次数", magicSummarizeEntity.cTimes);
            dataStatisticsViewSecond.bindData(R.mipmap.gray_book_hook, "正确率", magicSummarizeEntity.rate);
            dataStatisticsViewThird.bindData(R.mipmap.clock_12, "累计挑战时长", MagicHelper.getPracticeTimeStr(magicSummarizeEntity.cTime));
            dataStatisticsViewForth.bindData(R.mipmap.clock_3, "平均挑战时长", MagicHelper.getPracticeTimeStr(magicSummarizeEntity.avgCTime));
            llMagicSchoolContainer.setVisibility(View.GONE);
        }
        // Both roles register these listeners, but onClick ignores the second cell whenever
        // unInvolveNum is zero or below.
        tvMagicClassWatchRank.setOnClickListener(this);
        dataStatisticsViewSecond.setOnClickListener(this);
        return root;
    }


    /**
     * Sync-mode header built on the same layout and cell ids as the magic header, filled from the
     * sync response instead.
     */
    public View getSyncHeadWithoutReview(RE_GetSyncClassUnitList response) {
        View root = LayoutInflater.from(this).inflate(R.layout.item_magic_work_statistics, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(layoutParams);

        TextView tvSyncClassRank = (TextView) root.findViewById(R.id.tv_magic_work_rank);
        TextView tvSyncClassWatchRank = (TextView) root.findViewById(R.id.tv_magic_work_watch_class_rank);

        HexagonContainer llSyncSchoolContainer = (HexagonContainer) root.findViewById(R.id.ll_magic_work_school_container);
        DataStatisticsView dataStatisticsViewFirst = (DataStatisticsView) root.findViewById(R.id.rl_data_statistics_first);
        DataStatisticsView dataStatisticsViewSecond = (DataStatisticsView) root.findViewById(R.id.rl_data_statistics_second);
        DataStatisticsView dataStatisticsViewThird = (DataStatisticsView) root.findViewById(R.id.rl_data_statistics_third);
        DataStatisticsView dataStatisticsViewForth = (DataStatisticsView) root.findViewById(R.id.rl_data_statistics_forth);

        boolean isTchRole = LoginManager.getInstance().isTeacher();
        if (isTchRole) { //老师
            tvSyncClassWatchRank.setText("全国最高排名");
            llSyncSchoolContainer.setVisibility(View.VISIBLE);

            TextView tvTitle = dataStatisticsViewSecond.getTvTitle();
            tvTitle.setTextColor(getResources().getColor(R.color.color4285f4));
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.blue_circle_right), null);
            tvTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, tvTitle);
            // Unlike the magic header, the second cell gets a click listener only in the teacher
            // branch.
            dataStatisticsViewSecond.setOnClickListener(this);

            if (!CommonUtil.isEmpty(response.syncClassScoreDtos)) {
                llSyncSchoolContainer.bindData(response.syncClassScoreDtos, mWidth, false, false);
            }

            // Teacher values are passed through raw, while the student branch below formats its
            // values first.
            dataStatisticsViewFirst.bindData(R.mipmap.ic_people_join, "总参与", response.prcStuentNum);
            dataStatisticsViewSecond.bindData(R.mipmap.ic_people_not_join, "未参与", response.notDoneStudentNum);
            dataStatisticsViewThird.bindData(R.mipmap.white_gray_book, "总挑战次数", response.prcNum);
            dataStatisticsViewForth.bindData(R.mipmap.clock_3, "总挑战时长", response.spentTime);
        } else {
            tvSyncClassWatchRank.setText("班级排名");
            //学生
            dataStatisticsViewFirst.bindData(R.mipmap.white_gray_book, "总挑战次数", MagicHelper.getPracticeTimesStr(response.prcNum));
            // A "%" is appended to the rate, so a rate of "85" is shown as "85%".
            dataStatisticsViewSecond.bindData(R.mipmap.gray_book_hook, "正确率", response.rate + "%");
            dataStatisticsViewThird.bindData(R.mipmap.clock_3, "平均挑战时长", response.averageSpendTime);
            dataStatisticsViewForth.bindData(R.mipmap.ic_total_score, "总得分", response.score);
            llSyncSchoolContainer.setVisibility(View.GONE);
        }
        // The rank comes from classRank for both roles, and an empty value becomes "0".
        String rank = TextUtils.isEmpty(response.classRank) ? "0" : response.classRank;
        MagicHelper.setRankSize(rank, tvSyncClassRank);

        tvSyncClassWatchRank.setOnClickListener(this);
        return root;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item shows a toast and stops; the only child view handled is the C2 class entry,
        // which opens its video for the item's unitId.
        M_AppCenterUnitLessonInfo data = mSynchronousTrainAdapter.getItem(position);
        if (data == null) {
            ToastUtil.xToast("数据异常");
            return;
        }
        if (view.getId() == R.id.fl_lesson_c2Class) {
            C2ClassVideoActivity.start(this, data.unitId);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // The recycler's error-reload action re-runs the full load for the current mode.
        getData();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_right_image) {
            showActionPop(v);
        } else if (vId == R.id.title_right_text) {
            // The catalog needs the loaded unit list, which is passed through a global temp
            // variable instead of the Intent; the catalog screen's result comes back as request
            // 1001.
            if (CommonUtil.isEmpty(mSynchronousTrainAdapter.getData())) {
                ToastUtil.shortShow(this, "目录正在加载中，请稍后重试...");
                return;
            }
            XLGlobalManager.getInstance().putTempVariable("TYPE_UNIT_LIST", mSynchronousTrainAdapter.getData());
            UnitCatalogActivity.start(this);
        } else if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.rl_data_statistics_second) {
            // No action when no students are missing; otherwise a list already fetched is shown
            // directly, without a new request.
            if (unInvolveNum <= 0) {
                return;
            }
            if (!CommonUtil.isEmpty(notDoneStudents)) {
                new NotDoneStudentsDialog.Builder(this)
                        .unInvolveNum(unInvolveNum)
                        .notDoneAmount(notDoneStudents.size())
                        .type(mType)
                        .bookId(mBookId)
                        .unitId("")
                        .classId("")
                        .data(notDoneStudents)
                        .build().show();
            } else {
                // Mode 1 fetches magic not-done students, and mode 2 fetches sync ones.
                if (mType == 1) {
                    getMagicNotDoneStudents();
                } else {
                    getSyncClassUnInvolveStu();
                }
            }
        } else if (vId == R.id.tv_magic_work_watch_class_rank || vId == R.id.tv_magic_lesson_watch_rank) {
            // The ranking screen depends on the role: teachers get the teacher list and everyone
            // else gets the student list, both for the current book and mode.
            if (LoginManager.getInstance().isTeacher()) {
                //进入老师看排名
                TeacherMagicRankingDetailListActivity.show(this, mBookId, mType);
            } else {
                StudentMagicRankingDetailListActivity.show(this, mBookId, mType);
            }
        }
    }

    private void getMagicNotDoneStudents() {
        displayLoadingDlg("加载中...");
        // The app type is read from the global set in getIntentData; the empty strings ask for the
        // whole book rather than a single unit or class.
        String appType = (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE");
        MagicApi.ready.getMagicUnInvolveStu(mBookId, "", "", appType, 1).requestV2(this, new ReqCallBackV2<RE_NotDoneStudentsEntity>() {
            @Override
            public void onReqSuccess(RE_NotDoneStudentsEntity response) {
                dismissLoadingDlg();
                // The result is stored even when empty, but the dialog appears only for a
                // non-empty list, so an empty answer just closes the loading dialog.
                notDoneStudents = response.viewUserList;
                if (!CommonUtil.isEmpty(notDoneStudents)) {
                    new NotDoneStudentsDialog.Builder(MagicLessonActivity.this)
                            .unInvolveNum(unInvolveNum)
                            .notDoneAmount(notDoneStudents.size())
                            .type(1)
                            .bookId(mBookId)
                            .unitId("")
                            .classId("")
                            .data(notDoneStudents)
                            .build().show();
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    private void getSyncClassUnInvolveStu() {
        displayLoadingDlg("加载中...");
        MagicApi.ready.getSyncClassUnInvolveStu(mBookId, "", "").request(new ReqCallBack<RE_NotDoneStudentsEntity>() {
            @Override
            public void onReqSuccess(RE_NotDoneStudentsEntity response) {
                dismissLoadingDlg();
                // The stored list is replaced only when the response has students; an empty
                // response leaves it as it was and shows nothing.
                if (!CommonUtil.isEmpty(response.viewUserList)) {
                    notDoneStudents.clear();
                    notDoneStudents = response.viewUserList;
                    if (!CommonUtil.isEmpty(notDoneStudents)) {
                        new NotDoneStudentsDialog.Builder(MagicLessonActivity.this)
                                .unInvolveNum(unInvolveNum)
                                .notDoneAmount(notDoneStudents.size())
                                .type(2)
                                .bookId(mBookId)
                                .unitId("")
                                .classId("")
                                .data(notDoneStudents)
                                .build().show();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }


    private void showActionPop(View pView) {
        List<KeyValuePair> optionList = new ArrayList<>();
        optionList.add(new KeyValuePair(TYPE_CHANGE_BOOK, "切换课本"));
        optionList.add(new KeyValuePair(TYPE_CATALOG, "目录"));

        new XLMenuPopup.Builder(this, pView)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {

                    @Override
                    public void onMenuClick(String tag, String type) {
                        // Same catalog path as the title's right text: the click is refused while
                        // the adapter has no data, otherwise the list is handed over globally.
                        if (TYPE_CATALOG.equals(tag)) {
                            if (CommonUtil.isEmpty(mSynchronousTrainAdapter.getData())) {
                                ToastUtil.shortShow(MagicLessonActivity.this, "目录正在加载中，请稍后重试...");
                                return;
                            }
                            XLGlobalManager.getInstance().putTempVariable("TYPE_UNIT_LIST", mSynchronousTrainAdapter.getData());
                            UnitCatalogActivity.start(MagicLessonActivity.this);
                        } else {
                            // Book change is opened here without a request code in this call; its
                            // result is read under REQ_CHANGE_BOOK in onActivityResult.
                            ChangeBookActivity.show(MagicLessonActivity.this, mAppType, mSubjectId, mSubjectName, mAppName);
                        }
                    }
                })
                .build().show();
    }

    @Override
    protected void onDestroy() {
        // Removes the subject data written by getIntentData, before the base class runs its own
        // teardown.
        BJDotServiceHelper.removeSubjectDotEntity();
        super.onDestroy();
    }

    @Override
    public void onStartMagicQuestionAnswer(String magicId, String unitId, boolean showOrder, boolean isFree) {
        // Set before branching, so returning from either the purchase flow or an answer screen
        // reloads the list.
        isNeedRefresh = true;
        if (showOrder) {
            String appType = (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE");
            if (!TextUtils.isEmpty(appType)) {
                // A cluster is written only when the app type is non-empty and the mapped code is
                // not -3301.
                int clusterDotCode = MagicConstant.transMagicTagToCluster(appType);
                if (clusterDotCode != -3301) {
                    BJDotServiceCluster.getInstance().writeDotCluster("3100010", clusterDotCode);
                }
            }
            showOrderPrompt();
            return;
        }

        String isPayRequest = mIsPay;
        // A free lesson sends "1" in place of the stored pay flag; otherwise mIsPay is sent as it
        // is, which may be an empty string before any magic bind.
        if (isFree) {
            isPayRequest = "1";//可免费挑战时按已付费处理
        }
        // The answer screen opens directly only when the MAGIC_WORK_IS_SHOWN setting is true; when
        // it is false or missing, the introduction screen opens with the same arguments.
        if (SettingUtil.getBoolean("MAGIC_WORK_IS_SHOWN", false)) {
            MagicWorkQuestionActivity.startAnswer(MagicLessonActivity.this, magicId, unitId, isPayRequest, mAppType);
        } else {
            MagicWorkIntroductionActivity.show(MagicLessonActivity.this, magicId, unitId, isPayRequest, mAppType);
        }
    }

    @Override
    public void watchViewStatistics(M_AppCenterUnitLessonInfo entity) {
        setViewStatistics(entity);
    }

    private void setViewStatistics(M_AppCenterUnitLessonInfo entity) {
        // The entity's lessonId is what is passed on as the unit id.
        String unitId = entity.lessonId;
        String lessonName = entity.lessonName;
        boolean isUnitBack = entity.isUnitBack;
        // Teachers get a summary screen chosen by mode, and students get the ranking list for that
        // lesson.
        if (LoginManager.getInstance().isTeacher()) {//老师 同步训练和魔法作业进入统计页面不一样
            if (mType == 1) {
                MagicTeacherSummaryActivity.start(this, unitId, isUnitBack);
            } else {
                SyncTeacherSummaryActivity.start(this, unitId);
            }
        } else {
            StudentMagicRankingDetailListActivity.show(this, mBookId, unitId, lessonName, mType, isUnitBack);

        }
    }

    @Override
    public void onStartSyncGameRand(final String unitId) {
        isNeedRefresh = true;
        // The reload flag is set before the request, so returning from the game or from the
        // purchase prompt refreshes the list.
        MagicApi.ready.getSyncGameRand(unitId, LoginManager.getInstance().getChildrenStudentIdOrUserId()).request(new ReqCallBack<RE_GetSyncGameRand>() {
            @Override
            public void onReqSuccess(RE_GetSyncGameRand response) {
                String url = response.getCUrl();
                String randId = response.getCId();
                // The URL carries the rand id, unit, user id, token, current time in milliseconds
                // and app version as query parameters; for example, a base "u" with cId "c" and
                // unit "5" gives "u?cId=c&unitId=5&userId=…&timeline=<now>&appver=…".
                mSyncGameUrl = String.format("%s?cId=%s&unitId=%s&userId=%s&token=%s&timeline=%d&appver=%s", url, randId, unitId,
                        LoginManager.getInstance().getUserId(), LoginManager.getInstance().getToken(), System.currentTimeMillis(),
                        SettingUtil.getAppVersion());
                //家长需要子孩子的Id
                if (LoginManager.getInstance().isParent()) {
                    // For a parent login the child's student id is appended as an extra parameter.
                    mSyncGameUrl += ("&studentId=" + LoginManager.getInstance().getChildrenStudentId());
                }

                // The URL is built and stored even when play is limited, so a later trial from the
                // purchase layout can use it.
                if (response.isLimited()) {
                    BJDotServiceCluster.getInstance().writeDotCluster("3100010", 11);
                    showOrderPrompt();
                } else {
                    goSyncGame();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    @Override
    public void onTrail() {
        // Launches the game with the URL stored by the last onStartSyncGameRand; no new request is
        // made here.
        goSyncGame();
    }

    /**
     * Set when the activity is created: the screen width less dip2px(64); for example, with
     * getScreenWidth at 1080 and dip2px(64) at 192, the hexagon container gets 888.
     */
    private int mWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(64);

    private void goSyncGame() {
        // The web route gets the stored URL and the app id, and uses request code 0, which
        // onActivityResult does not handle.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("url", mSyncGameUrl);
        params.put("appId", mAppId);
        XLRouteHelper.want("homeWork/syncWeb", params)
                .by(this)
                .requestCode(0)
                .go();
    }

    @Override
    public void onPayBook() {
        // The store's result comes back under REQUEST_CODE_BUY_BOOK, where a result code of 1
        // reloads the list.
        MagicStorePayActivity.show(this, mAppId, REQUEST_CODE_BUY_BOOK);
    }

    @Override
    public void onPayVip() {
        // The VIP result reloads only when it is OK and CommonUtil.isPaySuccess accepts the
        // returned data.
        XLRouteHelper.want("user/vipCenter")
                .by(this)
                .requestCode(REQUEST_CODE_BUY_VIP)
                .go();
    }

    //限时订购
    private void showOrderPrompt() {
        // Every purchase prompt in this class goes through here, binding the order layout to the
        // current app id.
        mMagicBuyOrderLayout.bindData(mAppId);
    }

    private void initTitle() {
        // Runs on every reload, so the title follows mProductName after a book change; the title
        // width is fixed at 250dp.
        TextView mTvTitle = mXlAcMagicLesson.getTitleTextView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvTitle.getLayoutParams();

        layoutParams.width = DisplayUtil.dip2px(250);
        mTvTitle.setLayoutParams(layoutParams);
        ImageView ivRightImage = mXlAcMagicLesson.getTitleRightImageView();
        mXlAcMagicLesson.setTitle(mProductName);
        TextView tvRight = mXlAcMagicLesson.getTitleRightTextView();
        tvRight.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.white_line_point);
        // The right-side text opens the catalog through onClick, while the right image is hidden.
        tvRight.setText("目录");
        tvRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvRight.setOnClickListener(this);
        ivRightImage.setVisibility(View.GONE);
    }

}
