/*
 * Builds a teacher's summary screen for one lesson's sync practice. It shows a score-level pie
 * chart, aggregate stat cells, a paged student ranking list, a class filter popup and a dialog of
 * students who have not done the work. initViews creates the adapter, header and
 * XLRecyclerViewHelper, and getStudentList depends on that helper, so initViews must run before
 * any load. Each refresh queries page 1 for mCurrentClassId and, when rankings come back, rebinds
 * the chart and class list. Choosing another class clears the cached not-done list and triggers a
 * refresh.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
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
import net.fenrezo.xuelets.magicwork.activity.SyncStudentSummaryActivity;
import net.fenrezo.xuelets.magicwork.adapter.SyncTeacherSummaryAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ChartInfo;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.ui.model.M_StuRankInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.NotDoneStudentsDialog;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

public class TeacherSyncSummaryExeFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {


    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private SyncTeacherSummaryAdapter mStudentAdapter;
    private List<M_StuRankInfo> mStudentList;
    private XLRecyclerView mRecyclerView;
    private XLPieChartView mPieChart;
    private View mEmptyPieChartView;
    /**
     * Stat cells inside the list header; they are filled only by bindPieChart.
     */
    private TwoVerticalTextView tvtTotalTimes, tvtAvgTimes, tvtAvgTimeout, tvtAvgRightRate, tvtJoin, tvtUnjoin;
    private ClassSelectorView classSelectorView;

    private String mLessonId;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Options for the class popup. It is replaced on each successful refresh, with an "all
     * classes" entry at index 0.
     */
    private List<M_ClassInfo> mClassList = new ArrayList<>();

    /**
     * Selected class filter, where the empty string means all classes. It goes to both the ranking
     * and the not-done queries and is compared with class ids to tick the selected popup row.
     */
    private String mCurrentClassId = "";
    /**
     * Number of ranking rows requested per page.
     */
    private int pageSize = 40;

    /**
     * Cached not-done students for the current class. It is cleared when the class changes so the
     * next tap on the unjoined cell fetches again.
     */
    private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();

    /**
     * Stores lessonId in the arguments so onCreate can restore it into mLessonId.
     */
    public static TeacherSyncSummaryExeFragment newInstance(String lessonId) {
        TeacherSyncSummaryExeFragment fragment = new TeacherSyncSummaryExeFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mLessonId stays null and is sent as-is to the queries.
        if (getArguments() != null) {
            mLessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    public void bindDatas() {
        // The first load is a refresh, so the page index resets to 1 and the chart and class list
        // can be bound.
        getStudentList(true);
    }


    @Override
    protected void initViews() {
        mStudentList = new ArrayList<>();
        mStudentAdapter = new SyncTeacherSummaryAdapter();
        // Tapping a ranked student opens that student's summary for the same lesson.
        mStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                M_StuRankInfo m_stuRankInfo = (M_StuRankInfo) adapter.getItem(position);

                SyncStudentSummaryActivity.start(getActivity(), mLessonId, m_stuRankInfo.getStudentId(), m_stuRankInfo.getStudentName());
            }
        });
        // Inflated without a parent; it holds the chart, stat cells and table header and is
        // attached to the adapter further down.
        View headerView = View.inflate(getActivity(), R.layout.header_magic_teacher_summary, null);

        // The selector lives in the fragment layout, not the header; onClick handles its id by
        // opening the class popup.
        classSelectorView = bindViewWithClick(R.id.csv_class_select);
        mEmptyPieChartView = headerView.findViewById(R.id.ll_subject_pieChartEmpty);
        TableHeaderView tableHeaderView = headerView.findViewById(R.id.table_header);
        mPieChart = headerView.findViewById(R.id.magicTeacherSummary_pieChart);
        tvtJoin = headerView.findViewById(R.id.tvt_total_join);
        tvtAvgTimes = headerView.findViewById(R.id.tvt_avg_times);
        tvtAvgTimeout = headerView.findViewById(R.id.tvt_avg_timeout);
        tvtUnjoin = headerView.findViewById(R.id.tvt_unjoin);
        // Clicks on the unjoined cell reach the tvt_unjoin branch of onClick.
        tvtUnjoin.setOnClickListener(this);
        // Puts a ranking icon to the right of the cell's title with 5dp spacing, marking the cell
        // as tappable.
        TextView textview = tvtUnjoin.findViewById(R.id.tv_tittle);
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ranking_class, 0);
        textview.setCompoundDrawablePadding(DisplayUtil.dip2px(5f));

        tvtTotalTimes = headerView.findViewById(R.id.tvt_total_times);
        tvtAvgRightRate = headerView.findViewById(R.id.tvt_avg_right);


        tvtAvgRightRate.setLineVisibility(View.GONE);
        tvtAvgTimeout.setLineVisibility(View.GONE);

        mRecyclerView = bindView(R.id.recycler_magicStudentSummary);

        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mStudentAdapter.setHeaderView(headerView);
        // Keeps the header shown together with the empty view, so chart and stats stay visible
        // when no students are ranked.
        mStudentAdapter.setHeaderAndEmpty(true);
        LinearLayoutManager tLayoutManager = new LinearLayoutManager(getContext());
        tLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(tLayoutManager);
        mRecyclerView.setAdapter(mStudentAdapter);
        // Column weights 1.5:1:1:1 match the four titles: student, attempts, total score, correct
        // rate.
        tableHeaderView.bindData(new float[]{1.5f, 1, 1, 1}, new String[]{"学生", "挑战次数", "挑战总分", "正确率"});
        // The helper owns the page index and refresh flag and applies success or failure to the
        // list; this fragment is its error-reload listener.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mStudentAdapter, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_sync_summary;
    }


    public void getStudentList(final boolean isRefresh) {
        // The refresh flag is set before the query so handleDataSuccess knows whether to replace
        // or append. Only a refresh resets the page to 1; load-more uses the helper's current
        // index.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        if (isRefresh) {
            mRecyclerViewHelper.setPageIndex(1);
        }

        // Only a parent login passes its role id; for any other role the parameter is null.
        String curStuId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        mRecyclerViewHelper.query(MagicApi.ready.getSyncBookRankForTeacherByPage(mLessonId, mCurrentClassId, pageSize, mRecyclerViewHelper.getPageIndex(), curStuId), new ReqCallBackV2<M_TeacherStudentRanking>() {
            @Override
            public void onReqFailed(String errMsg, String errCode) {
                mRecyclerViewHelper.handleDataFail(errMsg, errCode);
            }

            @Override
            public void onReqSuccess(M_TeacherStudentRanking result) {
                List<M_StuRankInfo> stuRankInfos = new ArrayList<>();

                // Chart and classes are rebound only on a refresh that returned rankings. An empty
                // first page leaves the previous header values and class list in place.
                if (result.getListInfos() != null && !CommonUtil.isEmpty(result.getListInfos().getStuRankInfos())) {
                    if (isRefresh) {
                        bindPieChart(result.getChartInfos());
                        bindClass(result);
                    }
                    stuRankInfos.addAll(result.getListInfos().getStuRankInfos());
                }

                // Called even with an empty list, so the helper can show the empty or no-more
                // state.
                mRecyclerViewHelper.handleDataSuccess(stuRankInfos);
            }
        });
    }

    /**
     * Replaces mClassList with the server list, or with a new empty list when there is none, then
     * prepends an "all classes" entry with an empty id. The contains check depends on M_ClassInfo
     * equality, so an equal entry already sent by the server is not duplicated.
     */
    private void bindClass(M_TeacherStudentRanking result) {
        if (CommonUtil.isEmpty(result.getListInfos().getClassInfos())){
            mClassList=new ArrayList<>();
        } else {
            mClassList = result.getListInfos().getClassInfos();
        }
        M_ClassInfo allClass = new M_ClassInfo();
        allClass.setClassId("");
        allClass.setClassName("全部班级");
        if (!mClassList.contains(allClass)) {
            mClassList.add(0, allClass);
        }
    }

    /**
     * Fills the stat cells and pie chart from chartInfo; with no score buckets it shows the empty
     * placeholder and leaves the stat cells unchanged.
     */
    private void bindPieChart(M_ChartInfo chartInfo) {
        if (chartInfo.getSyncClassScoreDtos() == null || chartInfo.getSyncClassScoreDtos().isEmpty()) {
            emptyPieChart();
            return;
        }
        tvtTotalTimes.bindData(chartInfo.getPrcNum());
        tvtAvgRightRate.bindData(chartInfo.getAverageRightRate());
        tvtAvgTimeout.bindData(MagicHelper.getPracticeTimeStr(chartInfo.getAverageSpendTime()));
        tvtAvgTimes.bindData(chartInfo.getAveragePrcNum());
        tvtUnjoin.bindData(chartInfo.getNotDoneStudentNum());
        // Turns the unjoined count blue when at least one student has not joined and grey
        // otherwise, hinting that the cell opens a list.
        tvtUnjoin.setBottomColor(ConvertUtil.toIntForServer(chartInfo.getNotDoneStudentNum()) > 0 ? R.color.blue
            : R.color.color757575);
        tvtJoin.bindData(chartInfo.getPrcStuentNum());
        tvtUnjoin.setBottomColor(ConvertUtil.toIntForServer(chartInfo.getNotDoneStudentNum()) > 0 ? R.color.blue
            : R.color.color757575);
        // Totals students across buckets so an all-zero chart can fall back to the placeholder.
        int totalPeopleNum = 0;//图标总人数
        int size = chartInfo.getSyncClassScoreDtos().size();
        LinkedHashMap<String, Integer> dataList = new LinkedHashMap<>(size);
        for (M_SyncClassScoreDtosBean chartEntity : chartInfo.getSyncClassScoreDtos()) {
            int score = ConvertUtil.toIntForServer(chartEntity.score);
            // The rate arrives as a percentage string. For example, score "90", rate "25%" and num
            // "3" give 25 and 3, and the label is "<level text> 25% (3学生)" mapped to 25.
            int rate = ConvertUtil.toIntForServer(chartEntity.rate.replace("%", ""));
            int studentNum = ConvertUtil.toIntForServer(chartEntity.num);
            totalPeopleNum += studentNum;
            String level = String.format("%s %d%% (%d学生)", PracticeResultConfig.getLevelText(score), rate, studentNum);
            // Entries keep server order; two buckets with identical labels would collapse into one
            // slice.
            dataList.put(level, rate);
        }
        // Buckets that exist but hold zero students in total still show the placeholder instead of
        // an empty chart.
        if (totalPeopleNum <= 0) {
            emptyPieChart();
            return;
        }
        // Slice sizes come from the rate values, and colors from MagicHelper's palette.
        mPieChart.bindData(dataList, MagicHelper.generatePieColorList());
        mPieChart.setVisibility(View.VISIBLE);
        mEmptyPieChartView.setVisibility(View.GONE);
    }

    private void emptyPieChart() {
        mPieChart.setVisibility(View.GONE);
        mEmptyPieChartView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getStudentList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getStudentList(true);
    }

    /**
     * Routes the two clickable header and selector views; other ids fall through to the base
     * handler only.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.csv_class_select) {
            if (mClassList == null) return;
            popClassWindow();
        } else if (id == R.id.tvt_unjoin) {
            // With no cached list it fetches, and the fetch shows the dialog itself; otherwise the
            // cache is shown directly, with both counts set to its size.
            if (CommonUtil.isEmpty(notDoneStudents)) {
                getSyncClassUnInvolveStu();
            } else {

                NotDoneStudentsDialog.Builder builder = new NotDoneStudentsDialog.Builder(getActivity()).
                        unInvolveNum(notDoneStudents.size())
                    .notDoneAmount(notDoneStudents.size())
                    .type(2)
                    .bookId("")
                    .unitId(mLessonId)
                    .classId(mCurrentClassId)
                    .data(notDoneStudents);
                builder.build().show();
            }
        }
    }

    /**
     * Shows a drop-down list of classes under the selector; picking a different class reloads the
     * ranking for it.
     */
    private void popClassWindow() {
        // More than five classes caps the height at five 45dp rows; with 8 classes the height is
        // 225dp converted to pixels, and five or fewer use wrap content.
        int height = mClassList.size() > 5 ? DisplayUtil.dip2px(45) * 5 : 0;
        height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        XLPopup.Builder builder = new XLPopup.Builder(getActivity(), classSelectorView);
        XLPopup popup = builder.setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(160))
                .setHeight(height)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ListView listView = view.findViewById(R.id.popWindow_list);

                        CommonAdapter<M_ClassInfo> levelAdapter = new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo m_classInfo) {
                                holder.setText(R.id.pop_listView_item_text, m_classInfo.getClassName())
                                    .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(m_classInfo.getClassId()));
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Picking the already-selected class only dismisses the
                                        // popup. A new class clears the not-done cache, relabels
                                        // the selector and refreshes from page 1.
                                        if (!mCurrentClassId.equals(m_classInfo.getClassId())) {
                                            notDoneStudents.clear();
                                            mCurrentClassId = m_classInfo.getClassId();
                                            classSelectorView.setContent(m_classInfo.getClassName());
                                            getStudentList(true);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        };
                        listView.setAdapter(levelAdapter);
                    }
                }).build();
        popup.showAsDropDown();
    }

    /**
     * A failed load is retried as a full refresh, so the header is rebound as well.
     */
    @Override
    public void onErrorReLoadData() {
        getStudentList(true);
    }

    /**
     * Accepts every action without acting on it.
     */
    @Override
    public boolean doAction(String action, Object params) {
        return true;
    }


    /**
     * Requests the students of the current lesson and class filter who have not done it, with an
     * empty book id. On success it caches them and shows the dialog.
     */
    private void getSyncClassUnInvolveStu() {
        displayLoadingDlg("加载中...");

        MagicApi.ready.getSyncClassUnInvolveStu("", mLessonId, mCurrentClassId).request(new ReqCallBack<RE_NotDoneStudentsEntity>() {
            @Override
            public void onReqFailed(String errMsg) {
                showOpenApiErrorToast(errMsg);
            }

            @Override
            public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                dismissLoadingDlg();
                List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> viewUserList = result.viewUserList;
                // An empty result shows no dialog and leaves the cache empty, so the next tap asks
                // the server again.
                if (!CommonUtil.isEmpty(viewUserList)) {
                    notDoneStudents.clear();
                    notDoneStudents.addAll(viewUserList);

                    NotDoneStudentsDialog.Builder builder = new NotDoneStudentsDialog.Builder(getActivity()).
                            unInvolveNum(notDoneStudents.size())
                        .notDoneAmount(notDoneStudents.size())
                        .type(2)
                        .bookId("")
                        .unitId(mLessonId)
                        .classId(mCurrentClassId)
                        .data(viewUserList);
                    builder.build().show();
                }
            }
        });
    }
}
