/*
 * Shows one book's lesson list for either the magic homework app (type 1) or the sync challenge
 * app (any other type), under a header of statistics that differs for teachers and students. start
 * packs the launch arguments into the intent; initParams reads them and builds the adapter, and
 * initViews picks the header panel for the user's role, shows cached data from disk, then requests
 * fresh data. The cached and network results both go through bindMagicData or bindSyncData, which
 * clear the adapter, fill the header and flatten each unit's lessons into rows. Bus subscriptions
 * made in onCreate and released in onDestroy open the order prompt or the pay dialog, or reload
 * the list after payment. Lesson taps come back through the MagicLessonAdapter listener, and
 * returning from the sync game web view reloads the list.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DiskCacheHelper;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.chart.XLPieChartView;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.yunstuday.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.ui.adapters.MagicLessonAdapter;
import net.fenrezo.xuelets.ui.fragment.MagicStoreAppDetailDialogFragment;
import net.fenrezo.xuelets.ui.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.ui.model.re.M_StatisticsEntity;
import net.fenrezo.xuelets.ui.model.re.RE_DomainUrl;
import net.fenrezo.xuelets.ui.model.re.RE_GetMagicClassUnitList;
import net.fenrezo.xuelets.ui.model.re.RE_GetSyncClassUnitList;
import net.fenrezo.xuelets.ui.model.re.RE_GetSyncGameRand;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TwoVerticalTextView;
import net.fenrezo.xuelets.ui.widget.event.MagicWorkOrderEvent;
import net.fenrezo.xuelets.ui.widget.event.PayRefreshEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.android.common.login.LoginManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 科目里面的magic作业列表
 */
public class MagicSubjectDetailListActivity extends XLBaseActivity implements MagicLessonAdapter.MagicLessonListener, LoadingIndicatorView.IListener {
    /**
     * Keys for the launch extras written by start and read back in initParams; PARAM_OUT_DATE
     * carries an int where 1 means out of date.
     */
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_APP_ID = "PARAM_APP_ID";
    private static final String PARAM_APP_PRODUCT_NAME = "PARAM_APP_PRODUCT_NAME";
    private static final String PARAM_APP_INTRO = "PARAM_APP_INTRO";
    private static final String PARAM_OUT_DATE = "PARAM_OUT_DATE";

    /**
     * PARAM_APP_TYPE carries the int that picks magic (1) or sync mode; PARAM_APP_TYPE_STRING
     * carries the string form, which is passed to the store dialog and the question screens.
     */
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_APP_TYPE_STRING = "PARAM_APP_TYPE_STRING";
    private static final String PARAM_APP_NAME = "PARAM_APP_NAME";

    private XLActionbarLayout mActionbarLayout;

    /**
     * Student header cells. mStudentAverageTime is bound to the tv_subject_totalScore view, and in
     * sync mode it is relabelled and shows the total score, while in magic mode it shows the
     * average time.
     */
    private TwoVerticalTextView mStudentTotalTimes;
    private TwoVerticalTextView mStudentAverageTime;
    private TwoVerticalTextView mStudentTotalTime;
    private TwoVerticalTextView mStudentCorrectRate;

    private String mBookId;
    private String mIntro;

    private ImageView mBannerImageView;
    private MagicLessonAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Passed to the adapter once in initParams, so changing it later does not affect rows that are
     * already built.
     */
    private boolean mOutOfDate = false;
    private TextView mStudentRankText;

    private TextView mSubTitle;
    /**
     * Pay flag taken from the latest magic statistics; it starts empty and is handed to the answer
     * screens unless the tapped lesson reports itself as paid.
     */
    private String mIsPay = "";
    private String productName;
    private String mAppId;
    private String mAppType;
    /**
     * 1 selects magic mode; every other value takes the sync branches in initViews, refresh,
     * onErrorReLoadData and the not-joined popup.
     */
    private int mType;
    private String mAppName;
    private TextView mTopRankText;
    private LoadingIndicatorView mLoadingIndicator;

    private TwoVerticalTextView tvtJoin;
    private TwoVerticalTextView tvtUnJoin;
    private TwoVerticalTextView tvtTimes;
    private TwoVerticalTextView tvtTimeout;
    private XLPieChartView mPieChart;
    private View mEmptyPieChartView;

