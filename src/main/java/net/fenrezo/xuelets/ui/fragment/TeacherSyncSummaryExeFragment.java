/*
 * Shows a teacher's summary of one synced lesson: a header with a class picker, summary figures
 * and a pie chart of score levels, followed by a paged student ranking. The fragment never loads
 * this itself, since bindDatas is empty. The host SyncTeacherSummaryActivity requests pages
 * through getStudentList and passes each result to setData. startIndex, mCurrentClassId and
 * mCanLoadMore are shared by the class picker, setData and onLoadMore: picking a class clears the
 * rows and goes back to page 1, while scrolling to the end moves to the next page. Tapping the
 * not-joined figure fetches, caches and lists the current class's students who have not done the
 * work.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.chart.XLPieChartView;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicWork.SyncStudentSummaryActivity;
import net.fenrezo.xuelets.ui.activity.magicWork.SyncTeacherSummaryActivity;
import net.fenrezo.xuelets.ui.adapters.SyncTeacherSummaryAdapter;
import net.fenrezo.xuelets.ui.model.M_ChartInfo;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.ui.model.M_StuRankInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.ui.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.ui.widget.custom.ClassSelectorView;
import net.fenrezo.xuelets.ui.widget.custom.TableHeaderView;
import net.fenrezo.xuelets.ui.widget.custom.TwoVerticalTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class TeacherSyncSummaryExeFragment extends XLBaseFragment implements XRecyclerView.LoadMoreListener {

    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private String mLessonId;
    private XRecyclerView mRecyclerView;
    private List<M_StuRankInfo> mStudentList;
    private boolean mCanLoadMore;

    /**
     * Options for the class picker. bindClass replaces this list on every setData and puts an
     * all-classes entry with an empty id first.
     */
    private List<M_ClassInfo> mClassList = new ArrayList<>();

    private TableHeaderView tableHeader;
    private ClassSelectorView classSelectorView;
    /**
     * An empty string stands for all classes, matching the entry bindClass inserts. The value is
     * sent with both student page requests and the not-done lookup.
     */
    private String mCurrentClassId = "";
    private SyncTeacherSummaryAdapter mStudentAdapter;
    private View mEmptyPieChartView;
    private int mStudentNormalHeight;
    private XLPieChartView mPieChart;
    private static final String ARGS_ENTITY = "ENTITY";
    /**
     * A page returning at least this many rows is taken to mean that more rows may follow.
     */
    private int pageSize = 40;
    /**
     * 1-based page number. A value of 1 marks a first-page load, and setData and bindStudentList
     * branch on it.
     */
    private int startIndex = 1;
    private TwoVerticalTextView tvtAvgTimes;
    private TwoVerticalTextView tvtAvgTimeout;
    private TwoVerticalTextView tvtTotalTimes;
    private TwoVerticalTextView tvtAvgRightRate;
    private TwoVerticalTextView tvtJoin;
    private TwoVerticalTextView tvtUnjoin;
    /**
     * Cache of not-done students for the current class. It is cleared when the class changes so
     * the next tap fetches again.
     */
    private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();

    public TeacherSyncSummaryExeFragment() {
    }


    public static TeacherSyncSummaryExeFragment newInstance(String id) {
        TeacherSyncSummaryExeFragment fragment = new TeacherSyncSummaryExeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LESSON_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_sync_summary;
    }

    @Override
    protected void initViews() {
        // The header is inflated without a parent and added to the recycler view as a header, so
        // it scrolls together with the student rows.
        View headerView = View.inflate(getActivity(), R.layout.header_magic_teacher_summary, null);
        classSelectorView = ((ClassSelectorView) headerView.findViewById(R.id.csv_class_select));
        mEmptyPieChartView = headerView.findViewById(R.id.ll_subject_pieChartEmpty);
        // Both the class selector and the not-joined figure send their clicks to this fragment's
        // onClick.
        classSelectorView.setOnClickListener(this);
        //表头
        tableHeader = (TableHeaderView) headerView.findViewById(R.id.table_header);
        //图表
        mPieChart = (XLPieChartView) headerView.findViewById(R.id.magicTeacherSummary_pieChart);
        tvtJoin = ((TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_join));
        tvtAvgTimes = ((TwoVerticalTextView) headerView.findViewById(R.id.tvt_avg_times));
        tvtAvgTimeout = ((TwoVerticalTextView) headerView.findViewById(R.id.tvt_avg_timeout));
        tvtUnjoin = ((TwoVerticalTextView) headerView.findViewById(R.id.tvt_unjoin));
        tvtUnjoin.setOnClickListener(this);
        ((TextView) tvtUnjoin.findViewById(R.id.tv_tittle))
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ranking_class, 0);
        ((TextView) tvtUnjoin.findViewById(R.id.tv_tittle)).setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        tvtTotalTimes = ((TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_times));
        tvtAvgRightRate = ((TwoVerticalTextView) headerView.findViewById(R.id.tvt_avg_right));
        tvtAvgRightRate.setLineVisibility(View.GONE);
        tvtAvgTimeout.setLineVisibility(View.GONE);

        mRecyclerView = (XRecyclerView) bindView(R.id.magicStudentSummary_xrecyclerView);
        mRecyclerView.setLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // mStudentList is shared with the adapter. setData and the class picker change it in place
        // and then notify.
        mStudentList = new ArrayList<>();
        mStudentAdapter = new SyncTeacherSummaryAdapter(mStudentList);
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setAdapter(mStudentAdapter);
        mStudentAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_StuRankInfo>() {
            @Override
            public void onItemClick(EfficientAdapter<M_StuRankInfo> adapter, View view, M_StuRankInfo data, int position) {
                //点击学生弹出学生详细
                SyncStudentSummaryActivity.start(getActivity(), mLessonId, data.getStudentId(), data.getStudentName());
            }
        });

        // Columns are student, challenge count, total challenge score and accuracy. The weights
        // sum to 4.5, so the student column takes a third of the width and each other column takes
        // two ninths.
        String[] headerTitles = new String[]{
                "学生",
                "挑战次数",
                "挑战总分",
                "正确率"
        };
        //表头标题权重
        float[] headerWeight = new float[]{
                1.5f,
                1f,
                1f,
                1f
        };
        tableHeader.bindData(headerWeight, headerTitles);
        mStudentNormalHeight = DisplayUtil.dip2px(44);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.csv_class_select:
                if (mClassList != null) {
                    popClassWindow();
                }
                break;
            case R.id.tvt_unjoin:
                // A non-empty cache is shown directly, and only an empty cache triggers a fetch.
                if (notDoneStudents != null && notDoneStudents.size() > 0) {
                    showNotDoneStudents();
                } else {
                    getSyncClassUnInvolveStu();
                }
                break;
            default:
                break;
        }
    }

    private void getSyncClassUnInvolveStu() {
        displayLoadingDlg("加载中...");
        // Sends an empty first argument, the lesson id and the current class id, so the result
        // covers only the selected class or all classes.
        Api.ready().getSyncClassUnInvolveStu("", mLessonId, mCurrentClassId, new ReqCallBack<RE_NotDoneStudentsEntity>() {
            @Override
            public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                dismissLoadingDlg();
                // The dialog opens only when the server returns at least one student. An empty
                // result just closes the loading dialog.
                if (result != null && result.getViewUserList() != null && result.getViewUserList().size() > 0) {
                    notDoneStudents.clear();
                    // The cache becomes the list object taken from the response.
                    notDoneStudents = result.getViewUserList();
                    if (notDoneStudents != null && notDoneStudents.size() > 0) {
                        showNotDoneStudents();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void showNotDoneStudents() {
        if (notDoneStudents != null && notDoneStudents.size() > 0) {
            int notDoneStudentSize = notDoneStudents.size();
            TextView title = new TextView(getContext());
            // The header reads "N students have not yet handed in the work", where N is the size
            // of the cache.
            title.setText(String.format("%d 学生尚未交作业", notDoneStudentSize));
            title.setTextSize(16f);
            title.setTextColor(getResources().getColor(R.color.color_222222));
            View dialogContextView = View.inflate(getContext(), R.layout.dialog_un_done_students, null);
            VPullListView lv = ((VPullListView) dialogContextView.findViewById(R.id.un_committed_students));
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) lv.getLayoutParams();
            // The list height is capped at 65% of the screen height. On a 1920px screen the cap is
            // 1248px, so 12 rows of 120px (1440px) are cut to 1248px, while 5 rows (600px) keep
            // the layout's own height.
            int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
            int originHeight = notDoneStudentSize * getResources().getDimensionPixelSize(R.dimen.list_item_not_done_student_height);
            layout.height = originHeight <= maxHeight ? layout.height : maxHeight;
            // The title is added as a non-selectable list header, so it scrolls with the rows.
            lv.addHeaderView(title, null, false);
            lv.setAdapter(new CommonAdapter<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean>(getContext(), notDoneStudents, R.layout.item_magic_work_not_done_student) {
                @Override
                public void convert(ViewHolder holder, RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean dto) {
                    // A field that is empty is left unset, so that part of the row keeps what its
                    // view already shows.
                    if (dto != null) {
                        if (!TextUtils.isEmpty(dto.getUserHead())) {
                            ImageView head = (ImageView) holder.getView(R.id.head);
                            ImageManager.bindImage(head, dto.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
                        }
                        if (!TextUtils.isEmpty(dto.getStudentName())) {
                            holder.setText(R.id.username, dto.getStudentName());
                        }
                        if (!TextUtils.isEmpty(dto.getClassName())) {
                            holder.setText(R.id.classname, dto.getClassName());
                        }
                    }
                }
            });
            CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
            dialog.setView(dialogContextView).setPositiveButton("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void bindClass(M_TeacherStudentRanking data) {
        // The server's class list is used directly, with no copy, so the all-classes entry is
        // inserted into the list held by the response.
        if (CommonUtil.isEmpty(data.getListInfos().getClassInfos())) {
            mClassList = new ArrayList<>();
        } else {
            mClassList = data.getListInfos().getClassInfos();
        }
        M_ClassInfo classInfo = new M_ClassInfo();
        classInfo.setClassId("");
        classInfo.setClassName("全部班级");
        // The all-classes entry goes in at index 0 unless M_ClassInfo.equals finds one already
        // present.
        if (!mClassList.contains(classInfo)) {
            mClassList.add(0, classInfo);
        }
    }

    private void popClassWindow() {
        // With five classes or fewer a height of 0 is passed to PopWindowUtils. With more, the
        // list is limited to five 45dp rows, so 8 classes give a height of 225dp in pixels.
        int listHeight = 0;
        if (mClassList.size() > 5) {
            listHeight = DisplayUtil.dip2px(45) * 5;
        }
        PopWindowUtils.showDropDownWindowListAdapt(getActivity(), classSelectorView, R.layout.pop_list_view,
                DisplayUtil.dip2px(160), listHeight, new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {

                        ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo item) {
                                // The check icon is shown only on the row whose id matches the
                                // selected class.
                                holder.setText(R.id.pop_listView_item_text, item.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(item.getClassId()));

                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Choosing the class that is already selected only closes
                                        // the popup. Any other choice clears the not-done cache
                                        // and the rows, resets the page to 1 and asks the host
                                        // activity, which must be a SyncTeacherSummaryActivity,
                                        // for page 1 of the new class.
                                        if (!mCurrentClassId.equals(item.getClassId())) {
                                            notDoneStudents.clear();
                                            mCurrentClassId = item.getClassId();
                                            classSelectorView.setContent(item.getClassName());
                                            //清除数据
                                            mStudentList.clear();
                                            mStudentAdapter.notifyDataSetChanged();
                                            startIndex = 1;
                                            //重新请求
                                            ((SyncTeacherSummaryActivity) getActivity()).getStudentList(startIndex, mCurrentClassId);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    public void setData(M_TeacherStudentRanking data) {

        if (data != null) {
            // A startIndex other than 1 means this result answers a load-more request, so the
            // footer's loading state is ended first.
            if (startIndex != 1) {
                mRecyclerView.loadMoreComplete();
            }
            bindClass(data);
            // The chart is rebound only when chart data is present. Otherwise the previous chart
            // and figures stay as they were.
            if (data.getChartInfos() != null) {
                bindPieChart(data.getChartInfos());
            }
            bindStudentList(data);
        }
    }

    private void bindStudentList(M_TeacherStudentRanking data) {
        // An empty page clears the rows only on page 1, keeps the rows on later pages, and stops
        // further loading.
        if (CommonUtil.isEmpty(data.getListInfos().getStuRankInfos())) {
            if (startIndex == 1) {
                mStudentList.clear();
            }
            mStudentAdapter.notifyDataSetChanged();
            mCanLoadMore = false;
        } else {
            // Rows are appended even for page 1, because the class picker clears mStudentList
            // before asking for page 1. Paging continues only after a full page: 40 rows allow
            // another page, 25 do not.
            mCanLoadMore = data.getListInfos().getStuRankInfos().size() >= pageSize;
            mStudentList.addAll(data.getListInfos().getStuRankInfos());
            mStudentAdapter.notifyDataSetChanged();
        }
    }

    private void bindPieChart(M_ChartInfo data) {
        //整体完成情况
        if (data.getSyncClassScoreDtos() == null || data.getSyncClassScoreDtos().isEmpty()) {
            emptyPieChart();
        } else {
            tvtTotalTimes.bindData(data.getPrcNum());
            tvtAvgRightRate.bindData(data.getAverageRightRate());
            tvtAvgTimeout.bindData(ConstantHelper.getPracticeTimeStr(data.getAverageSpendTime()));
            tvtAvgTimes.bindData(data.getAveragePrcNum());
            tvtUnjoin.bindData(data.getNotDoneStudentNum());
            tvtUnjoin.setBottomColor(ConvertUtil.toIntForServer(data.getNotDoneStudentNum()) > 0 ? R.color.blue : R.color.color757575);
            tvtJoin.bindData(data.getPrcStuentNum());
            tvtUnjoin.setBottomColor(ConvertUtil.toIntForServer(data.getNotDoneStudentNum()) > 0 ? R.color.blue : R.color.color757575);

            //饼状图
            int count = data.getSyncClassScoreDtos().size();
            // Insertion order is kept, so each label lines up by index with its colour in
            // pieColors.
            LinkedHashMap<String, Integer> pieDatas = new LinkedHashMap<>(count);
            List<Integer> pieColors = new ArrayList<>(count);

            int sumStudentCount = 0;
            for (M_SyncClassScoreDtosBean scoreDto : data.getSyncClassScoreDtos()) {
                // Each group gives a score level, a rate with "%" removed ("35%" becomes 35) and a
                // student count. Its label looks like the level name followed by "35% (7学生)",
                // keyed to slice value 35, and its colour is picked by level.
                int level = ConvertUtil.toIntForServer(scoreDto.getScore());
                int rate = ConvertUtil.toIntForServer(scoreDto.getRate().replace("%", ""));
                int num = ConvertUtil.toIntForServer(scoreDto.getNum());
                pieDatas.put(
                        String.format("%s %d%% (%d学生)", UIUtils.getMagicWorkScoreUniversity(level), rate, num)
                        , rate
                );
                pieColors.add(UIUtils.getScoreColorHEX(level));
                sumStudentCount += num;
            }
            //有效数据不足时不显示
            if (sumStudentCount <= 0) {
                emptyPieChart();
            } else {
                mPieChart.bindData(pieDatas, pieColors);
                mPieChart.setVisibility(View.VISIBLE);
                mEmptyPieChartView.setVisibility(View.GONE);
            }
        }
    }

    private void emptyPieChart() {
        mPieChart.setVisibility(View.GONE);
        mEmptyPieChartView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the check, and the next page is requested for the
        // currently selected class. When no more rows are expected, only the footer is ended.
        startIndex++;
        if (mCanLoadMore) {
            ((SyncTeacherSummaryActivity) getActivity()).getStudentList(startIndex, mCurrentClassId);
        } else {
            mRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }
}
