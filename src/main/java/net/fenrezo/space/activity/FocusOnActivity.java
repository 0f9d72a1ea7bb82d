/*
 * Shows a paged list of users tied to one space: either the accounts it follows or its fans,
 * chosen by the type extra that startByFans or startByFocus puts in the intent. initParams reads
 * the extras and picks a PresenterAssist subclass, and from then on loading, searching, the title
 * text and extra clicks all go through it. The main list and a search overlay each have their own
 * FocusOnAdapter. Both fetch pages through the same assist query, using the last item's attend
 * time as the cursor for the next page. Fan info events patch matching rows in both adapters, and
 * while the screen is resumed, count change events may update the title.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.search.SearchContentView;
import net.fenrezo.android.extension.search.SearchInputView;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.FocusOnAdapter;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.events.FansInfoChangeEvent;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注/粉丝  列表
 */

public class FocusOnActivity extends XLBaseEventSwipeBackActivity implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Values of the PARAM_FANS_TYPE extra; initParams treats any value other than TYPE_FANS as the
     * following list.
     */
    private static final int TYPE_FOCUS = 0;
    private static final int TYPE_FANS = 1;

    /**
     * Extra keys shared by putExtras and initParams; the space id uses the literal key "space_id"
     * in both places, so both must change together.
     */
    private static final String PARAM_CREATE_USER = "PARAM_CREATE_USER";
    private static final String PARAM_FANS_TYPE = "PARAM_FANS_TYPE";
    private static final String PARAM_FANS_COUNT = "PARAM_FANS_COUNT";
    private static final String PARAM_SPACE_TYPE = "PARAM_SPACE_TYPE";

    private XLRecyclerViewHelper mRecyclerViewHelper;

    private XLActionbarLayout mXLActionbarLayout;

    /**
     * Filled from the intent in initParams; mSpaceType stays null when the screen is opened
     * through startByFocus.
     */
    private String mSpaceId;
    private String mSpaceType;
    private int mType = TYPE_FOCUS;

    private String userId;

    /**
     * Count shown in the title. It starts from the count string passed at launch and, in following
     * mode on the user's own space, shifts with each FansCountChangeEvent.
     */
    private int mFansCount;

    /**
     * Separate adapters keep search results from overwriting the main list; fan info events are
     * applied to both.
     */
    private FocusOnAdapter mListAdapter;
    private FocusOnAdapter mSearchAdapter;

    private SearchContentView mSearchContentView;
    /**
     * Live RxBus subscription, held only between onResume and onPause so it can be unregistered.
     */
    private Observable<FansCountChangeEvent> mObservable;

    /**
     * Strategy picked once in initParams by type; every data, title and click decision that
     * differs between the two lists goes through it.
     */
    private PresenterAssist mPresenterAssist;

    /**
     * Opens the fan list; the count string is parsed to an int later, and spaceType picks the
     * wording of the title and info popup.
     */
    public static void startByFans(Context context, String countStr, String spaceId, String createUser, String spaceType) {

        Intent intent = new Intent(context, FocusOnActivity.class);
        putExtras(intent, TYPE_FANS, countStr, spaceId, createUser, spaceType);
        context.startActivity(intent);
    }

    public static void startByFocus(Context context, String countStr, String spaceId, String createUser) {
        Intent intent = new Intent(context, FocusOnActivity.class);
        putExtras(intent, TYPE_FOCUS, countStr, spaceId, createUser, null);
        context.startActivity(intent);
    }

    /**
     * spaceType is left out when null, so initParams reads back null for it.
     */
    private static void putExtras(Intent intent, int type, String countStr, String spaceId, String createUser, String spaceType) {
        intent.putExtra(PARAM_FANS_TYPE, type);
        intent.putExtra(PARAM_FANS_COUNT, countStr);
        intent.putExtra("space_id", spaceId);
        intent.putExtra(PARAM_CREATE_USER, createUser);

        if (spaceType != null) {
            intent.putExtra(PARAM_SPACE_TYPE, spaceType);
        }
    }

    @Override
    public void bindDatas() {
        // Always reloads from the first page; pull to refresh and error retry also come through
        // here.
        super.bindDatas();
        getDatas(true);
    }

    private void getDatas(boolean refresh) {
        // The refresh flag must be set before the query, because loadMoreTimeLine checks it to
        // decide whether to send a cursor.
        mRecyclerViewHelper.setIsRefresh(refresh);
        mPresenterAssist.getDatas(mRecyclerViewHelper);
    }


    @Override
    protected void initParams() {
        super.initParams();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // initViews, bindDatas and onClick all use mPresenterAssist, which is set only past the
        // early returns above, so the activity must be started with these extras.
        mType = extras.getInt(PARAM_FANS_TYPE, TYPE_FOCUS);
        // The count arrives as a string, for example "1200", and is held as 1200.
        mFansCount = ConvertUtil.toInt(extras.getString(PARAM_FANS_COUNT));
        mSpaceId = extras.getString("space_id");
        userId = extras.getString(PARAM_CREATE_USER);
        mSpaceType = extras.getString(PARAM_SPACE_TYPE);

        mPresenterAssist = mType == TYPE_FANS ? new FansAssist() : new FocusAssist();

    }

    @Override
    protected void initViews() {
        super.initViews();

        mXLActionbarLayout = bindView(R.id.action_bar_title);
        // Hidden by default; FansAssist.initView may show it again for certain space types.
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);

        XLRecyclerView rvList = bindView(R.id.xlRv_list);
        SearchInputView search_input = bindView(R.id.search_input);
        mSearchContentView = bindView(R.id.search_content);

        mListAdapter = new FocusOnAdapter();
        rvList.setOnRefreshLoadMoreListener(this);
        rvList.setErrorReloadListener(this);
        rvList.setAdapter(mListAdapter);
        // The helper drives paging and the success and failure states of the main list; search
        // requests get their helper through SearchCallBack instead.
        mRecyclerViewHelper = new XLRecyclerViewHelper(rvList, mListAdapter, this);

        mSearchAdapter = new FocusOnAdapter();

        //搜索
        mSearchContentView.bindInputView(search_input);
        mSearchContentView.initSearchListener(new SearchCallBack(mSearchAdapter));

        // Runs after all views are bound, because the assists write to the action bar.
        mPresenterAssist.initView();
        mPresenterAssist.updateUI();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_activity_focuson);
        setStatusBarColor();
    }


    @Override
    public void onBackPressed() {
        // An open search overlay takes the back press first; only a later press leaves the screen.
        if (mSearchContentView.isShown()) {
            mSearchContentView.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.title_left_image) {
            finish();
        } else {
            mPresenterAssist.onClick(v);
        }
    }

    /**
     * Replaces every item that FansUserInfo.equals treats as the same user with the event's object
     * and redraws only that row; null input and empty adapters are ignored.
     */
    private void handleFansInfoChanged(FansUserInfo fansUserInfo, FocusOnAdapter adapter) {
        if (fansUserInfo == null || adapter == null) {
            return;
        }
        if (CommonUtil.isEmpty(adapter.getData())) {
            return;
        }

        List<FansUserInfo> datas = adapter.getData();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (fansUserInfo.equals(datas.get(i))) {
                datas.set(i, fansUserInfo);
                adapter.notifyActualItemChanged(i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansInfoChangeEvent(FansInfoChangeEvent event) {
        // Both lists are patched because a changed user may appear in the main list and in the
        // current search results.
        handleFansInfoChanged(event.mFansUserInfo, mListAdapter);
        handleFansInfoChanged(event.mFansUserInfo, mSearchAdapter);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        bindDatas();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load more keeps the existing rows and sends the last item's attend time as the cursor.
        getDatas(false);
    }

    private class SearchCallBack extends XLRecycleSearchListener<FansUserInfo> {

        SearchCallBack(@NonNull XLBaseAdapter<FansUserInfo, ? extends BaseViewHolder> targetAdapter) {
            super(targetAdapter, FocusOnActivity.this);
            // Search results also page, through the same assist search call.
            enableLoadMore();
        }

        @Override
        protected void searchEmpty() {
            mSearchAdapter.setSearchKey(null);
            super.searchEmpty();
        }

        @Override
        protected void searchRequest(@NonNull final String searchKey, @NonNull final XLRecyclerViewHelper helper) {
            // The adapter keeps the key, and the assist queries with that keyword plus the search
            // adapter's own cursor.
            mSearchAdapter.setSearchKey(searchKey);
            mPresenterAssist.search(helper, searchKey);
        }
    }

    private abstract class PresenterAssist {

        /**
         * Returns the paging cursor. It is null during a refresh or when the list is empty, so the
         * first page is fetched. Otherwise it is the attend time of the row at getDataSize() - 1;
         * with 20 rows loaded, that is row 19's time.
         */
        private String loadMoreTimeLine(@NonNull XLRecyclerViewHelper recyclerViewHelper, @NonNull FocusOnAdapter adapter) {
            if (recyclerViewHelper.isRefreshing()) {
                return null;
            }
            List<FansUserInfo> list = adapter.getData();
            if (list.isEmpty()) {
                return null;
            }
            return list.get(adapter.getDataSize() - 1).getAttendTime();
        }


        void initView() {

        }

        abstract void updateUI();

        void onClick(View v) {

        }

        /**
         * Paging for the main list uses the main adapter's cursor and no keyword.
         */
        void getDatas(@NonNull XLRecyclerViewHelper recyclerViewHelper) {
            String timeLine = loadMoreTimeLine(recyclerViewHelper, mListAdapter);
            query(recyclerViewHelper, null, timeLine);
        }

        void search(@NonNull XLRecyclerViewHelper recyclerViewHelper, String keyword) {
            String timeLine = loadMoreTimeLine(recyclerViewHelper, mSearchAdapter);
            query(recyclerViewHelper, keyword, timeLine);
        }


        /**
         * Implementations send the request through the helper and report back through
         * handleDataSuccess or handleDataFail.
         */
        abstract void query(@NonNull XLRecyclerViewHelper recyclerViewHelper, String keyword, String timeLine);
    }

    private class FocusAssist extends PresenterAssist {

        @Override
        void query(@NonNull final XLRecyclerViewHelper recyclerViewHelper, String keyword, String timeLine) {
            // Request for the following list, sent with the cursor, the keyword (null outside
            // search) and the space id.
            recyclerViewHelper.query(Api.ready.attentionSpace(timeLine, keyword, mSpaceId), new ReqCallBackV2<RE_AttentionSpace>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    recyclerViewHelper.handleDataFail(errorCode, errorMessage);
                }

                @Override
                public void onReqSuccess(RE_AttentionSpace result) {
                    // A response without the space list goes down the failure path with a null
                    // code and message.
                    if (result.getSpaceDTOs() == null) {
                        onReqFailed(null, null);
                    } else {
                        // Converted to fan items so the shared FocusOnAdapter can show it.
                        recyclerViewHelper.handleDataSuccess(result.toFansList());
                    }
                }
            });
        }

        @Override
        void updateUI() {
            // The count passes through toMillionCount before it goes into the title.
            mXLActionbarLayout.setTitle(String.format("关注（%s）", ConvertUtil.toMillionCount(mFansCount)));
        }
    }

    private class FansAssist extends PresenterAssist {

        /**
         * Filled by each successful fan query and shown in the info popup; both stay empty until
         * the first response arrives.
         */
        private String mArea = "", mDefaultCount = "";

        @Override
        void initView() {
            // The info icon is shown only when SpaceUtils returns type "5" or "6"; for any other
            // type it stays hidden.
            String type = SpaceUtils.getSpaceTypeById(mSpaceId);
            if (CommonUtil.equals("5", type) || CommonUtil.equals("6", type)) {
                mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
            }
        }

        @Override
        void onClick(View v) {
            if (v.getId() == R.id.title_right_image) {
                String content = "%s所有教师、学生、家长、各级教育单位 %s 人为默认关注，此处不显示";
                // The area name and the default follower count come from the latest fan query.
                content = String.format(content, mArea, mDefaultCount);
                String title = "%s说明";
                title = String.format(title, SpaceUtils.getMemberFans(mSpaceType));

                new XLAlertPopup.Builder(v.getContext(), rootView.getRootView())
                        .setTitle(title)
                        .setContent(content)
                        .setPositiveText("我知道了")
                        .build()
                        .show();
            }
        }

        @Override
        void query(@NonNull final XLRecyclerViewHelper recyclerViewHelper, String keyword, String timeLine) {
            // The two null arguments are the same on every call; only the space id, keyword and
            // cursor vary.
            recyclerViewHelper.query(Api.ready.queryFanList(mSpaceId, keyword, null, timeLine, null), new ReqCallBackV2<RE_FansList>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    recyclerViewHelper.handleDataFail(errorCode, errorMessage);
                }

                @Override
                public void onReqSuccess(RE_FansList result) {
                    // Stores the area and default count before handing the list on, so a later tap
                    // on the info icon shows the latest values.
                    mArea = result.areaName;
                    mDefaultCount = result.fansDefaultNum;
                    recyclerViewHelper.handleDataSuccess(result.getFanList());
                }
            });
        }

        @Override
        void updateUI() {
            // The word before the count comes from SpaceUtils for mSpaceType.
            mXLActionbarLayout.setTitle(String.format("%s（%s）", SpaceUtils.getMemberFans(mSpaceType), ConvertUtil.toMillionCount(mFansCount)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the field after unregistering lets the next onResume register afresh.
        if (mObservable != null) {
            RxBusManager.getInstance().unregister(FansCountChangeEvent.class, mObservable);
            mObservable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new subscription is made on every resume and undone in onPause, so events sent while
        // the screen is paused are not seen.
        mObservable = RxBusManager.getInstance().register(FansCountChangeEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FansCountChangeEvent>() {
                    @Override
                    public void call(FansCountChangeEvent fansCountChangeEvent) {
                        // Only following mode on the space whose id is "8:" plus the logged-in
                        // user id reacts. For example, a count of 10 with changeCount -1 becomes
                        // 9, and then the title is redrawn.
                        if (mSpaceId.equals("8:" + LoginManager.getInstance().getUserId()) && mType == TYPE_FOCUS) {
                            mFansCount = mFansCount + fansCountChangeEvent.getChangeCount();
                            mPresenterAssist.updateUI();
                        }
                    }
                });
    }
}