    /**
     * Count of students who have not taken part, from the teacher statistics; onClick opens the
     * not-joined popup only while it is above zero.
     */
    private int unInvolveNum;
    //record not join to commit homework students
    private List<net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();
    /**
     * Both subscriptions are kept in fields so that onDestroy can unregister exactly these
     * instances from the bus.
     */
    private Observable mShowOrderPromptObservable;
    private Observable<PayRefreshEvent> mPayRefreshEventObservable;
    /**
     * Page address set by getDomainUrl; it stays null until that request succeeds, and until then
     * a banner click does nothing.
     */
    private String url;

    /**
     * Launches this screen. outOfDate is an int flag and appType picks the mode; the other values
     * are stored as given and shown or passed on later.
     */
    public static void start(Context context, String appId, String bookId, String appProductName, String appIntro, int appType, int outOfDate, String appTypeString, String appName) {
        Intent intent = new Intent(context, MagicSubjectDetailListActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_ID, appId);
        intent.putExtra(PARAM_APP_PRODUCT_NAME, appProductName);
        intent.putExtra(PARAM_APP_TYPE, appType);
        intent.putExtra(PARAM_APP_INTRO, appIntro);
        intent.putExtra(PARAM_OUT_DATE, outOfDate);
        intent.putExtra(PARAM_APP_TYPE_STRING, appTypeString);
        intent.putExtra(PARAM_APP_NAME, appName);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        productName = getIntent().getStringExtra(PARAM_APP_PRODUCT_NAME);
        mIntro = getIntent().getStringExtra(PARAM_APP_INTRO);
        // Only an extra equal to 1 counts as out of date; a missing extra defaults to 0 and gives
        // false.
        mOutOfDate = getIntent().getIntExtra(PARAM_OUT_DATE, 0) == 1;
        mAppId = getIntent().getStringExtra(PARAM_APP_ID);
        mAppType = getIntent().getStringExtra(PARAM_APP_TYPE_STRING);
        // A missing type extra defaults to 1, which means magic mode.
        mType = getIntent().getIntExtra(PARAM_APP_TYPE, 1);
        mAppName = getIntent().getStringExtra(PARAM_APP_NAME);

        // Row width is the screen width minus a horizontal margin on each side, for example 1080 -
        // 2 × 32 = 1016 px. The adapter starts with an empty list, and rows are added only by the
        // bind methods.
        int itemWidth = DisplayUtil.getScreenWidth() - getResources().
                getDimensionPixelSize(R.dimen.horizontal_margin_normal) * 2;
        mAdapter = new MagicLessonAdapter(this, mBookId, mOutOfDate, new ArrayList<M_AppCenterUnitLessonInfo>(), itemWidth,
                getResources().getDimensionPixelSize(R.dimen.magic_score_container_height), mType, this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    }

    @Override
    protected void initViews() {
        // init header
        View headView = LayoutInflater.from(this).inflate(R.layout.subject_detail_list_header, null);
        View examMagic = headView.findViewById(R.id.student_statistics_layout);
        View teacherMagic = headView.findViewById(R.id.teacher_statistics_layout);
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_magicWork_detail);
        mBannerImageView = (ImageView) headView.findViewById(R.id.iv_subjectDetail_banner);

        // Exactly one of the two statistics panels is shown, decided by the login role; the bind
        // methods fill the matching set of views.
        if (LoginManager.getInstance().isTeacher()) {
            examMagic.setVisibility(View.GONE);
            teacherMagic.setVisibility(View.VISIBLE);
        } else {
            examMagic.setVisibility(View.VISIBLE);
            teacherMagic.setVisibility(View.GONE);
        }

        XRecyclerView unitRecyclerView = (XRecyclerView) bindView(R.id.recyclerView_magicSubject_Detail);
        unitRecyclerView.setLayoutManager(mLinearLayoutManager);
        unitRecyclerView.addHeaderView(headView);
        unitRecyclerView.setAdapter(mAdapter);

        // bind actionbar data
        mActionbarLayout.setLeftText(productName);

        // bind quota Layout Data
        mSubTitle = ((TextView) headView.findViewById(R.id.sub_tittle));
        headView.findViewById(R.id.tv_ranking).setOnClickListener(this);

        mPieChart = (XLPieChartView) headView.findViewById(R.id.pie_chart);
        tvtJoin = (TwoVerticalTextView) headView.findViewById(R.id.tvt_total_join);
        tvtUnJoin = (TwoVerticalTextView) headView.findViewById(R.id.tvt_total_unjoin);
        ((TextView) tvtUnJoin.findViewById(R.id.tv_tittle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ranking_class, 0);
        ((TextView) tvtUnJoin.findViewById(R.id.tv_tittle)).setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        tvtUnJoin.setOnClickListener(this);
        tvtTimes = (TwoVerticalTextView) headView.findViewById(R.id.tvt_total_times);
        tvtTimeout = (TwoVerticalTextView) headView.findViewById(R.id.tvt_total_timeout);
        // The last cell in the row hides its divider line.
        tvtTimeout.setLineVisibility(View.GONE);
        mTopRankText = (TextView) headView.findViewById(R.id.tv_rangking_result);
        mStudentRankText = (TextView) headView.findViewById(R.id.student_ranking_result);
        headView.findViewById(R.id.student_ranking).setOnClickListener(this);
        mStudentAverageTime = (TwoVerticalTextView) headView.findViewById(R.id.tv_subject_totalScore);
        mStudentTotalTime = (TwoVerticalTextView) headView.findViewById(R.id.tv_subject_avgTime);
        mStudentTotalTimes = (TwoVerticalTextView) headView.findViewById(R.id.student_total_times);
        mStudentCorrectRate = (TwoVerticalTextView) headView.findViewById(R.id.student_correct_rate);
        mStudentCorrectRate.setLineVisibility(View.GONE);
        mStudentAverageTime.setLineVisibility(View.GONE);
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.loading_indicator);
        // The loading indicator takes control of the recycler view's visibility, switching between
        // content, error and empty states; retries come back through onErrorReLoadData.
        mLoadingIndicator.addHookContentView(unitRecyclerView);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);

