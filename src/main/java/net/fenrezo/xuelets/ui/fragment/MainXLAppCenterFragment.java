/*
 * Shows the app center list. Cached products are bound first; then each refresh requests the
 * activity banner and, after it, the product list, and rebuilds the grade and subject filter
 * options and the rows. Data flows bindResult, then bindProductList, then filterAppToDisplay,
 * which copies the rows that pass into mAppList, the list the adapter holds, and notifies the
 * adapter. Tapping a row opens the filter page, a detail list, the ranking page or a feature page.
 * Returning after a tap, a pay refresh event or a child change event starts a new refresh. Options
 * checked on the filter page come back and are applied without a network call.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.adapter.EfficientAdapter;
import net.fenrezo.commons.common.BaseIndexPageScrollFragment;
import net.fenrezo.commons.constant.XLGlobalManager;
import net.fenrezo.commons.event.ChangeChildEvent;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.DiskCacheHelper;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.challenge.ChallengeRankActivity;
import net.fenrezo.xuelets.ui.activity.magicWork.MagicSubjectDetailListActivity;
import net.fenrezo.xuelets.ui.activity.magicstore.MagicStoreActivity;
import net.fenrezo.xuelets.ui.activity.magicstore.MagicStoreFilterAppActivity;
import net.fenrezo.xuelets.ui.activity.reappearclass.ReappearActivity;
import net.fenrezo.xuelets.ui.activity.yunstuday.EnglishEvaluationActivity;
import net.fenrezo.xuelets.ui.activity.yunstuday.PrestigiousSchoolLessonActivity;
import net.fenrezo.xuelets.ui.adapters.AppCenterAdapter;
import net.fenrezo.xuelets.ui.model.M_Activities;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.xuelets.ui.model.M_MagicStore_Filter;
import net.fenrezo.xuelets.ui.model.M_Subject;
import net.fenrezo.xuelets.ui.model.re.RE_Activies;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.PayRefreshEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainXLAppCenterFragment extends BaseIndexPageScrollFragment implements LoadingIndicatorView.IListener {

    /**
     * Holds only the first activity of the last activities response, or null when that list was
     * empty or the request failed. It decides whether the rows include a ranking row and gives
     * that row its URL.
     */
    private M_Activities mActivities;
    private AppCenterAdapter mAppCenterAdapter;
    /**
     * Holds the rows now shown. The adapter is built on this same list, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<AppProduct> mAppList = new ArrayList<>();
    /**
     * Holds every row built from the last product result, before the grade and subject filter is
     * applied.
     */
    private List<AppProduct> mAllAppList = new ArrayList<>();

    private LoadingIndicatorView mLoadingIndicator;
    private XRecyclerView mAppRecyclerView;

    private List<M_Subject> mSubjectList;
    private List<M_Grade> mGradeList;

    /**
     * Holds the filter options sent to and returned from the filter page: header and option
     * entries for grades and subjects, each with a checked state. It is null until first built.
     */
    private ArrayList<M_MagicStore_Filter> mFilterList;
    private static final int REQUEST_FILTER = 1;

    /**
     * Each AppProduct carries one of these row types; filterAppToDisplay and the click handler
     * switch on it.
     */
    public static final int MAGIC_WORK_APP = 1;// 云教辅
    public static final int SYNC_LESSON_APP = 2;// 云同步
    public static final int APP_FILTER_TOP = 0;// 筛选
    public static final int APP_FILTER_HEAD = 9;// 排行榜
    public static final int OTHER_APP = 3;// 其他的应用

    private List<RE_ProductList.ProductListBean> mProductList;
    /**
     * Set when a row is tapped, so the next onResume refreshes the list, then cleared there.
     */
    private boolean mIsLeavePage = false;

    public static MainXLAppCenterFragment newInstance() {
        Bundle args = new Bundle();
        MainXLAppCenterFragment fragment = new MainXLAppCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // region 数据处理
    @Override
    public void bindData() {
        // The list's refresh listener then runs getActivites, which starts the request chain.
        mAppRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String actionType, Object param) {
        // This matches the action MainCircleFragment.scrollToTop sends. The method returns false
        // whether or not it scrolls.
        if (TextUtils.equals(actionType, "ACTION_SCROLL_TOP")) {
            mAppRecyclerView.smoothScrollToPosition(0);
        }
        return false;
    }

    /**
     * The product request is chained after this one, so the ranking row is known before rows are
     * built. Success with activities, success without and failure all go on to getProductList, so
     * a missing activity never stops the list from loading.
     */
    private void getActivites() {
        Api.ready().getActivies(new ReqCallBack<RE_Activies>() {
            @Override
            public void onReqSuccess(RE_Activies result) {
                if (CommonUtil.isEmpty(result.getActivities())) {
                    mActivities = null;
                    getProductList();//如果活动数据为空，则请求应用列表
                } else {
                    mActivities = result.getActivities().get(0);
                    getProductList();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mActivities = null;
                getProductList();
            }
        });
    }

    private void getProductList() {
        Api.ready().getProductList(new ReqCallBack<RE_ProductList>() {
            @Override
            public void onReqSuccess(RE_ProductList result) {
                // The indicator is switched to success before binding. bindResult may still switch
                // it to the empty view when the list holds no products.
                mLoadingIndicator.success();
                mAppRecyclerView.refreshComplete();
                bindResult(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure, the last product list stays on screen, whether it came from an
                // earlier response or the cache. Only when there is nothing to show does the
                // indicator switch to the error view.
                mAppRecyclerView.refreshComplete();
                if (!CommonUtil.isEmpty(mProductList)) {
                    mLoadingIndicator.success();
                    bindProductList(mProductList);
                } else {
                    mLoadingIndicator.error(errorMsg);
                }
            }
        });
    }

    /**
     * Network results and cached results both reach the rows through this one method.
     */
    private void bindResult(RE_ProductList result) {
        mSubjectList = result.getSubjectInfos();
        mGradeList = result.getGradeInfos();
        mProductList = result.getProductList();
        // Rebuilds the filter options from the new lists, keeping the checked state of matching ids.
        if (mFilterList != null) {
            ArrayList<M_MagicStore_Filter> oldFilterList = mFilterList;
            // Clearing the field makes getFilterList build a new list instead of returning the old
            // one. Example: if grade id "7" was checked and the new grades still contain "7", the
            // rebuilt "7" option starts checked. A checked id missing from the new result is
            // dropped.
            mFilterList = null;
            for (M_MagicStore_Filter filter : getFilterList()) {
                for (M_MagicStore_Filter old : oldFilterList) {
                    if (filter.category == old.category && TextUtils.equals(filter.id, old.id)) {
                        filter.isChecked = old.isChecked;
                    }
                }
            }
        }
        // An empty product list shows the empty view and leaves the rows built earlier in
        // mAllAppList as they were.
        if (!CommonUtil.isEmpty(mProductList)) {
            bindProductList(mProductList);
        } else {
            mLoadingIndicator.empty();// 为空时跳到空页面
        }
    }

    /**
     * Rows are built in this order: the ranking row when an activity is known, then the filter row
     * when grade and subject lists are both non-empty, then one row per product. Example: an
     * activity, both lists and products of app types "T", "C" and "U" give row types 9, 0, 1, 2,
     * 3.
     */
    private void bindProductList(List<RE_ProductList.ProductListBean> data) {
        // When data is null or empty, mAllAppList keeps its old rows and only the filter pass runs
        // again.
        if (data != null && data.size() > 0) {
            mAllAppList.clear();
            if (mActivities != null) {
                AppProduct appProduct = new AppProduct(mActivities);
                mAllAppList.add(appProduct);
            }
            if (!CommonUtil.isEmpty(mSubjectList) && !CommonUtil.isEmpty(mGradeList)) {
                // The filter row carries type APP_FILTER_TOP and no product.
                AppProduct appProduct = new AppProduct(0, null);
                mAllAppList.add(appProduct);
            }

            for (RE_ProductList.ProductListBean bean : data) {
                // A null product, or one with no app type, gets no row.
                if (bean == null || TextUtils.isEmpty(bean.getAppType())) {
                    continue;
                }
                String appType = bean.getAppType();
                AppProduct appProduct = null;
                if ("T".equals(appType)) {
                    appProduct = new AppProduct(MAGIC_WORK_APP, bean);
                } else if ("C".equals(appType)) {
                    appProduct = new AppProduct(SYNC_LESSON_APP, bean);
                } else {
                    appProduct = new AppProduct(OTHER_APP, bean);
                }
                mAllAppList.add(appProduct);
            }
        }
        filterAppToDisplay();
    }

    /**
     * Filter, ranking and other-app rows always pass. Magic work and sync lesson rows must match
     * every filter category that has a checked option. Example: with subject "2" checked and no
     * grade checked, a product with subject id "2" stays and one with subject id "3" is dropped. A
     * category with nothing checked, or no filter list at all, restricts nothing.
     */
    private void filterAppToDisplay() {
        mAppList.clear();
        // 筛选分类：1-年级，2-科目
        List<String> subjectFilterIds = getFilterIds(2);
        List<String> gradeFilterIds = getFilterIds(1);

        for (AppProduct app : mAllAppList) {
            switch (app.getType()) {
                case MainXLAppCenterFragment.APP_FILTER_TOP:
                case MainXLAppCenterFragment.OTHER_APP:
                case MainXLAppCenterFragment.APP_FILTER_HEAD:
                    mAppList.add(app);
                    break;
                case MainXLAppCenterFragment.MAGIC_WORK_APP:
                case MainXLAppCenterFragment.SYNC_LESSON_APP:
                    boolean isSubjectOk = true;
                    boolean isGradeOk = true;
                    RE_ProductList.ProductListBean productApp = app.getProductApp();
                    if (productApp != null) {
                        if (!CommonUtil.isEmpty(subjectFilterIds)) {
                            isSubjectOk = subjectFilterIds.contains(productApp.getSubjectId());
                        }
                        if (!CommonUtil.isEmpty(gradeFilterIds)) {
                            isGradeOk = gradeFilterIds.contains(productApp.getGrade());
                        }
                        if (isSubjectOk && isGradeOk) {
                            mAppList.add(app);
                        }
                    } else {
                        // A row of these types with no product is kept, since there is nothing to
                        // test.
                        mAppList.add(app);
                    }
                    break;
            }
        }
        mAppCenterAdapter.notifyDataSetChanged();
        // When no row passes, the empty view replaces the list.
        if (mAppList.size() <= 0) {
            mLoadingIndicator.empty();
        }
    }

    /**
     * Built once per product result and then reused, so checked states survive between visits to
     * the filter page.
     */
    private ArrayList<M_MagicStore_Filter> getFilterList() {
        if (mFilterList != null) {
            return mFilterList;
        }

        // Grades come before subjects, and each group starts with a header entry that has an empty
        // id. The third constructor argument is 1 for headers and 2 for options. The fourth groups
        // entries by grade (1) or subject (2), the values filterAppToDisplay passes to
        // getFilterIds. A group with no entries gets no header.
        mFilterList = new ArrayList<>();
        if (mGradeList != null && mGradeList.size() > 0) {
            M_MagicStore_Filter filterGradeHead = new M_MagicStore_Filter("", "选择年级", 1, 1, false);
            mFilterList.add(filterGradeHead);

            for (M_Grade grade : mGradeList) {
                M_MagicStore_Filter filter = new M_MagicStore_Filter(grade.getGradeId(), grade.getGradeName(), 2, 1, false);
                mFilterList.add(filter);
            }
        }

        if (mSubjectList != null && mSubjectList.size() > 0) {
            M_MagicStore_Filter filterSubjectHead = new M_MagicStore_Filter("", "选择科目", 1, 2, false);
            mFilterList.add(filterSubjectHead);

            for (M_Subject subject : mSubjectList) {
                M_MagicStore_Filter filter = new M_MagicStore_Filter(subject.getSubjectId(), subject.getSubjectName(), 2, 2, false);
                mFilterList.add(filter);
            }
        }
        return mFilterList;
    }

    /**
     * Returns null when no filter list exists or it is empty. Otherwise it returns the ids of
     * checked entries in the given category, which may be none. filterAppToDisplay treats null and
     * an empty result the same way: no restriction.
     */
    private List<String> getFilterIds(int category) {
        if (CommonUtil.isEmpty(mFilterList)) {
            return null;
        }

        List<String> idList = new LinkedList<>();
        for (M_MagicStore_Filter filter : mFilterList) {
            if (filter.category == category && filter.isChecked) {
                idList.add(filter.id);
            }
        }
        return idList;
    }
    // endregion

    // region 初始化
    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_center;
    }

    @Override
    protected void initViews() {
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.list_loadingIndicator);
        // 是高中或是高中的孩子，显示高中的空页面
        boolean isHigSchool = XLLoginHelper.getInstance().isSelfHighSchool()
                || XLLoginHelper.getInstance().isCurChildHighSchool();
        // High school users, and parents whose current child is in high school, get a different
        // empty view.
        mLoadingIndicator.setCustomEmptyView(isHigSchool ? R.layout.view_app_center_high_school_empty : R.layout.view_app_center_empty);
        bindViewWithClick(R.id.app_center_null);
        ImageView iv_fab = (ImageView) bindViewWithClick(R.id.iv_fab_magicStore);
        // Teachers get no store button. onClick sends the empty-view placeholder to the same store
        // page.
        iv_fab.setVisibility(LoginManager.getInstance().isTeacher() ? View.GONE : View.VISIBLE);
        // 列表
        mAppRecyclerView = (XRecyclerView) bindView(R.id.app_center_list);
        mLoadingIndicator.readyForWork(this, mAppRecyclerView);
        // Retrying from the error view switches back to the list first, then starts a refresh that
        // repeats the whole request chain.
        mLoadingIndicator.setErrorRefreshListener(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                mLoadingIndicator.success();
                mAppRecyclerView.refresh();
            }
        });
        mAppRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps mAppList itself, which is why the fragment only changes that list's
        // contents.
        mAppCenterAdapter = new AppCenterAdapter(mAppList);
        mAppRecyclerView.setAdapter(mAppCenterAdapter);

        mAppCenterAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<AppProduct>() {
            @Override
            public void onItemClick(EfficientAdapter<AppProduct> adapter, View view, AppProduct item, int position) {
                if (item == null) {
                    return;
                }
                // Any tapped row, the filter row included, marks the page as left, so coming back
                // reloads the data.
                mIsLeavePage = true;
                RE_ProductList.ProductListBean productApp = item.getProductApp();
                String bookName = "";
                if (productApp != null) {
                    // The product's type is stored as a global temp variable before any page
                    // opens.
                    XLGlobalManager.getInstance().putTempVariable("GLOBAL_APP_TYPE", productApp.getType());
                    bookName = productApp.getProductName();
                }

                switch (item.getType()) {
                    case MainXLAppCenterFragment.APP_FILTER_TOP: {
                        // The filter page gets the current option list, built now if needed. The
                        // edited list comes back through onActivityResult under REQUEST_FILTER.
                        MagicStoreFilterAppActivity.show(MainXLAppCenterFragment.this, REQUEST_FILTER, getFilterList());
                        break;
                    }
                    // 1-魔法作业
                    case MainXLAppCenterFragment.MAGIC_WORK_APP: {
                        if (productApp != null) {
                            // Both product kinds open the same detail list, differing only in the
                            // type constant passed. The out-of-date flag is converted to an int.
                            MagicSubjectDetailListActivity.start(getActivity(), productApp.getProductId()
                                    , productApp.getBookId()
                                    , bookName, productApp.getSubName()
                                    , MAGIC_WORK_APP, ConvertUtil.toIntForServer(productApp.getIsOutOfDate())
                                    , productApp.getType(), productApp.getAppName());
                        }
                        break;
                    }
                    // 2-云同步
                    case MainXLAppCenterFragment.SYNC_LESSON_APP: {
                        if (productApp != null) {
                            MagicSubjectDetailListActivity.start(getActivity(), productApp.getProductId()
                                    , productApp.getBookId()
                                    , bookName, productApp.getSubName()
                                    , SYNC_LESSON_APP, ConvertUtil.toIntForServer(productApp.getIsOutOfDate())
                                    , productApp.getType(), productApp.getAppName());

                        }
                        break;
                    }
                    // 9-榜首活动
                    case MainXLAppCenterFragment.APP_FILTER_HEAD: {
                        // Ranking rows are only created in bindProductList, and only when
                        // mActivities is non-null.
                        ChallengeRankActivity.show(getActivity(), mActivities.getRootUrl());
                        break;
                    }
                    // 其他
                    case MainXLAppCenterFragment.OTHER_APP:
                        // Products with support type "2" or no app type open nothing, and so does
                        // any app type other than the four below.
                        if (productApp != null && !"2".equals(productApp.getSupportType()) && !TextUtils.isEmpty(productApp.getAppType())) {
                            String appType = productApp.getAppType();
                            switch (appType) {
                                // 英语口语
                                case "U":
                                    jumpToEnglishSpoken();
                                    break;
                                // 英语测评
                                case "E":
                                    jumpToEnglishEvaluation();
                                    break;
                                // 名校出高徒
                                case "M":
                                    turnToActivity(PrestigiousSchoolLessonActivity.class);
                                    break;
                                // 题查重复题
                                case "R":
                                    jumpToReappear();
                                    break;
                            }
                        }
                        break;
                }
            }
        });

        // The refresh listener runs the whole request chain, activity first and products second.
        mAppRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getActivites();
            }
        });
        // Cached data is bound before any network result, so old content can show at once. A later
        // response replaces it through the same bindResult path.
        loadFromCache();
        // 普通家长，无孩子空页面
        if (XLLoginHelper.getInstance().isParent() && TextUtils.isEmpty(XLLoginHelper.getInstance().getIdByRole())) {
            mLoadingIndicator.error();
        }
    }

    // 读取缓存的应用列表
    private void loadFromCache() {
        // The key ends with the id for the current role, so each role id reads its own cached
        // list. A missing or empty cached list is ignored rather than clearing what is shown.
        final String cacheKey = "appCenterNew/productListV2" + XLLoginHelper.getInstance().getIdByRole();
        DiskCacheHelper.getCache(cacheKey, new DiskCacheHelper.ICallBack<RE_ProductList>() {
            @Override
            public void onGetCache(RE_ProductList result) {
                if (result == null || result.getProductList() == null || result.getProductList().isEmpty()) {
                    return;
                }
                bindResult(result);
            }
        });
    }
    // endregion

    // region 其他
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event subscriptions last from onCreate to onDestroy. refresh() checks whether the list
        // view exists yet.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsLeavePage) {
            // This only runs when a row tap led away from the page; a plain resume does not
            // reload.
            mAppRecyclerView.refresh();
            mIsLeavePage = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FILTER: {
                // Only result code 1 applies the returned list. It replaces all options and
                // checked states, and the rows are then filtered again from mAllAppList without a
                // request.
                if (resultCode == 1) {
                    mFilterList = data.getParcelableArrayListExtra("list");
                    filterAppToDisplay();
                }
                break;
            }
        }
    }

    @Override
    protected void scrollToTop() {
        mAppRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onErrorReLoadData() {

    }

    /**
     * 刷新应用中心数据
     */
    public void refresh() {
        // If the list view is not set up yet, initViews builds it, which also binds the cache.
        // Otherwise the list refreshes.
        if (mAppRecyclerView == null) {
            initViews();
        } else {
            mAppRecyclerView.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_center_null:
            case R.id.iv_fab_magicStore:
                MagicStoreActivity.show(MainXLAppCenterFragment.this);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void jumpToReappear() {
        Intent intent = new Intent(getActivity(), ReappearActivity.class);
        intent.putExtra("FilterName", XLLoginHelper.getInstance().getChildrenStudentName());
        startActivity(intent);
    }

    private void jumpToEnglishEvaluation() {
        // The child's id is used when one is set. Without a child, teachers send an empty id and
        // everyone else sends their own user id.
        String studentId = TextUtils.isEmpty(XLLoginHelper.getInstance().getChildrenStudentId()) ?
                (XLLoginHelper.getInstance().isTeacher() ? "" : XLLoginHelper.getInstance().getUserId()) : XLLoginHelper.getInstance().getChildrenStudentId();
        try {
            Uri.Builder builder = Uri.parse("en_sent://net.fenrezo.xuelets").buildUpon();
            builder.appendPath("testing");
            builder.appendQueryParameter("studentId", studentId);
            Uri uri = builder.build();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception from building the URI or starting the activity, such as no app
            // handling this scheme, is printed and ignored.
            e.printStackTrace();
        }
    }

    private void jumpToEnglishSpoken() {
        Bundle bundle = new Bundle();
        bundle.putString("studentName", XLLoginHelper.getInstance().getChildrenStudentName());
        turnToActivity(EnglishEvaluationActivity.class, bundle);
    }

    // region 注册UI事件
    private Observable<PayRefreshEvent> mPayRefreshEventObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    private void registerObservable() {
        // Both subscriptions observe on the main thread and answer their event by calling
        // refresh().
        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);
        mPayRefreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PayRefreshEvent>() {
            @Override
            public void call(PayRefreshEvent payRefreshEvent) {
                refresh();
            }
        });

        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                refresh();
            }
        });
    }

    private void unRegisterObservable() {
        // Each observable is unregistered under its event class name. The null checks cover a
        // destroy that was never preceded by a registration.
        if (mPayRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(PayRefreshEvent.class.getName(), mPayRefreshEventObservable);
        }
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class.getName(), mChangeChildEventObservable);
        }
    }

    // endregion

    // endregion

    //region 辅助类

    static public class AppProduct {
        /**
         * Holds one of the row type constants declared above.
         */
        int mType;
        /**
         * Set for product rows; null for the filter row and the ranking row.
         */
        RE_ProductList.ProductListBean mProductApp;
        M_Activities mActivities;

        AppProduct(int type, RE_ProductList.ProductListBean productApp) {
            mProductApp = productApp;
            mType = type;
        }

        /**
         * A ranking row always gets type APP_FILTER_HEAD and carries no product.
         */
        AppProduct(M_Activities activities) {
            mActivities = activities;
            mType = APP_FILTER_HEAD;
        }

        public M_Activities getM_Activities() {
            return mActivities;
        }

        public RE_ProductList.ProductListBean getProductApp() {
            return mProductApp;
        }

        public int getType() {
            return mType;
        }
    }

    // endregion
}
