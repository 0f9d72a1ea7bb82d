/*
 * Shows a paged ranking list in one of three modes, quarter, week or class score, chosen from the
 * fragment arguments. loadData builds a request from the mode, the helper's page index and the
 * start time of the selected week. XLRecyclerViewHelper runs that request and feeds rows or errors
 * into SmartCompetRankAdapter. The list of weeks comes from a sticky SmartCompetDateEvent: the
 * first one selects the latest week and starts a load, and later picks in the week picker change
 * mCurWeek and reload. A parent fragment attaches itself through doAction("action_refresh") and is
 * told when a refresh completes.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.constant.RouteConstant;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.pickerview.utils.PickTimeWeekUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.SmartCompetRankAdapter;
import net.fenrezo.app.learnrecord.event.SmartCompetDateEvent;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRank;
import net.fenrezo.app.learnrecord.model.RefreshSmartCompetitionEvent;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartCompetRankFragment extends XLBaseFragment {

    /**
     * RANK_QUARTER and RANK_WEEK are passed straight to the rank API as its type. The private
     * RANK_CLASS_SCORE is set only by the three-string factory and switches loadData to the class
     * score endpoint.
     */
    public static final int RANK_QUARTER = 0;
    public static final int RANK_WEEK = 1;
    private static final int RANK_CLASS_SCORE = 2;
    /**
     * Bundle keys shared by the factories and initParams; they must stay identical on both sides.
     */
    private static final String PARAM_RANK = "PARAM_RANK";
    private static final String PARAM_CLASSID = "PARAM_CLASSID";
    private static final String PARAM_GRADE = "PARAM_GRADE";
    private static final String PARAM_SUBJECTID = "PARAM_SUBJECTID";


    /**
     * Stays 0 (RANK_QUARTER) when initParams receives a null bundle, but a bundle without
     * PARAM_RANK yields RANK_WEEK instead.
     */
    private int mRankType;

    private TextView mTvWeekFilter;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private SmartCompetRankAdapter mAdapter;

    /**
     * These three are read from arguments only in class-score mode and are null in the other
     * modes.
     */
    private String mClassId;
    private String mGrade;
    private String mSubjectId;


    /**
     * Week options built from the latest SmartCompetDateEvent; while this is null or empty,
     * tapping the week filter does nothing.
     */
    private List<PickTimeDTO> mWeekBeanList;
    /**
     * -1 means the user has not picked yet, so the picker opens on the last, most recent week.
     */
    private int mPickerSelect = -1;
    /**
     * While null, loadData sends a null date and the week label is left hidden.
     */
    private PickTimeDTO mCurWeek;

    /**
     * Set only through doAction("action_refresh"), and null until then, so completion callbacks
     * and parent refreshes are skipped before the parent attaches.
     */
    private XLBaseFragment mParentFragment;

    /**
     * Builds the quarter or week ranking; pass RANK_QUARTER or RANK_WEEK.
     */
    public static SmartCompetRankFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(PARAM_RANK, type);
        SmartCompetRankFragment fragment = new SmartCompetRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the class score ranking for one class, grade and subject.
     */
    public static SmartCompetRankFragment newInstance(String classId, String grade, String subjectId) {
        Bundle args = new Bundle();
        args.putInt(PARAM_RANK, RANK_CLASS_SCORE);
        args.putString(PARAM_CLASSID, classId);
        args.putString(PARAM_GRADE, grade);
        args.putString(PARAM_SUBJECTID, subjectId);
        SmartCompetRankFragment fragment = new SmartCompetRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_smart_compet_rank;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle == null) {
            return;
        }

        mRankType = bundle.getInt(PARAM_RANK, RANK_WEEK);
        if (mRankType == RANK_CLASS_SCORE) {
            mClassId = bundle.getString(PARAM_CLASSID);
            mGrade = bundle.getString(PARAM_GRADE);
            mSubjectId = bundle.getString(PARAM_SUBJECTID);
        }
    }

    @Override
    protected void initViews() {
        mTvWeekFilter = bindViewWithClick(R.id.tv_week_filter);

        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xl_recycleview);

        // Only class-score mode gets pull-to-refresh; the other modes are refreshed by the parent
        // through doAction or by events.
        if (RANK_CLASS_SCORE == mRankType) {
            mXLRecyclerView.setEnableRefresh(true);
            mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    loadData(false);
                }
            });
        } else {
            mXLRecyclerView.setEnableRefresh(false);
        }
        mXLRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        // With refresh enabled, the reload goes through the refresh layout, whose listener calls
        // loadData(false). Otherwise the parent SmartCompetitionFragment is asked to refresh and
        // the first page is reloaded directly.
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                if (mXLRecyclerView.isEnableRefresh()) {
                    mXLRecyclerView.refresh();
                } else {
                    if (mParentFragment instanceof SmartCompetitionFragment) {
                        ((SmartCompetitionFragment) mParentFragment).refresh();
                    }
                    loadData(false);
                }
            }
        });
        mXLRecyclerView.setEnableLoadmore(false);

        mAdapter = new SmartCompetRankAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                RE_SmartCompetRank.WrapperBean.RowsBean item = mAdapter.getItem(position);
                // Tapping a student row opens that user's space detail page, except in class-score
                // mode, where rows do nothing.
                if (viewId == R.id.ll_studentRank_container) {
                    if (mRankType == RANK_CLASS_SCORE) {
                        return;
                    }
                    HashMap<String, String> param = new HashMap<>();
                    param.put("spaceId", RouteConstant.getSpaceId(item.userId));
                    param.put("PARAM_SPACE_USER_ID", item.userId);
                    XLRouteHelper.want("space/userDetail", param).by(SmartCompetRankFragment.this).go();
                }
            }
        });
        // Teachers get a different score label in the quarter and week rankings only.
        if (LoginManager.getInstance().isTeacher() && mRankType != RANK_CLASS_SCORE) {
            mAdapter.setLabelScore("积分");
        }
        mXLRecyclerView.setAdapter(mAdapter);

        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter);
        mXLRecyclerViewHelper.setLifecycleOwner(this);
        // Once the helper finishes a refresh, the registered parent receives
        // action_refresh_complete.
        mXLRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                if (mParentFragment != null) {
                    mParentFragment.doAction("action_refresh_complete", this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_week_filter) {
            onWeekFilterClick();
        }
    }

    @Override
    public void bindDatas() {
        loadData(false);
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (CommonUtil.equals(action, "action_refresh")) {
            if (data instanceof XLBaseFragment) {
                mParentFragment = (XLBaseFragment) data;
            }
            loadData(false);
            return true;
        }
        return false;
    }

    private void loadData(boolean pLoadMore) {

        // Tells the helper whether this is a refresh or a load-more before getPageIndex is read
        // for the request below.
        mXLRecyclerViewHelper.setIsRefresh(!pLoadMore);
        mXLRecyclerView.indicatorLoading();

        ReqCallBackV2<RE_SmartCompetRank> requestCallBack = new ReqCallBackV2<RE_SmartCompetRank>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // Drops the failure once the activity is gone, so the helper never touches a dead
                // view.
                if (!isActAlive()) {
                    return;
                }
                mXLRecyclerViewHelper.handleDataFail(TextUtils.isEmpty(errorMsg) ? "获取排行列表失败" : errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_SmartCompetRank result) {
                // A response without a wrapper counts as a failure; passing null routes it to the
                // default error text.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
            }
        };

        // The selected week's start in milliseconds, sent as a decimal string.
        String date = mCurWeek == null ? null : String.valueOf(mCurWeek.startDateMs);
        if (mCurWeek != null) {
            // The week label appears only in week and class-score modes, and only once a week is
            // selected.
            if (isShowWeekFilter()) {
                mTvWeekFilter.setText(mCurWeek.toString());
                mTvWeekFilter.setVisibility(View.VISIBLE);
            }
        }

        if (mRankType == RANK_CLASS_SCORE) {
            mXLRecyclerViewHelper.query(LearnRecordApi.ready.smartCompetClassScoresList(mXLRecyclerViewHelper.getPageIndex(), date, mClassId, mGrade, mSubjectId)
                    , requestCallBack);
        } else {
            mXLRecyclerViewHelper.query(LearnRecordApi.ready.smartCompetRank(mRankType, mXLRecyclerViewHelper.getPageIndex(), date, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                    , requestCallBack);
        }
    }

    private boolean isShowWeekFilter() {
        return RANK_WEEK == mRankType || RANK_CLASS_SCORE == mRankType;
    }

    /**
     * Opens a picker over the known weeks and applies the chosen one through onCurDateChanged.
     */
    private void onWeekFilterClick() {
        if (CommonUtil.isEmpty(mWeekBeanList)) {
            return;
        }
        // The listener indexes this copy, so it stays in step with the options shown even if
        // mWeekBeanList is replaced while the picker is open.
        final ArrayList<PickTimeDTO> options = new ArrayList<>(mWeekBeanList);
        if (mPickerSelect < 0) {
            mPickerSelect = options.size() - 1;
        } else {
            // Clamps a stale index when the list shrank. For example, a previous pick of 12 with
            // 10 weeks becomes 9.
            mPickerSelect = Math.min(mPickerSelect, options.size() - 1);
        }

        OptionsPickerView optionsPickerView = new OptionsPickerView(getContext());
        optionsPickerView.setPicker(options);
        optionsPickerView.setCyclic(false);
        optionsPickerView.setSelectOptions(mPickerSelect);

        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mPickerSelect = options1;
                PickTimeDTO time = options.get(options1);
                onCurDateChanged(time);
            }
        });

        optionsPickerView.show();
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        mXLRecyclerView.scrollToTop();
    }


    private void onCurDateChanged(@NonNull PickTimeDTO time) {
        // Picking the week already shown causes no reload.
        if (time.equals(mCurWeek)) {
            return;
        }
        mCurWeek = time;
        // Clears the old week's rows before loading, so they don't linger under the new label.
        mAdapter.clear();
        loadData(false);
    }

    /**
     * Sticky, so a date range posted before this fragment registered is still delivered. Only week
     * and class-score modes use it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSmartCompetDateGain(SmartCompetDateEvent event) {
        if (isShowWeekFilter()) {
            long start = event.start;
            // The range is cut at the current time, and end is raised to start when the whole
            // range lies in the future, so the week list never runs past today.
            long end = Math.min(event.end, System.currentTimeMillis());
            if (end < start) {
                end = start;
            }

            mWeekBeanList = PickTimeWeekUtil.parseNatureWeek(start, end, "MM月dd日");
            // Only the first usable event picks the latest week and loads. Later events rebuild
            // the options but keep the user's current week.
            if (mCurWeek == null && !CommonUtil.isEmpty(mWeekBeanList)) {
                mCurWeek = mWeekBeanList.get(mWeekBeanList.size() - 1);
                loadData(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshSmartCompetitionEvent event) {
        loadData(false);
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

}