        // The buy button is registered for clicks but hidden at once, so its onClick branch runs
        // only if something makes it visible again.
        View productNameLayout = (View) bindViewWithClick(R.id.go_to_buy);
        mEmptyPieChartView = headView.findViewById(R.id.ll_subject_pieChartEmpty);
        productNameLayout.setVisibility(View.GONE);

        // get data from server
        if (mType == 1) {
            // magic
            mBannerImageView.setImageResource(R.mipmap.ic_app_center_magic_banner);
            mBannerImageView.setOnClickListener(this);
            doReadMagicCache();
            getMagicUnitInfos();
            getDomainUrl();
        } else {
            // sync chanllage
            mBannerImageView.setImageResource(R.mipmap.ic_app_center_sync_banner);
            doReadSyncCache();
            getSynLessonAppUnit();
        }
    }

    private void getDomainUrl() {
        // Fetches the address stored under the "magicTip" key. On the first success, while the
        // setting flag is still false, it opens the page with "?timer=1" appended and then sets
        // the flag, so the automatic display happens only once. A failed request is ignored and
        // url stays null.
        Api.ready().getDomainUrl("magicTip", new ReqCallBack<RE_DomainUrl>() {
            @Override
            public void onReqSuccess(RE_DomainUrl result) {
                url = result.getUrl();
                if (!SettingUtil.getIsFirstRedHomeWork()) {
                    MentionPrincipleActivity.start(MagicSubjectDetailListActivity.this, url + "?timer=1");
                    SettingUtil.setIsFirstRedHomeWork(true);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }

    private void doReadSyncCache() {
        // The cache key joins the endpoint path, the role-based user id and the book id, so cached
        // lists are kept apart per user and per book.
        DiskCacheHelper.getCache("syncClass2/getUnitList" + LoginManager.getInstance().getIdByRole() + mBookId, new DiskCacheHelper.ICallBack<RE_GetSyncClassUnitList>() {
            @Override
            public void onGetCache(RE_GetSyncClassUnitList cache) {
                bindSyncData(cache);
            }
        });

    }

    private void doReadMagicCache() {
        DiskCacheHelper.getCache("magic2/getUnitList" + LoginManager.getInstance().getIdByRole() + mBookId, new DiskCacheHelper.ICallBack<RE_GetMagicClassUnitList>() {
            @Override
            public void onGetCache(RE_GetMagicClassUnitList cache) {
                // A null value means nothing was cached, and binding is skipped so the header
                // keeps its defaults until the network answers.
                if (cache != null) {
                    bindMagicData(cache);
                }
            }
        });
    }

    private void getSynLessonAppUnit() {
        // Fetches the sync unit list for this book. On success the loading dialog is dismissed and
        // a null body is treated as an error; on failure the indicator shows the server message.
        Api.ready().getSyncClassUnitList(mBookId, new ReqCallBack<RE_GetSyncClassUnitList>() {
            @Override
            public void onReqSuccess(RE_GetSyncClassUnitList result) {
                dismissLoadingDlg();
                if (result != null) {
                    bindSyncData(result);
                } else {
                    mLoadingIndicator.error();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mLoadingIndicator.error(errorMessage);
            }
        });
    }

    private void getMagicUnitInfos() {
        // Besides the book and app ids, it sends the app type held in the global temp variable
        // "GLOBAL_APP_TYPE", which is cast to String.
        Api.ready().getMagicClassUnitList(mBookId, mAppId,
                (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"),
                new ReqCallBack<RE_GetMagicClassUnitList>() {
                    @Override
                    public void onReqSuccess(RE_GetMagicClassUnitList result) {
                        if (result != null) {
                            bindMagicData(result);
                        } else {
                            mLoadingIndicator.error();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        mLoadingIndicator.error(errorMessage);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes decide what to reload: 72 is the code used when the sync game web view is
        // opened, so returning reloads the sync list, and 73 reloads the magic list. The result
        // code is not checked, so the reload runs however the child screen finished.
        switch (requestCode) {
            case 72:
                getSynLessonAppUnit();
                break;
            case 73:
                getMagicUnitInfos();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Picks the teacher or student statistics block by login role, fills the header from it, then
     * flattens every unit's lessons into adapter rows.
     */
    void bindMagicData(RE_GetMagicClassUnitList reGetMagicClassUnitList) {
        mAdapter.clearDatas();
        M_StatisticsEntity entity;
        if (LoginManager.getInstance().isTeacher()) {
            entity = reGetMagicClassUnitList.getTchStatistics();
            setTeacherMagicClassData(entity);
        } else {
            entity = reGetMagicClassUnitList.getStuStatistics();
            setStudentMagicClassData(entity);
        }
        mActionbarLayout.setLeftText(productName + "\t" + mAppName);

        mSubTitle.setText(mIntro);
        // The not-joined count turns blue when it is above zero and grey otherwise; this runs for
        // both roles because entity is whichever block was chosen above.
        tvtUnJoin.setBottomColor(ConvertUtil.toIntForServer(entity.getUnInvolveNum()) > 0 ? R.color.blue : R.color.color757575);

        List<M_StatisticsEntity.UnitListBean> unitList = entity.getUnitList();
        // An empty or missing unit list shows the empty state. Otherwise each lesson is stamped
        // with its unit's name so that the row can show which unit it belongs to, and units
        // without lessons add no rows.
        if (unitList == null || unitList.size() == 0) {
            mLoadingIndicator.empty();
        } else {
            mLoadingIndicator.success();
            for (M_StatisticsEntity.UnitListBean item : unitList) {
                if (item.getUnitNumList() != null && item.getUnitNumList().size() > 0) {
                    for (M_AppCenterUnitLessonInfo lessonInfo : item.getUnitNumList()) {
                        lessonInfo.setUtName(item.getUnitName());
                    }
                    mAdapter.addDatas(item.getUnitNumList());
                }
            }
            // One notify call after all units are added refreshes the list in a single pass.
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Sync counterpart of bindMagicData. Here the header fields come straight from the response
     * rather than from a statistics block, and the loading indicator state is left unchanged.
     */
    void bindSyncData(RE_GetSyncClassUnitList data) {
        mAdapter.clearDatas();
        if (LoginManager.getInstance().isTeacher()) {
            setTeacherSyncClassData(data);
        } else {
            setStudentSyncClassData(data);
        }
        // The title joins the product name with a fixed sync training label using two spaces,
        // while magic mode joins it with a tab and the app name.
        mActionbarLayout.setLeftText(productName + "  " + "同步训练");
        mSubTitle.setText(mIntro);

        List<RE_GetSyncClassUnitList.CtUnitInfosBean> ctUnitInfos = data.getCtUnitInfos();
        if (ctUnitInfos != null) {
            for (RE_GetSyncClassUnitList.CtUnitInfosBean ctUnitInfosBean : ctUnitInfos) {
                if (!CommonUtil.isEmpty(ctUnitInfosBean.getUnitList())) {
                    for (M_AppCenterUnitLessonInfo lessonInfo : ctUnitInfosBean.getUnitList()) {
                        lessonInfo.setUtName(ctUnitInfosBean.getUnitName());
                    }
                    mAdapter.addDatas(ctUnitInfosBean.getUnitList());
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定饼状图controller
     *
     * @param scoreDtos
     */
    private void bindPieChart(List<M_SyncClassScoreDtosBean> scoreDtos) {
        // if no data exist,show empty state & return
        if (CommonUtil.isEmpty(scoreDtos)) {
            // A null or empty score list shows the empty placeholder instead of the chart.
            emptyPieChart();
            return;
        }

        // Builds one chart slice per score band, in server order. The "%" is stripped from the
        // rate, so "25%" becomes 25, and with a num of "3" the tag reads "<band label> 3 (25%)".
        // The map is keyed by tag text, so two bands that produce the same tag keep only the later
        // count, although total still adds both.
        int total = 0;
        LinkedHashMap<String, Integer> percentInfo = new LinkedHashMap<>();
        for (M_SyncClassScoreDtosBean dtosBean : scoreDtos) {
            int rateNumber = ConvertUtil.toIntForServer(dtosBean.getRate().replace("%", ""));
            int itemNum = ConvertUtil.toIntForServer(dtosBean.getNum());
            String tagText = String.format("%s %d (%d%%)", UIUtils.getMagicWorkScoreUniversity(dtosBean.getScore()), itemNum, rateNumber);
            percentInfo.put(tagText, itemNum);
            total += itemNum;
        }

        // When every band has a count of 0 there is nothing to draw, so the empty placeholder is
        // shown instead.
        if (total == 0) {
            emptyPieChart();
            return;
        }
        mPieChart.setVisibility(View.VISIBLE);
        mEmptyPieChartView.setVisibility(View.GONE);
        // Colors are matched to slices in the map's insertion order.
        mPieChart.bindData(percentInfo, UIUtils.generatePieColorList());

    }

    private void emptyPieChart() {
        mPieChart.setVisibility(View.GONE);
        mEmptyPieChartView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置老师专属数据
     *
     * @param syncClassUnitList
     */
    private void setTeacherSyncClassData(RE_GetSyncClassUnitList syncClassUnitList) {

        //第一行数据
        unInvolveNum = ConvertUtil.toIntForServer(syncClassUnitList.getNotDoneStudentNum());
        //老师专属数据
        tvtJoin.bindData(syncClassUnitList.getPrcStuentNum());
        // unInvolveNum is kept in a field because onClick reuses it to decide whether the
        // not-joined popup may open.
        tvtUnJoin.bindData(unInvolveNum + "");
        tvtTimes.bindData(ConstantHelper.getPracticeTimesStr(syncClassUnitList.getPrcNum()));
        tvtTimeout.bindData(ConstantHelper.getPracticeTimeStr(syncClassUnitList.getSpentTime()));

        String result = syncClassUnitList.getTopRank();
        // Ranks above 9999 are shown as 9999 with a superscript plus, so "12000" shows as 9999+,
        // while smaller ranks keep the server text.
        if (ConvertUtil.toIntForServer(result) > 9999) {
            mTopRankText.setText(Html.fromHtml("<font size='32'color='#212121'>9999</font><sup>+<sup/>"));
        } else {
            mTopRankText.setText(result);
        }

        // teacher's pie chart
        //第二行数据
        List<M_SyncClassScoreDtosBean> scoreDtos = syncClassUnitList.getSyncClassScoreDtos();
        bindPieChart(scoreDtos);
        // Blue marks a positive not-joined count as tappable; grey is used for zero.
        tvtUnJoin.setBottomColor(unInvolveNum > 0 ? R.color.blue : R.color.color757575);
    }

    /**
     * 设置老师专属数据 magic
     *
     * @param entity
     */
    private void setTeacherMagicClassData(M_StatisticsEntity entity) {


        // The pay flag is refreshed on every magic bind so that onStartMagicQuestionAnswer uses
        // the latest value.
        mIsPay = entity.getIsPay();

        // Parsed with the server conversion helper, so the popup check in onClick compares a plain
        // int.
        unInvolveNum = ConvertUtil.toIntForServer(entity.getUnInvolveNum());

        //第一行数据
        tvtJoin.bindData(entity.getInvolveNum());
        tvtUnJoin.bindData(unInvolveNum + "");
        tvtUnJoin.setBottomColor(unInvolveNum > 0 ? R.color.blue : R.color.color757575);

        // Practice count and practice time are formatted through ConstantHelper before display.
        tvtTimes.bindData(ConstantHelper.getPracticeTimesStr(entity.getTotalCTimes()));
        tvtTimeout.bindData(ConstantHelper.getPracticeTimeStr(entity.getTotalCTime()));

        String result = entity.getRank();
        if (ConvertUtil.toIntForServer(result) > 9999) {
            mTopRankText.setText(Html.fromHtml("<font size='32'color='#212121'>9999</font><sup>+<sup/>"));
        } else {
            mTopRankText.setText(result);
        }

        // teacher's pie chart
        //第二行数据
        List<M_SyncClassScoreDtosBean> scoreRateList = entity.getScoreRateList();
        bindPieChart(scoreRateList);
    }

    /**
     * 设置学生专属数据
     *
     * @param syncClassUnitList
     */
    private void setStudentSyncClassData(RE_GetSyncClassUnitList syncClassUnitList) {
        // student's rang
        String result = syncClassUnitList.getClassRank();
        // Same 9999 cap as the teacher rank, applied to the student's class rank.
        if (ConvertUtil.toIntForServer(result) > 9999) {
            mStudentRankText.setText(Html.fromHtml("<font size='32'color='#212121'>9999</font><sup>+<sup/>"));
        } else {
            mStudentRankText.setText(result);
        }

        // student's totalTimes
        mStudentTotalTimes.bindData(ConstantHelper.getPracticeTimesStr(syncClassUnitList.getPrcNum()));
        // student's avgTimes etp:00:10:59
        ((TextView) mStudentTotalTime.findViewById(R.id.tv_tittle)).setText("平均挑战时间");
        // Cell titles are relabelled only in this sync path; the average time value is shown
        // exactly as the server sends it, with no formatting.
        mStudentTotalTime.bindData(syncClassUnitList.getAverageSpendTime());

        ((TextView) mStudentAverageTime.findViewById(R.id.tv_tittle)).setText("总得分");
        // This cell shows the total score in sync mode, while the magic path puts the average time
        // in it.
        mStudentAverageTime.bindData(syncClassUnitList.getScore());

        String rateString = syncClassUnitList.getRate();

        if (!TextUtils.isEmpty(rateString))

        {
            // A missing percent sign is appended, so "90" becomes "90%" and "85%" stays as it is;
            // an empty or null rate is passed through unchanged.
            rateString = rateString.endsWith("%") ? rateString : rateString + "%";
        }
        // student's correct rate format 90%,85%
        mStudentCorrectRate.bindData(rateString);
    }

    /**
     * 设置学生专属数据
     *
     * @param entity
     */
    private void setStudentMagicClassData(M_StatisticsEntity entity) {

        // Stores the pay flag for the student role too, which the lesson start callback reads.
        mIsPay = entity.getIsPay();

        // student's rang
        String result = entity.getRank();
        if (ConvertUtil.toIntForServer(result) > 9999) {
            mStudentRankText.setText(Html.fromHtml("<font size='32'color='#212121'>9999</font><sup>+<sup/>"));
        } else {
            mStudentRankText.setText(result);
        }
        // student's totalTimes
        mStudentTotalTimes.bindData(ConstantHelper.getPracticeTimesStr(entity.getCTimes()));
        // student's avgTimes etp:00:10:59
        mStudentAverageTime.bindData(ConstantHelper.getPracticeTimeStr(entity.getAvgCTime()));
        // student's totalTime

        mStudentTotalTime.bindData(ConstantHelper.getPracticeTimeStr(entity.getCTime()));
        // Same percent normalisation as in the sync path, so "90" shows as "90%".
        String rateString = entity.getRate();

        if (!TextUtils.isEmpty(rateString)) {
            rateString = rateString.endsWith("%") ? rateString : rateString + "%";
        }
        // student's correct rate format 90%,85%
        mStudentCorrectRate.bindData(rateString);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; this switch then acts on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            // Opens the store detail dialog for this app; the same dialog is opened by doPay.
            case R.id.go_to_buy:
                MagicStoreAppDetailDialogFragment dialogFragment = MagicStoreAppDetailDialogFragment.newInstance(mAppId, mAppType);
                dialogFragment.show(getSupportFragmentManager(), MagicStoreAppDetailDialogFragment.className);
                break;
            case R.id.student_ranking://学生排名
                // The student and teacher ranking screens both receive the book id and the mode,
                // so they can query the matching app.
                MagicStudentRankDetailListActivity.show(this,mBookId,mType);
                break;
            case R.id.tv_ranking://老师排名
                MagicRanKingDetailListActivity.show(this, mBookId,mType);
                break;
            case R.id.iv_subjectDetail_banner:
                // The banner opens the tip page only after getDomainUrl has stored an address.
                if (!TextUtils.isEmpty(url)) {
                    MentionPrincipleActivity.start(this, url);
                }
                break;
            case R.id.tvt_total_unjoin://弹窗展示未做题的人
                // Opens only when the count is positive. A list already fetched is reused, and
                // otherwise it is fetched with the request that matches the current mode.
                if (unInvolveNum > 0) {
                    if (notDoneStudents != null && notDoneStudents.size() > 0) {
                        showNotDoneStudents(notDoneStudents);
                    } else {
                        if (mType == 1) {
                            getMagicNotDoneStudents();
                        } else {
                            getSyncClassUnInvolveStu();
                        }
                    }
                }

                break;
            default:

                break;
        }
    }

    private void getSyncClassUnInvolveStu() {
        // The two middle arguments are sent as empty strings. The stored list is replaced, and the
        // popup shown, only when the response holds at least one student; failures show a toast.
        Api.ready().getSyncClassUnInvolveStu(mBookId, "", "", new ReqCallBack<RE_NotDoneStudentsEntity>() {
            @Override
            public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                if (result != null) {
                    if (result.getViewUserList() != null && result.getViewUserList().size() > 0) {
                        notDoneStudents.clear();
                        notDoneStudents = result.getViewUserList();
                        if (notDoneStudents != null && notDoneStudents.size() > 0) {
                            showNotDoneStudents(notDoneStudents);
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    private void getMagicNotDoneStudents() {
        // Unlike the sync request, any non-null response replaces the stored list, even an empty
        // one; the popup opens only if students remain.
        Api.ready().getMagicUnInvolveStu(mBookId, "", "", (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), new ReqCallBack<RE_NotDoneStudentsEntity>() {
            @Override
            public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                if (result != null) {
                    notDoneStudents = result.getViewUserList();
                }
                if (notDoneStudents != null && notDoneStudents.size() > 0) {

                    showNotDoneStudents(notDoneStudents);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                showOpenApiErrorToast(errorMessage);
            }
        });

    }

    /**
     * 展示未做题的人
     *
     * @param notDoneStudents
     */
    @SuppressLint("DefaultLocale")
    private void showNotDoneStudents(List<net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents) {
        // Guard against an empty list, so the dialog never opens without rows.
        if (notDoneStudents == null || notDoneStudents.size() <= 0) {
            return;
        }
        int count = notDoneStudents.size();
        TextView tvTitle = new TextView(this);
        tvTitle.setText(String.format("未参与学生 %d", count));
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(getResources().getColor(R.color.color_222222));

        View contentView = View.inflate(this, R.layout.dialog_un_done_students, null);
        VPullListView vPullListView = (VPullListView) contentView.findViewById(R.id.un_committed_students);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vPullListView.getLayoutParams();
        // The list height is capped at 65% of the screen. On a 1920 px screen the cap is 1248 px,
        // so 30 rows of 96 px (2880 px) use the cap, while 10 rows (960 px) keep the layout's own
        // height.
        int maxCount = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
        int totalCount = count * getResources().getDimensionPixelSize(R.dimen.list_item_not_done_student_height);
        layoutParams.height = (totalCount <= maxCount) ? layoutParams.height : maxCount;
        // The count title is added as a header that cannot be selected.
        vPullListView.addHeaderView(tvTitle, null, false);
        vPullListView.setAdapter(new CommonAdapter<net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean>(this
                , notDoneStudents
                , R.layout.item_magic_work_not_done_student) {
            @Override
            public void convert(ViewHolder holder, net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean info) {
                // Null rows and empty fields are skipped, so blank avatars, names or class names
                // are not bound.
                if (info == null) {
                    return;
                }
                if (!TextUtils.isEmpty(info.getUserHead())) {
                    ImageView ivHead = (ImageView) holder.getView(R.id.head);
                    ImageManager.bindImage(ivHead, info.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
                }
                if (!TextUtils.isEmpty(info.getStudentName())) {
                    holder.setText(R.id.username, info.getStudentName());
                }
                if (!TextUtils.isEmpty(info.getClassName())) {
                    holder.setText(R.id.classname, info.getClassName());
                }
            }
        });

        // Declared final so that the button listener can dismiss this same dialog.
        final CustomMaterialDialog dialog = new CustomMaterialDialog(this);
        dialog.setView(contentView)
                .setPositiveButton("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_subject_detail_list);
        setStatusBarColor(Color.parseColor("#2dc5fd"));
        // Subscriptions are made once per creation and paired with unRegisterObservable in
        // onDestroy.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so the bus stops delivering events to a destroyed
        // screen.
        unRegisterObservable();
        super.onDestroy();
    }

    private void unRegisterObservable() {
        // Each instance is unregistered under its event class name, the same key register used.
        if (mShowOrderPromptObservable != null) {
            RxBusManager.getInstance().unregister(MagicWorkOrderEvent.class.getName(), mShowOrderPromptObservable);
        }
        if (mPayRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(PayRefreshEvent.class.getName(), mPayRefreshEventObservable);
        }
    }

    private void registerObservable() {
        mShowOrderPromptObservable = RxBusManager.getInstance().register(MagicWorkOrderEvent.class);
        // Events are delivered on the main thread. showPrompt true opens the order popup first,
        // and false opens the pay dialog directly.
        mShowOrderPromptObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<MagicWorkOrderEvent>() {
            @Override
            public void call(MagicWorkOrderEvent magicWorkOrderEvent) {
                if (magicWorkOrderEvent.showPrompt) {
                    showOrderPrompt();
                } else {
                    doPay();
                }
            }
        });

        // Any pay refresh event reloads the list for the current mode, so newly unlocked lessons
        // appear.
        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);
        mPayRefreshEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<PayRefreshEvent>() {
                    @Override
                    public void call(PayRefreshEvent payRefreshEvent) {
                        refresh();
                    }
                });
    }

    private void showOrderPrompt() {
        // The popup is anchored to the action bar, and only a confirming tap goes on to the pay
        // dialog.
        UIUtils.showMagicworkOrderPopup(this, mActionbarLayout, new PopWindowUtils.IDialogClickCallback() {
            @Override
            public void onClick(View v, boolean isConfim) {
                if (isConfim) {
                    doPay();
                }
            }
        });
    }

    private void doPay() {
        MagicStoreAppDetailDialogFragment dialogFragment = MagicStoreAppDetailDialogFragment.newInstance(mAppId, mAppType);
        // Shown with the fragment's three-argument show overload and the class's simple name as
        // its tag.
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getSimpleName(), true);
    }

    private void refresh() {
        // Reloads from the network for the current mode; each result clears and rebinds the
        // adapter.
        if (mType == 1) {
            getMagicUnitInfos();
        } else {
            getSynLessonAppUnit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onErrorReLoadData() {
        // The indicator is set back to success before retrying, so the error view goes away; if
        // the request fails again it returns to the error state.
        mLoadingIndicator.success();
        if (mType == 1) {
            getMagicUnitInfos();
        } else {
            getSynLessonAppUnit();
        }
    }

    @Override
    public void onStartMagicQuestionAnswer(String bookId, String lessonId, boolean needOrder, boolean isPaid) {
        if (needOrder) {
            showOrderPrompt();
        } else {
            String isPayStr = mIsPay;
            if (isPaid) {
                isPayStr = "1";
            }
            if (SettingUtil.getSpAsBoolean("MAGIC_WORK_IS_SHOWN", false)) {
                MagicWorkQuestionActivity.startAnswer(this, bookId, lessonId, isPayStr, mAppType);
            } else {
                MagicWorkIntroductionActivity.show(this, bookId, lessonId, isPayStr, mAppType);
            }
        }
    }

    @Override
    public void onStartSyncGameRand(final String lessonId) {
        // Asks the server to prepare a game for the lesson, sending the child's student id or the
        // user's own id. A limited result shows the order prompt; a result with both a URL and an
        // id opens the game; anything else shows the server's error message.
        Api.ready().getSyncGameRand(lessonId,
                LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                new ReqCallBack<RE_GetSyncGameRand>() {
                    @Override
                    public void onReqSuccess(RE_GetSyncGameRand result) {
                        if (result != null) {
                            String cUrl = result.getCUrl();
                            String cId = result.getCId();
                            if (result.isLimited()) {
                                showOrderPrompt();
                            } else if (!TextUtils.isEmpty(cUrl) && !TextUtils.isEmpty(cId)) {

                                // The query carries the challenge id, the lesson id as unitId, the
                                // user id and token, the current time in milliseconds and a fixed
                                // appver, for example
                                // "<cUrl>?cId=7&unitId=42&userId=...&timeline=...".
                                String url = String.format("%s?cId=%s&unitId=%s&userId=%s&token=%s&timeline=%d&appver=%s"
                                        , cUrl, cId, lessonId
                                        , LoginManager.getInstance().getUserId(), LoginManager.getInstance().getToken()
                                        , System.currentTimeMillis(), "3.9.0");
                                // Parent accounts also append the child's student id, so the game
                                // records results for that child.
                                if (LoginManager.getInstance().isParent()) {
                                    url += "&studentId=" + LoginManager.getInstance().getChildrenStudentId();
                                }
                                // Request code 72 makes onActivityResult reload the sync list when
                                // the web view returns.
                                LessonSyncWebViewActivity.start(MagicSubjectDetailListActivity.this, 72, null, url, true, true);
                            } else {
                                showToast(result.getErrorMessage());
                            }

                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        showOpenApiErrorToast(errorMessage);
                    }
                });
    }
}
