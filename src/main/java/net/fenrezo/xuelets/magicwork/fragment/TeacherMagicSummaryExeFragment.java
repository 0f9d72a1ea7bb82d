/*
 * Shows a teacher's statistics for one lesson: a header with a score-level pie chart and summary
 * figures, above a paged list of per-student rows that can be filtered by class. bindDatas,
 * pull-to-refresh and error reload all call getStudentList(true). That first-page response also
 * fills the pie chart, the summary grid and the class list. Load-more calls getStudentList(false),
 * which only appends rows. mCurrentClassId is shared by the list query, the class popup and the
 * not-joined request; changing it in the popup clears the cached not-joined students and reloads
 * from the first page.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.XLPieChartView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicStudentSummaryActivity;
import net.fenrezo.xuelets.magicwork.adapter.MagicTeacherSummaryAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.model.Re_TeacherStatistics;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.NotDoneStudentsDialog;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

/**
 * Acts as the list's refresh/load-more listener and its error-reload listener, so every list
 * action ends up in getStudentList.
 */
public class TeacherMagicSummaryExeFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Bundle key that newInstance writes the lesson id under and onCreate reads it back from.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    private XLRecyclerView mRecyclerView;
    private MagicTeacherSummaryAdapter mStudentAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Lesson whose statistics are queried; stays null if the fragment was created without
     * arguments.
     */
    private String lessonId;

    /**
     * Entries for the class popup; null until the first successful refresh, and onClick ignores
     * taps on the class selector while it is null.
     */
    private List<M_ClassInfo> mClassList;
    /**
     * The empty id matches the "全部班级" (all classes) entry that bindClass puts first, so the
     * default query and the popup's check mark both mean all classes.
     */
    private String mCurrentClassId = "";

    private XLPieChartView mPieChart;
    private View mEmptyPieChartView;
    private TwoVerticalTextView tvtTotalTimes, tvtJoin, tvtUnjoin;
    private TwoVerticalTextView tvtAvgRightRate, tvtAvgTimeout, tvtAvgTimes;
    private ClassSelectorView classSelectorView;
    TableHeaderView tableHeader;

    /**
     * Not-joined count from the latest refresh; onClick uses it to decide whether tapping the
     * not-joined figure does anything.
     */
    private int unInvolveNum;
    /**
     * Not-joined students for the current class. getMagicNotDoneStudents fills it, later taps
     * reuse it, and the class popup clears it when the class changes.
     */
    private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();
    private int pageSize = 40;

    public static TeacherMagicSummaryExeFragment newInstance(String lessonId) {

        Bundle args = new Bundle();
        args.putString(ARGS_LESSON_ID, lessonId);
        TeacherMagicSummaryExeFragment fragment = new TeacherMagicSummaryExeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_summary;
    }

    @Override
    protected void initViews() {
        // The header is inflated on its own and later added to the adapter, so the chart and
        // figures scroll together with the student rows.
        View header = View.inflate(getActivity(), R.layout.header_magic_teacher_summary, null);
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_class_select);

        tableHeader = header.findViewById(R.id.table_header);
        tableHeader.bindData(new float[]{1f, 1.5f, 1f, 1f}, new String[]{"学生", "评价", "挑战次数", "正确率"});

        mPieChart = header.findViewById(R.id.magicTeacherSummary_pieChart);
        mEmptyPieChartView = header.findViewById(R.id.ll_subject_pieChartEmpty);
        tvtJoin = header.findViewById(R.id.tvt_total_join);
        // Clicks are routed to this fragment's onClick, which has a branch for tvt_unjoin only; a
        // tap on the joined figure reaches just super.onClick.
        tvtJoin.setOnClickListener(this);
        tvtAvgTimes = header.findViewById(R.id.tvt_avg_times);
        tvtAvgTimeout = header.findViewById(R.id.tvt_avg_timeout);
        tvtUnjoin = header.findViewById(R.id.tvt_unjoin);
        tvtUnjoin.setOnClickListener(this);
        ((TextView) tvtUnjoin.findViewById(R.id.tv_tittle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ranking_class, 0);
        ((TextView) tvtUnjoin.findViewById(R.id.tv_tittle)).setCompoundDrawablePadding(DisplayUtil.dip2px(5));

        tvtTotalTimes = header.findViewById(R.id.tvt_total_times);
        tvtAvgRightRate = header.findViewById(R.id.tvt_avg_right);
        tvtAvgRightRate.setLineVisibility(View.GONE);
        tvtAvgTimeout.setLineVisibility(View.GONE);

        mRecyclerView = (XLRecyclerView) bindView(R.id.magicStudentSummary_xrecyclerView);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mStudentAdapter = new MagicTeacherSummaryAdapter();
        // Each row is a ClassInfoListBean. Tapping it opens that student's summary for the same
        // lesson.
        mStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Re_TeacherStatistics.TchDetailBean.ClassInfoListBean bean = (Re_TeacherStatistics.TchDetailBean.ClassInfoListBean) adapter.getItem(position);

                MagicStudentSummaryActivity.start(getActivity(), lessonId, bean.getStudentId(), bean.getStudentName());
            }
        });
        // Keeps the header visible when the list shows its empty view, so the chart and figures
        // still appear for a class with no rows.
        mStudentAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mStudentAdapter);

        mStudentAdapter.addHeaderView(header);

        // The helper is built after the adapter has its header. It drives paging and the success
        // and failure handling for every getStudentList call.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mStudentAdapter, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.csv_class_select) {
            if (mClassList == null) {
                return;
            }
            popClassWindow();
        } else if (id == R.id.tvt_unjoin) {
            // With no not-joined students there is nothing to list, so the tap is ignored.
            if (unInvolveNum <= 0) return;
            // A cached list from an earlier tap in the same class is shown directly; otherwise it
            // is fetched first.
            if (!CommonUtil.isEmpty(notDoneStudents)) {
                new NotDoneStudentsDialog.Builder(getActivity())
                        .unInvolveNum(unInvolveNum)
                        .notDoneAmount(notDoneStudents.size())
                        .type(1)
                        .bookId("")
                        .unitId(lessonId)
                        .classId(mCurrentClassId)
                        .data(notDoneStudents)
                        .build().show();
            } else {
                getMagicNotDoneStudents();
            }
        }


    }

    @Override
    public void bindDatas() {
        getStudentList(true);
    }

    /**
     * 解析班级数据
     */
    private void bindClass(Re_TeacherStatistics.TchDetailBean tchDetailBean) {
        // A missing detail or class list becomes an empty list, so the popup can still open with
        // just the all-classes entry.
        mClassList = tchDetailBean == null ? null : tchDetailBean.getClassList();
        if (mClassList == null) {
            mClassList = new ArrayList<>();
        }
        // Put first with an empty id so it matches the default mCurrentClassId and selecting it
        // queries every class.
        M_ClassInfo classInfo = new M_ClassInfo();
        classInfo.setClassId("");
        classInfo.setClassName("全部班级");
        mClassList.add(0, classInfo);
    }

    /**
     * 绑定饼状图数据
     */
    private void bindPieChart(Re_TeacherStatistics.TchDetailBean tchDetailBean) {
        if (tchDetailBean == null || tchDetailBean.getRateList() == null || tchDetailBean.getRateList().isEmpty()) {
            emptyPieChart();
            return;
        }
        // LinkedHashMap keeps the response's order, so the slices are drawn in the order the rates
        // arrive.
        int size = tchDetailBean.getRateList().size();
        LinkedHashMap<String, Integer> mDataSet = new LinkedHashMap<>(size);
        int total = 0;
        for (M_SyncClassScoreDtosBean rate : tchDetailBean.getRateList()) {
            int rate_score = ConvertUtil.toIntForServer(rate.score);
            // A rate such as "30%" has its percent sign removed and becomes 30.
            int rate_rate = ConvertUtil.toIntForServer(rate.rate.replace("%", ""));
            total += rate_rate;
            // The key is the score's level text followed by the rate, e.g. level text plus " 30%".
            // Two entries with the same level and rate give the same key, so the later one
            // replaces the earlier slice while total still counts both.
            String key = String.format("%s %d%%", PracticeResultConfig.getLevelText(rate_score), rate_rate);
            mDataSet.put(key, rate_rate);
        }
        // If every rate adds up to zero there is nothing to draw, so the empty placeholder is
        // shown instead.
        if (total <= 0) {
            emptyPieChart();
            return;
        }
        mPieChart.bindData(mDataSet, MagicHelper.generatePieColorList());
        mPieChart.setVisibility(View.VISIBLE);
        mEmptyPieChartView.setVisibility(View.GONE);
    }

    /**
     * 绑定数据表格
     */
    private void bindSummaryGrid(Re_TeacherStatistics.TchDetailBean tchDetailBean) {
        if (tchDetailBean == null) return;
        // Kept in a field because onClick checks it later.
        unInvolveNum = ConvertUtil.toIntForServer(tchDetailBean.getTotalUnInvolveNum());
        tvtTotalTimes.bindData(tchDetailBean.getTotalCTimes());
        tvtAvgRightRate.bindData(tchDetailBean.getAvgRate());
        tvtAvgTimeout.bindData(MagicHelper.getPracticeTimeStr(tchDetailBean.getAvgCTime()));
        tvtAvgTimes.bindData(tchDetailBean.getAvgCTimes());
        tvtJoin.bindData(tchDetailBean.getTotalInvolveNum());
        tvtUnjoin.bindData(unInvolveNum + "");
        // Blue when there are not-joined students, which is when a tap opens the dialog; grey
        // otherwise.
        tvtUnjoin.setBottomColor(unInvolveNum > 0 ? R.color.blue : R.color.color757575);
    }

    private void emptyPieChart() {
        mPieChart.setVisibility(View.GONE);
        mEmptyPieChartView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取未参与的学生
     */
    private void getMagicNotDoneStudents() {
        displayLoadingDlg("加载中...");
        // Asks for the not-joined students of the current lesson and class. The result opens the
        // same dialog that onClick opens from the cache.
        MagicApi.ready.getMagicUnInvolveStu("", lessonId
                , mCurrentClassId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), 1)
                .request(new ReqCallBack<RE_NotDoneStudentsEntity>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                        dismissLoadingDlg();
                        // The result is cached even when it is empty. onClick treats an empty
                        // cache as missing, so the next tap requests again.
                        notDoneStudents = result.viewUserList;
                        if (!CommonUtil.isEmpty(notDoneStudents)) {
                            new NotDoneStudentsDialog.Builder(getActivity())
                                    .unInvolveNum(unInvolveNum)
                                    .notDoneAmount(notDoneStudents.size())
                                    .type(1)
                                    .bookId("")
                                    .unitId(lessonId)
                                    .classId(mCurrentClassId)
                                    .data(result.viewUserList)
                                    .build().show();
                        }
                    }
                });
    }

    /**
     * 获取学生列表
     */
    private void getStudentList(final boolean isRefresh) {
        // Tells the helper whether this request starts over or continues paging, before the page
        // index is read for the query.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        String parentStudentID;
        // Only a parent login sends an id taken from getIdByRole; every other role sends null.
        if (LoginManager.getInstance().isParent()) {
            parentStudentID = LoginManager.getInstance().getIdByRole();
        } else {
            parentStudentID = null;
        }
        mRecyclerViewHelper.query(MagicApi.ready.getMagicStatisticsForTeacher(
                lessonId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), pageSize, mRecyclerViewHelper.getPageIndex(), mCurrentClassId, parentStudentID), new ReqCallBackV2<Re_TeacherStatistics>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(Re_TeacherStatistics result) {
                List<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean> datas = new ArrayList<>();
                if (result.getTchDetail() != null) {
                    datas.addAll(result.getTchDetail().getClassInfoList());
                }
                // Only a refresh response rebinds the chart, the figures, the not-joined count and
                // the class list; load-more pages only add rows.
                if (isRefresh) {
                    bindPieChart(result.getTchDetail());
                    bindSummaryGrid(result.getTchDetail());
                    bindClass(result.getTchDetail());
                }
                // An absent detail still reaches the helper as an empty list, so the empty or
                // no-more state is handled in the usual way.
                mRecyclerViewHelper.handleDataSuccess(datas);
            }
        });
    }

    private void popClassWindow() {
        // More than five classes caps the popup at five 45dp rows and the list scrolls; for
        // example, 8 classes give dip2px(45)*5. Five or fewer give 0, which becomes WRAP_CONTENT.
        int popHeight = mClassList.size() > 5 ? DisplayUtil.dip2px(45) * 5 : 0;
        popHeight = popHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : popHeight;

        new XLPopup.Builder(getActivity(), classSelectorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(160))
                .setHeight(popHeight)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ListView recyclerView = view.findViewById(R.id.popWindow_list);
                        recyclerView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo m_classInfo) {
                                // The check-mark icon shows only on the row whose id equals the
                                // current class id.
                                holder.setText(R.id.pop_listView_item_text, m_classInfo.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(m_classInfo.getClassId()));

                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Picking the class that is already selected only closes
                                        // the popup, with no reload.
                                        if (!mCurrentClassId.equals(m_classInfo.getClassId())) {
                                            mCurrentClassId = m_classInfo.getClassId();
                                            classSelectorView.setContent(m_classInfo.getClassName());
                                            mStudentAdapter.notifyDataSetChanged();
                                            // Cleared because the cached students belong to the
                                            // previous class.
                                            notDoneStudents.clear();
                                            // Reloads from the first page with the new class id;
                                            // that response also rebuilds the class list.
                                            bindDatas();
                                        }
                                        popupWindow.dismiss();
                                    }
                                });

                            }
                        });
                    }
                })
                .build().showAsDropDown();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getStudentList(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getStudentList(false);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Returns true for any action name and does nothing else.
     */
    @Override
    public boolean doAction(String actionName, Object data) {
        return true;
    }
}
